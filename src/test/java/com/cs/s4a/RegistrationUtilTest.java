/*
 * Checks that a saved registration counts only for the local id written by the install step, and
 * that the stored values can be read back.
 */
package com.cs.s4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.csm.license.CSMRegiestKeySaver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class RegistrationUtilTest {
	/**
	 * Starts each test with an empty registry, so no local id or registration exists.
	 */
	@Rule
	public TestRule registry = BaseFixture.emptyRegistry();

	@Test
	public void registrationBelongsToTheLocalIdOfTheInstallStep() {
		assertFalse(RegistrationUtil.checkRegistrationStatus(CSMRegiestKeySaver.getLocalID())); // no install step
		assertTrue(CSMRegiestKeySaver.saveLocalIDToRegistry("ABCD-EFGH-IJKL-MNOP"));
		String id = CSMRegiestKeySaver.getLocalID();
		assertFalse(RegistrationUtil.checkRegistrationStatus(id));

		assertTrue(RegistrationUtil.saveRegistration(id, "Ann Smith", "Works Ltd", "ann@example.com"));
		assertTrue(RegistrationUtil.checkRegistrationStatus(id));
		assertEquals("ann@example.com", RegistrationUtil.getValue(RegistrationUtil.EMAIL));
		// The same registration checked against a different id fails.
		assertFalse(RegistrationUtil.checkRegistrationStatus("WXYZ-EFGH-IJKL-MNOP")); // another machine
	}
}
