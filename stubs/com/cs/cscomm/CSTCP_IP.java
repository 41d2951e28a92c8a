/* Stand-in for the device communication library and the devices: Ethernet (old protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class CSTCP_IP extends com.cs.cscomm.CSComm {

    public CSTCP_IP() {
        super(false);
    }
}
