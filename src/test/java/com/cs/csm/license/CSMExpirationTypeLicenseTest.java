/*
 * Drives the licence check on an expired trial and on no licence at all; each test starts without
 * a licence, and the first one runs the install step and then moves the stored start time back.
 * The modal key dialog is answered by a callback registered before the call that opens it, so
 * inputLicenseInformation returns once the callback closes the dialog.
 */
package com.cs.csm.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.license.License;
import com.cs.license.LicenseConst;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class CSMExpirationTypeLicenseTest {
    @Rule
    public TestRule noLicence = BaseFixture.noLicence();

    /** A trial started 46 days ago (in one copy) has expired; a key is refused, cancel gives 3. */
    @Test(timeout = 20000)
    public void expiredTrialRefusesTheKey() throws Exception {
        new PostInstallLicenseAction().install(null);
        File file = new File(LicenseConst.LICENSE_FILE_NAME);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            stored.load(in);
        }
        // Moving the start 46 days back makes dayToExpire negative, as the next assertion checks;
        // the whole file is rewritten through Properties, so the other stored keys stay.
        stored.setProperty("StartTime", Long.toString(System.currentTimeMillis() - 46 * LicenseConst.ONE_DAY_MILLS));
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.store(out, null);
        }

        CSMExpirationTypeLicense check = new CSMExpirationTypeLicense(new License());
        assertTrue(check.dayToExpire() < 0);
        // Registered before inputLicenseInformation opens the modal dialog; without it the call
        // would block until the 20-second timeout fails the test.
        answerDialog("ABCD-1234-EFGH-5678", JOptionPane.OK_OPTION);
        assertEquals(2, check.inputLicenseInformation());
        answerDialog(null, JOptionPane.CANCEL_OPTION);
        assertEquals(3, check.inputLicenseInformation());
    }

    /** Without the install step there is no licence: expired at once and "reinstall" (-1). */
    @Test
    public void noLicenceMeansReinstall() {
        CSMExpirationTypeLicense check = new CSMExpirationTypeLicense(new License());
        assertNull(check.readFromRegistry());
        assertNull(check.readFromFileWithoutNew());
        assertTrue(check.dayToExpire() < 0);
        assertEquals(-1, check.inputLicenseInformation());
    }

    /** Waits for the key dialog, types the key (if any) and closes it with the option. */
    private static void answerDialog(final String key, final int option) {
        // Waits for the first JDialog shown and takes the option pane as its first content
        // component, with a panel as its message that holds the key field.
        BaseFixture.whenShown(w -> w instanceof JDialog, w -> {
            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            for (Component c : ((JPanel) pane.getMessage()).getComponents()) {
                if (c instanceof JTextField && key != null) {
                    ((JTextField) c).setText(key);
                }
            }
            // Setting the value closes the dialog and makes that option the dialog's answer, just
            // as a button press would.
            pane.setValue(option);
        });
    }
}
