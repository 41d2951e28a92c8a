package com.cs.device.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.cscomm.AHLBorn;
import com.cs.cscomm.CSComm;
import com.cs.device.Device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Synchronize in the device operations of a CS2390-type bus: the simulated device behind it (the
 * first old-protocol device of stubs/simdevices.txt) runs an hour late until then. Needs a display.
 */
public class OperateDeviceTest {

    @Test(timeout = 30000)
    public void synchronizeSetsTheDeviceClockToPcTime() throws Exception {
        CSComm comm = new AHLBorn(1);
        ArrayList<Device> devices = comm.autoDiscoverDevice(new ArrayList<Device>());
        Calendar late = Calendar.getInstance();
        late.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals(0, comm.setDeviceTime(devices.get(0), late));

        final OperateDevice panel = new OperateDevice(-99, comm);
        BaseFixture.clickWhenShown(JDialog.class, "OK");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                BaseFixture.find(panel, AbstractButton.class,
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("Synchronize")).doClick();
            }
        });
        assertEquals(System.currentTimeMillis(), comm.getDeviceTime().getTime(), 2000);
    }
}
