package com.cs.utils;

/**
 * Progress of a running read, shared between the thread that reads (it calls setPercent and, when
 * done, the caller calls stop) and the thread that shows it (getPercent, isStopped).
 */
public class PercentageUtil {

    private volatile int percent = 0;
    private volatile boolean stopped = false;

    /** Percent done, 0..100. */
    public int getPercent() {
        return percent;
    }

    /** Values are clamped to 0..100. */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
