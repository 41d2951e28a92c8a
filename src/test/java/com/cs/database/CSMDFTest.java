package com.cs.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs.common.logic.GUIConst;
import com.cs.consumption.logic.MyCSMDF;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSMDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The database folder set on this instance is also seen by the static lookups such as
	 * findRecordFile, which find the files created through it.
	 */
	private CSMDF db = new CSMDF();
	private static final long START = 1700000000000L;

	@Before
	public void setUp() throws Exception {
		db.setDatabaseDirectory(tmp.newFolder("db").getPath());
	}

	/** Creates "name.csd" with 2 channels (m³, °C), sample rate 10 s, and lines 0..n-1. */
	private NProtocolHeader create(String name, int n) {
		NProtocolHeader h = new NProtocolHeader();
		// Pref 5 is only a request: the store assigns its own, as the first test checks.
		h.Pref = 5;
		h.NumOfChannels = 2;
		h.SampleRate = 10;
		h.StartTime = START;
		h.Status = 3;
		ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
		for (int i = 0; i < 2; i++) {
			NChannelHeader ch = new NChannelHeader();
			ch.ChannelNumber = i;
			ch.Resolution = i + 1;
			ch.setDescription("ch" + i);
			ch.setUnitText(i == 0 ? "m\u00b3" : "\u00b0C");
			chs.add(ch);
		}
		assertEquals(0, db.createRecordFileByFileName(name, h, chs, false));
		ArrayList<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
		for (int i = 0; i < n; i++) {
			NMeasurementRecordLine l = new NMeasurementRecordLine();
			l.ID = i;
			l.Values = new double[] { i * 1.5, i == 2 ? -9999 : -i };
			lines.add(l);
		}
		assertEquals(0, db.addMeasurementRecordLines(CSMDF.findRecordFile(h.Pref), lines));
		return h;
	}

	private static String time(long id) {
		// A line's time is START plus 10 s per line ID, in the format the exports and MyCSMDF
		// print.
		return GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(START + id * 10000));
	}

	@Test
	public void recordFileKeepsLinesAndTimes() {
		NProtocolHeader h = create("rec", 5);
		assertNotEquals(5, h.Pref);
		File file = new File(db.getDatabaseDirectory() + "rec.csd");
		// The file holds the fixed part up to the first channel header, 918 bytes per channel
		// header, then 20 bytes per line: a 4-byte ID followed by one 8-byte double per channel (4
		// + 2 * 8).
		assertEquals(CSMDF.POSITION_1ST_CHANNEL_HEADER + 2 * 918 + 5 * 20, file.length());
		NProtocolHeader stored = db.findProtocolHeader(h.Pref);
		assertEquals(5, stored.NumOfSamples);
		assertEquals(3, stored.Status);
		assertEquals("m\u00b3", CSMDF.findChannelHeaders(h.Pref).get(0).getUnitText());
		ArrayList<NMeasurementRecordLine> lines = db.queryMeasurementRecordByRecordID(h.Pref, new int[] { 1 }, 3, 99);
		assertEquals(2, lines.size());
		assertEquals(4, lines.get(1).ID);
		assertArrayEquals(new double[] { -4 }, lines.get(1).Values, 0);
		// The end time is START plus (5 - 1) steps of 10 s.
		assertEquals(START + 40000, CSMDF.calculateEndTime(h.Pref));
	}

	@Test
	public void findRecordFileFollowsPrefAfterRename() {
		NProtocolHeader a = create("a", 1);
		NProtocolHeader b = create("b", 1);
		assertNotEquals(a.Pref, b.Pref);
		assertEquals(0, db.changeRecordFileName(CSMDF.findRecordFile(a.Pref), "renamed"));
		assertEquals("renamed.csd", CSMDF.findRecordFile(a.Pref).getName());
		assertEquals("b.csd", CSMDF.findRecordFile(b.Pref).getName());
		// -5 when the new name already belongs to another record file.
		assertEquals(-5, db.changeRecordFileName(CSMDF.findRecordFile(a.Pref), "b"));
		assertEquals(0, db.deleteRecordFile(a));
		assertNull(CSMDF.findRecordFile(a.Pref));
		// -7 once no file is left for that Pref; updateProtocolHeader below answers the same code
		// for a missing file.
		assertEquals(-7, db.deleteRecordFile(a));
	}

	@Test
	public void updateProtocolHeaderRewritesHeader() {
		NProtocolHeader h = db.findProtocolHeader(create("u", 3).Pref);
		h.Status = 2;
		h.StopTime = CSMDF.calculateEndTime(h.Pref);
		h.setDescription("Hall \u00b3 2");
		File file = CSMDF.findRecordFile(h.Pref);
		assertEquals(0, db.updateProtocolHeader(h, file));
		NProtocolHeader read = db.readProtocolHeader("u.csd");
		assertEquals(2, read.Status);
		// calculateEndTime gave START + (3 - 1) * 10000, and the rewritten header keeps it.
		assertEquals(START + 20000, read.StopTime);
		assertEquals("Hall \u00b3 2", read.getDescription());
		assertEquals(3, read.NumOfSamples);
		assertEquals(-7, db.updateProtocolHeader(h, new File(file.getPath() + "x")));
	}

	@Test
	public void myCSMDFReadsCSMDFFile() {
		NProtocolHeader h = create("my", 4);
		MyCSMDF my = new MyCSMDF(h.Pref);
		assertEquals(4, my.getMax());
		ArrayList<String[]> rows = my.nextRecordLines(0, 4, new int[] { 0, 1 }, new int[] { 1, 2 });
		// newest first: line 3, then 2 with its N/A value
		assertArrayEquals(new String[] { time(3), String.format("%.1f", 4.5), String.format("%.2f", -3.0) }, rows.get(0));
		assertEquals("N/A", rows.get(1)[2]);
		assertEquals(Double.valueOf(3.0), my.queryMeasurementRecordByOneLineWithRecordID(h.Pref, 0, 2, 2, 3).get(0));
		my.endQueue();
	}

	@Test
	public void channelMinMaxAtFixedOffsets() throws Exception {
		NProtocolHeader h = create("mm", 1);
		File file = CSMDF.findRecordFile(h.Pref);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Offset 852 inside the second channel header holds two doubles; they are set here so
			// the test can check that a new file built from the read headers keeps them at the
			// same offset.
			raf.seek(CSMDF.POSITION_1ST_CHANNEL_HEADER + 918 + 852);
			raf.write(CSMDF.doubleToByteArray(-1.25));
			raf.write(CSMDF.doubleToByteArray(7.5));
		}
		NChannelHeader ch = CSMDF.readChannelHeaders(file).get(1);
		NProtocolHeader copy = new NProtocolHeader();
		copy.copy(h);
		copy.setDescription("mm2");
		ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
		chs.add(CSMDF.readChannelHeaders(file).get(0));
		chs.add(ch);
		assertEquals(0, db.createRecordFileByFileName("mm2", copy, chs, false));
		try (RandomAccessFile raf = new RandomAccessFile(CSMDF.findRecordFile(copy.Pref), "r")) {
			raf.seek(CSMDF.POSITION_1ST_CHANNEL_HEADER + 918 + 852);
			assertEquals(-1.25, raf.readDouble(), 0);
			assertEquals(7.5, raf.readDouble(), 0);
		}
	}

	@Test
	public void exportToCSVWritesPeriodWithTimes() throws Exception {
		NProtocolHeader h = create("csv", 6);
		File out = new File(tmp.getRoot(), "out.csv");
		assertEquals(0, db.exportPHeaderToCSV(h.Pref, out.getPath(), 1, 2, false, false));
		List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		assertEquals(6, rows.size());
		assertEquals("\"Date\",\"ch0 (m\u00b3)\",\"ch1 (\u00b0C)\"", rows.get(3));
		assertEquals("\"" + time(1) + "\",1.5,-1.00", rows.get(4));
		// Channel 0 gets 1 decimal and channel 1 gets 2, as set by Resolution, and -9999 is
		// written as N/A.
		assertEquals("\"" + time(2) + "\",3.0,N/A", rows.get(5));
		// The whole range (-1, -1) is refused with -5 unless the last flag is set; with it all 6
		// lines are written after the 4 leading rows, 10 rows in all.
		assertEquals(-5, db.exportPHeaderToCSV(h.Pref, out.getPath(), -1, -1, false, false));
		assertEquals(0, db.exportPHeaderToCSV(h.Pref, out.getPath(), -1, -1, false, true));
		assertEquals(10, Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).size());
		// -21 when the target path is a folder.
		assertEquals(-21, db.exportPHeaderToCSV(h.Pref, tmp.getRoot().getPath(), -1, -1, false, true));
	}

	@Test
	public void exportToExcelWritesNumbersAndTimes() throws Exception {
		NProtocolHeader h = create("xls", 4);
		File out = new File(tmp.getRoot(), "out.xls");
		assertEquals(0, db.exportPHeaderToExcel(h.Pref, out.getPath(), 2, -1, false, false, false));
		Sheet sheet = Workbook.getWorkbook(out).getSheet(0);
		assertEquals(6, sheet.getRows());
		assertEquals(time(3), sheet.getCell(0, 5).getContents());
		assertEquals(4.5, ((jxl.NumberCell) sheet.getCell(1, 5)).getValue(), 0);
		assertEquals("N/A", sheet.getCell(2, 4).getContents());
	}

	@Test
	public void excelLimitNeedsShrinkOrBigFile() throws Exception {
		NProtocolHeader h = create("big", 70000);
		File out = new File(tmp.getRoot(), "big.xls");
		// 70000 lines are more rows than one .xls sheet holds, so without shrinking or the
		// big-file flags the export is refused with -19.
		assertEquals(-19, db.exportPHeaderToExcel(h.Pref, out.getPath(), -1, -1, false, false, false));
		assertEquals(0, db.exportPHeaderToExcel(h.Pref, out.getPath(), -1, -1, true, false, false));
		Sheet sheet = Workbook.getWorkbook(out).getSheet(0);
		assertEquals(4 + 35000, sheet.getRows());
		assertEquals(time(2), sheet.getCell(0, 5).getContents());
		// With the other two flags set the lines are spread over two sheets instead.
		assertEquals(0, db.exportPHeaderToExcel(h.Pref, out.getPath(), -1, -1, false, true, true));
		assertEquals(2, Workbook.getWorkbook(out).getNumberOfSheets());
	}

	@Test
	public void invalidCreationsAndUnreadableFiles() throws Exception {
		NProtocolHeader h = create("dup", 0);
		ArrayList<NChannelHeader> chs = CSMDF.readChannelHeaders(CSMDF.findRecordFile(h.Pref));
		// -5 for a file name already in use; -3 because NumOfChannels (3) no longer matches the
		// two channel headers passed.
		assertEquals(-5, db.createRecordFileByFileName("dup", h, chs, false));
		h.NumOfChannels = 3;
		assertEquals(-3, db.createRecordFileByFileName("other", h, chs, false));
		File cut = new File(db.getDatabaseDirectory() + "cut.csd");
		// A 100-byte file is shorter than a single channel header, so both readers answer null
		// rather than throwing.
		Files.write(cut.toPath(), new byte[100]);
		assertNull(db.readProtocolHeader(cut));
		assertNull(CSMDF.readChannelHeaders(cut));
		assertNull(db.readProtocolHeader((File) null));
		// -1 for a Pref that no record file has.
		assertEquals(-1, CSMDF.calculateEndTime(12345));
		// The folder is kept with a trailing separator, which is why file names are appended to it
		// directly above.
		assertTrue(db.getDatabaseDirectory().endsWith(File.separator));
	}
}
