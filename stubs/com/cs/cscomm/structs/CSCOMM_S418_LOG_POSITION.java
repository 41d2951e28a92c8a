/* Stand-in for the device communication library and the devices: a line range of an S418/S461 log. */
package com.cs.cscomm.structs;

public class CSCOMM_S418_LOG_POSITION {
    private final int begin;
    private final int end;

    public CSCOMM_S418_LOG_POSITION(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    public int getBeginPosition() {
        return begin;
    }

    public int getEndPosition() {
        return end;
    }
}
