package com.cs.device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of GUI channels of one device shown together in one sensor panel. Its ID is
 * "&lt;device UUID&gt;_&lt;k&gt;"; the channel numbers are the 1-based positions in CommonValue's
 * available channels. Status -1 means "checking" (not read yet), 1 online.
 */
public class Sensor implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sensorID;
    private String sensorName = "";
    private String deviceName = "";
    private int status = -1;
    private ArrayList<Integer> channelNoInGUIList = new ArrayList<Integer>();
    private ArrayList<Integer> displayChannelNoInGUIList = new ArrayList<Integer>();

    public String getSensorID() {
        return sensorID;
    }

    public void setSensorID(String sensorID) {
        this.sensorID = sensorID;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Integer> getChannelNoInGUIList() {
        return channelNoInGUIList;
    }

    public void setDisplayChannelNoInGUIList(ArrayList<Integer> displayChannelNoInGUIList) {
        this.displayChannelNoInGUIList = displayChannelNoInGUIList;
    }
}
