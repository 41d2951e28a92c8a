/* Stand-in for the device communication library and the devices: USB (old protocol). Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class USBDS300 extends com.cs.cscomm.CSComm {

    public USBDS300() {
        super(false);
    }
}
