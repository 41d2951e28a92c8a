/*
 * Looks up the IP address that the new-protocol Ethernet bus reports for device 10010002 and types
 * it into the manual detect dialog, which is built with both the old TCP/IP comm and the new
 * Ethernet comm. It then checks that exactly one device was added: manual, old-protocol, with two
 * channels. The typing, clicking and waiting come from the RS-485 test's shared detect helper.
 */
package com.cs.device.dialog;

import static org.junit.Assert.*;

import com.cs.cscomm.CSComm;
import com.cs.cscomm.CSTCP_IP;
import com.cs.cscomm310.CSEthernet310;
import com.cs.device.Device;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Adding the simulated old-protocol DS 300 (uuid 10010002 of stubs/simdevices.txt, two channels) by
 * the IP address the bus reports for it. Needs a display.
 */
public class MannualDetectDialogTest {

    @Test
    public void onlyTheDeviceAtTheTypedAddressIsAdded() throws Exception {
        CSComm oldComm = new CSTCP_IP();
        CSComm newComm = new CSEthernet310();
        String ip = null;
        // If no discovered device has that uuid, ip stays null and the field gets no usable
        // address.
        for (Device d : newComm.autoDiscoverDevice(new ArrayList<Device>())) {
            if (d.getUUID().equals("10010002")) {
                ip = d.getIpAddress();
            }
        }
        ArrayList<Device> devices = new ArrayList<Device>();
        // The list starts empty, so the size check counts only what the dialog added.
        MannualDetectDialog dialog = new MannualDetectDialog(oldComm, newComm, devices, 0);
        RS485MannualDetectDialogTest.detect(dialog, ip);

        assertTrue(dialog.isDetect());
        assertEquals(1, devices.size());
        assertEquals("10010002", devices.get(0).getUUID());
        assertFalse(devices.get(0).isNewCSDevice());
        assertEquals("Manual", devices.get(0).getDetectType());
        assertEquals(2, devices.get(0).getChannelCount());
    }
}
