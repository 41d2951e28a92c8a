/* Stand-in for the device communication library and the devices: the FA300 sensor line. Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class FA300 extends com.cs.cscomm.CSComm {

    public FA300(int comPort) {
        super(false);
    }
}
