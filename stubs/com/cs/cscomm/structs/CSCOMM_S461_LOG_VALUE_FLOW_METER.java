/* Stand-in for the device communication library and the devices: one S461 flow-meter log record. */
package com.cs.cscomm.structs;

public class CSCOMM_S461_LOG_VALUE_FLOW_METER {
    /** epoch seconds */
    public int TimeStamp;
    public double Flow;
    public double Velocity;
    public double Consumption;
    public double ConsumptionReverse;
}
