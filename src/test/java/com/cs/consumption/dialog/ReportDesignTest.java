/*
 * Drives the report design window on the event thread, using BaseFixture lookups by component
 * type, component name or English button text. open builds and shows a ReportDesign for a protocol
 * header and keeps it in rd. The After method disposes rd and any ReportPrint kept in rp, so every
 * test must call open first. One test builds, saves, reopens and prints a design. The others
 * remove a summary with its channels and save to a directory that does not exist.
 */
package com.cs.consumption.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.consumption.logic.ConsumptionRecordFixture;
import com.cs.consumption.mytableutil.GroupableTableHeader;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;

import java.io.File;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuration > Consumption Report Design, opened directly for the record file of
 * ConsumptionRecordFixture (needs a display): a design made in the window is saved beside the
 * record file, opens again, and gives the report its figures.
 */
public class ReportDesignTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ResourceBundle rb = ResourceBundle.getBundle("com/cs/Main/eng");
	private ReportDesign rd;
	private ReportPrint rp;

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				rd.dispose();
				if (rp != null) {
					rp.dispose();
				}
			}
		});
	}

	private void open(final Base base, final NProtocolHeader pheader) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				rd = new ReportDesign(base, pheader);
				rd.setVisible(true);
			}
		});
	}

	private void click(String key) {
		// Buttons are matched by their text in the English bundle, so the argument is a bundle
		// key, not a component name.
		BaseFixture.find(rd, AbstractButton.class, rb.getString(key)).doClick();
	}

	/** Adds a summary holding the first two channels of the list; returns its path. */
	private TreePath addSummaryOfTheFirstTwo(JList list, JTree tree) {
		click("Consumption_Report_add_summery");
		// The root's first child is taken as the new summary, which holds while the design has no
		// other summary.
		Object root = tree.getModel().getRoot();
		TreePath sum = new TreePath(new Object[] { root, tree.getModel().getChild(root, 0) });
		tree.setSelectionPath(sum);
		// With the summary selected, the first two list channels are chosen, and the right button
		// moves them under it and out of the list.
		list.setSelectedIndices(new int[] { 0, 1 });
		click("Consumption_Report_right");
		return sum;
	}

	@Test
	public void designMadeInTheWindowGivesTheReport() throws Exception {
		Base base = BaseFixture.base();
		final long pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
		final CSMDF db = base.getDB();
		NProtocolHeader pheader = db.findProtocolHeader(pref);
		open(base, pheader);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JList list = BaseFixture.find(rd, JList.class, null);
				JTree tree = BaseFixture.find(rd, JTree.class, null);
				// The fixture's record file gives three channels.
				assertEquals(3, list.getModel().getSize());
				for (String field : new String[] { "description_txt", "costs_txt", "currency_txt" }) {
					assertEquals("", BaseFixture.named(rd, JTextField.class, field).getText()); // a new design starts empty
				}
				TreePath sum = addSummaryOfTheFirstTwo(list, tree);
				tree.setSelectionPath(sum);
				// With the first two channels moved out, index 0 is the third channel, so it
				// becomes the main channel and the reopened tree labels the summary "sum 1 - Meter
				// 2".
				list.setSelectedIndex(0);
				click("Consumption_Report_main_channel");
				BaseFixture.named(rd, JTextField.class, "description_txt").setText("Building A");
				BaseFixture.named(rd, JTextField.class, "costs_txt").setText("0.5");
				BaseFixture.named(rd, JTextField.class, "currency_txt").setText("EUR");
				click("Consumption_Report_save");
			}
		});
		assertNotNull(ReportPrint.getConsumtionReportFile(db.getDatabaseDirectory(), pref));

		// A fresh header read from the database shows that the saved file fills the tree and the
		// fields, not state kept by the window.
		open(base, db.findProtocolHeader(pref));
		JTree tree = BaseFixture.find(rd, JTree.class, null);
		Object summary = tree.getModel().getChild(tree.getModel().getRoot(), 0);
		assertEquals("sum 1 - Meter 2", summary.toString());
		assertEquals(2, tree.getModel().getChildCount(summary));
		assertEquals("0.5", BaseFixture.named(rd, JTextField.class, "costs_txt").getText());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// ReportPrint is built from the same database directory and record reference that
				// the save used, so it reads the design just written.
				rp = new ReportPrint(db.getDatabaseDirectory(), String.valueOf(pref), new NewWaitingDialog());
			}
		});
		JTable table = BaseFixture.find(rp, JTable.class, null);
		// Description / Channel type / channel name / channel number above each column
		assertTrue(table.getTableHeader() instanceof GroupableTableHeader);
		// Dividing the header's height by the height of one rendered header cell gives the number
		// of stacked header rows.
		assertEquals(4, table.getTableHeader().getPreferredSize().height / table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, "0", false, false, -1, 1).getPreferredSize().height);
		NumberFormat nf = NumberFormat.getInstance();
		assertEquals(rb.getString("Consumption_Report_Daily"), BaseFixture.named(rp, JLabel.class, "reportType_label").getText());
		// Expected values are formatted with the default locale's NumberFormat, matching the
		// table's text.
		assertEquals(nf.format(1006), table.getValueAt(21, 1));
		assertEquals(nf.format(1509), table.getValueAt(21, 4));
	}

	@Test
	public void removingASummaryWithItsSubChannelsReturnsEachChannelOnce() throws Exception {
		Base base = BaseFixture.base();
		open(base, base.getDB().findProtocolHeader(ConsumptionRecordFixture.writeRecordFile(tmp.getRoot())));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JList list = BaseFixture.find(rd, JList.class, null);
				JTree tree = BaseFixture.find(rd, JTree.class, null);
				TreePath sum = addSummaryOfTheFirstTwo(list, tree);
				Object node = sum.getLastPathComponent();
				// One delete then covers the summary and both of its channels; the list must end
				// with exactly three entries, none returned twice.
				tree.setSelectionPaths(new TreePath[] { sum, sum.pathByAddingChild(tree.getModel().getChild(node, 0)),
						sum.pathByAddingChild(tree.getModel().getChild(node, 1)) }); // the summary first
				click("Consumption_Report_del_mainchannel");
				assertEquals(3, list.getModel().getSize());
			}
		});
	}

	@Test
	public void designThatCannotBeWrittenStaysOpen() throws Exception {
		Base base = BaseFixture.base();
		final long pref = ConsumptionRecordFixture.writeRecordFile(tmp.getRoot());
		final CSMDF db = base.getDB();
		open(base, db.findProtocolHeader(pref));
		String dir = db.getDatabaseDirectory();
		// Pointing the database at a folder that does not exist makes the save fail; finally
		// restores the real directory for later tests.
		db.setDatabaseDirectory(new File(tmp.getRoot(), "missing").getPath());
		// The OK click is arranged before the save because the save runs inside invokeAndWait, and
		// this thread cannot act until that returns.
		BaseFixture.clickWhenShown(JDialog.class, "OK");
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					BaseFixture.named(rd, JTextField.class, "description_txt").setText("Building A");
					BaseFixture.named(rd, JTextField.class, "costs_txt").setText("0.5");
					BaseFixture.named(rd, JTextField.class, "currency_txt").setText("EUR");
					click("Consumption_Report_save");
				}
			});
		} finally {
			db.setDatabaseDirectory(dir);
		}
		// isDisplayable stays true until the window is disposed, so this shows the failed save
		// kept the window open.
		assertTrue(rd.isDisplayable());
	}
}
