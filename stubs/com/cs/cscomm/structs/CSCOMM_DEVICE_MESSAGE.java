/* Stand-in for the device communication library and the devices: logger states and reply codes of the old protocol. */
package com.cs.cscomm.structs;

public class CSCOMM_DEVICE_MESSAGE {
    public static final int LOGGER_STATUS_STOP = 0;
    public static final int LOGGER_STATUS_RUNNING = 1;
    public static final int LOGGER_STATUS_WAITING = 2;
    public static final int LOGGER_STATUS_DELETING = 3;
    public static final int LOGGER_STATUS_ERROR = 4;
    public static final int RC_NOT_SUPPORT_CMD = -20;
    public static final int RC_LOG_RUNNING = -30;
    public static final int RC_LOG_NOT_START = -31;
}
