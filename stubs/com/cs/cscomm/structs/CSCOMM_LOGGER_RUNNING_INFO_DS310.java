/* Stand-in for the device communication library and the devices: the running run of a simulated new-protocol logger. */
package com.cs.cscomm.structs;

public class CSCOMM_LOGGER_RUNNING_INFO_DS310 {
    /** 2 bytes; 0 = started on the device keypad */
    public byte[] accessCode;
    public byte[] fileName;
    public int numOfSample;
    /** epoch milliseconds */
    public long timeOfFirstSample;
}
