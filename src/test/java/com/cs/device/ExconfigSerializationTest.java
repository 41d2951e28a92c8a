package com.cs.device;

import static com.cs.device.SampleDevices.device;
import static com.cs.device.SampleDevices.list;
import static org.junit.Assert.*;

import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.option.logic.ViewOptions;
import com.cs.sensor.PageSensorPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The configuration is written with one ObjectOutputStream (exconfig.cs, deviceforclient.cs):
 * channels, the display subset, devices, sensors, pages and the view settings come back alike.
 */
public class ExconfigSerializationTest {

    @Test
    public void configurationObjectsComeBack() throws Exception {
        CommonValue cv = new CommonValue();
        ArrayList<Channel> chs = cv.intVailableChannels(list(device("A1", "T", "H")));
        chs.get(1).setEnalbeAlarm(true);
        chs.get(1).getAlarm(1).setThreshold(5.0);
        PageSensorPanel page = new PageSensorPanel();
        page.setPageNum(1);
        page.setSensorID(new ArrayList<String>(Arrays.asList("A1_1", "A1_2")));
        ViewChannel vc = new ViewChannel();
        vc.fullChannelName = "T: ch1";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(chs);
        out.writeObject(chs.get(1));
        out.writeObject(cv.getHtFoundDevices().get("A1"));
        out.writeObject(cv.getSensorList());
        out.writeObject(page);
        out.writeObject(vc);
        out.writeObject(new ViewOptions());
        out.close();

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        ArrayList<Channel> chs2 = (ArrayList<Channel>) in.readObject();
        assertSame(chs2.get(1), in.readObject());
        assertEquals(5.0, chs2.get(1).getAlarm(1).getThreshold(), 0);
        assertFalse(chs2.get(1).getAlarm(1).isAscending());
        Device d = (Device) in.readObject();
        assertEquals("H", d.getChannel(2).getSensorName());
        ArrayList<Sensor> sensors = (ArrayList<Sensor>) in.readObject();
        assertEquals(Arrays.asList(2), sensors.get(1).getChannelNoInGUIList());
        assertEquals(Arrays.asList("A1_1", "A1_2"), ((PageSensorPanel) in.readObject()).getSensorID());
        assertEquals(vc, in.readObject());
        assertEquals(4, ((ViewOptions) in.readObject()).yUnits.length);
    }
}
