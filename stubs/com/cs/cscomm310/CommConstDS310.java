/* Stand-in for the device communication library and the devices: constants and shared settings of the new (DS310) protocol. */
package com.cs.cscomm310;

import com.cs.cscomm.structs.CSCOMM_LOGGER_SETTING_DS310;
import com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS;
import java.util.Calendar;

public class CommConstDS310 {
    public static final int LOG_STATUS_STOP = 0;
    public static final int LOG_STATUS_RUN = 1;
    public static final int LOG_STATUS_WAIT = 2;
    public static final int LOG_STATUS_RUN_CYCLE = 3;
    public static final int LOG_STATUS_STOP_CYCLE = 4;

    public static final int DP500_DEVICE_ID = 0x1300;
    public static final int DP520_DEVICE_ID = 0x1301;

    public static final int LOG_STOP_TASK_ID_USB = 1;
    public static final int LOG_STOP_TASK_ID_ETHERNET = 2;
    public static final int LOG_STOP_TASK_ID_485 = 3;
    /** the bus the program talks over; set by the callers when they choose the bus */
    public static int LOG_STOP_TASK_ID = LOG_STOP_TASK_ID_USB;

    /** set by the waiting dialog when the user gives up a file read; the read then answers -256 */
    public static volatile boolean isDeleteLoggerFile = false;

    /** settings sent with the next setLoggerProtocolHeaderSetting(device, null) */
    public static CSCOMM_LOGGER_SETTING_DS310 loggerSettings = new CSCOMM_LOGGER_SETTING_DS310();

    public static int checkLoggerStatus(CSCOMM_LOGGER_STATUS status) {
        if (status.LOG_STATE_RUN) {
            return status.LOG_MEM_CYCLE ? LOG_STATUS_RUN_CYCLE : LOG_STATUS_RUN;
        }
        if (status.LOG_STATE_WAIT) {
            return LOG_STATUS_WAIT;
        }
        return status.LOG_MEM_CYCLE ? LOG_STATUS_STOP_CYCLE : LOG_STATUS_STOP;
    }

    /** the simulated devices keep their clock as epoch milliseconds */
    public static void RTCLongToTime(Calendar time, long rtc) {
        time.setTimeInMillis(rtc);
    }
}
