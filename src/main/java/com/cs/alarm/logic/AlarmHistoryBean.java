/*
 * Carries one alarm history row: what happened, on which sensor, channel and alarm, and the
 * threshold and unit in effect. AlarmCommon fills it through the full constructor, while the
 * bean-style setters serve code that builds a row field by field. getComment turns the event and
 * fields into the row's display text, and getEventInt gives the event's numeric code.
 */
package com.cs.alarm.logic;

import java.util.ResourceBundle;

public class AlarmHistoryBean {

	private int no;
	private String time;
	private String sensorName;
	private int channelNo;
	private String channelName;
	private int alarmIndex;
	/**
	 * Its meaning depends on the event. For AlarmTriggered it marks a rising alarm, for
	 * AlarmDismissed it separates dismissed from dismiss removed, and for AlarmEnable it separates
	 * enabled from disabled.
	 */
	private boolean direction;
	private double threshold;
	private String unit;
	private AlarmEvenEnum event;
	private String comment;
	

	public AlarmHistoryBean(String sensorName2, int channelNo2, String channelName2, int alarmIndex2, boolean direction2,
			double threshold2, String measurementUnit, AlarmEvenEnum alarmEventEnum, String comment2) {
		this.sensorName=sensorName2;
		this.channelNo=channelNo2;
		this.channelName=channelName2;
		this.alarmIndex=alarmIndex2;
		this.direction=direction2;
		this.threshold=threshold2;
		this.unit=measurementUnit;
		this.event=alarmEventEnum;
		this.comment=comment2;
		
	}

	/**
	 * Leaves event null, so setEvent must be called before getComment or getEventInt; a switch on
	 * a null enum throws NullPointerException.
	 */
	public AlarmHistoryBean() {
		super();
		
	}
ResourceBundle lang = ResourceBundle.getBundle("com/cs/Main/eng");

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getAlarmIndex() {
		return alarmIndex;
	}

	public void setAlarmIndex(int alarmIndex) {
		this.alarmIndex = alarmIndex;
	}

	public String getChannelName() {
		// Returns empty text for null, so the channel part of the comment never shows the word
		// null.
		if (channelName == null)
			return "";
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public String getComment() {
		switch (event) {
		case AlarmMonitorOn: // 0
			case AlarmMonitorOff:
			return event.toString();
		case DeviceDisConnected:
		case DeviceReConnected:// 3
			return comment;
		// Sensor events carry no text, only a single space.
		case SensorDisconnected: // 4
			return " ";
		case SensorReConnected:// 5
			return " ";
		case AlarmTriggered: // 6
		{
			// Alarm numbers are shown 1-based. A triggered alarm 0 on channel Room with threshold
			// 30.0 and unit C reads as the Alarm text, then "1 : Room", the is_up_to text and
			// "30.0 C".
			return lang.getString("Alarm") + " " + (this.getAlarmIndex() + 1) + " : " +
					this.getChannelName() + " " +
					(this.isDirection() ? lang
							.getString("is_up_to")
							: lang
									.getString("is_down_to")) + " " +
					this.getThreshold() + " " + this.getUnit();
		}
		case AlarmDismissed: // 8
		{
			return lang.getString("Alarm") + " " + (this.getAlarmIndex() + 1) + " " +
					(this.isDirection() ? "dismissed" : "dismiss removed");
		}
		case AlarmReSet: // 9
			return lang.getString("Alarm_setting_changed.");
		case AlarmCleared: // 7
			return lang.getString("Alarm") + " " + (this.getAlarmIndex() + 1) + " " + lang.getString("cleared");
		case AlarmEnable:// 10
			return lang.getString("Alarm") + " " + (this.getAlarmIndex() + 1) + " " + (this.isDirection() ? lang
					.getString("Enabled") : lang
					.getString("Disabled"));
		

		}
		return null;
		
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isDirection() {
		return direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public AlarmEvenEnum getEvent() {
		return event;
	}
	/**
	 * Translates the event to its stored code, which differs from ordinal(); see AlarmEvenEnum.
	 */
	public int getEventInt() {

		switch (event) {
		case AlarmMonitorOn:
			return 0;
		case AlarmMonitorOff:
			return 1;
		case DeviceDisConnected:
			return 2;
		case DeviceReConnected:
			return 3;
		case SensorDisconnected:
			return 4;
		case SensorReConnected:
			return 5;
		case AlarmTriggered:// 6
			return 6;
		case AlarmDismissed:// 8
			return 8;
		case AlarmReSet:
			return 9;
		case AlarmCleared:
			return 7;
		case AlarmEnable:
			return 10; 

		}
		return -1;
	}

	public void setEvent(AlarmEvenEnum even) {
		this.event = even;
	}

	public String getSensorName() {
		if (sensorName == null)
			return "";
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
