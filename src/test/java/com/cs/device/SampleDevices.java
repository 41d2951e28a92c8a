package com.cs.device;

import java.util.ArrayList;

/**
 * Devices as the communication layer leaves them after refreshChannelInformation.
 */
public class SampleDevices {

    /** Channel k (from 1) belongs to the sensor named sensors[k-1]; unit "°C", 1 decimal. */
    public static Device device(String uuid, String... sensors) {
        Device d = new Device();
        d.setUUID(uuid);
        d.setName("Dev " + uuid);
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (int k = 0; k < sensors.length; k++) {
            Channel c = new Channel();
            c.setSensorName(sensors[k]);
            c.setSensorLocation("ch" + (k + 1));
            c.setMeasurementUnit("\u00b0C");
            c.setResolution(1);
            channels.add(c);
        }
        d.setChannels(channels);
        return d;
    }

    public static ArrayList<Device> list(Device... devices) {
        ArrayList<Device> l = new ArrayList<Device>();
        for (Device d : devices) {
            l.add(d);
        }
        return l;
    }
}
