/*
 * Stand-in for the maker's licence library: one licence (local ID, trial start, version, and the
 * serial number and key of a registration), kept as named text values, the form in which it is
 * stored in the registry and in the licence file.
 */
package com.cs.license;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Properties;

public class License {
    static final String LOCAL_ID = "LocalID";
    static final String START_TIME = "StartTime";

    /** the stored form of the licence */
    protected final Properties values = new Properties();

    /** A fresh trial licence: it starts now, on this machine, with no serial number and no key. */
    public License() {
        values.setProperty(LOCAL_ID, calculateLocalID());
        values.setProperty(START_TIME, Long.toString(System.currentTimeMillis()));
        if (LicenseConst.VERSION != null) {
            values.setProperty("Version", LicenseConst.VERSION);
        }
    }

    /** A licence read back from its stored form. */
    protected License(Properties stored) {
        values.putAll(stored);
    }

    public String getLocalID() {
        return values.getProperty(LOCAL_ID);
    }

    public void setLocalID(String localID) {
        values.setProperty(LOCAL_ID, localID);
    }

    public String getSerialNumber() {
        return values.getProperty("SerialNumber", "");
    }

    public String getLicenseKey() {
        return values.getProperty("LicenseKey", "");
    }

    public String getEmail() {
        return values.getProperty("Email");
    }

    public String getVersion() {
        return values.getProperty("Version");
    }

    long getStartTime() {
        return Long.parseLong(values.getProperty(START_TIME));
    }

    /** MAC address of the first network interface that has one, as "XX-XX-XX-XX-XX-XX". */
    public static String GetMACAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6 && !ni.isLoopback()) {
                    return String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            LicenseConst.logger.error("No network interface readable", e);
        }
        return "00-00-00-00-00-00";
    }

    /** The machine's ID, "XXXX-XXXX-XXXX-XXXX", from a digest of its MAC address. */
    public static String calculateLocalID() {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(GetMACAddress().getBytes("US-ASCII"));
            return String.format("%02X%02X-%02X%02X-%02X%02X-%02X%02X", d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
