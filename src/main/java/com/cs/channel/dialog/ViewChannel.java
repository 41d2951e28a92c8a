package com.cs.channel.dialog;

import java.io.Serializable;

/**
 * A record-file channel as the graphic view lists it: its full name and unit. Two are equal when
 * both match.
 */
public class ViewChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String fullChannelName = "";
    public String unit = "";

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewChannel)) {
            return false;
        }
        ViewChannel v = (ViewChannel) o;
        return String.valueOf(fullChannelName).equals(String.valueOf(v.fullChannelName))
                && String.valueOf(unit).equals(String.valueOf(v.unit));
    }

    @Override
    public int hashCode() {
        return String.valueOf(fullChannelName).hashCode() * 31 + String.valueOf(unit).hashCode();
    }
}
