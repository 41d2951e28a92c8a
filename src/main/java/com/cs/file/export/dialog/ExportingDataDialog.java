/*
 * Shows a small undecorated-style progress frame while a database export to an Excel or CSV file
 * runs on a background thread. Each constructor builds the worker thread first, stores its
 * options, then calls myInit, which lays out the frame and starts a 300 ms Swing timer. The timer
 * starts the worker on the first tick after the frame becomes visible, so the caller must show the
 * frame for the export to begin. While the worker runs, the timer advances the progress bar in a
 * loop. The worker reports the result in a message box and disposes the frame.
 */
package com.cs.file.export.dialog;

import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.s4a.lang.ResourceManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * 
 *         导出excel过程中的提示框
 * 
 */
public class ExportingDataDialog extends JFrame {

	static Logger logger = Logger.getLogger(ExportingDataDialog.class.getName());

	/** Creates new form ExportindDataDialog */
	public ExportingDataDialog(CSMDF db, long pref, String fileName) {
		// The worker reads isBigFile, exportFileTpye, startID, endID and shrinkData from this
		// frame only when run starts, so the assignments made after this line still take effect.
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		myInit();
	}

	public ExportingDataDialog(CSMDF db, long pref, String fileName, boolean shrinkData) {
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		this.shrinkData = shrinkData;
		myInit();
	}

	// 大容量文件导出
	private boolean isBigFile = false;

	/**
	 * isBigFile is passed only to the Excel export; the CSV branch ignores it.
	 */
	public ExportingDataDialog(CSMDF db, long pref, String fileName, boolean shrinkData, boolean isBig) {
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		this.shrinkData = shrinkData;
		this.isBigFile = isBig;
		myInit();
	}

	/**
	 * A row range always switches on big-file mode here, while the export type stays at the Excel
	 * default.
	 */
	public ExportingDataDialog(CSMDF db, long pref, String fileName, int startID, int endID) {
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		this.startID = startID;
		this.endID = endID;
		this.isBigFile = true;
		System.out.println("ExportingData/startID=" + startID);
		System.out.println("ExportingData/endID=" + endID);
		myInit();
	}

	/**
	 * fileMode is compared only with EXPORT_CSV_FILE, so any other value, including unknown ones,
	 * leads to an Excel export.
	 */
	public ExportingDataDialog(CSMDF db, long pref, String fileName, int fileMode) {
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		exportFileTpye = fileMode;
		myInit();
	}

	/**
	 * Unlike the startID/endID-only constructor, this one leaves isBigFile false.
	 */
	public ExportingDataDialog(CSMDF db, long pref, String fileName, int fileMode, int startID, int endID) {
		myThread = new ExportDataInBackground(db, pref, fileName, this);
		exportFileTpye = fileMode;
		this.startID = startID;
		this.endID = endID;
		myInit();
	}

	/**
	 * The components must exist before the progress bar range is set and the timer is started,
	 * because the first timer tick calls oneStepForward on the bar.
	 */
	private void myInit() {
		initComponents();
		jProgressBarMain.setMaximum(MAX_PROGRESS_VALUE);
		jProgressBarMain.setMinimum(MIN_PROGRESS_VALUE);
		jProgressBarMain.setValue(0);

		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// setBounds overrides the size chosen by pack and centres the frame: on a 1920x1080 screen
		// it is placed at x=760, y=490 with size 400x100.
		setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 2, WIDTH, HEIGHT);

		initTimer();
		ResourceManager bundler = ResourceManager.getInstance();
		// Replaces the label text set from the English bundle in initComponents with the text from
		// ResourceManager.
		jLabel1.setText(bundler.getString("Exporting_data._This_may_take_a_while_..."));
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jProgressBarMain = new JProgressBar();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();

		// The user cannot close the frame during export; only dispose calls close it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Message"));
		setFont(new java.awt.Font("Dialog", 0, 10));
		setResizable(false);
		jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel1.setLayout(new java.awt.BorderLayout());

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText(bundle.getString("Exporting_data._This_may_take_a_while_..."));
		jLabel1.setPreferredSize(new java.awt.Dimension(400, 30));
		jPanel1.add(jLabel1, java.awt.BorderLayout.NORTH);

		jProgressBarMain.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel1.add(jProgressBarMain, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel2.setPreferredSize(new java.awt.Dimension(20, 10));
		getContentPane().add(jPanel2, java.awt.BorderLayout.WEST);

		jPanel3.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel3.setPreferredSize(new java.awt.Dimension(20, 10));
		getContentPane().add(jPanel3, java.awt.BorderLayout.EAST);

		jPanel4.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel4.setPreferredSize(new java.awt.Dimension(10, 20));
		getContentPane().add(jPanel4, java.awt.BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Each tick does nothing until the frame is showing. It starts the worker if it has never run,
	 * or closes the frame once the worker has finished, and otherwise advances the bar.
	 */
	private void initTimer() {
		Action refreshAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (isShowing()) {
					if (myThread.getState() == Thread.State.NEW) {
						// The worker gets priority 3, below Thread.NORM_PRIORITY (5), so the
						// export yields to the UI thread.
						myThread.setPriority(3);
						myThread.start();
					} else if (!myThread.isAlive()) {
						// The timer is stopped before dispose so that no later tick acts on a
						// disposed frame.
						stopTimer();
						dispose();
						return;
					}
					oneStepForward();
				}
			}
		};
		timer = new Timer(300, refreshAction);
		timer.start();
	}

	/**
	 * The worker and the timer tick both call this method; Timer.stop has no effect on a timer
	 * that is already stopped.
	 */
	public void stopTimer() {
		timer.stop();
	}

	/**
	 * Runs one export call on the CSMDF instance and turns its integer result into a user message.
	 * A result of -5 leads to a confirmation prompt and a second call.
	 */
	private class ExportDataInBackground extends Thread {
		private CSMDF myDB;
		private long pref;
		private String fileName;

		private ExportingDataDialog parentDlg;

		public ExportDataInBackground(CSMDF db, long pref, String fileName,
				ExportingDataDialog parentDlg) {
			this.myDB = db;
			this.pref = pref;
			this.fileName = fileName;
			this.parentDlg = parentDlg;
		}

		@Override
		public void run() {
			logger.debug("Begin: Thread ExportDataInBackground run");
			logger.debug("isBigFile=" + isBigFile);
			if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {// S
				logger.debug("CSM-S");
			}
			int result;
			if (exportFileTpye == EXPORT_CSV_FILE) {
				result = myDB.exportPHeaderToCSV(pref, fileName, parentDlg.startID, parentDlg.endID,
						parentDlg.shrinkData, false);

				// -5 comes with the "Target_file_already_exists" prompt. If the user answers Yes,
				// the same export is repeated with the sixth argument changed from false to true.
				if (result == -5) {
					int reply = JOptionPane.showConfirmDialog(parentDlg,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Target_file_already_exists"),
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);

					// Choosing No or closing the prompt ends the thread without a result message;
					// the frame is disposed here instead of by the timer.
					if (reply != JOptionPane.YES_OPTION) {
						parentDlg.stopTimer();
						parentDlg.dispose();
						return;
					}

					result = myDB.exportPHeaderToCSV(pref, fileName, parentDlg.startID, parentDlg.endID,
							parentDlg.shrinkData, true);
				}
			} else {

				result = myDB.exportPHeaderToExcel(pref, fileName, parentDlg.startID, parentDlg.endID,
						parentDlg.shrinkData, false, isBigFile);

				if (result == -5) {
					int reply = JOptionPane.showConfirmDialog(parentDlg,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Target_file_already_exists"),
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);

					if (reply != JOptionPane.YES_OPTION) {
						parentDlg.stopTimer();
						parentDlg.dispose();
						return;
					}

					result = myDB.exportPHeaderToExcel(pref, fileName, parentDlg.startID, parentDlg.endID,
							parentDlg.shrinkData, true, isBigFile);
				}
			}

			logger.debug("result=" + result);
			// The timer is stopped before the modal result message, so the bar stays still while
			// the message waits.
			parentDlg.stopTimer();

			// 0 means success, -19 means too many lines for Excel, -21 means the file is in use,
			// and any other value, including a second -5, shows the generic failure message.
			if (result == 0) {
				JOptionPane.showMessageDialog(null,
						ResourceBundle.getBundle("com/cs/Main/eng").getString("Data_exported."));
			} else if (result == -19) {
				JOptionPane
						.showMessageDialog(
								null,
								ResourceBundle
										.getBundle("com/cs/Main/eng")
										.getString("Sorry,_exported_lines_exceeded_MS_Excel's_exportation_limit."));
			} else if (result == -21) {
				JOptionPane.showMessageDialog(null,
						ResourceBundle.getBundle("com/cs/Main/eng").getString("File_in_use_export_fail"));
			} else {
				JOptionPane.showMessageDialog(null,
						ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry._Exportation_failed."));
			}

			// The timer tick would also dispose the frame once the thread is dead, but by then the
			// timer is already stopped, so the frame is disposed here.
			parentDlg.dispose();
			logger.debug("End: Thread ExportDataInBackground run");
		}

	}

	/**
	 * The bar loops instead of measuring real progress. Going up 2 per tick it reads 98, then 100,
	 * and on the next tick 102 exceeds the maximum and drops to 0, so one cycle takes 51 ticks,
	 * about 15 seconds.
	 */
	public void oneStepForward() {
		int tmp = jProgressBarMain.getValue();
		tmp += STEP;
		if (tmp > MAX_PROGRESS_VALUE) {
			tmp = MIN_PROGRESS_VALUE;
		}
		jProgressBarMain.setValue(tmp);
	}

	/**
	 * Codes accepted by the fileMode constructors.
	 */
	public static int EXPORT_EXCEL_FILE = 1;
	public static int EXPORT_CSV_FILE = 2;

	/**
	 * A startID or endID of -1 is what the export receives when no range constructor was used.
	 */
	public boolean shrinkData = false;
	public int startID = -1;
	public int endID = -1;

	// excel or csv
	private int exportFileTpye = EXPORT_EXCEL_FILE;

	private ExportDataInBackground myThread;

	private Timer timer;
	private final static int WIDTH = 400;
	private final static int HEIGHT = 100;
	private final static int MAX_PROGRESS_VALUE = 100;
	private final static int MIN_PROGRESS_VALUE = 0;
	private final static int STEP = 2;

	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JProgressBar jProgressBarMain;

}
