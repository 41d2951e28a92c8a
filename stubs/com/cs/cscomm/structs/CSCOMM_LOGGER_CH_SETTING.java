/* Stand-in for the device communication library and the devices: one recorded channel of an old-protocol logger run. */
package com.cs.cscomm.structs;

public class CSCOMM_LOGGER_CH_SETTING {
    public int ChannelNumber;
    public String Description;
    public String Unit;
    public int Resolution;
}
