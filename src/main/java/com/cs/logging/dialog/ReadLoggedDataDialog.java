package com.cs.logging.dialog;

import com.cs.base.Base;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.device.logic.DeviceCommThread;
import com.cs.option.logic.Options;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class ReadLoggedDataDialog extends JFrame {

	private static final int WIDTH = 550;
	private static final int HEIGHT = 200;
	private static final int TITLE_WIDTH = 500;
	private static final int TITLE_HEIGHT = 60;

	private static final int CS2390_WIDTH = 550;
	private static final int CS2390_HEIGHT = 250;

	private static final int MAX_PROGRESS_VALUE = 100;
	private static final int MIN_PROGRESS_VALUE = 0;
	private static final int STEP = 5;
	private static final int READ_LOGGED_DATA_THREAD_PRIORITY = 2;

	private JButton jButtonCancel;
	private JCheckBox jCheckBoxClearMemory;
	private JLabel jLabelNote;
	private JLabel jLabelProgress;
	private JLabel jLabelTitle;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanelTitle;
	private JProgressBar jProgressBarMain;

	private Device dev;
	private Base theBase;
	private CSComm comm;

	private ReadLoggedDataThread myThread;

	/**
	 * if(pheaderIndex > 0) load this protocol header record only;<br>
	 * else load the whole records.
	 */
	private int pheaderIndex;

	/** The logged protocol header list of the device */
	private ArrayList<NProtocolHeader> myDevPHeaderList;

	private int totalRecords = 0;

	/**
	 * The timer for updating progress text and icon per second, or, auto move
	 * progress bar
	 */
	private Timer timer;

	private int seconds;

	/**
	 * Creates new form ReadLoggedDataDialog.<br>
	 * This constructor reads out all the logged data of a device.
	 */
	public ReadLoggedDataDialog(Base base, Device dev,
			ArrayList<NProtocolHeader> devPHeaderList) {
		this.theBase = base;
		this.comm = base.getComm();
		this.dev = dev;
		this.myDevPHeaderList = devPHeaderList;
		// A negative index makes the thread read all protocol headers.
		pheaderIndex = -1;

		myInit();
	}

	/**
	 * Creates new form ReadLoggedDataDialog.<br>
	 * This constructor reads out only one protocol header of a specified device
	 * 
	 * @param pheaderIndex
	 *            It refers to the index of the header which can get the date
	 *            and time of the protocol header.
	 */
	public ReadLoggedDataDialog(Base base, Device dev, int pheaderIndex,
			ArrayList<NProtocolHeader> devPHeaderList) {
		this.theBase = base;
		this.comm = base.getComm();
		this.dev = dev;
		this.pheaderIndex = pheaderIndex;
		this.myDevPHeaderList = devPHeaderList;

		// totalRecords is channels recorded times stored samples, e.g. 4 * 500 = 2000. If no
		// setting is returned it stays 0, and the progress bar just steps.
		CSCOMM_LOGGER_HEADER_SETTING setting = comm
				.getLoggerProtocolHeaderSetting(dev, (short) pheaderIndex);
		if (setting != null)
			totalRecords = setting.ChannelNumRecorded
					* setting.StoredNumberOfSample;

		myInit();
	}

	private void myInit() {
		initComponents();

		myThread = new ReadLoggedDataThread(theBase, this, dev, pheaderIndex,
				myDevPHeaderList);
		// Priority 2 is below Thread.NORM_PRIORITY. As a daemon, the thread does not keep the JVM
		// alive on exit.
		myThread.setPriority(READ_LOGGED_DATA_THREAD_PRIORITY);
		myThread.setDaemon(true);

		// start timer!!
		this.initTimer();

		jProgressBarMain.setMaximum(MAX_PROGRESS_VALUE);
		jProgressBarMain.setMinimum(MIN_PROGRESS_VALUE);
		jProgressBarMain.setValue(0);

		// Set after initComponents, replacing the generic title with one that names the device.
		setTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString(
				"Reading_logged_data_from_device_")
				+ dev.getName()
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"._Please_wait_...."));
		this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// Any bus type other than DS300_USB, 1 or 0 gets the clear-memory box and note, no Cancel
		// button, and the taller CS2390 size.
		if (theBase.myOptions.BUS_TYPE != Options.DS300_USB
				&& theBase.myOptions.BUS_TYPE != 1
				&& theBase.myOptions.BUS_TYPE != 0) {
			jCheckBoxClearMemory.setVisible(true);
			jButtonCancel.setVisible(false);
			jLabelNote.setVisible(true);
			// Centred horizontally and placed two fifths of the way down the free vertical space.
			this.setBounds((dim.width - CS2390_WIDTH) / 2,
					(dim.height - CS2390_HEIGHT) * 2 / 5, CS2390_WIDTH,
					CS2390_HEIGHT);
		} else {
			/*
			 * Customize the display items of this dialog here. e.g. the sign of
			 * displaying CheckBox "Clear memory after read data".
			 */
			jCheckBoxClearMemory.setVisible(false);
			jButtonCancel.setVisible(true);
			jLabelNote.setVisible(false);

			this.setBounds((dim.width - WIDTH) / 2,
					(dim.height - HEIGHT) * 2 / 5, WIDTH, HEIGHT);

			// Adjust the title panel
			jPanelTitle.setPreferredSize(new Dimension(TITLE_WIDTH,
					TITLE_HEIGHT));
			jPanelTitle.setLayout(new java.awt.FlowLayout(
					java.awt.FlowLayout.CENTER, 5, 15));
			jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	/**
	 * Init the timer, the start displaying the time of the job(reading logged
	 * data)
	 */
	private void initTimer() {
		Action refreshAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				// The read thread is started from the first tick on which the dialog is showing,
				// so reading never begins before the window is visible. The isAlive check keeps
				// later ticks from starting it again while it runs.
				if (ReadLoggedDataDialog.this.isShowing()) {
					// start thread here
					if (!myThread.isAlive()) {
						myThread.start();
					}

					// Elapsed seconds only count while the thread reports isReading, so any wait
					// before reading starts is not shown.
					if (myThread.isReading) {
						seconds++;
						setProgressText();
					}
				}
			}
		};
		timer = new Timer(1000, refreshAction);
		seconds = 0;
		timer.start();
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		jPanelTitle = new JPanel();
		jLabelTitle = new JLabel();
		jPanel5 = new JPanel();
		jLabelNote = new JLabel();
		jPanel6 = new JPanel();
		jCheckBoxClearMemory = new JCheckBox();
		jButtonCancel = new JButton();
		jPanel1 = new JPanel();// to hold the progressbar and label
		jProgressBarMain = new JProgressBar();
		jLabelProgress = new JLabel();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();

		// Closing the window does nothing by itself. formWindowClosing only shows a message for
		// BUS_TYPE -99.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		java.util.ResourceBundle bundle = java.util.ResourceBundle
				.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Please_Wait"));
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanelTitle.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanelTitle.setPreferredSize(new java.awt.Dimension(460, 110));
		jPanelTitle.setLayout(new java.awt.GridLayout(0, 1));

		jLabelTitle.setFont(new java.awt.Font("Dialog", 0, 14));
		jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelTitle.setText(bundle
				.getString("Operation_in_progress._Please_wait_..."));
		jPanelTitle.add(jLabelTitle);

		jPanel5.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 5, 0));

		jLabelNote.setFont(new java.awt.Font("Dialog", 1, 12));
		jLabelNote
				.setText(bundle
						.getString("Please_note:__(1)_During_this_process_all_other_transaction_with_the_device_will_<br>be_blocked.___(2)_You_can_only_exit_this_reading_process_by_turning_off_the_device."));
		jPanel5.add(jLabelNote);

		jPanelTitle.add(jPanel5);

		getContentPane().add(jPanelTitle, java.awt.BorderLayout.NORTH);

		jPanel6.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel6.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 5, 10));

		jCheckBoxClearMemory
				.setFont(new java.awt.Font("Dialog", 0, 12));
		jCheckBoxClearMemory
				.setText(bundle
						.getString("Clear_memory_after_read-out."));
		jCheckBoxClearMemory
				.setHorizontalAlignment(SwingConstants.CENTER);
		jCheckBoxClearMemory.setPreferredSize(new java.awt.Dimension(200,
				30));
		jPanel6.add(jCheckBoxClearMemory);

		jButtonCancel.setFont(new java.awt.Font("Dialog", 0, 12));
		jButtonCancel.setText(bundle.getString("Cancel"));
		jButtonCancel
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonCancelActionPerformed(evt);
					}
				});
		jPanel6.add(jButtonCancel);

		getContentPane().add(jPanel6, java.awt.BorderLayout.SOUTH);

		// init the panel 'jPanel1'
		jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel1.setLayout(new java.awt.GridLayout(0, 1));

		jProgressBarMain.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel1.add(jProgressBarMain);

		// init the label 'jLabelProgress'
		jLabelProgress.setFont(new java.awt.Font("Dialog", 3, 12));
		jLabelProgress.setForeground(java.awt.Color.blue);
		jLabelProgress.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelProgress.setText(bundle.getString("Starting_..."));
		jPanel1.add(jLabelProgress);

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel2.setPreferredSize(new java.awt.Dimension(20, 10));
		jPanel2.setRequestFocusEnabled(false);
		getContentPane().add(jPanel2, java.awt.BorderLayout.WEST);

		jPanel3.setPreferredSize(new java.awt.Dimension(20, 10));
		getContentPane().add(jPanel3, java.awt.BorderLayout.EAST);

		pack();
		// finish initialization of UI
	}// GEN-END:initComponents

	/**
	 * Only asks comm to cancel. The thread notices through readLoggedDataCanceledByUser after its
	 * read loop ends.
	 */
	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		comm.cancelCurrentLoggerReading();
	}

	/** Closing the window is disabled! */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		// WindowConstants.DO_NOTHING_ON_CLOSE!

		if (theBase.myOptions.BUS_TYPE == -99) {
			javax.swing.JOptionPane.showMessageDialog(this, ResourceBundle
					.getBundle("com/cs/Main/eng").getString(
							"Sorry,_you_can_only_exit_this_operation_by_turning_off_the_device."));
		}

	}

	/** Sets the title of this dialog */
	public void setTitle(String title) {
		// Overridden: the text goes to jLabelTitle and the frame's own title is left unchanged, so
		// jLabelTitle must exist before any call. initComponents creates it before its own
		// setTitle call.
		jLabelTitle.setText(title);
	}

	/**
	 * Returns true if the 'Clear Memory after Read Logged Data' checkbox is
	 * selected by user and false if it is unselected by user.
	 * 
	 * @return true if the option is selected, and false if it is unselected.
	 */
	public boolean clearMemoryAfterReadOut() {
		return this.jCheckBoxClearMemory.isSelected();
	}

	/**
	 * It displays the progress text(total records already downloaded to PC
	 * computer and time elapsed).<br>
	 * It is called by the timer.
	 */
	private void setProgressText() {
		int recordsRead = comm.getTotalLoggedRecordsRead(dev);
		String text = ResourceBundle.getBundle("com/cs/Main/eng").getString(
				"Totally_")
				+ recordsRead
				+ " "
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"_records_read.___Elapsed_time:");

		// Minutes are shown only from 60 seconds up, e.g. 125 seconds reads as 2 minutes 5
		// seconds.
		if (seconds >= 60)
			text += " "
					+ seconds
					/ 60
					+ " "
					+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
							"minutes");
		text += " "
				+ seconds
				% 60
				+ " "
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"_seconds.");

		jLabelProgress.setText(text);

		float ratio;
		int value;
		// With no known total, the bar advances STEP per tick and wraps: 95 becomes 100, then 105
		// exceeds the maximum and resets to 0. With a total, 500 of 2000 records read gives a
		// ratio of 0.25 and a value of 25.
		if (totalRecords <= 0) {// not get the total record, set the progress
								// bar anyway
			value = jProgressBarMain.getValue();
			value += STEP;
		} else {
			ratio = (float) recordsRead / totalRecords;
			value = (int) (MAX_PROGRESS_VALUE * ratio);
		}

		if (value > MAX_PROGRESS_VALUE)
			value = MIN_PROGRESS_VALUE;
		jProgressBarMain.setValue(value);
	}

	/** Sets the text on the progress bar */
	public void setProgressBarText(String text) {
		jProgressBarMain.setString(text);
	}

	/**
	 * The progress is moving one step forward. And if the max value is
	 * reached,(set it to 0) this method will cycle.
	 */
	public void oneStepForward() {
		// Same wrap rule as the timer: past MAX_PROGRESS_VALUE the bar restarts at 0.
		int value = jProgressBarMain.getValue();
		value += STEP;
		if (value > MAX_PROGRESS_VALUE)
			value = MIN_PROGRESS_VALUE;
		jProgressBarMain.setValue(value);
	}

	/**
	 * The progress is finished, complete. This method will stop the timer and
	 * set the jProgressBarMain to be display the full value.
	 */
	public void fullStep() {
		// Stops the timer so no later tick overwrites the full bar.
		timer.stop();
		jProgressBarMain.setValue(MAX_PROGRESS_VALUE);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// ////////////////////Inner Classes for Thread Reading
	// Logged//////////////////
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * This class is used for reading logged data.
	 */
	private class ReadLoggedDataThread extends Thread {

		public ReadLoggedDataThread(Base base,
				ReadLoggedDataDialog theDialog, Device dev, int pheaderIndex,
				ArrayList<NProtocolHeader> devPHeaderList) {
			this.theBase = base;
			this.theDialog = theDialog;
			this.myComm = base.getComm();
			this.myDB = base.getDB();
			this.myDeviceCommThread = base.getDeviceCommThead();
			this.myDev = dev;
			this.pheaderIndex = pheaderIndex;
			this.myDevPHeaderList = devPHeaderList;
		}

		public void run() {

			if (theBase.myOptions.BUS_TYPE == -99) {
				myDeviceCommThread.pauseRunning();
				// Blocks here until myDeviceCommThread reports it is paused, before isReading is
				// set.
				while (!myDeviceCommThread.isPaused())
					;
			}

			isReading = true;

			ArrayList<NProtocolHeader> pheaders = new ArrayList<NProtocolHeader>();

			// With BUS_TYPE -99 no header is read, so pheaders stays empty and the run ends in the
			// empty-list branch unless the reading was canceled.
			if (theBase.myOptions.BUS_TYPE != -99) {
				// A positive index reads just that header. Zero or a negative index (the first
				// constructor passes -1) reads every header, numbered from 1.
				if (pheaderIndex > 0) {
					NProtocolHeader pheader = readProtocolHeader(pheaderIndex);
					if (pheader != null)
						pheaders.add(pheader);
				} else {
					int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDev);
					// When the logger status is RUNNING, one more header than the reported count
					// is read.
					if (myComm.getLoggerStatus(myDev) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING)
						numOfPHeader++;
					for (int index = 0; index < numOfPHeader; index++) {
						NProtocolHeader pheader = readProtocolHeader(index + 1);
						if (pheader != null)
							pheaders.add(pheader);
					}
				}
			}

			isReading = false;

			// if user canceled the job, ...
			if (myComm.readLoggedDataCanceledByUser()) {
				if (pheaders != null) {// delete all the record files
					for (int index = 0; index < pheaders.size(); index++) {
						NProtocolHeader pheader = pheaders.get(index);
						myDB.deleteRecordFile(pheader);
					}
				}
			} else {// e.g. it is complete successfully or some error occurs
				if (pheaders == null) {// error occurs
					javax.swing.JOptionPane
							.showMessageDialog(
									null,
									ResourceBundle.getBundle("com/cs/Main/eng")
											.getString(
													"Sorry,_read_out_logged_data_failed."),
									ResourceBundle.getBundle("com/cs/Main/eng")
											.getString("Failure_Notice"),
									javax.swing.JOptionPane.ERROR_MESSAGE);
				} else {
					theDialog.fullStep(); // set the progress bar to full

					if (pheaders.size() < 1) {
						javax.swing.JOptionPane
								.showMessageDialog(
										null,
										ResourceBundle.getBundle(
												"com/cs/Main/eng").getString(
												"Reading_canceled_or_failed."),
										ResourceBundle.getBundle(
												"com/cs/Main/eng").getString(
												"Message"),
										javax.swing.JOptionPane.ERROR_MESSAGE);
					} else {
						if (!comm.readLoggedDataSuccessful(myDev)) {
							javax.swing.JOptionPane
									.showMessageDialog(
											null,
											ResourceBundle
													.getBundle("com/cs/Main/eng")
													.getString(
															"Reading_didn't_complete_successfully.<br><br>")
													+ ResourceBundle
															.getBundle(
																	"com/cs/Main/eng")
															.getString(
																	"You_can_still_save_the_records_into_database._But_it's<br>")
													+ ResourceBundle
															.getBundle(
																	"com/cs/Main/eng")
															.getString(
																	"recommended_that_you_try_the_reading_again.<br>"));
						}

						// Only reached when at least one header was read. clearLoggedMemory runs
						// only if the box is ticked, even after the incomplete-read warning above.
						// The confirmation appears only when it returns true.
						if (theDialog.clearMemoryAfterReadOut()
								&& myComm.clearLoggedMemory()) {
							// now clear loggers' memory
							javax.swing.JOptionPane
									.showMessageDialog(
											null,
											ResourceBundle.getBundle(
													"com/cs/Main/eng")
													.getString(
															"Device_memory_cleared."));
						}
					}
				}
			}// end of if-else 'userCancelledReadout'
			// The dialog is disposed on every path out of run, including cancel.
			timer.stop();
			theDialog.dispose();
		}

		private NProtocolHeader readProtocolHeader(int pheaderIndex) {
			try {
				File existingFile = null;
				boolean toReplace = true;
				return myComm.readLoggedData(myDev, myDB, pheaderIndex,
						existingFile, toReplace);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/** Stops running */
		public void stopRunning() {
			userCancel = true;
		}

		private boolean userCancel = false;

		private CSComm myComm;
		private CSMDF myDB;
		private DeviceCommThread myDeviceCommThread;
		private Device myDev;
		private Base theBase;
		private ReadLoggedDataDialog theDialog;
		public volatile boolean isReading;
		/**
		 * if(pheaderIndex > 0) load this protocol header record only;<br>
		 * else load the whole records.
		 */
		private int pheaderIndex;

		/** The logged protocol header list of the device */
		private ArrayList<NProtocolHeader> myDevPHeaderList;

	}// End of ReadLoggedDataThread
	// ///////////////////////////////////////////////////////////////////////////////
}
