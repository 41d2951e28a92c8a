package com.cs.channel.logic;

import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSBus;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.sensor.SensorPanel;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Going online: the polling thread fills the window's channels from the simulated devices of
 * stubs/simdevices.txt, new protocol (DS 400, channel 1 = 120 + 30 sin(2 pi t / 600), 2 decimals)
 * and old protocol (DS 300, channel 2 = 25 + 2 sin(2 pi t / 2400), 1 decimal).
 */
public class ChannelCommThreadTest {

    /** the least and greatest value of base + amplitude sin(2 pi t / period) between from and to (ms) */
    private static double[] range(double base, double amplitude, double period, long from, long to) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (long t = from; t <= to; t += 10) {
            double v = base + amplitude * Math.sin(2 * Math.PI * t / 1000.0 / period);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new double[]{min - 0.05, max + 0.05};
    }

    @Test
    public void liveValuesFollowTheDevicesRules() throws Exception {
        CommonValue cv = new CommonValue();
        CSBus old = new CSBus(1);
        CSBus310 newComm = new CSBus310(1, 9600);
        ArrayList<Device> devices = new ArrayList<Device>();
        for (Device d : newComm.autoDiscoverDevice(new ArrayList<Device>())) {
            if (d.getUUID().equals("10010001") || d.getUUID().equals("10010002")) {
                assertEquals(0, (d.isNewCSDevice() ? newComm : old).refreshChannelInformation(d));
                devices.add(d);
            }
        }
        cv.setAvailableChannels(cv.intVailableChannels(devices));
        Hashtable<String, SensorPanel> panels = new Hashtable<String, SensorPanel>();
        for (int i = 0; i < cv.getSensorList().size(); i++) {
            SensorPanel p = new SensorPanel(cv, i, cv.getSensorList().get(i));
            panels.put(p.getSensorId(), p);
        }
        Channel flow = cv.getAvailableChannels().get(0);
        Channel temperature = cv.getAvailableChannels().get(5);
        assertEquals("m³/h", flow.getMeasurementUnit());

        ChannelCommThread thread = new ChannelCommThread(cv, panels, 1);
        thread.setCsComm(old);
        thread.setNewCSProtocolComm(newComm);
        long from = System.currentTimeMillis();
        thread.start();
        while ((flow.getMeasurementValue() == -9999 || temperature.getMeasurementValue() == -9999)
                && System.currentTimeMillis() - from < 10000) {
            Thread.sleep(50);
        }
        long to = System.currentTimeMillis();
        cv.setChannelCommThreadIsContinue(false);

        double[] f = range(120, 30, 600, from, to);
        assertTrue(flow.getMeasurementValue() + " in " + f[0] + ".." + f[1],
                flow.getMeasurementValue() >= f[0] && flow.getMeasurementValue() <= f[1]);
        double[] t = range(25, 2, 2400, from, to);
        assertTrue(temperature.getMeasurementValue() >= t[0] && temperature.getMeasurementValue() <= t[1]);
        assertEquals("°C", temperature.getMeasurementUnit());
        assertEquals(1, temperature.getResolution());
    }
}
