/*
 * Groups the identity and connection fields of one device with its ordered list of channels.
 * Channels are reached by a 1-based number: getChannel subtracts one before indexing the list, and
 * the per-channel value and unit accessors go through getChannel, so they share its range. The
 * copy constructor copies the identity fields and builds new Channel copies, while setChannels
 * installs the caller's list as it is.
 */
package com.cs.device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One measuring device (instrument) found on the bus, keyed by its UUID (serial number). Its
 * channels are numbered from 1: getChannel(1) .. getChannel(getChannelCount()). The communication
 * layer fills the identity fields on discovery and the channels on refreshChannelInformation.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    private String UUID = "";
    /**
     * Unlike the other text fields, name, detectType and detectStatus start as null.
     */
    private String name;
    private String address = "";
    private String ipAddress = "";
    private String softwareVersion = "";
    private int identification;
    private boolean newCSDevice;
    private String detectType;
    private String detectStatus;
    /**
     * Stays at -1 until a status is set.
     */
    private int status = -1;
    private Short loggerAccessCode;
    /**
     * Starts empty, so getChannelCount returns 0 and every getChannel call throws
     * IndexOutOfBoundsException until a list is set.
     */
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    public Device() {
    }

    /** A copy with copies of the channels. */
    public Device(Device d) {
        UUID = d.UUID;
        name = d.name;
        address = d.address;
        ipAddress = d.ipAddress;
        softwareVersion = d.softwareVersion;
        identification = d.identification;
        newCSDevice = d.newCSDevice;
        detectType = d.detectType;
        detectStatus = d.detectStatus;
        status = d.status;
        loggerAccessCode = d.loggerAccessCode;
        // Each channel goes through the Channel copy constructor, which also copies its two
        // alarms, so edits on the copy do not reach the source device.
        for (Channel c : d.channels) {
            channels.add(new Channel(c));
        }
    }

    public int getChannelCount() {
        return channels.size();
    }

    /** Channel n, counted from 1. */
    public Channel getChannel(int n) {
        // For n = 1 this reads element 0; n = 0 or any n above getChannelCount throws
        // IndexOutOfBoundsException.
        return channels.get(n - 1);
    }

    /** Replaces the channels; element k becomes channel k+1. */
    public void setChannels(ArrayList<Channel> channels) {
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // show up in this device.
        this.channels = channels;
    }

    public double getMeasurementValue(int n) {
        return getChannel(n).getMeasurementValue();
    }

    public void setMeasurementValue(int n, double value) {
        getChannel(n).setMeasurementValue(value);
    }

    public String getMeasurementUnit(int n) {
        return getChannel(n).getMeasurementUnit();
    }

    /**
     * A null unit is stored as an empty string by Channel.setMeasurementUnit.
     */
    public void setMeasurementUnit(int n, String unit) {
        getChannel(n).setMeasurementUnit(unit);
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public boolean isNewCSDevice() {
        return newCSDevice;
    }

    public void setNewCSDevice(boolean newCSDevice) {
        this.newCSDevice = newCSDevice;
    }

    public String getDetectType() {
        return detectType;
    }

    public void setDetectType(String detectType) {
        this.detectType = detectType;
    }

    public String getDetectStatus() {
        return detectStatus;
    }

    public void setDetectStatus(String detectStatus) {
        this.detectStatus = detectStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Short getLoggerAccessCode() {
        return loggerAccessCode;
    }

    public void setLoggerAccessCode(Short loggerAccessCode) {
        this.loggerAccessCode = loggerAccessCode;
    }
}
