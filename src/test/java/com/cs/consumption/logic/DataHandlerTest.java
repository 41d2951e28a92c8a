package com.cs.consumption.logic;

import static org.junit.Assert.assertEquals;

import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.DefaultTableModel;

import com.cs.database.CSMDF;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Consumption per period of a record file with known values (see ConsumptionRecordFixture).
 * Columns: Number, channel 0, channel 1, Sum 1, channel 2 (main). Counter 0 rises by 2 per hour,
 * so a whole day is 48, and the 503 hours of the file give 1006.
 */
public class DataHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private long pref;
	private final Locale locale = Locale.getDefault();

	@Before
	public void writeRecordFile() {
		// weeks of the weekly report run from Sunday, as in a Sunday-first locale
		Locale.setDefault(Locale.US);
		pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static String n(double v) {
		return NumberFormat.getInstance().format(v);
	}

	private DefaultTableModel report(ConfigXmlBean.ReportTypeEnum type) {
		ConfigXmlBean bean = ConsumptionRecordFixture.design(pref, type);
		Date from = new Date(bean.getStartTime());
		Date to = new Date(bean.getStopTime());
		DataHandler dh = new DataHandler();
		switch (type) {
		case Weekly:
			return dh.generateWeeklyReport(bean, from, to);
		case Monthly:
			return dh.generateMonthlyReport(bean, from, to);
		default:
			return dh.generateDailyReport(bean, from, to);
		}
	}

	private static void assertRow(DefaultTableModel dm, int row, String label, double c0) {
		assertEquals(label, dm.getValueAt(row, 0));
		assertEquals(n(c0), dm.getValueAt(row, 1));
		assertEquals(n(c0 / 2), dm.getValueAt(row, 2));
		assertEquals(n(c0 * 1.5), dm.getValueAt(row, 3));
		assertEquals(n(c0 * 1.5), dm.getValueAt(row, 4));
	}

	/** Days meet at midnight without losing the hour between them; the totals match the file. */
	@Test
	public void dailyReportMatchesTheRecordedValues() {
		DefaultTableModel dm = report(ConfigXmlBean.ReportTypeEnum.Daily);
		assertEquals(21 + 3, dm.getRowCount());
		assertRow(dm, 0, "20/12/2025", 46);
		for (int day = 1; day < 21; day++) {
			assertEquals(n(48), dm.getValueAt(day, 1));
		}
		assertRow(dm, 12, "01/01/2026", 48);
		assertRow(dm, 21, "Total [m3]", 1006);
		// 1006 m³ over the 503 hours from the first to the last sample
		assertEquals(n(2.0), dm.getValueAt(22, 1));
		assertEquals(n(3.0), dm.getValueAt(22, 4));
		assertEquals(n(503.0), dm.getValueAt(23, 1));
		assertEquals("Costs [EUR]", dm.getValueAt(23, 0));
	}

	/** Weeks start on Sunday; the range runs from a Saturday in December into January. */
	@Test
	public void weeklyReportRunsAcrossTheNewYear() {
		DefaultTableModel dm = report(ConfigXmlBean.ReportTypeEnum.Weekly);
		assertEquals(4 + 3, dm.getRowCount());
		assertRow(dm, 0, "Week 51", 46);
		assertRow(dm, 1, "Week 52", 336);
		assertRow(dm, 2, "Week 1", 336);
		assertRow(dm, 3, "Week 2", 288);
		assertRow(dm, 4, "Total [m3]", 1006);
	}

	/** A day is 23 or 25 hours when the clocks change (here on 29 March and 25 October). */
	@Test
	public void reportsRunAcrossDaylightSavingChanges() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			long start = ConsumptionRecordFixture.time(2026, Calendar.MARCH, 27);
			int lines = (int) ((ConsumptionRecordFixture.time(2026, Calendar.OCTOBER, 28) - start) / 3600000);
			pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot(), start, lines);
			DefaultTableModel daily = report(ConfigXmlBean.ReportTypeEnum.Daily);
			assertEquals(215 + 3, daily.getRowCount());
			assertRow(daily, 2, "29/03/2026", 46);
			assertRow(daily, 212, "25/10/2026", 50);
			assertRow(daily, 215, "Total [m3]", 2 * (lines - 1));
			DefaultTableModel weekly = report(ConfigXmlBean.ReportTypeEnum.Weekly);
			assertEquals(32 + 3, weekly.getRowCount());
			assertRow(weekly, 32, "Total [m3]", 2 * (lines - 1));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void monthlyReportSplitsAtTheFirstOfTheMonth() {
		DefaultTableModel dm = report(ConfigXmlBean.ReportTypeEnum.Monthly);
		assertEquals(2 + 3, dm.getRowCount());
		assertRow(dm, 0, "Dec", 574);
		assertRow(dm, 1, "Jan", 432);
		assertRow(dm, 2, "Total [m3]", 1006);
		assertEquals(n(2.0), dm.getValueAt(3, 1));
	}

	/** A meter first read in the last hour of a day consumed nothing that day. */
	@Test
	public void firstReadingAtTheEndOfADayIsNoConsumption() throws Exception {
		RandomAccessFile raf = new RandomAccessFile(CSMDF.findRecordFile(pref), "rw");
		try {
			for (int i = 0; i < 23; i++) { // counter 0 is N/A until 23:00 on 20 Dec
				raf.seek(CSMDF.POSITION_1ST_CHANNEL_HEADER + 918L * 3 + i * 28L + 4);
				raf.writeDouble(-9999);
			}
		} finally {
			raf.close();
		}
		DefaultTableModel dm = report(ConfigXmlBean.ReportTypeEnum.Daily);
		assertEquals(n(0), dm.getValueAt(0, 1));
		assertEquals(n(48), dm.getValueAt(1, 1));
	}
}
