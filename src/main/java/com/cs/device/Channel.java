/*
 * Carries one channel's identity, its latest value and its display, record and alarm switches as
 * fields read and written through accessors. The channel owns two alarms: index 0 keeps the
 * ascending default and the constructor makes index 1 descending, so a fresh channel has an upper
 * and a lower alarm. getAlarmEventType folds both alarms into one event code. The copy constructor
 * duplicates the alarms so a copied channel can be edited without touching the original.
 */
package com.cs.device;

import java.io.Serializable;

/**
 * One measuring channel. Inside a Device it describes the device channel as the communication
 * layer reads it: channel name (sensorLocation), sensor it belongs to (sensorID, sensorName),
 * unit, resolution, type, description and IDs. In CommonValue's available channels it is a GUI
 * channel numbered from 1 with its display, record and alarm settings and its two alarms.
 */
public class Channel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name = "";
    private String description = "";
    private String channelUUID = "";
    private String deviceName = "";
    private int deviceNoInGUI;
    private int deviceID;
    private int subDeviceID = -1;
    private String subDeviceDescription = "";
    private boolean showSubDeviceDescription;
    private int sensorID;
    private String sensorName = "";
    private boolean enalbeEditSensorName;
    private String sensorLocation = "";
    private int channelID;
    private int slaveAddress;
    private int type;
    private int channelNoInGUI;
    private int channelNoInDevice;
    private String measurementUnit = "";
    private int resolution;
    /**
     * Starts at -9999.0, the code the record lines use for a value that is not available, until a
     * first reading is set.
     */
    private double measurementValue = -9999.0;
    private int measurementValueStatus;
    private boolean enalbeDisplay;
    private boolean enableRecording;
    private boolean enalbeAlarm;
    /**
     * Always exactly two alarms; getAlarm accepts only 0 and 1 and throws
     * ArrayIndexOutOfBoundsException for any other index.
     */
    private Alarm[] alarms = {new Alarm(), new Alarm()};
    private int alarmIndex;

    public Channel() {
        // Alarm defaults to ascending, so only the second needs changing to make it the low-side
        // alarm.
        alarms[1].setAscending(false);
    }

    /** Copies every field; the alarms are copied too, so edits on the copy stay apart. */
    public Channel(Channel c) {
        // Strings and primitives are assigned directly; only the Alarm objects are mutable, so
        // they are recreated further down.
        name = c.name;
        description = c.description;
        channelUUID = c.channelUUID;
        deviceName = c.deviceName;
        deviceNoInGUI = c.deviceNoInGUI;
        deviceID = c.deviceID;
        subDeviceID = c.subDeviceID;
        subDeviceDescription = c.subDeviceDescription;
        showSubDeviceDescription = c.showSubDeviceDescription;
        sensorID = c.sensorID;
        sensorName = c.sensorName;
        enalbeEditSensorName = c.enalbeEditSensorName;
        sensorLocation = c.sensorLocation;
        channelID = c.channelID;
        slaveAddress = c.slaveAddress;
        type = c.type;
        channelNoInGUI = c.channelNoInGUI;
        channelNoInDevice = c.channelNoInDevice;
        measurementUnit = c.measurementUnit;
        resolution = c.resolution;
        measurementValue = c.measurementValue;
        measurementValueStatus = c.measurementValueStatus;
        enalbeDisplay = c.enalbeDisplay;
        enableRecording = c.enableRecording;
        enalbeAlarm = c.enalbeAlarm;
        alarms = new Alarm[]{new Alarm(c.alarms[0]), new Alarm(c.alarms[1])};
        alarmIndex = c.alarmIndex;
    }

    /**
     * Returns the live Alarm, not a copy, so changes made through it alter this channel's alarm
     * state.
     */
    public Alarm getAlarm(int i) {
        return alarms[i];
    }

    public void setAlarmIndex(int alarmIndex) {
        this.alarmIndex = alarmIndex;
    }

    /**
     * The alarm state as the client side reads it: "0" no alarm, "1" alarming, "2" every
     * alarming alarm dismissed.
     */
    public String getAlarmEventType() {
        // Only alarms that are both enabled and alarming count; allDismissed starts true and is
        // cleared only by such an alarm that is not dismissed.
        boolean any = false, allDismissed = true;
        for (Alarm a : alarms) {
            if (a.isEnabled() && a.isAlarming()) {
                any = true;
                allDismissed &= a.isDismiss();
            }
        }
        // Example: alarm 0 enabled, alarming and dismissed and alarm 1 enabled, alarming and not
        // dismissed give any true and allDismissed false, so "1". If alarm 1 were disabled, only
        // alarm 0 would count and the result would be "2". With no active alarm, any stays false
        // and "0" is returned even though allDismissed is still true.
        return !any ? "0" : allDismissed ? "2" : "1";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelUUID() {
        return channelUUID;
    }

    public void setChannelUUID(String channelUUID) {
        this.channelUUID = channelUUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceNoInGUI() {
        return deviceNoInGUI;
    }

    public void setDeviceNoInGUI(int deviceNoInGUI) {
        this.deviceNoInGUI = deviceNoInGUI;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getSubDeviceID() {
        return subDeviceID;
    }

    public String getSubDeviceDescription() {
        return subDeviceDescription;
    }

    public boolean isShowSubDeviceDescription() {
        return showSubDeviceDescription;
    }

    public void setShowSubDeviceDescription(boolean showSubDeviceDescription) {
        this.showSubDeviceDescription = showSubDeviceDescription;
    }

    public int getSensorID() {
        return sensorID;
    }

    public void setSensorID(int sensorID) {
        this.sensorID = sensorID;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public boolean isEnalbeEditSensorName() {
        return enalbeEditSensorName;
    }

    public void setEnalbeEditSensorName(boolean enalbeEditSensorName) {
        this.enalbeEditSensorName = enalbeEditSensorName;
    }

    public String getSensorLocation() {
        return sensorLocation;
    }

    public void setSensorLocation(String sensorLocation) {
        this.sensorLocation = sensorLocation;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getSlaveAddress() {
        return slaveAddress;
    }

    public void setSlaveAddress(int slaveAddress) {
        this.slaveAddress = slaveAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannelNoInGUI() {
        return channelNoInGUI;
    }

    public void setChannelNoInGUI(int channelNoInGUI) {
        this.channelNoInGUI = channelNoInGUI;
    }

    public int getChannelNoInDevice() {
        return channelNoInDevice;
    }

    public void setChannelNoInDevice(int channelNoInDevice) {
        this.channelNoInDevice = channelNoInDevice;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        // null is stored as an empty string; together with the "" initial value and the copy
        // constructor, this means the unit read back is never null.
        this.measurementUnit = measurementUnit == null ? "" : measurementUnit;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public double getMeasurementValue() {
        return measurementValue;
    }

    /**
     * Stores the value as given, including any of the special negative codes; no range check is
     * done here.
     */
    public void setMeasurementValue(double measurementValue) {
        this.measurementValue = measurementValue;
    }

    public int getMeasurementValueStatus() {
        return measurementValueStatus;
    }

    public void setMeasurementValueStatus(int measurementValueStatus) {
        this.measurementValueStatus = measurementValueStatus;
    }

    public boolean isEnalbeDisplay() {
        return enalbeDisplay;
    }

    public void setEnalbeDisplay(boolean enalbeDisplay) {
        this.enalbeDisplay = enalbeDisplay;
    }

    public boolean isEnableRecording() {
        return enableRecording;
    }

    public void setEnableRecording(boolean enableRecording) {
        this.enableRecording = enableRecording;
    }

    public boolean isEnalbeAlarm() {
        return enalbeAlarm;
    }

    public void setEnalbeAlarm(boolean enalbeAlarm) {
        this.enalbeAlarm = enalbeAlarm;
    }
}
