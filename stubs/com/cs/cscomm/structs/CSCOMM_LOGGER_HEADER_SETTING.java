/* Stand-in for the device communication library and the devices: settings of one old-protocol logger run. */
package com.cs.cscomm.structs;

import com.cs.device.Channel;
import java.util.Date;

public class CSCOMM_LOGGER_HEADER_SETTING {
    /** seconds between samples */
    public int SampleRate = 1;
    /** start of the run, epoch milliseconds (device format, see convertTime) */
    public long StartTime;
    public int ChannelNumRecorded;
    /** samples per channel stored so far */
    public int StoredNumberOfSample;
    /** channel numbers in the device, ChannelNumRecorded of them */
    public int[] ChannelNumbers = new int[0];

    public void initiateSettings(Channel[] channels, int sampleRate, boolean stopWhenFull,
            boolean circular, boolean timeStart, long startMillis) {
        ChannelNumbers = new int[channels.length];
        for (int i = 0; i < channels.length; i++) {
            ChannelNumbers[i] = channels[i].getChannelNoInDevice();
        }
        ChannelNumRecorded = channels.length;
        SampleRate = sampleRate;
        StartTime = startMillis;
        StoredNumberOfSample = 0;
    }

    public static Date convertTime(long startTime) {
        return new Date(startTime);
    }
}
