package com.cs.s4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csm.license.CSMRegiestKeySaver;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationUtilTest {
	private String previousRegistry; // the surefire setting, put back after each test

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void registry() {
		previousRegistry = System.setProperty("winregistry.file", new File(tmp.getRoot(), "registry.properties").getPath());
	}

	@After
	public void clear() {
		if (previousRegistry != null) System.setProperty("winregistry.file", previousRegistry); else System.clearProperty("winregistry.file");
	}

	@Test
	public void registrationBelongsToTheLocalIdOfTheInstallStep() {
		assertFalse(RegistrationUtil.checkRegistrationStatus(CSMRegiestKeySaver.getLocalID())); // no install step
		assertTrue(CSMRegiestKeySaver.saveLocalIDToRegistry("ABCD-EFGH-IJKL-MNOP"));
		String id = CSMRegiestKeySaver.getLocalID();
		assertFalse(RegistrationUtil.checkRegistrationStatus(id));

		assertTrue(RegistrationUtil.saveRegistration(id, "Ann Smith", "Works Ltd", "ann@example.com"));
		assertTrue(RegistrationUtil.checkRegistrationStatus(id));
		assertEquals("ann@example.com", RegistrationUtil.getValue(RegistrationUtil.EMAIL));
		assertFalse(RegistrationUtil.checkRegistrationStatus("WXYZ-EFGH-IJKL-MNOP")); // another machine
	}
}
