/* Stand-in for the device communication library and the devices: settings for the next run of a new-protocol logger. */
package com.cs.cscomm.structs;

import java.util.Calendar;

public class CSCOMM_LOGGER_SETTING_DS310 {
    public byte[] channelNumbers = new byte[0];
    public int sampleRate = 1;
    public boolean stopWhenFull;
    public boolean timeStart;
    /** epoch milliseconds; used when timeStart is set */
    public long startTime;
    public String name = "";

    public void initiateSettings(byte[] channelNumbers, int sampleRate, boolean stopWhenFull,
            boolean synchronizeTime, boolean timeStart, Calendar start, String name) {
        this.channelNumbers = channelNumbers.clone();
        this.sampleRate = sampleRate;
        this.stopWhenFull = stopWhenFull;
        this.timeStart = timeStart;
        this.startTime = start.getTimeInMillis();
        this.name = name;
    }
}
