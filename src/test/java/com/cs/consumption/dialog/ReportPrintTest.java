/*
 * Checks the report print window for a Daily design of the fixture's record file. Before writes
 * the records and the design and opens ReportPrint, and After closes every window. The tests
 * export the table to Excel and read the sheet back with jxl, export twice under a German locale,
 * and export to a folder that does not exist. One test renders the preview, inspects its text and
 * prints it to the recording print service.
 */
package com.cs.consumption.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.consumption.logic.ConfigXmlBean;
import com.cs.consumption.logic.ConsumptionRecordFixture;
import com.cs.consumption.logic.RecordingPrintService;
import com.cs.database.CSMDF;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Consumption Report Print, opened directly for a saved daily design of the record file
 * of ConsumptionRecordFixture (needs a display).
 */
public class ReportPrintTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ResourceBundle rb = ResourceBundle.getBundle("com/cs/Main/eng");
	private ReportPrint rp;

	@Before
	public void openReport() throws Exception {
		final long pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
		ConsumptionRecordFixture.saveDesign(ConsumptionRecordFixture.design(pref, ConfigXmlBean.ReportTypeEnum.Daily));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				rp = new ReportPrint(new CSMDF().getDatabaseDirectory(), String.valueOf(pref), new NewWaitingDialog());
				rp.setVisible(true);
			}
		});
	}

	@After
	public void closeWindows() throws Exception {
		BaseFixture.closeWindows();
	}

	private static String n(double v) {
		// Formats a figure with the current default locale, matching the text the preview shows.
		return NumberFormat.getInstance().format(v);
	}

	@Test
	public void excelExportHoldsTheTable() throws Exception {
		// The chosen file has no extension, and the export writes report.xls, the file read below.
		final File xls = new File(tmp.getRoot(), "report");
		BaseFixture.press(rp, rb.getString("Consumption_Report_Export_to_Excel"));
		final JFileChooser fc = BaseFixture.find(BaseFixture.waitFor(JDialog.class, JFileChooser.class), JFileChooser.class, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFile(xls);
				fc.approveSelection();
			}
		});
		// The message dialog appears once the export is over, so the workbook is read only after
		// it is shown.
		BaseFixture.waitFor(JDialog.class, JOptionPane.class);
		Sheet sheet = Workbook.getWorkbook(new File(tmp.getRoot(), "report.xls")).getSheet(0);
		assertEquals("Building A", sheet.getCell(0, 2).getContents());
		assertEquals("Sum 1", sheet.getCell(3, 3).getContents());
		// jxl's getCell takes the column first, so (0, 6) is the first column of the seventh row.
		assertEquals(" 20/12/2025 ", sheet.getCell(0, 6).getContents());
		// Figures are read as NumberCell values, so the check does not depend on how the number is
		// formatted.
		assertEquals(46, ((NumberCell) sheet.getCell(1, 6)).getValue(), 0);
		assertEquals(69, ((NumberCell) sheet.getCell(3, 6)).getValue(), 0);
		assertEquals(1006, ((NumberCell) sheet.getCell(1, 27)).getValue(), 0);
		assertEquals(2, ((NumberCell) sheet.getCell(1, 28)).getValue(), 0);
		assertEquals(754.5, ((NumberCell) sheet.getCell(4, 29)).getValue(), 0);
	}

	@Test
	public void secondExcelExportHoldsTheSameFigures() throws Exception {
		Locale own = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // "754,5": the point groups thousands
		try {
			// The report opened by Before is closed and opened again so that ReportPrint is built
			// under the German default locale.
			BaseFixture.closeWindows();
			openReport();
			for (String name : new String[] { "first.xls", "second.xls" }) {
				// The chooser answer is arranged before the press because the chooser opens while
				// the press is being handled.
				BaseFixture.chooseFileWhenAsked(new File(tmp.getRoot(), name));
				BaseFixture.press(rp, rb.getString("Consumption_Report_Export_to_Excel"));
				final Window message = BaseFixture.waitFor(JDialog.class, JOptionPane.class);
				// Each message is disposed so that the next wait finds the next export's message
				// rather than this one.
				SwingUtilities.invokeAndWait(() -> message.dispose());
			}
		} finally {
			// The default locale is restored in finally so later tests format numbers as before.
			Locale.setDefault(own);
		}
		for (String name : new String[] { "first.xls", "second.xls" }) {
			Sheet sheet = Workbook.getWorkbook(new File(tmp.getRoot(), name)).getSheet(0);
			// Both files must hold 754.5 in the same cell, so the second export gives the same
			// figures as the first.
			assertEquals(754.5, ((NumberCell) sheet.getCell(4, 29)).getValue(), 0);
		}
	}

	@Test
	public void excelExportThatCannotBeWrittenSaysSo() throws Exception {
		// The folder missing does not exist in the temporary root, so report.xls cannot be written
		// there.
		BaseFixture.chooseFileWhenAsked(new File(tmp.getRoot(), "missing/report.xls"));
		BaseFixture.press(rp, rb.getString("Consumption_Report_Export_to_Excel"));
		JDialog message = BaseFixture.waitFor(JDialog.class, JOptionPane.class);
		assertEquals(rb.getString("Sorry._Exportation_failed."), BaseFixture.find(message, JOptionPane.class, null).getMessage());
	}

	@Test
	public void previewShowsAndPrintsTheTable() throws Exception {
		RecordingPrintService.pagesPrinted = 0;
		BaseFixture.press(rp, rb.getString("Consumption_Report_Print_P"));
		Window viewer = BaseFixture.waitFor(Window.class, JRViewer.class);
		// JRViewer keeps its controller in the private field viewerContext; reflection reads it to
		// reach the JasperPrint being shown.
		Field context = JRViewer.class.getDeclaredField("viewerContext");
		context.setAccessible(true);
		JRViewerController shown = (JRViewerController) context.get(BaseFixture.find(viewer, JRViewer.class, null));
		List<String> texts = new ArrayList<String>();
		// Text elements are collected from every page, so the check does not depend on how the
		// report is laid out.
		for (Object page : shown.getJasperPrint().getPages()) {
			for (Object e : ((JRPrintPage) page).getElements()) {
				if (e instanceof JRPrintText) {
					texts.add(((JRPrintText) e).getText());
				}
			}
		}
		assertTrue(texts.containsAll(Arrays.asList("Building A", "Sum 1", "20/12/2025", n(46), n(69), n(1006), n(1509), n(754.5))));
		BaseFixture.press(viewer, rb.getString("Consumption_report_Print_all"));
		final JDialog printDialog = BaseFixture.waitFor(JDialog.class, JComboBox.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Choosing the recording service by name and pressing the dialog's default button
				// prints without any real printer.
				BaseFixture.find(printDialog, JComboBox.class, null).setSelectedItem(RecordingPrintService.NAME);
				printDialog.getRootPane().getDefaultButton().doClick();
			}
		});
		// Printing ends off the event thread, so the counter is polled up to 100 times at 100 ms;
		// exactly one page is expected.
		for (int i = 0; i < 100 && RecordingPrintService.pagesPrinted == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, RecordingPrintService.pagesPrinted);
	}
}
