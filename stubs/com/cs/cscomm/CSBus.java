/* Stand-in for the device communication library and the devices: the RS-485 bus (old protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class CSBus extends com.cs.cscomm.CSComm {

    public CSBus(int comPort) {
        super(false);
    }
}
