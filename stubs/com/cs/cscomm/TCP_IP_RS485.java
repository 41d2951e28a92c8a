/* Stand-in for the device communication library and the devices: an Ethernet to RS-485 gateway (old protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class TCP_IP_RS485 extends com.cs.cscomm.CSComm {

    public TCP_IP_RS485() {
        super(false);
    }
}
