package com.cs.csm.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.cs.license.License;
import com.cs.license.LicenseConst;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PostInstallLicenseActionTest {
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

    /** The install step makes the trial licence that the start check finds: trial, standalone, 44 whole days left. */
    @Test
    public void installMakesTheTrialTheStartCheckReads() {
        new PostInstallLicenseAction().install(null);

        CSMExpirationTypeLicense check = new CSMExpirationTypeLicense(new License());
        License reg = check.readFromRegistry();
        assertNotNull(reg);
        assertNotNull(check.readFromFileWithoutNew());
        assertEquals(19, reg.getLocalID().length());
        assertEquals(reg.getLocalID(), CSMRegiestKeySaver.getLocalID());
        assertFalse(check.isLicensed());
        assertEquals(44, check.dayToExpire());
        assertEquals(-1, ((CSMLicense) check.readLicense()).getScOption());
    }
}
