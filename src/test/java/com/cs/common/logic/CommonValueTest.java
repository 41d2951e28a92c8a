/*
 * Checks how CommonValue turns a device list into numbered GUI channels, sensors and a uuid lookup
 * of found devices. It also checks that sensor names carry over when the list is rebuilt from an
 * old sensor list, and which property changes fire. Each letter after the uuid in
 * SampleDevices.device adds one channel of that type to the device.
 */
package com.cs.common.logic;

import static com.cs.device.SampleDevices.device;
import static com.cs.device.SampleDevices.list;
import static org.junit.Assert.*;

import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CommonValueTest {

    /** Device List OK: the GUI channels, the sensors and the found-devices table. */
    @Test
    public void intVailableChannelsBuildsChannelsSensorsAndFoundDevices() {
        CommonValue cv = new CommonValue();
        ArrayList<Device> devices = list(device("A1", "T", "T", "H"), device("B2", "P"));
        ArrayList<Channel> chs = cv.intVailableChannels(devices);

        // Worked example: A1 has T, T, H and B2 has P, giving GUI channels 1 to 4; channel 3 is
        // A1's third channel, and channel 4 belongs to the second device.
        assertEquals(4, chs.size());
        assertEquals(3, chs.get(2).getChannelNoInGUI());
        assertEquals(3, chs.get(2).getChannelNoInDevice());
        assertEquals("A1", chs.get(2).getChannelUUID());
        assertEquals(2, chs.get(3).getDeviceNoInGUI());
        assertEquals("Dev B2", chs.get(3).getDeviceName());
        assertTrue(chs.get(3).isEnalbeDisplay());
        // Only the first channel of a sensor allows editing the sensor name; channel 2 shares the
        // T sensor with channel 1, so it is false.
        assertEquals(Arrays.asList(true, false, true, true), Arrays.asList(chs.get(0).isEnalbeEditSensorName(),
                chs.get(1).isEnalbeEditSensorName(), chs.get(2).isEnalbeEditSensorName(), chs.get(3).isEnalbeEditSensorName()));

        ArrayList<Sensor> sensors = cv.getSensorList();
        // A1's two adjacent T channels form one sensor, so there are three sensors: A1_1 on
        // channels 1 and 2, A1_2 on channel 3, and B2's on channel 4.
        assertEquals(3, sensors.size());
        assertEquals("A1_2", sensors.get(1).getSensorID());
        assertEquals(Arrays.asList(1, 2), sensors.get(0).getChannelNoInGUIList());
        assertEquals(Arrays.asList(4), sensors.get(2).getChannelNoInGUIList());
        assertSame(devices.get(1), cv.getHtFoundDevices().get("B2"));
    }

    /** DeviceListDialog.clear() hands over the sensor list and empties it; the names survive. */
    @Test
    public void sensorNamesSurviveReselectingTheDevices() {
        CommonValue cv = new CommonValue();
        ArrayList<Device> devices = list(device("A1", "T", "H"));
        cv.intVailableChannels(devices);
        cv.getSensorList().get(1).setSensorName("Humidity");

        // The old list is handed over before the current one is cleared, so the rebuild can still
        // take the names from it.
        cv.setOldSensorList(cv.getSensorList());
        cv.getSensorList().clear();
        ArrayList<Channel> chs = cv.intVailableChannels(devices);

        assertEquals("Humidity", cv.getSensorList().get(1).getSensorName());
        assertEquals("Humidity", chs.get(1).getSensorName());
    }

    /**
     * ChannelListDialog OK fires "displaysensoraftersetchannel" and then sets autoDiscovering
     * false: that must not fire "autoDiscovering", which would clear the panels just built.
     */
    @Test
    public void autoDiscoveringFiresOnlyOnChange() {
        CommonValue cv = new CommonValue();
        final ArrayList<String> names = new ArrayList<String>();
        cv.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                names.add(evt.getPropertyName() + "=" + evt.getNewValue());
            }
        });
        // Both openchannellistdialog calls with the same value fire, while the last
        // setAutoDiscovering(false), made when the value is already false, does not; the expected
        // list pins both.
        cv.setAutoDiscovering(true);
        cv.setAutoDiscovering(false);
        cv.openChannellistdialog("O");
        cv.openChannellistdialog("O");
        cv.displaySensorAfterSetChannelList();
        cv.setAutoDiscovering(false);

        assertEquals(Arrays.asList("autoDiscovering=true", "autoDiscovering=false", "openchannellistdialog=O",
                "openchannellistdialog=O", "displaysensoraftersetchannel=true"), names);
    }
}
