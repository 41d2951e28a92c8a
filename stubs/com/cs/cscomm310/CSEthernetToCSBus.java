/* Stand-in for the device communication library and the devices: an Ethernet to RS-485 gateway (new protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm310;

public class CSEthernetToCSBus extends com.cs.cscomm.CSComm {

    public CSEthernetToCSBus() {
        super(true);
    }
}
