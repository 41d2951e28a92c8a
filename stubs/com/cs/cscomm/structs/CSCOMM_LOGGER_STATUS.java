/* Stand-in for the device communication library and the devices: logger state of a simulated new-protocol logger. */
package com.cs.cscomm.structs;

public class CSCOMM_LOGGER_STATUS {
    public boolean GET_LOGGER_STATUS_SUC;
    public boolean LOG_DISK_SD_IN;
    public boolean LOG_STATE_RUN;
    public boolean LOG_STATE_WAIT;
    public boolean LOG_STOP_BAT_LOW;
    public boolean LOG_STOP_CMD;
    public boolean LOG_STOP_MEMORY;
    public boolean LOG_STOP_ERROR;
    public boolean LOG_STOP_POWERLOSS;
    public boolean LOG_ERROR_RTC;
    public boolean LOG_ERROR_SD;
    public boolean LOG_ERROR_EEPROM;
    public boolean LOG_ERROR_FILE;
    public boolean LOG_ERROR_MEA;
    public boolean LOG_AVERAGE;
    public boolean LOG_ERROR_SYS;
    public boolean LOG_COND_TIME;
    public boolean LOG_MEM_CYCLE;
    public boolean LOG_DISK_FAT_IN;
    /** SD card size in MB */
    public int LOG_DISK_SD_SIZE;
    public boolean LOG_INFO_SD_PROTECT;
}
