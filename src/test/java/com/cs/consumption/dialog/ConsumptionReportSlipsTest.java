/*
 * Runs three checks on the consumption report path, each using the record file that
 * ConsumptionRecordFixture writes into a temporary folder. The first saves a design under changed
 * license constants. The second reads a short range of records. The third cancels the print dialog
 * of the report viewer. The After method closes any windows a test leaves open.
 */
package com.cs.consumption.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.consumption.logic.ConsumptionRecordFixture;
import com.cs.consumption.logic.MyCSMDF;
import com.cs.consumption.logic.RecordingPrintService;
import com.cs.consumption.logic.ReportViewAction;
import com.cs.csm.license.CSMLicenseConst;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Regression checks for slips on the consumption report path that the job tests do not reach.
 */
public class ConsumptionReportSlipsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		BaseFixture.closeWindows();
	}

	/** Without a database (client mode) the design went to "data/", where nobody looks. */
	@Test
	public void designIsSavedWhereItIsLookedUp() throws Exception {
		final Base base = BaseFixture.base();
		final long pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
		// The license constants are static, so their values are kept here and restored in finally,
		// even if the click throws, so other tests see the values they had before.
		int serverClientOpt = CSMLicenseConst.Server_Client_Opt;
		int versionOnConnectDevice = CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE;
		CSMLicenseConst.Server_Client_Opt = 0;
		CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE = 1;
		try {
			// invokeAndWait returns only after the save click has been handled on the event
			// thread, so the file lookup below sees the result.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					ReportDesign rd = new ReportDesign(base, base.getDB().findProtocolHeader(pref));
					BaseFixture.named(rd, JTextField.class, "description_txt").setText("Building A");
					BaseFixture.named(rd, JTextField.class, "costs_txt").setText("0.5");
					BaseFixture.named(rd, JTextField.class, "currency_txt").setText("EUR");
					BaseFixture.find(rd, AbstractButton.class,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_Report_save")).doClick();
				}
			});
		} finally {
			CSMLicenseConst.Server_Client_Opt = serverClientOpt;
			CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE = versionOnConnectDevice;
		}
		// The design must be found under the database directory, where getConsumtionReportFile
		// looks for this record file.
		assertNotNull(ReportPrint.getConsumtionReportFile(base.getDB().getDatabaseDirectory(), pref));
	}

	/** Short ranges were read from the start of the file (its header) instead of recordStartNo. */
	@Test
	public void thousandRecordQueryOfAShortRangeReadsThatRange() {
		long pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
		Object[] values = MyCSMDF.getMyCSMDF(pref).queryThousandMeasurementRecord(pref, 0, 3, 10, 13).toArray();
		// The expected values are the three records the fixture's file holds in the requested
		// range.
		assertArrayEquals(new Object[] { 120.0, 122.0, 124.0 }, values);
	}

	/** "Print all" printed even when the print dialog was cancelled. */
	@Test
	public void printAllPrintsNothingAfterCancel() throws Exception {
		// pagesPrinted is a static counter, so it is zeroed before the viewer can print anything.
		RecordingPrintService.pagesPrinted = 0;
		// When any other print service is installed, the test is skipped rather than failed.
		assumeTrue("the test printer must be the only printer", PrinterJob.lookupPrintServices().length == 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					ReportViewAction.action(new String[][] { { "Building A", "" }, { "Channel type", "Branch 1" },
							{ "Description", "Meter 0" }, { "Number", "0" } }, new Object[][] { { "20/12/2025", "46" },
							{ "Total [m3]", "46" }, { "Average [m3/h]", "2" }, { "Costs [EUR]", "23" } });
				} catch (Exception ex) {
					// Checked failures are rethrown unchecked, and invokeAndWait passes them back
					// to the test wrapped in an InvocationTargetException.
					throw new IllegalStateException(ex);
				}
			}
		});
		Window viewer = BaseFixture.waitFor(Window.class, net.sf.jasperreports.swing.JRViewer.class);
		BaseFixture.press(viewer, ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_report_Print_all"));
		final JDialog printDialog = BaseFixture.waitFor(JDialog.class, JComboBox.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A WINDOW_CLOSING event closes the dialog as its close button would, without
				// approving the print.
				printDialog.dispatchEvent(new WindowEvent(printDialog, WindowEvent.WINDOW_CLOSING));
			}
		});
		// Printing would run after the dialog returns, so the test waits two seconds for any late
		// page before checking that the counter is still zero.
		Thread.sleep(2000);
		assertEquals(0, RecordingPrintService.pagesPrinted);
	}
}
