/* Stand-in for the device communication library and the devices: the VA300 sensor line. Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class VA300 extends com.cs.cscomm.CSComm {

    public VA300(int comPort) {
        super(false);
    }
}
