/*
 * Holds the settings and live state of one alarm as plain fields; nothing here compares values
 * against the threshold, so callers set alarming, dismiss and enabled themselves.
 */
package com.cs.device;

import java.io.Serializable;

/**
 * One alarm of a channel: a threshold crossed upward (ascending) or downward, cleared again
 * only after the value is back by the hysteresis. alarming is the current state.
 */
public class Alarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private double threshold = 0.0;
    private double hysteresys = 0.0;
    private boolean ascending = true;
    private boolean enabled = false;
    private boolean dismiss = false;
    private boolean alarming = false;

    public Alarm() {
    }

    /**
     * Copies the live state too, including alarming and dismiss, so a copy reports the same event
     * as its source.
     */
    public Alarm(Alarm a) {
        threshold = a.threshold;
        hysteresys = a.hysteresys;
        ascending = a.ascending;
        enabled = a.enabled;
        dismiss = a.dismiss;
        alarming = a.alarming;
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * Takes a boxed Double that is unboxed on assignment, so passing null throws
     * NullPointerException; setHysteresys behaves the same way.
     */
    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public double getHysteresys() {
        return hysteresys;
    }

    public void setHysteresys(Double hysteresys) {
        this.hysteresys = hysteresys;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDismiss() {
        return dismiss;
    }

    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean isAlarming() {
        return alarming;
    }

    public void setAlarming(boolean alarming) {
        this.alarming = alarming;
    }
}
