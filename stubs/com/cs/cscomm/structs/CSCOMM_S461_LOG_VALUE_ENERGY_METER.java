/* Stand-in for the device communication library and the devices: one S461 energy-meter log record. */
package com.cs.cscomm.structs;

public class CSCOMM_S461_LOG_VALUE_ENERGY_METER {
    /** epoch seconds */
    public int TimeStamp;
    public float EnergyFLow;
    public float HeatEnergy;
    public float ColdEnergy;
    public float Delta;
    public float Flow;
    public float Velocity;
}
