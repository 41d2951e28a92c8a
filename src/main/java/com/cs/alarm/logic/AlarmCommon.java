/*
 * Checks a channel's two alarms against a new reading and switches each one's alarming state using
 * hysteresis. Every trigger and clear is logged to the alarm history. It then drives an
 * AlarmBlankingThread so the labels blink, stay red or stay green. check is the local path;
 * checkClientAlarm instead takes a ready-made event code from the channel and only sets the
 * thread's flags.
 */
package com.cs.alarm.logic;

import com.cs.device.Alarm;
import com.cs.device.Channel;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class AlarmCommon {
	/**
	 * Scratch values, overwritten for each enabled alarm on every check call.
	 */
	private BigDecimal bdValue;
	private BigDecimal bdThreadHold;
	private BigDecimal bdHysteresys;
	static Logger logger = Logger.getLogger(AlarmCommon.class.getName());

	public void check(Channel currentChannel, double value, AlarmBlankingThread alarmThread, String sensorName) {
		Alarm alarm = null;
		boolean[] isAlarm = { false, false };
		boolean[] alarm_dismiss = { false, false };

		for (int i = 0; i < 2; i++) {
			alarm = currentChannel.getAlarm(i);
			isAlarm[i] = alarm.isAlarming();
			if (alarm.isEnabled()) {
				alarm_dismiss[i] = alarm.isDismiss();
				// Going through String.valueOf turns the double into its shortest decimal text, so
				// 0.1 compares as exactly 0.1 rather than as its binary approximation.
				bdValue = new BigDecimal(String.valueOf(value));
				bdThreadHold = new BigDecimal(String.valueOf(currentChannel.getAlarm(i).getThreshold()));
				bdHysteresys = new BigDecimal(String.valueOf(currentChannel.getAlarm(i).getHysteresys()));

				// Ascending alarms trigger strictly above the threshold and clear only at or below
				// threshold minus hysteresis. With threshold 30 and hysteresis 2, a reading of
				// 30.5 triggers, 29 keeps alarming and 28 clears.
				if (alarm.isAscending()) {
					if (isAlarm[i]) {
						if (bdValue.compareTo(bdThreadHold.subtract(bdHysteresys)) <= 0) {
							// bdValue <= bdThreadHold - bdHysteresys
							isAlarm[i] = false;
							alarm.setAlarming(false);

							writeAlarmHistory(new AlarmHistoryBean(sensorName, currentChannel.getChannelNoInGUI(), currentChannel.getSensorLocation(), i, alarm.isAscending(), alarm.getThreshold(), currentChannel.getMeasurementUnit(), AlarmEvenEnum.AlarmCleared, ""));
						} else {
							// When both alarms are active, alarm 1 is set last in the loop, so the
							// channel ends with index 1.
							currentChannel.setAlarmIndex(i);
						}

					} else {
						if (bdValue.compareTo(bdThreadHold) > 0) {
							// bdValue > bdThreadHold

							isAlarm[i] = true;
							alarm.setAlarming(true);
							currentChannel.setAlarmIndex(i);

							writeAlarmHistory(new AlarmHistoryBean(sensorName, currentChannel.getChannelNoInGUI(), currentChannel.getSensorLocation(), i, alarm.isAscending(), alarm.getThreshold(), currentChannel.getMeasurementUnit(), AlarmEvenEnum.AlarmTriggered, ""));

						}
					}
				} else {
					// Descending alarms mirror this: they trigger strictly below the threshold and
					// clear at or above threshold plus hysteresis.
					if (isAlarm[i]) {
						if (bdValue.compareTo(bdThreadHold.add(bdHysteresys)) >= 0) {
							// bdValue >= bdThreadHold + bdHysteresys
							isAlarm[i] = false;
							alarm.setAlarming(false);

							writeAlarmHistory(new AlarmHistoryBean(sensorName, currentChannel.getChannelNoInGUI(), currentChannel.getSensorLocation(), i, alarm.isAscending(), alarm.getThreshold(), currentChannel.getMeasurementUnit(), AlarmEvenEnum.AlarmCleared, ""));
						} else {
							currentChannel.setAlarmIndex(i);
						}

					} else {
						if (bdValue.compareTo(bdThreadHold) < 0) {
							// bdValue < bdThreadHold

							isAlarm[i] = true;
							alarm.setAlarming(true);
							currentChannel.setAlarmIndex(i);

							writeAlarmHistory(new AlarmHistoryBean(sensorName, currentChannel.getChannelNoInGUI(), currentChannel.getSensorLocation(), i, alarm.isAscending(), alarm.getThreshold(), currentChannel.getMeasurementUnit(), AlarmEvenEnum.AlarmTriggered, ""));

						}
					}
				}
			} else
				isAlarm[i] = false;

		}

		if (isAlarm[0] || isAlarm[1]) {
			alarmThread.setPaused(false);
			// The labels go steady red only when every alarming alarm is dismissed. A disabled
			// alarm counts as neither alarming nor dismissed. One dismissed alarm plus one
			// undismissed alarm that is still alarming keeps the labels blinking.
			if ((alarm_dismiss[0] && alarm_dismiss[1]) || (alarm_dismiss[0] && !isAlarm[1]) || (alarm_dismiss[1] && !isAlarm[0])) {
				alarmThread.setDismiss(true);
			} else
				alarmThread.setDismiss(false);
		} else
			alarmThread.setPaused(true);
	}

	public void writeAlarmHistory(AlarmHistoryBean bean) {
		com.cs.alarm.dialog.AlarmHistoryDialog.writeAlarmHistory(bean);
	}

	public void checkClientAlarm(Channel currentChannel, double value, AlarmBlankingThread alarmThread, String sensorName) {

		if (currentChannel.getAlarmEventType() == null || currentChannel.getAlarmEventType().equals(""))
			return;

		// A null or empty type returns early and leaves the thread unchanged. Values other than 0,
		// 1 and 2 also change nothing, and non-numeric text makes parseInt throw
		// NumberFormatException.
		switch (Integer.parseInt(currentChannel.getAlarmEventType())) {
		case 0: // disabled
			alarmThread.setPaused(true);
			alarmThread.setDismiss(false);
			break;
		case 1: // enabled
			alarmThread.setPaused(false);
			alarmThread.setDismiss(false);
			break;
		case 2: // dismissed
			alarmThread.setPaused(false);
			alarmThread.setDismiss(true);
			break;
		}
	}

}
