/* Stand-in for the device communication library and the devices: Ethernet (new protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm310;

public class CSEthernet310 extends com.cs.cscomm.CSComm {

    public CSEthernet310() {
        super(true);
    }
}
