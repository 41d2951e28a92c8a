package com.cs.device.dialog;

import static org.junit.Assert.assertEquals;

import com.cs.base.Base;
import com.cs.base.BaseFixture;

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

    private DeviceListDialog list;

    @After
    public void close() throws Exception {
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
        while (table.getRowCount() == 0) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Boiler house", 0, 1)); // as the cell editor does
        assertEquals("Boiler house", list.getFoundDevices().get(0).getName());
    }
}
