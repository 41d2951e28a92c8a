/*
 * Drives the device list dialog and checks four detect behaviors. A name edited in the table after
 * detect reaches the found device. An old-protocol device is read through the new-protocol bus.
 * One failed channel refresh empties the list. Detect stays disabled in the online list built
 * without devices. Each test creates the shared dialog on the event thread, answers the Yes
 * question before clicking Auto_Detect, and then waits for the scan, either by polling the table
 * or by joining the dialog's scan thread read through reflection.
 */
package com.cs.device.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSBus;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Device;
import com.cs.option.logic.Options;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The main window's device list (needs a display): a name typed into the list after Detect reaches the device. */
public class DeviceListDialogTest {

    /**
     * Assigned by each test on the event thread and disposed after it; the last test constructs it
     * without showing it.
     */
    private DeviceListDialog list;

    @After
    public void close() throws Exception {
        // JUnit runs this after every test, passed or failed, so no dialog stays open into the
        // next test.
        SwingUtilities.invokeAndWait(() -> list.dispose());
    }

    @Test(timeout = 60000)
    public void nameTypedAfterDetectReachesTheDevice() throws Exception {
        final Base base = BaseFixture.base();
        SwingUtilities.invokeAndWait(() -> {
            list = new DeviceListDialog(new ArrayList<>(), base.getComm(), base.myOptions.BUS_TYPE, false, base.getTheCommonValue());
            list.setVisible(true);
        });
        final JTable table = BaseFixture.find(list, JTable.class, null);
        BaseFixture.clickWhenShown(JDialog.class, "Yes");
        BaseFixture.click(BaseFixture.find(list, AbstractButton.class, ResourceBundle.getBundle("com/cs/Main/eng").getString("Auto_Detect")));
        // Polls every 100 ms until the scan has put a first row in the table; only the 60 s test
        // timeout ends it if nothing is found.
        while (table.getRowCount() == 0) {
            Thread.sleep(100);
        }
        // The edit goes into column 1 on the event thread, and the assertion reads the name back
        // from the found-device list, so the table edit must update the Device object itself.
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Boiler house", 0, 1)); // as the cell editor does
        assertEquals("Boiler house", list.getFoundDevices().get(0).getName());
    }

    /** Detect with Yes, and wait until the scan has ended. */
    private void detect() throws Exception {
        BaseFixture.clickWhenShown(JDialog.class, "Yes");
        BaseFixture.click(BaseFixture.find(list, AbstractButton.class, ResourceBundle.getBundle("com/cs/Main/eng").getString("Auto_Detect")));
        // myThread holds the dialog's scan thread; joining it waits for the scan to end, so the
        // callers can check final states such as an empty list, which polling for rows could not
        // observe.
        Field thread = DeviceListDialog.class.getDeclaredField("myThread");
        thread.setAccessible(true);
        ((Thread) thread.get(list)).join();
    }

    @Test(timeout = 60000)
    public void withoutAConnectionOfItsOwnTheOldProtocolDeviceIsReadThroughTheOther() throws Exception {
        // Only a new-protocol bus is set here, and this constructor takes no old-protocol
        // connection.
        CommonValue cv = new CommonValue();
        cv.setNewCSProtocolComm(new CSBus310(1, 9600));
        SwingUtilities.invokeAndWait(() -> {
            list = new DeviceListDialog(new ArrayList<>(), Options.DS300_USB, cv);
            list.setVisible(true);
        });
        detect();
        // Keeps the last device with uuid 10010002; if none is found, old stays null and the
        // assertion fails with a NullPointerException.
        Device old = null;
        for (Device d : list.getFoundDevices()) {
            old = "10010002".equals(d.getUUID()) ? d : old;
        }
        assertEquals("Valid", old.getDetectStatus());
    }

    @Test(timeout = 60000)
    public void aDeviceWhoseChannelsCannotBeReadFailsTheScanEvenWhenOthersFollow() throws Exception {
        final CommonValue cv = new CommonValue();
        // The override returns -1 only for 10010001, and every other device is refreshed normally,
        // so the empty list comes from that one failure.
        cv.setNewCSProtocolComm(new CSBus310(1, 9600) {
            @Override
            public int refreshChannelInformation(Device d) {
                return "10010001".equals(d.getUUID()) ? -1 : super.refreshChannelInformation(d);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            list = new DeviceListDialog(new ArrayList<>(), new CSBus(1), Options.DS300_USB, false, cv);
            list.setVisible(true);
        });
        detect();
        assertTrue(list.getFoundDevices().isEmpty()); // on DS300_USB a failed refresh empties the list
    }

    @Test
    public void whileOnlineTheListWithoutDevicesCannotDetect() throws Exception {
        // The dialog is never shown; the button's enabled state is read right after construction.
        SwingUtilities.invokeAndWait(() -> list = new DeviceListDialog(new CSBus(1), Options.DS300_USB, true, new CommonValue()));
        assertFalse(BaseFixture.find(list, AbstractButton.class, ResourceBundle.getBundle("com/cs/Main/eng").getString("Auto_Detect")).isEnabled());
    }
}
