/*
 * Stand-in for the maker's licence library: the trial licence controller. A licence is kept
 * twice, as values under HKEY_LOCAL_MACHINE\LicenseConst.REG_KEY_ROOT in the registry and as the
 * properties file LicenseConst.LICENSE_FILE_NAME in the working directory; only an install step
 * makes one. The library's key algorithm is not known here and no key is made: every key entered
 * is refused, so a licence only ever runs its trial period.
 */
package com.cs.license;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExpirationTypeLicense {
    private static final RegistryRoot ROOT = RegistryRoot.HKEY_LOCAL_MACHINE;

    /** The stored copies are read on every call, so the given licence is not kept. */
    public ExpirationTypeLicense(License license) {
    }

    /** The licence object for a stored form; subclasses give their own licence type. */
    protected License newLicense(Properties stored) {
        return new License(stored);
    }

    /** A stored form counts only with a local ID and a readable trial start. */
    private License parse(Properties stored) {
        try {
            Long.parseLong(stored.getProperty(License.START_TIME));
            return stored.getProperty(License.LOCAL_ID) == null ? null : newLicense(stored);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The registry copy, or null where there is none. */
    public License readFromRegistry() {
        String[] names = WinRegistry.getValueNames(ROOT, LicenseConst.REG_KEY_ROOT);
        if (names == null) {
            return null;
        }
        Properties stored = new Properties();
        for (String name : names) {
            stored.setProperty(name, WinRegistry.getValue(ROOT, LicenseConst.REG_KEY_ROOT, name).toString());
        }
        return parse(stored);
    }

    /** The licence file's copy, or null where there is none; nothing is created. */
    public License readFromFileWithoutNew() {
        File file = new File(LicenseConst.LICENSE_FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            stored.load(in);
        } catch (IOException e) {
            LicenseConst.logger.error("Licence file not readable", e);
            return null;
        }
        return parse(stored);
    }

    public License readFromFile() {
        return readFromFileWithoutNew();
    }

    /** Replaces the registry copy with the given licence. */
    public boolean createLicenseRegistry(License license) {
        String key = LicenseConst.REG_KEY_ROOT;
        if (WinRegistry.keyExists(ROOT, key)) {
            WinRegistry.deleteKey(ROOT, key, false);
        }
        if (!WinRegistry.createKey(ROOT, key)) {
            return false;
        }
        for (String name : license.values.stringPropertyNames()) {
            if (!WinRegistry.setValue(ROOT, key, name, license.values.getProperty(name))) {
                return false;
            }
        }
        return true;
    }

    /** Replaces the licence file with the given licence. */
    public boolean writeLicenseFile(License license) {
        try (OutputStream out = new FileOutputStream(LicenseConst.LICENSE_FILE_NAME)) {
            license.values.store(out, null);
            return true;
        } catch (IOException e) {
            LicenseConst.logger.error("Licence file not writable", e);
            return false;
        }
    }

    /** The licence in force: of two copies the one whose trial started first, or null. */
    public License readLicense() {
        License reg = readFromRegistry();
        License file = readFromFileWithoutNew();
        if (reg == null || file == null) {
            return reg == null ? file : reg;
        }
        return file.getStartTime() < reg.getStartTime() ? file : reg;
    }

    /** Registered means a valid key is stored; no key is ever accepted, so none is. */
    public boolean isLicensed() {
        return false;
    }

    /**
     * Whole trial days left, negative past the trial period, where there is no licence, and where
     * the clock stands before the trial start.
     */
    public int dayToExpire() {
        License license = readLicense();
        long now = System.currentTimeMillis();
        if (license == null || now < license.getStartTime()) {
            return -1;
        }
        return (int) Math.floorDiv(license.getStartTime() + LicenseConst.EXPIRATION_PERIOD_MILLI - now,
                LicenseConst.ONE_DAY_MILLS);
    }

    /** Days left of a registration; as no registration is ever made, none are. */
    public int dayToRegExpire() {
        return -1;
    }

    /**
     * Asks for the serial number and key. Returns -1 without a licence, 3 on cancel, and 2 for the
     * key entered, as no key is accepted.
     */
    public int inputLicenseInformation() {
        License license = readLicense();
        if (license == null) {
            return -1;
        }
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/cslibText");
        JTextField serialNumber = new JTextField(license.getSerialNumber(), 20);
        JTextField key = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel(bundle.getString("Serial_Number:")));
        panel.add(serialNumber);
        panel.add(new JLabel(bundle.getString("Activation_Key:")));
        panel.add(key);
        if (JOptionPane.showConfirmDialog(null, panel, "License Information", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return 3;
        }
        LicenseConst.logger.info("Licence key refused for serial number " + serialNumber.getText().trim());
        return 2;
    }

    /** Removes both copies of the licence. */
    public boolean deleteLicenseInformation() {
        boolean registry = !WinRegistry.keyExists(ROOT, LicenseConst.REG_KEY_ROOT)
                || WinRegistry.deleteKey(ROOT, LicenseConst.REG_KEY_ROOT, false);
        File file = new File(LicenseConst.LICENSE_FILE_NAME);
        return (!file.exists() || file.delete()) && registry;
    }
}
