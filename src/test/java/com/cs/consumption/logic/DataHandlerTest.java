package com.cs.consumption.logic;

import static org.junit.Assert.assertEquals;

import java.text.NumberFormat;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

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

	@Before
	public void writeRecordFile() {
		pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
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

	@Test
	public void monthlyReportSplitsAtTheFirstOfTheMonth() {
		DefaultTableModel dm = report(ConfigXmlBean.ReportTypeEnum.Monthly);
		assertEquals(2 + 3, dm.getRowCount());
		assertRow(dm, 0, "Dec", 574);
		assertRow(dm, 1, "Jan", 432);
		assertRow(dm, 2, "Total [m3]", 1006);
		assertEquals(n(2.0), dm.getValueAt(3, 1));
	}
}
