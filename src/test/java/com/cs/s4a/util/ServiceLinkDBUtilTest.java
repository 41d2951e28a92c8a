/*
 * Points the static ServiceLinkDBUtil.FILE_NAME at a new temporary file. It then checks that a
 * missing file loads as empty, that saving a serial number again replaces its pass code, and that
 * the last serial saved comes back as the latest one.
 */
package com.cs.s4a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceLinkDBUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * This is read before any test changes the shared static, so restore can put the
	 * working-directory file name back for later tests.
	 */
	private final String workingDirFile = ServiceLinkDBUtil.FILE_NAME;

	@After
	public void restore() {
		ServiceLinkDBUtil.FILE_NAME = workingDirFile;
	}

	@Test
	public void savedDevicesAndLastOneComeBack() {
		ServiceLinkDBUtil.FILE_NAME = new File(tmp.getRoot(), "servicelink.cs").getPath();
		assertTrue(ServiceLinkDBUtil.load().isEmpty());
		assertNull(ServiceLinkDBUtil.loadLastedOne());

		assertTrue(ServiceLinkDBUtil.save("10010006", "old"));
		assertTrue(ServiceLinkDBUtil.save("10010005", "5555"));
		assertTrue(ServiceLinkDBUtil.save("10010006", "601-7311")); // a new pass code replaces the old one

		Map<String, String> saved = ServiceLinkDBUtil.load();
		assertEquals(2, saved.size());
		assertEquals("601-7311", saved.get("10010006"));
		assertEquals("10010006", ServiceLinkDBUtil.loadLastedOne());
	}
}
