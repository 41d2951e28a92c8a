/* Stand-in for the device communication library and the devices: USB (new protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm310;

public class CSUSB310 extends com.cs.cscomm.CSComm {

    public CSUSB310() {
        super(true);
    }
}
