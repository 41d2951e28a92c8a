/*
 * Drives AlarmCommon.check with a run of readings on one Channel that has two enabled alarms.
 * After each reading it asserts whether an alarm is set and whether the blinking thread is paused.
 * The readings walk each alarm over its threshold and back out through its hysteresis band.
 */
package com.cs.alarm.logic;

import static org.junit.Assert.*;

import com.cs.device.Alarm;
import com.cs.device.Channel;

import javax.swing.JLabel;

import org.junit.Test;

public class AlarmCommonTest {

    /** Alarm 0 goes UP at 30 with hysteresis 2; alarm 1 goes DOWN at 5 with hysteresis 1. */
    @Test
    public void alarmsTriggerAndClearWithHysteresis() {
        Channel ch = new Channel();
        Alarm up = ch.getAlarm(0);
        up.setEnabled(true);
        up.setThreshold(30.0);
        up.setHysteresys(2.0);
        Alarm down = ch.getAlarm(1);
        down.setEnabled(true);
        down.setThreshold(5.0);
        down.setHysteresys(1.0);
        AlarmBlankingThread blink = new AlarmBlankingThread(new JLabel(), new JLabel());
        AlarmCommon common = new AlarmCommon();

        common.check(ch, 30.5, blink, "S");
        assertTrue(up.isAlarming());
        assertFalse(blink.isPaused());
        common.check(ch, 28.1, blink, "S");
        assertTrue(up.isAlarming());
        // 28.0 is 30 minus 2, so the rising alarm clears only at the lower edge of its band; 28.1
        // still held it, and with no alarm left the blinking pauses.
        common.check(ch, 28.0, blink, "S");
        assertFalse(up.isAlarming());
        assertTrue(blink.isPaused());

        common.check(ch, 4.9, blink, "S");
        assertTrue(down.isAlarming());
        common.check(ch, 5.9, blink, "S");
        assertTrue(down.isAlarming());
        common.check(ch, 6.0, blink, "S");
        assertFalse(down.isAlarming());
        assertTrue(blink.isPaused());
    }
}
