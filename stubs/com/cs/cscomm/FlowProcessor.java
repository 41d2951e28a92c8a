/* Stand-in for the device communication library and the devices: the flow processor serial line. Nothing is opened; the simulated bus answers. */
package com.cs.cscomm;

public class FlowProcessor extends com.cs.cscomm.CSComm {

    public FlowProcessor(int comPort) {
        super(false);
    }
}
