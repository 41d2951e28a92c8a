/*
 * Shows a progress window while a background thread reads logged records from a device into the
 * database. One of three constructors chooses the mode: all protocol headers, one header by its
 * 1-based index, or one header limited to a start and end time. Where it can, it also estimates
 * the expected record count for the progress bar. myInit builds the widgets and a one-second Swing
 * timer, and the first tick that finds the window showing starts the thread, so the window must be
 * made visible for reading to begin. The thread reads each header, asks for a new description and
 * renames its record file, then reports the outcome, stops the timer and disposes the window.
 */
package com.cs.logger.dialog;

import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Window showing the progress of reading logged data from a device.
 * The reading itself runs in a separate thread, while a timer refreshes the progress display.
 */
public class ReadLoggedDataDialog extends JFrame {

    /**
     * Reads every protocol header: pheaderIndex is set to -1, which the thread treats as "all",
     * and totalRecords stays 0, so the progress bar rolls instead of showing a ratio.
     */
    public ReadLoggedDataDialog(CSComm myComm, CSMDF myDB, Device dev, ArrayList<NProtocolHeader> devPHeaderList) {
        comm = myComm;
        this.myDB = myDB;
        this.dev = dev;
        myDevPHeaderList = devPHeaderList;
        pheaderIndex = -1;
        selectTime = false;
        myInit();
    }

    /**
     * Reads only the header at pheaderIndex, which is 1-based. The expected record count is
     * channels recorded times stored samples, e.g. 4 × 300 = 1200. If no setting comes back,
     * totalRecords keeps its default 0 and the bar rolls.
     */
    public ReadLoggedDataDialog(CSComm myComm, CSMDF myDB, Device dev, int pheaderIndex, ArrayList<NProtocolHeader> devPHeaderList) {
        comm = myComm;
        this.myDB = myDB;
        this.dev = dev;
        this.pheaderIndex = pheaderIndex;
        myDevPHeaderList = devPHeaderList;
        selectTime = false;
        // The setting is queried on the constructing thread, before any window appears.
        CSCOMM_LOGGER_HEADER_SETTING setting = comm.getLoggerProtocolHeaderSetting(dev, (short) pheaderIndex);
        if (setting != null) {
            totalRecords = setting.ChannelNumRecorded * setting.StoredNumberOfSample;
        }
        myInit();
    }

    /**
     * selectTime switches the thread to the time-window read; the two times are set only by the
     * third constructor and are read directly by the inner thread.
     */
    private boolean selectTime = false;
    private Calendar selectStartTime = null;
    private Calendar selectEndTime = null;

    /**
     * Reads one header limited to the given time window; setting selectTime true here is what
     * makes the thread take that path.
     */
    public ReadLoggedDataDialog(CSComm myComm, CSMDF myDB, Device dev, int pheaderIndex, ArrayList<NProtocolHeader> devPHeaderList, Calendar selectStartTime, Calendar selectEndTime) {
        comm = myComm;
        this.myDB = myDB;
        this.dev = dev;
        this.pheaderIndex = pheaderIndex;
        myDevPHeaderList = devPHeaderList;
        NProtocolHeader pheader = null;
        if (devPHeaderList != null) {
            // The list is 0-based while pheaderIndex is 1-based, hence the minus one.
            pheader = devPHeaderList.get(pheaderIndex - 1);
        }
        if (pheader == null) {
            totalRecords = 0;
        } else {
            // Expected records are the window length in milliseconds divided by SampleRate ×
            // SampleRateFactor, e.g. 3600000 / (10 × 1000) = 360.
            totalRecords = (int) ((selectEndTime.getTimeInMillis() - selectStartTime.getTimeInMillis()) / (pheader.SampleRate * pheader.SampleRateFactor));
        }

        selectTime = true;
        this.selectStartTime = selectStartTime;
        this.selectEndTime = selectEndTime;
        System.out.println("selectStartTime=" + selectStartTime.getTime());
        System.out.println("selectEndTime=" + selectEndTime.getTime());
        System.out.println("selectStartTime getTimeInMillis=" + selectStartTime.getTimeInMillis());
        System.out.println("selectEndTime getTimeInMillis=" + selectEndTime.getTimeInMillis());

        if (pheader != null) {
            System.out.println("pheader.StartTime=" + pheader.StartTime);
            System.out.println("pheader.StopTime=" + pheader.StopTime);
        }
        myInit();
    }

    /**
     * Shared tail of all constructors; comm, dev, pheaderIndex and myDevPHeaderList must already
     * be set, because the thread is built from them here.
     */
    private void myInit() {
        initComponents();
        // The thread is only created here; the timer's first tick while the window is showing
        // starts it.
        myThread = new ReadLoggedDataThread(comm, myDB, this, dev, pheaderIndex, myDevPHeaderList);
        // Priority 2 is below Thread.NORM_PRIORITY (5), and as a daemon the thread does not keep
        // the JVM running if the application exits mid-read.
        myThread.setPriority(READ_LOGGED_DATA_THREAD_PRIORITY);
        myThread.setDaemon(true);
        initTimer();
        jProgressBarMain.setMaximum(MAX_PROGRESS_VALUE);
        jProgressBarMain.setMinimum(MIN_PROGRESS_VALUE);
        jProgressBarMain.setValue(0);
        // Because setTitle is overridden, this sets the title label, not the frame's title bar,
        // and replaces the placeholder text set in initComponents.
        setTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_logged_data_from_device_") + dev.getName()
                + ResourceBundle.getBundle("com/cs/Main/eng").getString("._Please_wait_...."));
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // The clear-memory checkbox and the note are hidden, so the user cannot tick the box in
        // this window.
        jCheckBoxClearMemory.setVisible(false);
        jButtonCancel.setVisible(true);
        jLabelNote.setVisible(false);
        // Centres the window horizontally and places it two fifths of the way down; on a 1920×1080
        // screen that gives x = (1920 − 550) / 2 = 685 and y = (1080 − 200) × 2 / 5 = 352.
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) * 2 / 5, WIDTH, HEIGHT);
        // Replaces the 460×110 grid layout from initComponents with a smaller flow layout that
        // keeps the title and note centred with a 15-pixel vertical gap.
        jPanelTitle.setPreferredSize(new Dimension(TITLE_WIDTH, TITLE_HEIGHT));
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 15));
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    }

    private void initTimer() {
        Action refreshAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Until the window is showing, ticks do nothing; the isAlive check keeps later
                // ticks from starting the already running thread again.
                if (isShowing()) {
                    if (!myThread.isAlive()) {
                        myThread.start();
                    }

                    // show the records read note
                    if (myThread.isReading) {
                        // Time is counted for as long as isReading is true, which includes the
                        // time the rename prompts stay open.
                        seconds++;
                        setProgressText();
                    }
                }
            }
        };
        timer = new javax.swing.Timer(1000, refreshAction);
        seconds = 0;
        timer.start();
    }

    /**
     * Builds the widget tree: title label and note at the top, progress bar and progress label in
     * the centre, checkbox and Cancel button at the bottom, and 20-pixel spacer panels at the
     * sides.
     */
    private void initComponents// GEN-BEGIN:initComponents
    () {
        jPanelTitle = new javax.swing.JPanel();
        jLabelTitle = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jLabelNote = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jCheckBoxClearMemory = new javax.swing.JCheckBox();
        jButtonCancel = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jProgressBarMain = new javax.swing.JProgressBar();
        jLabelProgress = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();

        // The frame's close button has no effect; the window goes away only when the reading
        // thread disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        // Goes to the overridden setTitle, so jLabelTitle must already exist; its text is replaced
        // again a few statements later.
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
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitle.setText(bundle.getString("Operation_in_progress._Please_wait_..."));
        jPanelTitle.add(jLabelTitle);

        jPanel5.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 0));

        jLabelNote.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabelNote.setText(bundle.getString("Please_note:__(1)_During_this_process_all_other_transaction_with_the_device_will_<br>be_blocked.___(2)_You_can_only_exit_this_reading_process_by_turning_off_the_device."));
        jPanel5.add(jLabelNote);

        jPanelTitle.add(jPanel5);

        getContentPane().add(jPanelTitle, java.awt.BorderLayout.NORTH);

        jPanel6.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel6.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 10));

        jCheckBoxClearMemory.setFont(new java.awt.Font("Dialog", 0, 12));
        jCheckBoxClearMemory.setText(bundle.getString("Clear_memory_after_read-out."));
        jCheckBoxClearMemory.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCheckBoxClearMemory.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel6.add(jCheckBoxClearMemory);

        jButtonCancel.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel6.add(jButtonCancel);

        getContentPane().add(jPanel6, java.awt.BorderLayout.SOUTH);

        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        jProgressBarMain.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel1.add(jProgressBarMain);

        jLabelProgress.setFont(new java.awt.Font("Dialog", 3, 12));
        jLabelProgress.setForeground(java.awt.Color.blue);
        jLabelProgress.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelProgress.setText(bundle.getString("Starting_..."));
        jPanel1.add(jLabelProgress);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.setPreferredSize(new java.awt.Dimension(20, 10));
        jPanel2.setRequestFocusEnabled(false);
        getContentPane().add(jPanel2, java.awt.BorderLayout.WEST);

        jPanel3.setPreferredSize(new java.awt.Dimension(20, 10));
        getContentPane().add(jPanel3, java.awt.BorderLayout.EAST);

        // Sizes the window to the preferred sizes; myInit later overrides this with setBounds.
        pack();
    }

    // GEN-END:initComponents

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Only asks the communication object to cancel; the thread sees this through
        // readLoggedDataCanceledByUser once its reads return, and then deletes the record files
        // already written.
        comm.cancelCurrentLoggerReading();
    }

    /**
     * With DO_NOTHING_ON_CLOSE, this empty handler leaves window-close requests without effect.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    /**
     * Shows the given title in the title label of the window.
     */
    public void setTitle(String title) {
        // Overrides JFrame.setTitle, so every setTitle call in this class changes the label text
        // and never the frame's title bar.
        jLabelTitle.setText(title);
    }

    /**
     * Read by the reading thread after a non-empty read to decide whether to clear device memory.
     */
    public boolean clearMemoryAfterReadOut() {
        return jCheckBoxClearMemory.isSelected();
    }

    /**
     * Shows the number of records read so far and the elapsed time, and advances the progress bar.
     */
    private void setProgressText() {
        // The count is asked of the communication object on every tick; the dialog keeps no count
        // of its own.
        int recordsRead = comm.getTotalLoggedRecordsRead(dev);
        String text = ResourceBundle.getBundle("com/cs/Main/eng").getString("Totally_") + recordsRead + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_records_read.___Elapsed_time:");
        // For example, seconds = 125 gives "2 minutes 5 seconds"; below 60 the minutes part is
        // left out.
        if (seconds >= 60) {
            text += " " + seconds / 60 + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("minutes");
        }
        text += " " + seconds % 60 + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_seconds.");
        jLabelProgress.setText(text);

        int value;
        // Without an estimate the bar advances by STEP each tick (0, 5, …, 100, then back to 0),
        // so it only shows activity.
        if (totalRecords <= 0) {
            // if the totalRecords is not available, let the progress rolling
            value = jProgressBarMain.getValue();
            value += STEP;
        } else {
            // For example, 300 of 1200 records gives 0.25 and a bar value of 25; float division
            // keeps every partial read from giving 0.
            float ratio = (float) recordsRead / totalRecords;
            value = (int) ((float) MAX_PROGRESS_VALUE * ratio);
        }
        // A value past 100 wraps to 0, whether it comes from rolling or from a count above the
        // estimate, e.g. 1300 of 1200 giving 108.
        if (value > MAX_PROGRESS_VALUE) {
            value = 0;
        }
        jProgressBarMain.setValue(value);
    }

    public void setProgressBarText(String text) {
        jProgressBarMain.setString(text);
    }

    /**
     * Same rolling advance as the no-estimate case; 20 calls from 0 reach 100 and the 21st resets
     * the bar to 0.
     */
    public void oneStepForward() {
        int value = jProgressBarMain.getValue();
        value += STEP;
        if (value > MAX_PROGRESS_VALUE) {
            value = 0;
        }
        jProgressBarMain.setValue(value);
    }

    /**
     * Called by the reading thread once reading has ended without cancellation; stopping the timer
     * ends the per-second refresh.
     */
    public void fullStep() {
        timer.stop();
        jProgressBarMain.setValue(MAX_PROGRESS_VALUE);
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JCheckBox jCheckBoxClearMemory;
    private javax.swing.JLabel jLabelNote;
    private javax.swing.JLabel jLabelProgress;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JProgressBar jProgressBarMain;
    private Device dev;
    private CSComm comm;
    CSMDF myDB;
    private ReadLoggedDataThread myThread;
    private ArrayList<NProtocolHeader> myDevPHeaderList;
    /**
     * Values of 0 or less (the all-headers constructor uses -1) mean read all headers; values
     * above 0 select one header, 1-based.
     */
    private int pheaderIndex;
    private javax.swing.Timer timer;
    // elapsed reading time in seconds, advanced by the timer
    private int seconds;
    private static final int WIDTH = 550;
    private static final int HEIGHT = 200;
    private static final int TITLE_WIDTH = 500;
    private static final int TITLE_HEIGHT = 60;
    private static final int CS2390_WIDTH = 550;
    private static final int CS2390_HEIGHT = 250;
    /**
     * The bar runs from 0 to 100, so ratio-based values work like percentages.
     */
    private static final int MAX_PROGRESS_VALUE = 100;
    private static final int MIN_PROGRESS_VALUE = 0;
    private static final int STEP = 5;
    private static final int READ_LOGGED_DATA_THREAD_PRIORITY = 2;

    /**
     * Reads off the Swing event thread. It also uses the outer dialog's selectTime,
     * selectStartTime, selectEndTime, dev, comm and timer directly.
     */
    private class ReadLoggedDataThread extends Thread {

        /**
         *
         * @param myComm
         * @param myDB
         * @param dialog - the dialog for this thread
         * @param dev - the device to communicate to.
         * @param pheaderIndex - &gt;0 read a single protocol header, otherwise read all.
         * @param devPHeaderList
         */
        public ReadLoggedDataThread(CSComm myComm, CSMDF myDB, ReadLoggedDataDialog dialog, Device dev, int pheaderIndex, ArrayList<NProtocolHeader> devPHeaderList) {
            theDialog = dialog;
            this.myComm = myComm;
            this.myDB = myDB;
            myDev = dev;
            this.pheaderIndex = pheaderIndex;
            myDevPHeaderList = devPHeaderList;
        }
		/**
		 * True from the start of run until every header has been read and renamed; the dialog's
		 * timer checks it to decide whether to count time.
		 */
		public boolean isReading;

        /**
         * Collects the headers read into pheaders and then reports the outcome. On user cancel it
         * deletes their record files; otherwise it fills the bar and shows any failure,
         * partial-read or memory-cleared messages. Every path ends by stopping the timer and
         * disposing the dialog.
         */
        public void run() {
            isReading = true;

            //get logged data
			ArrayList<NProtocolHeader> pheaders = new ArrayList<NProtocolHeader>();
            if (pheaderIndex > 0) {
                NProtocolHeader pheader = null;
                if (theDialog.selectTime) {
                    // A comma counts as the point. The major number is compared as a number and
                    // the rest character by character, so "2.29" sorts before "2.30" and takes the
                    // older-firmware path, while "2.30", "2,31" and above take the new one.
                    if (compareVersion(dev.getSoftwareVersion().replace(',', '.'), "2.30") < 0) { // for pervious firmware
                        // Old firmware: a null result here just leaves the list empty, which later
                        // shows the "canceled or failed" message.
                        pheader = myComm.readSinglePHeaderByTimePeriod(dev, myDB, pheaderIndex, null, true, selectStartTime, selectEndTime);
                    } else {// for new firmware
                        pheader = myComm.readSinglePHeaderByTimePeriodInNewFW(dev, myDB, pheaderIndex, null, true, selectStartTime, selectEndTime);
						// New firmware: a null result ends the thread at once with its own error,
						// skipping the cancel and outcome handling below.
						if (pheader == null) {
                            JOptionPane.showMessageDialog(null,
                                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_read_out_logged_data_failed.") + "\n Please ensure the device powered on.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Failure_Notice"), JOptionPane.ERROR_MESSAGE);
                            timer.stop();
                            theDialog.dispose();
                            return;
                        }
                    }
                    // Unlike readProtocolHeader, declining the rename here still keeps the header
                    // in the list, under its old description.
                    if (pheader != null) {
                        justReNameProtocolHeader(pheader);
                    }
                } else {
                    pheader = readProtocolHeader(pheaderIndex);
                }
                if (pheader != null) {
                    pheaders.add(pheader);
                }
            } else {
                // Headers are numbered from 1, e.g. 3 stored headers with the logger running gives
                // 4 reads, the last being the header still recording.
                int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDev);
                // add the running protocol header to the last one
                if (myComm.getLoggerStatus(myDev) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
                    numOfPHeader++;
                }
                for (int i = 0; i < numOfPHeader; i++) {
                    NProtocolHeader pheader = readProtocolHeader(i + 1);
                    // A header whose read failed or threw, or whose rename was declined, comes
                    // back null and is left out, so the other headers are still reported.
                    if (pheader != null) {
                        pheaders.add(pheader);
                    }
                }
            }
            // Stops the elapsed-time count before any message box appears.
            isReading = false;
            // Headers read before the cancel already have record files; deleting them leaves no
            // partial data in the database.
            if (myComm.readLoggedDataCanceledByUser()) {
                if (pheaders != null) {
                    for (int i = 0; i < pheaders.size(); i++) {
                        NProtocolHeader pheader = pheaders.get(i);
                        myDB.deleteRecordFile(pheader);
                    }
                }
            } else if (pheaders == null) {
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_read_out_logged_data_failed."),
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("Failure_Notice"), JOptionPane.ERROR_MESSAGE);
            } else {
                theDialog.fullStep();
                // An empty list means every read failed or every rename was declined.
                if (pheaders.size() < 1) {
                    JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_canceled_or_failed."),
                            ResourceBundle.getBundle("com/cs/Main/eng").getString("Message"), JOptionPane.ERROR_MESSAGE);
                } else {
                    // An incomplete read only triggers a warning; the headers still count as read
                    // and their records stay.
                    if (!comm.readLoggedDataSuccessful(myDev)) {
                        JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_didn't_complete_successfully.<br><br>") + ResourceBundle.getBundle("com/cs/Main/eng").getString("You_can_still_save_the_records_into_database._But_it's<br>") + ResourceBundle.getBundle("com/cs/Main/eng").getString("recommended_that_you_try_the_reading_again.<br>"));
                    }
                    // for pheaders, give a chance for user clean memory
                    if (theDialog.clearMemoryAfterReadOut()) {
                        // action for user command
                        if (myComm.clearLoggedMemory()) {
                            // if successful performed clear memory
                            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_memory_cleared."));
                        }
                    }
                }
            }

            // return to reading back dialog
            timer.stop();
            // Disposal by this thread is the only way the window closes, since the close button
            // does nothing.
            theDialog.dispose();
        }

        /**
         * Reads one header's records into the database, replacing any existing record file, then
         * asks for a description and renames the file to match. It returns null if the user
         * declines or anything throws, including getDescription on a null read result.
         */
        private NProtocolHeader readProtocolHeader(int pheaderIndex) {
            try {

                File existingFile = null;
                // replace file with the most current read out
                boolean toReplace = true;
				NProtocolHeader np = myComm.readLoggedData(myDev, myDB, pheaderIndex, existingFile, toReplace);

                // now get the description
                boolean canRenameFile = false;
                // One prompt is created and shown again on each pass, starting from the header's
                // current description.
                StopRecordingDialog d = new StopRecordingDialog(null, "Please Choose", np.getDescription());
                while (!canRenameFile) {
                    d.setVisible(true);
                    // selection 1 aborts the renaming
                    if (d.getSelection() == 1) {
                        return null;
                    }
                    // The path is the database directory string joined directly with the
                    // description and ".csd"; if that file exists, the user is told and prompted
                    // again.
                    File tmpFile = new File(myDB.getDatabaseDirectory() + d.getNewDescription() + ".csd");
                    if (tmpFile.exists()) {
                        JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("File_already_exist"));
                    } else {
                        canRenameFile = true;
                    }
                }
                // The record file is found by the header's Pref before the description changes;
                // then the header is updated in the database and the file renamed.
                File file = CSMDF.findRecordFile(np.Pref);
                np.setDescription(d.getNewDescription());
                myDB.updateProtocolHeader(np, file);
                file.renameTo(new File(myDB.getDatabaseDirectory() + d.getNewDescription() + ".csd"));

                return np;

            } catch (Exception e) {
                // An exception drops only this header by returning null; the thread goes on with
                // the remaining headers.
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Runs the same prompt-and-rename steps as readProtocolHeader on a header already read by
         * time window. Declining leaves the header and its file as they were; exceptions are
         * printed and not passed on.
         */
        private void justReNameProtocolHeader(NProtocolHeader np) {
            try {

                // now get the description
                boolean canRenameFile = false;
                StopRecordingDialog d = new StopRecordingDialog(null, "Please Choose", np.getDescription());
                while (!canRenameFile) {
                    d.setVisible(true);
                    // selection 1 aborts the renaming
                    if (d.getSelection() == 1) {
                        return;
                    }
                    File tmpFile = new File(myDB.getDatabaseDirectory() + d.getNewDescription() + ".csd");
                    if (tmpFile.exists()) {
                        JOptionPane.showMessageDialog(null, "File already exist, please choose another one.");
                    } else {
                        canRenameFile = true;
                    }
                }
                File file = CSMDF.findRecordFile(np.Pref);
                np.setDescription(d.getNewDescription());
                myDB.updateProtocolHeader(np, file);
                file.renameTo(new File(myDB.getDatabaseDirectory() + d.getNewDescription() + ".csd"));

                return;

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        public void stopRunning() {
            userCancel = true;
        }
        private boolean userCancel = false;
        private CSComm myComm;
        private CSMDF myDB;
        private Device myDev;
        private ReadLoggedDataDialog theDialog;
        private int pheaderIndex;
        private ArrayList<NProtocolHeader> myDevPHeaderList;
    }

    /**
     * Expected record count for the progress ratio; 0 or less means unknown and makes the bar
     * roll. Field initializers run before constructor bodies, so the constructors' assignments
     * stand.
     */
    private int totalRecords = 0;

    /**
     * Returns negative, zero or positive, like compareTo. The part before the first dot is
     * compared as a number, so "10.1" against "2.30" gives 1, although "10.1" comes first as text.
     * If those parts match or either cannot be parsed, the whole strings are compared by
     * character, so "2.3" comes before "2.30" as its prefix.
     */
    private static int compareVersion(String a, String b) {
        int dotA = a.indexOf('.');
        int dotB = b.indexOf('.');
        try {
            int majorA = Integer.parseInt((dotA < 0 ? a : a.substring(0, dotA)).trim());
            int majorB = Integer.parseInt((dotB < 0 ? b : b.substring(0, dotB)).trim());
            if (majorA != majorB) {
                return majorA < majorB ? -1 : 1;
            }
        } catch (NumberFormatException e) {
            // fall back to character order
        }
        return a.compareTo(b);
    }
}
