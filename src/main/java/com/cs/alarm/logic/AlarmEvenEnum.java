/*
 * Lists the system and alarm events that the history records; toString gives each event's display
 * text from the eng resource bundle.
 */
package com.cs.alarm.logic;

import java.util.ResourceBundle;

/**
 * <pre>
 *
 * Title: AlarmEvenEnum <p>
Description:  System level events and alarm level events<p> 
Type: Enum<p>
 * </pre>
 *
 */
public enum AlarmEvenEnum {
/**
 * The trailing numbers are the codes that AlarmHistoryBean.getEventInt returns. They do not follow
 * declaration order, so ordinal() is not the stored code: AlarmTriggered has ordinal 2 but code 6.
 */
AlarmMonitorOn, // 0
	
	AlarmMonitorOff, // 1
	AlarmTriggered, // 6
	AlarmDismissed, // 8
	AlarmReSet, // 9
	AlarmCleared, // 7
	AlarmEnable, // 10
	
	DeviceDisConnected,// 2	
	DeviceReConnected,// 3
	SensorDisconnected, // 4
	SensorReConnected; // 5
	
	/**
	 * Each constant loads the bundle once when the enum is initialised, and a missing key makes
	 * getString throw MissingResourceException.
	 */
	ResourceBundle lang = ResourceBundle.getBundle("com/cs/Main/eng");

	
	@Override
	public String toString() {
		switch (this) {
		case AlarmMonitorOn:
			return lang.getString("Alarm_monitor_start.");
		case AlarmMonitorOff:
			return lang.getString("Alarm_monitor_stop.");
		case AlarmTriggered:
			return lang.getString("Alarm_Triggered");
		case AlarmDismissed:
			return lang.getString("Alarm_Dismissed");
		case AlarmReSet:
			return lang.getString("Alarm_ReSet");
		case AlarmCleared:
			return lang.getString("Alarm_Cleared");
		case AlarmEnable:
			return lang.getString("Alarm_Enabled");
			
		case DeviceDisConnected:
			return lang.getString("DeviceDisConnected");
		case DeviceReConnected:
			return lang.getString("DeviceReConnected");
		case SensorDisconnected:
			return lang.getString("SensorDisconnected");
		case SensorReConnected:
			return lang.getString("SensorReConnected");
		
		}
		return "Unknow";
		
	}
}
