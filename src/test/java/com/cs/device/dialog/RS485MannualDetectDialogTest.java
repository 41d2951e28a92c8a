/*
 * Provides a static helper, also used by the Ethernet manual-detect test, that shows a dialog,
 * types into its first text field, clicks its detect button on the event thread, and waits up to
 * 10 s for the dialog to go away. The test here adds the device at RS-485 address 4 over a
 * CSBus310 and checks its uuid, manual detect type, valid status and four channels.
 */
package com.cs.device.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Device;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Adding the simulated S 461 at RS-485 address 4 (stubs/simdevices.txt, four channels) by hand.
 * Needs a display.
 */
public class RS485MannualDetectDialogTest {

    /** types text into the dialog's field, clicks detect and waits until the dialog closes or 10 s pass */
    static void detect(final javax.swing.JDialog dialog, final String text) throws Exception {
        // All steps run in one invokeAndWait, so the detect click has happened before the wait
        // loop starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setVisible(true);
                BaseFixture.find(dialog.getContentPane(), JTextField.class, null).setText(text);
                BaseFixture.find(dialog.getContentPane(), AbstractButton.class,
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("detect")).doClick();
            }
        });
        // 100 polls of 100 ms give the 10 s limit. The loop stops early once the dialog is
        // disposed; on timeout it simply returns and the caller's assertions run on whatever state
        // exists.
        for (int i = 0; i < 100 && dialog.isDisplayable(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void deviceAtTheTypedAddressIsAddedWithItsChannels() throws Exception {
        ArrayList<Device> devices = new ArrayList<Device>();
        // The list starts empty, so exactly one entry means only the device at the typed address
        // was added.
        RS485MannualDetectDialog dialog = new RS485MannualDetectDialog(new CSBus310(1, 9600), devices, 1);
        detect(dialog, "4");

        assertTrue(dialog.isDetect());
        assertEquals(1, devices.size());
        Device d = devices.get(0);
        assertEquals("10010004", d.getUUID());
        assertEquals("Manual", d.getDetectType());
        assertEquals("Valid", d.getDetectStatus());
        assertEquals(4, d.getChannelCount());
    }
}
