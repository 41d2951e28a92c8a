/* Stand-in for the device communication library and the devices: one S461 energy-meter log record with consumptions and temperatures. */
package com.cs.cscomm.structs;

public class CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION extends CSCOMM_S461_LOG_VALUE_ENERGY_METER {
    public float Consumption;
    public float RevConsumption;
    public float TempInLet;
    public float TempOutLet;
}
