/*
 * Runs the modal update-status check against the Base and what the simulated bus now finds. A
 * known list holding only a found device gives false. Adding a copy of that device under an unused
 * uuid gives true. tearDown empties the known list so later tests start without these devices.
 */
package com.cs.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.device.Device;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class CheckDeviceUpdateStatusDialogTest {

    private final Base base = BaseFixture.base();

    @After
    public void tearDown() {
        base.getTheCommonValue().getAvailableDevices().clear();
    }

    /** The modal check probes the simulated bus through Base and reports a device that vanished. */
    @Test(timeout = 60000)
    public void reportsWhetherAKnownDeviceIsGone() {
        ArrayList<Device> found = base.getTheCommonValue().getNewCSProtocolComm().autoDiscoverDevice(new ArrayList<Device>());
        ArrayList<Device> known = base.getTheCommonValue().getAvailableDevices();
        known.add(found.get(0));
        assertFalse(new CheckDeviceUpdateStatusDialog(base, true).isValueTrue());

        Device gone = new Device(found.get(0));
        gone.setUUID("99999999");
        known.add(gone);
        assertTrue(new CheckDeviceUpdateStatusDialog(base, true).isValueTrue());
    }
}
