package com.cs.base;

import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Device;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Unlocking the device loggers: the simulated S 601 (uuid 10010006 of stubs/simdevices.txt) records
 * under the access code of another PC session, which the unlock releases. Needs a display.
 */
public class UnlockDeviceLoggerTest {

    @Test
    public void accessCodeOfARunningLoggerIsReleased() throws Exception {
        CommonValue cv = new CommonValue();
        CSComm comm = new CSBus310(1, 9600);
        cv.setNewCSProtocolComm(comm);
        ArrayList<Device> devices = new ArrayList<Device>();
        for (Device d : comm.autoDiscoverDevice(new ArrayList<Device>())) {
            if (d.getUUID().equals("10010006")) {
                devices.add(d);
            }
        }
        cv.setAllAvailableDevices(devices);
        assertNotEquals(0, CommConst.byteArrayToShort(comm.getLoggerRunningInfo(devices.get(0)).accessCode));

        assertEquals(0, BaseFixture.base().unlockDeviceLogger(cv));
        assertEquals(0, CommConst.byteArrayToShort(comm.getLoggerRunningInfo(devices.get(0)).accessCode));
    }
}
