package com.cs.device;

/**
 * Limits of the device model.
 */
public class DeviceConst {
    /** Channels one device can hold; shown in the option dialog. */
    public static final int MAX_CHANNEL_PER_DEVICE = 32;
}
