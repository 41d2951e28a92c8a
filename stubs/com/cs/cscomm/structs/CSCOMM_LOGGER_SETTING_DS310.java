/* Stand-in for the device communication library and the devices: settings for the next run of a new-protocol logger. */
package com.cs.cscomm.structs;

import java.util.Calendar;

public class CSCOMM_LOGGER_SETTING_DS310 {
    public byte[] channelNumbers = new byte[0];
    public int sampleRate = 1;
    /** epoch milliseconds; the logger waits for it when it lies ahead, so all loggers start together */
    public long startTime;

    public void initiateSettings(byte[] channelNumbers, int sampleRate, boolean stopWhenFull,
            boolean synchronizeTime, boolean timeStart, Calendar start, String name) {
        this.channelNumbers = channelNumbers.clone();
        this.sampleRate = sampleRate;
        this.startTime = start.getTimeInMillis();
    }
}
