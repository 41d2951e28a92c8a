/*
 * Runs the post-install licence step with no licence present, then checks through the start-up
 * check that a trial was written to both the registry and the licence file: a 19-character local
 * ID equal to the one CSMRegiestKeySaver gives, not licensed, 44 whole days left and an sc option
 * of -1.
 */
package com.cs.csm.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.cs.base.BaseFixture;
import com.cs.license.License;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class PostInstallLicenseActionTest {
    @Rule
    public TestRule noLicence = BaseFixture.noLicence();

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
