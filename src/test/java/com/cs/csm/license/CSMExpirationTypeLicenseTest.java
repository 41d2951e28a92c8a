package com.cs.csm.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs.license.License;
import com.cs.license.LicenseConst;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSMExpirationTypeLicenseTest {
    private String previousRegistry; // the surefire setting, put back after each test
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void emptyRegistryAndNoLicenceFile() throws Exception {
        previousRegistry = System.setProperty("winregistry.file", new File(tmp.getRoot(), "registry.properties").getPath());
        com.cs.s4a.Main.setLicenseConst();
        new File(LicenseConst.LICENSE_FILE_NAME).delete();
    }

    @After
    public void removeLicenceFile() {
        new File(LicenseConst.LICENSE_FILE_NAME).delete();
        if (previousRegistry != null) System.setProperty("winregistry.file", previousRegistry); else System.clearProperty("winregistry.file");
    }

    /** A trial started 46 days ago (in one copy) has expired; a key is refused, cancel gives 3. */
    @Test(timeout = 20000)
    public void expiredTrialRefusesTheKey() throws Exception {
        new PostInstallLicenseAction().install(null);
        File file = new File(LicenseConst.LICENSE_FILE_NAME);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            stored.load(in);
        }
        stored.setProperty("StartTime", Long.toString(System.currentTimeMillis() - 46 * LicenseConst.ONE_DAY_MILLS));
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.store(out, null);
        }

        CSMExpirationTypeLicense check = new CSMExpirationTypeLicense(new License());
        assertTrue(check.dayToExpire() < 0);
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
        new Thread() {
            public void run() {
                while (true) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                                    for (Component c : ((JPanel) pane.getMessage()).getComponents()) {
                                        if (c instanceof JTextField && key != null) {
                                            ((JTextField) c).setText(key);
                                        }
                                    }
                                    pane.setValue(option);
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }
}
