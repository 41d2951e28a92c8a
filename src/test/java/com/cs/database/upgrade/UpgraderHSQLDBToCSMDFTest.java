/*
 * Checks the upgrade from the earlier database. With no earlier database the check returns -5.
 * Importing copies record files from an export folder into the current database folder, whether
 * the path names one file or the folder, and a file too short to read is skipped in the folder and
 * refused on its own.
 */
package com.cs.database.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgraderHSQLDBToCSMDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CSMDF db = new CSMDF();

	@Test
	public void noEarlierDatabaseIsSilent() throws Exception {
		db.setDatabaseDirectory(tmp.newFolder("db").getPath());
		assertEquals(-5, new UpgraderHSQLDBToCSMDF().checkIfDatabaseAlreadyUpgraded());
	}

	@Test
	public void importTakesExportedRecordFiles() throws Exception {
		File export = tmp.newFolder("export");
		db.setDatabaseDirectory(export.getPath());
		NProtocolHeader h = new NProtocolHeader();
		h.NumOfChannels = 1;
		h.SampleRate = 1;
		ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
		chs.add(new NChannelHeader());
		assertEquals(0, db.createRecordFileByFileName("site", h, chs, false));
		ArrayList<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
		for (int i = 0; i < 3; i++) {
			NMeasurementRecordLine l = new NMeasurementRecordLine();
			l.ID = i;
			l.Values = new double[] { i + 0.5 };
			lines.add(l);
		}
		db.addMeasurementRecordLines(CSMDF.findRecordFile(h.Pref), lines);
		// Ten bytes cannot hold a header, so the folder import passes over this file and a direct
		// import of it answers -1.
		Files.write(new File(export, "junk.csd").toPath(), new byte[10]);

		File dbDir = tmp.newFolder("db");
		db.setDatabaseDirectory(dbDir.getPath());
		File site = new File(export, "site.csd");
		UpgraderHSQLDBToCSMDF upgrader = new UpgraderHSQLDBToCSMDF();
		// Each import answers with the number of files taken; importing site a second time adds it
		// as site-1.csd with a new Pref.
		assertEquals(1, upgrader.importFromPreviousExportation(site.getPath(), db));
		assertEquals(1, upgrader.importFromPreviousExportation(export.getPath(), db));
		assertEquals(-1, upgrader.importFromPreviousExportation(new File(export, "junk.csd").getPath(), db));

		NProtocolHeader second = db.readProtocolHeader("site-1.csd");
		assertNotEquals(h.Pref, second.Pref);
		assertEquals(3, second.NumOfSamples);
		assertEquals(2.5, db.queryMeasurementRecordByRecordID(second.Pref, null, 2, 2).get(0).Values[0], 0);
	}
}
