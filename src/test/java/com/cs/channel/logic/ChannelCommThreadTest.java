/*
 * Runs the channel polling thread against simulated buses and watches what it shows. start builds
 * the channels in the shared CommonValue and one SensorPanel per sensor, hands the thread both the
 * old and the new protocol comm, and starts it. Each test then polls the first value label of
 * every panel, or the property names fired, until a ten-second deadline. The thread is stopped in
 * the After method through the CommonValue flag.
 */
package com.cs.channel.logic;

import static com.cs.device.SampleDevices.device;
import static com.cs.device.SampleDevices.list;
import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSBus;
import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.sensor.SensorPanel;
import com.cs.sensor.SensorPanelTest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class ChannelCommThreadTest {
    private CommonValue cv = new CommonValue();
    private Hashtable<String, SensorPanel> panels = new Hashtable<String, SensorPanel>();
    private final CSComm oldComm = new CSBus(1);
    private final CSComm newComm = new CSBus310(1, 9600);

    private ChannelCommThread start(ArrayList<Device> devices) {
        cv.setAvailableChannels(cv.intVailableChannels(devices));
        int i = 0;
        for (Sensor s : cv.getSensorList()) {
            // Panels are keyed by sensor ID, and i gives each panel its position in sensor order.
            panels.put(s.getSensorID(), new SensorPanel(cv, i++, s));
        }
        ChannelCommThread t = new ChannelCommThread(cv, panels, 1);
        t.setCsComm(oldComm);
        t.setNewCSProtocolComm(newComm);
        t.start();
        return t;
    }

    @After
    public void stop() {
        cv.setChannelCommThreadIsContinue(false);
    }

    private static String firstValue(SensorPanel p) {
        // The value shown is the second label that SensorPanelTest.labels collects from the panel.
        return SensorPanelTest.labels(p, new ArrayList<JLabel>()).get(1).getText().trim();
    }

    private void waitForPanels(String regex) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (SensorPanel p : panels.values()) {
            // All panels share one deadline, so the whole wait is bounded by ten seconds rather
            // than ten per panel.
            while (!firstValue(p).matches(regex) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(firstValue(p), firstValue(p).matches(regex));
        }
    }

    @Test
    public void onlineShowsLiveValuesAndOfflineShowsOffLine() throws Exception {
        ArrayList<Device> found = newComm.autoDiscoverDevice(new ArrayList<Device>());
        ArrayList<Device> devices = list(found.get(0), found.get(1));
        for (Device d : devices) {
            // Each device is refreshed through the comm of its own protocol before polling starts;
            // 0 is the result the test takes as success.
            assertEquals(0, (d.isNewCSDevice() ? newComm : oldComm).refreshChannelInformation(d));
        }
        ChannelCommThread t = start(devices);
        waitForPanels("-?[0-9]+\\.[0-9]+");
        // Once the thread is paused, every panel is expected to read Off Line within the deadline.
        t.setResumed(false);
        waitForPanels("Off Line");
    }

    @Test
    public void deviceNotAnsweringFiresErrorAndOffline() throws Exception {
        final ArrayList<String> events = new ArrayList<String>();
        cv.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e.getPropertyName());
            }
        });
        start(list(device("unplugged", "T")));
        long end = System.currentTimeMillis() + 10000;
        // The loop ends as soon as the event is seen or after ten seconds; on failure the
        // assertion message lists every name that was fired.
        while (!events.contains("errorAndOffline") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(events.toString(), events.contains("errorAndOffline"));
    }
}
