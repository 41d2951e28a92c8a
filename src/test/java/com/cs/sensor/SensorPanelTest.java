/*
 * Builds a CommonValue from one sample device and takes its first sensor and first two channels.
 * It then checks the labels and alarm display of a SensorPanel built over them. labels walks the
 * Swing component tree depth-first, so the tests can pick a label by its position. The alarm tests
 * set thresholds on a channel before the panel is built. The name label's colour changes over
 * time, so they poll it.
 */
package com.cs.sensor;

import static com.cs.device.SampleDevices.device;
import static com.cs.device.SampleDevices.list;
import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.device.Alarm;
import com.cs.device.Channel;
import com.cs.device.Sensor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class SensorPanelTest {
    private CommonValue cv;
    private Sensor sensor;
    private Channel ch1, ch2;

    @Before
    public void setUp() {
        cv = new CommonValue();
        cv.setAvailableChannels(cv.intVailableChannels(list(device("A1", "T", "T"))));
        sensor = cv.getSensorList().get(0);
        sensor.setStatus(1);
        ch1 = cv.getAvailableChannels().get(0);
        ch2 = cv.getAvailableChannels().get(1);
    }

    /** name label, then value and unit label of each displayed channel */
    public static ArrayList<JLabel> labels(Container c, ArrayList<JLabel> found) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) {
                found.add((JLabel) k);
            } else if (k instanceof Container) {
                // Nested containers are searched in place, so labels come back in the panel's
                // component order, which the index-based asserts rely on.
                labels((Container) k, found);
            }
        }
        return found;
    }

    @Test
    public void showsValuesAndInvalidMarker() {
        ch1.setMeasurementValue(-8888.0);
        ch2.setMeasurementValue(21.2);
        ch2.setMeasurementValueStatus(1);
        SensorPanel panel = new SensorPanel(cv, 0, sensor);
        ArrayList<JLabel> l = labels(panel, new ArrayList<JLabel>());

        assertEquals(2, panel.getChannelSize());
        assertEquals("T", l.get(0).getText());
        // A measured value of -8888 is shown as dashes instead of a number.
        assertEquals("---.-", l.get(1).getText());
        // Index 2 is the unit label of the first channel, so the second channel's value and unit
        // are at 3 and 4.
        assertEquals("\u00bb     21.2", l.get(3).getText());
        assertEquals("\u00b0C", l.get(4).getText());
    }

    /** A value past an enabled threshold blinks the panel; back below the hysteresis it stops. */
    @Test
    public void alarmBlinksAndClears() throws Exception {
        ch2.setEnalbeAlarm(true);
        Alarm up = ch2.getAlarm(0);
        up.setEnabled(true);
        up.setThreshold(30.0);
        up.setHysteresys(2.0);
        ch2.setMeasurementValue(35.0);
        SensorPanel panel = new SensorPanel(cv, 0, sensor);
        JLabel name = labels(panel, new ArrayList<JLabel>()).get(0);
        assertTrue(up.isAlarming());
        // The colour changes off the test thread, so the name label is polled every 20 ms for at
        // most 3 s before red is asserted.
        long end = System.currentTimeMillis() + 3000;
        while (!Color.RED.equals(name.getForeground()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Color.RED, name.getForeground());

        // 27 is below the threshold minus the hysteresis (30 - 2 = 28), so the alarm ends once
        // setDisplays evaluates the new value.
        ch2.setMeasurementValue(27.0);
        panel.setDisplays();
        assertFalse(up.isAlarming());
        Thread.sleep(800);
        assertEquals(Color.BLACK, name.getForeground());
    }

    /** An offline channel (-9999) must not trigger a DOWN alarm. */
    @Test
    public void invalidValueRaisesNoAlarm() {
        ch1.setEnalbeAlarm(true);
        Alarm down = ch1.getAlarm(1);
        down.setEnabled(true);
        down.setThreshold(5.0);
        // Building the panel is the only step; the DOWN threshold of 5 must stay silent for the
        // value ch1 was left with by setUp.
        new SensorPanel(cv, 0, sensor);
        assertFalse(down.isAlarming());
    }
}
