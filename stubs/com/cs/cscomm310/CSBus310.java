/* Stand-in for the device communication library and the devices: the RS-485 bus (new protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm310;

public class CSBus310 extends com.cs.cscomm.CSComm {

    public CSBus310(int comPort, int baudRate) {
        super(true);
    }
}
