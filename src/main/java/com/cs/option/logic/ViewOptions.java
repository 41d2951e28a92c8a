package com.cs.option.logic;

import java.io.Serializable;
import java.util.Date;

/**
 * Settings of the graphic view saved with the configuration and per record file: the shown time
 * period and the units of the (at most 4) value axes, an axis being unused while disabled.
 */
public class ViewOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    public Date startTime = new Date();
    public Date endTime = new Date();
    public String[] yUnits = {"", "", "", ""};
    public boolean[] yDisableds = {true, true, true, true};
}
