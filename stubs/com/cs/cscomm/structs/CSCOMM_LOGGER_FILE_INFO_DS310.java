/* Stand-in for the device communication library and the devices: one file on the SD card of a simulated new-protocol logger. */
package com.cs.cscomm.structs;

public class CSCOMM_LOGGER_FILE_INFO_DS310 {
    /** zero-terminated file name */
    public byte[] fileName;
    public byte numOfChannel;
    public int numOfSample;
    /** time of the first sample, epoch milliseconds (see CommConstDS310.RTCLongToTime) */
    public long timeFirstSample;
    public int status;
}
