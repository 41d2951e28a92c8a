/* Stand-in for the device communication library and the devices: one S418 log record. */
package com.cs.cscomm.structs;

public class CSCOMM_S418_LOG_VALUE {
    /** epoch seconds */
    public int TimeStamp;
    public double Consumption;
    public double Flow;
    public double Pressure;
    public double Temperature;
}
