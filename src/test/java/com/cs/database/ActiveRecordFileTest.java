/*
 * Follows one recording through ActiveRecordFile: activation creates the record file with status
 * 4, each line goes into a slot counted from StartTime in steps of SampleRate seconds, and
 * deactivation stores status 2 and a stop time, after which new lines are refused with -1.
 */
package com.cs.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActiveRecordFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recordingPutsLinesAtTheirTimesAndStops() throws Exception {
		CSMDF db = new CSMDF();
		db.setDatabaseDirectory(tmp.getRoot().getPath());
		ActiveRecordFile active = new ActiveRecordFile(db);
		NProtocolHeader h = new NProtocolHeader();
		h.NumOfChannels = 1;
		h.SampleRate = 10;
		h.StartTime = 1000000;
		ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
		chs.add(new NChannelHeader());
		assertFalse(active.isActivated());
		assertEquals(0, active.activate("online", h, chs));
		assertTrue(active.isActivated() && active.isRecordFileCreated());
		assertEquals(4, db.findProtocolHeader(h.Pref).Status);

		assertEquals(0, active.addRecordLine(new double[] { 1 }, 1000000));
		assertEquals(0, active.addRecordLine(new double[] { 9 }, 1004000)); // same slot as line 0
		// 29.5 s is 2.95 steps, which lands in slot 3, so the steps are rounded and not truncated;
		// the skipped slots hold -9999, which is why four lines come back.
		assertEquals(0, active.addRecordLine(new double[] { 3 }, 1029500)); // slot 3; 1 and 2 missed
		ArrayList<NMeasurementRecordLine> lines = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, 9);
		assertEquals(4, lines.size());
		assertEquals(3, lines.get(3).ID);
		assertArrayEquals(new double[] { 1 }, lines.get(0).Values, 0);
		assertArrayEquals(new double[] { -9999 }, lines.get(2).Values, 0);

		assertEquals(0, active.deactivate());
		NProtocolHeader stored = db.findProtocolHeader(h.Pref);
		assertEquals(2, stored.Status);
		// The stop time is the time of the last slot written: 1000000 + 3 * 10000.
		assertEquals(1030000, stored.StopTime);
		assertFalse(active.isActivated());
		assertEquals(-1, active.addRecordLine(new double[] { 4 }, 1040000));
	}
}
