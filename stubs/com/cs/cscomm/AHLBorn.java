/* Stand-in for the device communication library and the devices: the CS2390 serial line. Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class AHLBorn extends com.cs.cscomm.CSComm {

    public AHLBorn(int comPort) {
        super(false);
    }
}
