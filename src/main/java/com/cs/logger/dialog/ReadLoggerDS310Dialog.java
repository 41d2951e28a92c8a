/*
 * Shows the protocol files stored on a logger device's SD card in a table, and lets the user read
 * selected files into the local database or delete them from the card. Construction picks a device
 * from the shared CommonValue. myInit then queries the logger through the comm object, builds a
 * list of raw file records and a list of protocol headers sorted newest first, and fills the table
 * in header order. Selected row indexes are used directly as indexes into both lists, so reading,
 * deleting and the table must change them together. Reads and deletes run as tasks inside waiting
 * dialogs and are guarded by the shared read-in-progress flag on CommonValue. After a read in
 * which at least one file succeeds, this window closes and hands the first file's header to
 * CommonValue.
 */
package com.cs.logger.dialog;

import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.cscomm.CommConst;
import com.cs.database.NProtocolHeader;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.s4a.lang.ResourceManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Implements PropertyChangeListener so that the shared CommonValue, which myInit registers with,
 * can tell this window when a logger read has finished.
 */
public class ReadLoggerDS310Dialog extends javax.swing.JFrame implements PropertyChangeListener {

    private String dialogName;
    private com.cs.database.CSMDF myDB;
    private com.cs.cscomm.CSComm myComm;
    private com.cs.device.Device myDevice;
    /**
     * Snapshot of the devices CommonValue had found when this window was built. It is used only to
     * choose myDevice.
     */
    private ArrayList<com.cs.device.Device> theAvailableDevices;
    private ArrayList<com.cs.database.NProtocolHeader> pheaderList;
    /**
     * Raw file records returned by the logger. readProtocolHeaderList fills this list in place and
     * sorts it newest first, and deleteAction removes entries at the same positions it removes
     * from pheaderList and the table.
     */
    private ArrayList<com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310> pSettingList;
    private com.cs.database.NProtocolHeader selectedPHeader;
    private DefaultTableModel mainModel;
    /**
     * Base preferred column width in pixels. setColumnWidth gives the file-name column 20 more and
     * the description column 100 more.
     */
    private static int TIME_COLUMN_WITH = 120;
    private final int MIN_WIDTH = 600;
    private final int MIN_HEIGHT = 400;
    /**
     * Folder offered by the save chooser. It starts as the database directory and follows the
     * folder the user last saved into.
     */
    private String databaseDirectory = ""; // current database directory
    /**
     * Only myInit and the accessors touch this flag. Nothing shown here reads it while talking to
     * the device.
     */
    private boolean loggerIsRunning = false;
    /**
     * Shared application state: the database, the comm factory, the found devices, the
     * opened-window registry and the read-in-progress flag.
     */
    private com.cs.common.logic.CommonValue myCommValue;
    static Logger logger = Logger.getLogger(ReadLoggerDS310Dialog.class.getName());
    // GEN-BEGIN:variables
    // Variables declaration - do not modify
    private javax.swing.JButton BtnReadAll;
    private javax.swing.JButton jBtnDel;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonReadFile;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JTable jTableMain;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form ReadLoggerDS310Dialog
     */
    public ReadLoggerDS310Dialog(com.cs.common.logic.CommonValue common, com.cs.common.dialog.NewWaitingDialog dlg) {
        // A new comm object is taken from CommonValue for each window, and every device command in
        // this class goes through it.
        myDB = common.getDB();
        myComm = common.getNewCSProtocolComm();
        theAvailableDevices = new ArrayList<com.cs.device.Device>();
        for (com.cs.device.Device device : common.getHtFoundDevices().values()) {
            theAvailableDevices.add(device);
        }
        // Uses whichever device the found-devices map yields first, so at least one device must be
        // found or get(0) throws IndexOutOfBoundsException.
        myDevice = theAvailableDevices.get(0);
        myCommValue = common;
        myInit();
    }

    public ReadLoggerDS310Dialog(String selectSN, com.cs.common.logic.CommonValue common, com.cs.common.dialog.NewWaitingDialog dlg) {
        myDB = common.getDB();
        myComm = common.getNewCSProtocolComm();
        theAvailableDevices = new ArrayList<com.cs.device.Device>();
        for (com.cs.device.Device device : common.getHtFoundDevices().values()) {
            theAvailableDevices.add(device);
            // Chooses the device whose UUID equals the given serial. Every device is still copied
            // into theAvailableDevices.
            if (selectSN != null && selectSN.equals(device.getUUID())) {
                myDevice = device;
            }
        }
        // A null serial falls back to the first found device, as in the other constructor.
        if (selectSN == null) {
            myDevice = theAvailableDevices.get(0);
        }
        myCommValue = common;
        myInit();
    }

    private void myInit() {
        // The Swing components must exist first, because the steps below set the model and widths
        // of jTableMain and relabel the buttons.
        initComponents();
        // Registers for CommonValue property changes so that propertyChange can close this window
        // after a successful read.
        myCommValue.addPropertyChangeListener((PropertyChangeListener) this);
        loggerIsRunning = false;
        databaseDirectory = myCommValue.getDB().getDatabaseDirectory();
        pSettingList = new ArrayList<com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310>();
        // Talks to the device here, before the frame is shown. Status problems, a missing SD card
        // or list errors appear as message boxes, and any of these makes the method return null.
        pheaderList = readProtocolHeaderList();
        logger.info("Open read logger dialog.");
        ResourceManager bundler = ResourceManager.getInstance();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame takes two thirds of the screen and is offset by one sixth, so it sits centred.
        // On 1920x1080 that gives 1280x720 at (320,180); on 800x500 the computed 533x333 is raised
        // to the 600x400 minimum.
        int width = dim.width * 2 / 3;
        if (width < MIN_WIDTH) {
            width = MIN_WIDTH;
        }
        int height = (dim.height * 2) / 3;
        if (height < MIN_HEIGHT) {
            height = MIN_HEIGHT;
        }
        this.setBounds(dim.width / 6, dim.height / 6, width, height);
        this.setIconImage(com.cs.customized.CustomizedSettings.DIALOG_ICON_IMAGE);
        // Read-only model that replaces the typed designer model from initComponents. Its column
        // headers come from ResourceManager rather than the fixed designer labels.
        mainModel = new DefaultTableModel() {
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        };
        mainModel.addColumn(bundler.getString("Start_Time"));
        mainModel.addColumn(bundler.getString("End_Time"));
        mainModel.addColumn(bundler.getString("No_Of_Channels"));
        mainModel.addColumn(bundler.getString("Values_Per_Channel"));
        mainModel.addColumn(bundler.getString("File_Name"));
        mainModel.addColumn(bundler.getString("Description"));
        // Setting the model rebuilds the table's columns, so setColumnWidth has to run after this
        // line or it would size the designer's columns.
        jTableMain.setModel(mainModel);
        if (pheaderList == null) {
            pheaderList = new ArrayList<com.cs.database.NProtocolHeader>();
        }
        if (selectedPHeader != null) {
            jTableMain.changeSelection(pheaderList.indexOf(selectedPHeader), 0, true, false);
        }
        // Multiple selection lets the read and delete buttons act on several files at once. The
        // single-file read uses only the first selected row.
        jTableMain.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // With auto-resize off, the preferred widths from setColumnWidth are kept and the scroll
        // pane scrolls horizontally instead of squeezing columns.
        jTableMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        try {
            setColumnWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs both mainModel and pheaderList, so it must stay after the null check above.
        fillTable();

        // Overwrites the designer texts taken from the "eng" bundle with the ResourceManager
        // strings. The frame title becomes the protocol header list text.
        jLabel1.setText(bundler.getString("Protocol_Header_List"));
        jBtnDel.setText(bundler.getString("Delete_Selected_File"));
        BtnReadAll.setText(bundler.getString("Read_Selected_File"));
        jButtonReadFile.setText(bundler.getString("Select_Time_To_Read_File"));
        jButtonCancel.setText(bundler.getString("Close"));
        setTitle(bundler.getString("Protocol_Header_List")); // NOI18N
    }

    /**
     * Columns 0 to 3 (start, end, channel count, values per channel) get 120 px, the file name 140
     * px and the description 220 px. It assumes at least six columns exist.
     */
    private void setColumnWidth() {
        jTableMain.getColumnModel().getColumn(0).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(1).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(2).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(3).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(4).setPreferredWidth(TIME_COLUMN_WITH + 20);
        jTableMain.getColumnModel().getColumn(5).setPreferredWidth(TIME_COLUMN_WITH + 100);
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        setColumnWidth();
    }

    private ArrayList<NProtocolHeader> readProtocolHeaderList() {
        com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS loggerStatus = new com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS();
        // Fills loggerStatus in place. The int reply is only logged and shown, and success is
        // judged by the GET_LOGGER_STATUS_SUC flag.
        int loggerStatusReply = myComm.getLoggerStatus(myDevice, loggerStatus);
        logger.info("Get logger status reply = " + loggerStatusReply);
        // On failure the user sees the device UUID and the reply code, and an unlock is tried. The
        // method then goes on to the SD-card check with whatever flags the status object holds.
        if (!loggerStatus.GET_LOGGER_STATUS_SUC) {
            javax.swing.JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device")
                    + "[" + myDevice.getUUID() + "]. "
                    + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_status_fail")
                    + "Return code = " + loggerStatusReply);
            // Releases any access code the device still holds for a running log, so that later
            // commands are not refused.
            unlockDevice(myDevice);
        } else {
            logger.error("loggerStatus:"
                    + " INT_LOG_STATE_RUN=" + loggerStatus.LOG_STATE_RUN
                    + " LOG_STATE_WAIT=" + loggerStatus.LOG_STATE_WAIT
                    + " LOG_STOP_BAT_LOW=" + loggerStatus.LOG_STOP_BAT_LOW
                    + " LOG_STOP_CMD=" + loggerStatus.LOG_STOP_CMD
                    + " LOG_STOP_MEMORY=" + loggerStatus.LOG_STOP_MEMORY
                    + " LOG_STOP_ERROR=" + loggerStatus.LOG_STOP_ERROR
                    + " LOG_STOP_POWERLOSS=" + loggerStatus.LOG_STOP_POWERLOSS
                    + " LOG_ERROR_RTC=" + loggerStatus.LOG_ERROR_RTC
                    + " LOG_ERROR_SD=" + loggerStatus.LOG_ERROR_SD
                    + " LOG_ERROR_EEPROM=" + loggerStatus.LOG_ERROR_EEPROM
                    + " LOG_ERROR_FILE=" + loggerStatus.LOG_ERROR_FILE
                    + " LOG_ERROR_MEA=" + loggerStatus.LOG_ERROR_MEA
                    + " LOG_AVERAGE=" + loggerStatus.LOG_AVERAGE
                    + " LOG_ERROR_SYS=" + loggerStatus.LOG_ERROR_SYS
                    + " LOG_COND_TIME=" + loggerStatus.LOG_COND_TIME
                    + " LOG_MEM_CYCLE=" + loggerStatus.LOG_MEM_CYCLE
                    + " LOG_DISK_SD_IN=" + loggerStatus.LOG_DISK_SD_IN
                    + " LOG_DISK_FAT_IN=" + loggerStatus.LOG_DISK_FAT_IN
                    + " LOG_DISK_SD_SIZE=" + loggerStatus.LOG_DISK_SD_SIZE
                    + " LOG_INFO_SD_PROTECT=" + loggerStatus.LOG_INFO_SD_PROTECT);
        }
        // With no SD card there is nothing to list. Returning null makes myInit use an empty list
        // and the table stays empty.
        if (!loggerStatus.LOG_DISK_SD_IN) {
            javax.swing.JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device")
                    + "[" + myDevice.getUUID() + "]. "
                    + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sd_card"));
            return null;
        }
        boolean isDeviceKeyStart = true;
        String runningFileNameStr = null;
        int runningNumOfSample = 0;
        // A running or waiting log writes into one of the files, so its current name and sample
        // count are fetched to show that file correctly below.
        if (loggerStatus.LOG_STATE_RUN || loggerStatus.LOG_STATE_WAIT) {
            com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310 runningInfo = myComm.getLoggerRunningInfo(myDevice);
            if (runningInfo != null) {
                // test if logger in progress lock right not equal 0
                if (CommConst.byteArrayToShort(runningInfo.accessCode) != 0) {
                    isDeviceKeyStart = false;
                    unlockDevice(myDevice);
                }
                isDeviceKeyStart = true;
                // The name is cut at its first zero byte and upper-cased so that it can be
                // compared with the header file names below, whatever their case.
                runningFileNameStr = CommConst.byteArrayToStringStopAt0(runningInfo.fileName);
                if (runningFileNameStr != null) {
                    runningNumOfSample = runningInfo.numOfSample;
                    runningFileNameStr = runningFileNameStr.toUpperCase();
                }
                // Request lock right after reading the running information
                myComm.requestAccessCode(myDevice);
                myComm.synchronizeRunningProtocolData(myDevice, myDevice.getLoggerAccessCode());
            } else {
                runningFileNameStr = null;
                runningNumOfSample = 0;
            }
        }
        logger.info("Start read logger");
        // A negative count is a device error, reported with its code. Zero files also ends with
        // null below.
        int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDevice);
        logger.info("Get getLoggerNumberOfProtocolHeader reply = " + numOfPHeader);
        if (numOfPHeader < 0) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_logger_file_number_has_error") + " Code=" + numOfPHeader);
            return null;
        }
        ArrayList<com.cs.database.NProtocolHeader> pheaderList = new ArrayList<com.cs.database.NProtocolHeader>();
        // Files are fetched in batches of at most ten. For 25 files this gives three calls of 10,
        // 10 and 5: on the third pass 3*10 exceeds 25, so the size becomes 25 - 2*10 = 5.
        int oneTimeGetNum = 10;
        if (numOfPHeader < oneTimeGetNum) {
            oneTimeGetNum = numOfPHeader;
        }
        if (oneTimeGetNum <= 0) {
            return null;
        }
        ArrayList<com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310> pSettingLists;
        // Rounds the number of batches up, so a partial last batch still gets its own request.
        int getTimes = numOfPHeader / oneTimeGetNum;
        if ((numOfPHeader % oneTimeGetNum) > 0) {
            getTimes = getTimes + 1;
        }
        for (int i = 1; i <= getTimes; i++) {
            if (i * oneTimeGetNum > numOfPHeader) {
                oneTimeGetNum = numOfPHeader - (i - 1) * oneTimeGetNum;
            }
            // The last argument is 0 for the first batch and 1 for every later batch.
            if (i == 1) {
                pSettingLists = myComm.getLoggerFileList(myDevice, oneTimeGetNum, 0);
            } else {
                pSettingLists = myComm.getLoggerFileList(myDevice, oneTimeGetNum, 1);
            }
            // A batch that comes back null adds nothing, and the loop moves on to the next batch.
            if (pSettingLists != null) {
                int len = pSettingLists.size();
                for (int j = 0; j < len; j++) {
                    pSettingList.add(pSettingLists.get(j));
                }
            }
        }
        if (pSettingList == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_logger_file_list_has_error"));
            return null;
        }
        // Orders records newest first by first-sample time compared in whole seconds, and puts
        // null records at the end.
        Comparator<com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310> comparator
                = new Comparator<com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310>() {
                    public int compare(com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 info1,
                            com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 info2) {
                        if (info1 == null && info2 == null) {
                            return 0;
                        } else if (info1 == null) {
                            return 1;
                        } else if (info2 == null) {
                            return -1;
                        }
                        if (info1.timeFirstSample != info2.timeFirstSample) {
                            // With times 5000 and 9000 the result is 9 - 5 = 4, which is positive,
                            // so the 5000 record sorts after the 9000 one. Times inside the same
                            // second compare as equal.
                            return (int) ((info2.timeFirstSample / 1000) - (info1.timeFirstSample / 1000));
                        }
                        return 0;
                    }
                };
        // Sorting happens before conversion, so pheaderList, and with it the table, comes out in
        // the same newest-first order as pSettingList.
        Collections.sort(this.pSettingList, comparator);
        int len = this.pSettingList.size();
        for (int i = 0; i < len; i++) {
            // Each header gets a 1-based position number in sorted order: the newest file gets 1.
            short index = (short) (i + 1);
            com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 pSetting = pSettingList.get(i);
            if (pSetting != null) {
                com.cs.database.NProtocolHeader pheader = myComm.convertFileInformationToProtocolHeader(pSetting, myDevice, index);
                if (pheader != null) {
                    // Truncates the start time to whole seconds, for example 1500 becomes 1000.
                    pheader.StartTime = (pheader.StartTime / 1000) * 1000;
                    // The stop time is worked out from the samples unless this record is the file
                    // a running log is writing into.
                    if (runningFileNameStr == null) { // no running file, compute the stop time from the samples
                        if (pheader.NumOfSamples <= 0) {
                            pheader.StopTime = pheader.StartTime;
                        } else {
                            // With StartTime 1000, SampleRate 2, SampleRateFactor 1000 and 11
                            // samples, the stop time is 1000 + 2*1000*10 = 21000. The first sample
                            // sits at the start, which is why the count is reduced by one.
                            pheader.StopTime = pheader.StartTime
                                    + (long) pheader.SampleRate * pheader.SampleRateFactor * (pheader.NumOfSamples - 1);
                        }
                        pheader.StopTime = (pheader.StopTime / 1000) * 1000;
                    } else if (pheader.FileName != null
                            && runningFileNameStr.equals(pheader.FileName.toUpperCase())) {
                        // A stop time of 0 shows as a blank end time in fillTable. The sample
                        // count comes from the running info, and the raw record is also marked as
                        // running.
                        pheader.StopTime = 0;
                        pheader.NumOfSamples = runningNumOfSample;
                        pSetting.numOfSample = runningNumOfSample;
                        pSetting.status = com.cs.cscomm310.CommConstDS310.LOG_STATUS_RUN;
                    } else {
                        if (pheader.NumOfSamples <= 0) {
                            pheader.StopTime = pheader.StartTime;
                        } else {
                            pheader.StopTime = pheader.StartTime
                                    + (long) pheader.SampleRate * pheader.SampleRateFactor * (pheader.NumOfSamples - 1);
                        }
                        pheader.StopTime = (pheader.StopTime / 1000) * 1000;
                    }
                    // Headers that convert to null are left out of this list while their raw
                    // records stay in pSettingList.
                    pheaderList.add(pheader);
                }
            }
        }
        return pheaderList;
    }

    /**
     * Only devices that report isNewCSDevice are handled; for others the method does nothing. The
     * shadowing parameter, not the field, selects the device.
     */
    private void unlockDevice(com.cs.device.Device myDevice) {
        logger.info("try unlock device");
        com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310 loggerRunningInfo = null;
        int reply;
        boolean someError = false;
        if (myDevice.isNewCSDevice()) {
            reply = 0;
            loggerRunningInfo = myComm.getLoggerRunningInfo(myDevice);
            if (loggerRunningInfo == null) {
                someError = true;
                logger.error("getLoggerRunningInfo null");
            } else { // test if logger in progress lock right not equal 0
                Short runningLoggerAccessCode = com.cs.cscomm.CommConst.byteArrayToShort(loggerRunningInfo.accessCode);
                // A zero code means no running log holds the access right, so there is nothing to
                // release and the event is only logged.
                if (runningLoggerAccessCode == 0) {
                    logger.error("runningLoggerAccessCode = 0");
                } else {
                    // The running log's code is stored on the device first, because
                    // releaseAccessRight is called with just the device.
                    myDevice.setLoggerAccessCode(runningLoggerAccessCode);
                    reply = myComm.releaseAccessRight(myDevice);
                    if (reply < 0) {
                        logger.error("releaseAccessRight error, reply = " + reply);
                        someError = true;
                    }
                }
            }
        }
    }

    private void fillTable() {
        com.cs.database.NProtocolHeader pheader;
        // One array is reused for every row. DefaultTableModel.addRow copies the array into a new
        // row vector, so earlier rows are not overwritten.
        String[] rowData = new String[6];
        for (int i = 0; i < this.pheaderList.size(); i++) {
            try {
                pheader = this.pheaderList.get(i);
                rowData[0] = com.cs.common.logic.GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pheader.StartTime));
                // A stop time of 0 marks the file being written by a running log (see
                // readProtocolHeaderList), and its end-time cell stays empty.
                if (pheader.StopTime != 0) {
                    rowData[1] = com.cs.common.logic.GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pheader.StopTime));
                } else {
                    rowData[1] = "";
                }
                rowData[2] = String.valueOf(pheader.NumOfChannels);
                rowData[3] = String.valueOf(pheader.NumOfSamples);
                rowData[4] = pheader.FileName;
                rowData[5] = pheader.getDescription();
                // If anything above throws for a row, that row is skipped silently and the loop
                // continues with the next header.
                mainModel.addRow(rowData);
            } catch (Exception e) {
            }
        }
    }

    private void deleteProtocol() {
        // Shares the read-in-progress flag with BtnReadAllActionPerformed, so the card is not
        // changed while a read is under way.
        if (this.myCommValue.isReadLoggerInProgress()) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
            return;
        }
        // Asks the device for its status again instead of using the values from opening time. The
        // user is told why if there is no SD card, the query failed, or a log is running or
        // waiting.
        com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS loggerStatus = new com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS();
        myComm.getLoggerStatus(myDevice, loggerStatus);
        if (!loggerStatus.LOG_DISK_SD_IN) {
            javax.swing.JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device")
                    + "[" + myDevice.getUUID() + "]. "
                    + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sd_card"));
            return;
        }
        if (!loggerStatus.GET_LOGGER_STATUS_SUC) {
            javax.swing.JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device")
                    + "[" + myDevice.getUUID() + "]. "
                    + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_status_fail"));
            return;
        }
        if (loggerStatus.LOG_STATE_RUN || loggerStatus.LOG_STATE_WAIT) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_is_running_please_stop_it_and_try_again"));
            return;
        }

        // These are view indexes used directly as positions in pSettingList, which matches because
        // the table is not sorted or filtered.
        int[] indexes = jTableMain.getSelectedRows();
        if (indexes == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_file_to_delete"));
            return;
        }
        int size = indexes.length;
        if (size < 1) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_file_to_delete"));
            return;
        }
        // Sorted ascending because deleteAction removes from the highest index down.
        java.util.Arrays.sort(indexes);
        com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 loggerFile;
        String message = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_delete_below_file");
        // Lists at most ten names. When i reaches 9, the tenth name is added, then an ellipsis,
        // and the loop stops even if exactly ten files were selected.
        for (int i = 0; i < size; i++) {
            loggerFile = pSettingList.get(indexes[i]);
            message += CommConst.byteArrayToString(loggerFile.fileName) + "<br>";
            if (i > 8) {
                message += "... ...<br>";
                break;
            }
        }
        message += "<br></html>";
        // Only YES goes ahead. NO, CANCEL or closing the box leaves everything as it was.
        if (javax.swing.JOptionPane.showConfirmDialog(this, message,
                java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION) != javax.swing.JOptionPane.YES_OPTION) {
            return;
        }
        // Disables the read and close buttons while the delete task runs. The task turns them back
        // on when it ends, and the catch below does the same if showing the dialog throws.
        this.BtnReadAll.setEnabled(false);
        this.jButtonReadFile.setEnabled(false);
        this.jButtonCancel.setEnabled(false);
        com.cs.common.dialog.NewWaitingDialog dlg = new com.cs.common.dialog.NewWaitingDialog();
        try {
            dlg.setAlwaysOnTop(true);
            dlg.showUp("Deleting file(s) .....", new java.util.TimerTask() {
                public void run() {
                    // The task gets its own copy of the sorted indexes, which deleteAction walks
                    // from the highest down.
                    deleteAction(indexes.clone());
                    dlg.unShow();
                    BtnReadAll.setEnabled(true);
                    jButtonReadFile.setEnabled(true);
                    jButtonCancel.setEnabled(true);
                }
            });
        } catch (Exception e) {
            this.BtnReadAll.setEnabled(true);
            this.jButtonReadFile.setEnabled(true);
            this.jButtonCancel.setEnabled(true);
            e.printStackTrace();
            if (dlg != null) {
                dlg.unShow();
            }
        }

    }

    private void deleteAction(int[] indexes) {
        try {
            // Device reply meaning the logger is busy. Only this reply triggers the retry loop
            // below.
            int loggerIsBusy = 0xF9ffffe7;
            int size = indexes.length;
            int reply = -1;
            int j;
            com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 loggerFile;
            // Walking from the highest index down keeps the lower indexes valid. For selection
            // [1,3], removing 3 first leaves position 1 untouched, whereas removing 1 first would
            // move the old row 3 to position 2.
            for (int i = (size - 1); i >= 0; i--) {
                loggerFile = pSettingList.get(indexes[i]);
                if (loggerFile != null) {
                    reply = myComm.deleteLoggerCSDFile(myDevice, loggerFile.fileName);
                    // On success the entry is removed from the raw list, the header list and the
                    // table at the same position, so the three stay aligned.
                    if (reply >= 0) { // reply >=0 means successfully
                        pSettingList.remove(indexes[i]);
                        pheaderList.remove(indexes[i]);
                        mainModel.removeRow(indexes[i]);
                    } else if (reply == loggerIsBusy) {
                        Thread.sleep(100);
                        for (j = 0; j < 200; j++) {
                            reply = myComm.deleteLoggerCSDFile(myDevice, loggerFile.fileName);
                            if (reply >= 0) { // reply >=0 means successfully
                                pSettingList.remove(indexes[i]);
                                pheaderList.remove(indexes[i]);
                                mainModel.removeRow(indexes[i]);
                                break;
                            } else if (reply == loggerIsBusy) {
                                Thread.sleep(100);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Designer-built layout: the button row sits south, the table in a scroll pane in the
        // centre, and the title label north.
        jPanel1 = new javax.swing.JPanel();
        jBtnDel = new javax.swing.JButton();
        BtnReadAll = new javax.swing.JButton();
        jButtonReadFile = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jScrollPaneMain = new javax.swing.JScrollPane();
        jTableMain = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        // Disposing on close works together with formWindowClosing, which drops this window from
        // the opened-window registry.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("device_sd_card_protocol_header_list")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 20, 10));

        jBtnDel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jBtnDel.setText(bundle.getString("Delete_Selected_File")); // NOI18N
        jBtnDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnDelActionPerformed(evt);
            }
        });
        jPanel1.add(jBtnDel);

        BtnReadAll.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BtnReadAll.setText(bundle.getString("Read_Selected_File")); // NOI18N
        BtnReadAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BtnReadAllActionPerformed(evt);
            }
        });
        jPanel1.add(BtnReadAll);

        jButtonReadFile.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonReadFile.setText(bundle.getString("Select_Time_To_Read_File")); // NOI18N
        jButtonReadFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReadFileActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonReadFile);

        jButtonCancel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonCancel.setText(bundle.getString("Close")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPaneMain.setBackground(GUIConst.BACKGROUND_COLOR);
        jScrollPaneMain.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        jTableMain.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // This typed, read-only model is only a placeholder. myInit replaces it with mainModel, so
        // these column classes and labels do not apply at run time.
        jTableMain.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Start Time", "End Time", "No Of Channels", "Values Per Channel", "File Name", "Protocol Description"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPaneMain.setViewportView(jTableMain);

        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanel2.setPreferredSize(new java.awt.Dimension(10, 45));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 15));

        jLabel1.setBackground(new java.awt.Color(255, 0, 102));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("device_sd_card_protocol_header_list")); // NOI18N
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonReadFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonReadFileActionPerformed
        logger.info("[Read selete time period] clicked.");
        // getSelectedRow gives the lowest selected index, so with several rows selected only the
        // first is offered for a time-range read.
        int index = jTableMain.getSelectedRow();
        if (index < 0) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_file_to_read"));
            return;
        }

        ReadLogger310OptionDialog dialog;
        if (index >= 0) {
            // Reuses an option dialog already registered under this name. A reused dialog keeps
            // the file it was created for.
            dialog = (ReadLogger310OptionDialog) com.cs.common.logic.OpenedWindowList.getOpenedWindow(this.myCommValue, "ReadLogger310OptionDialog");
            if (dialog == null) {
                dialog = new ReadLogger310OptionDialog(this.myDevice, this.pheaderList.get(index),
                        this.pSettingList.get(index), this.myComm, this.databaseDirectory, this.myDB, myCommValue);
                dialog.setName("ReadLogger310OptionDialog");
                dialog.setDialogName(dialog.getName());
                // Modal, so setVisible below blocks until the option dialog is closed.
                dialog.setModal(true);

                this.myCommValue.setOpenedWindowToList(dialog.getName(), dialog);
            }
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_jButtonReadFileActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        System.out.println("Read logger ds310 dialog name is " + this.getDialogName());
        // Drops this window from the shared registry under its own name before disposing it, so a
        // later lookup does not find a closed window.
        myCommValue.getOpenedWindowList().remove(this.getDialogName());
        this.dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void BtnReadAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_BtnReadAllActionPerformed
        logger.info("[Read selected file] clicked.");
        if (this.myCommValue.isReadLoggerInProgress()) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
            return;
        }
        int[] indexes = jTableMain.getSelectedRows();
        if (indexes == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_file_to_read"));
            return;
        }
        int size = indexes.length;
        if (size < 1) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_file_to_read"));
            return;
        }
        // Set here and cleared when the task finishes, when the user stops after an error, or when
        // showing the waiting dialog throws. While it is set, deleting and a second read are
        // refused.
        myCommValue.setReadLoggerInProgress(true);

        String barMsg = "Reading file(s) .....";

        final ReadLoggerWaitingDialog dlg = new ReadLoggerWaitingDialog(myCommValue);
        try {
            dlg.setAlwaysOnTop(true);
            // The task reads each selected file in turn: it asks for a target file, reads the
            // header, then reads the samples while a side thread reports progress.
            dlg.showUp(barMsg, new java.util.TimerTask() {
                public void run() {
                    logger.info("Exec Reading task.");
                    long now = System.currentTimeMillis();
                    long startTime = System.currentTimeMillis();
                    com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310 fileInfo;
                    String fileName;
                    String writeFileName = null;
                    String firstProtocolFileName = null;
                    int index = 0;
                    for (int i = 0; i < size; i++) {
                        // Selected view rows map directly to positions in the sorted raw record
                        // list.
                        fileInfo = pSettingList.get(indexes[i]);
                        int reply = -1;
                        fileName = CommConst.byteArrayToString(fileInfo.fileName);
                        if (fileName == null) {
                            return;
                        }
                        // The last four characters are treated as the extension and cut off to
                        // propose the save name. A name shorter than that, or null, ends the whole
                        // task.
                        if (fileName.length() < 4) {
                            return;
                        }
                        File csdFile = null;
                        writeFileName = fileName.substring(0, fileName.length() - 4);
                        int rVal = JFileChooser.CANCEL_OPTION;
                        boolean cancel = false;
                        boolean toContinue = true;
                        // Hides the waiting dialog while the file chooser is open and shows it
                        // again afterwards.
                        if (dlg != null) {
                            dlg.setVisible(false);
                        }
                        // Repeats until the user approves a valid name that does not exist yet, or
                        // cancels. Any other chooser result, such as an error, reopens the
                        // chooser.
                        while (toContinue) {
                            JFileChooser fileChooser = new JFileChooser();
                            fileChooser.setCurrentDirectory(new File(databaseDirectory));
                            fileChooser.setSelectedFile(new File(writeFileName));
                            FileFilter filter = new FileNameExtensionFilter("csd", "csd");
                            fileChooser.setFileFilter(filter);
                            rVal = fileChooser.showSaveDialog(ReadLoggerDS310Dialog.this);
                            if (rVal == JFileChooser.APPROVE_OPTION) {
                                // Only the bare name is kept and the extension is stripped. For
                                // "run1.csd" in folder D the file becomes D + "//" + "run1.csd",
                                // and the name passed on is "run1.csd".
                                writeFileName = fileChooser.getSelectedFile().getName();
                                if (writeFileName.endsWith(".csd")) {
                                    writeFileName = writeFileName.substring(0, writeFileName.length() - 4);
                                }
                                if (writeFileName == null) { //File name cannot be null or empty
                                    String resultMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_input_a_file_name");
                                    JOptionPane.showMessageDialog(null, resultMessage);
                                    continue;
                                }
                                if ("".equals(writeFileName.trim()) || writeFileName.isEmpty()) {//File name cannot be empty
                                    String resultMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_input_a_file_name");
                                    JOptionPane.showMessageDialog(null, resultMessage);
                                    continue;
                                }
                                if (!isValidFileName(writeFileName.trim())) {
                                    String resultMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("File_name_can_not_contain_any_of_the_following_characters");
                                    JOptionPane.showMessageDialog(null, resultMessage + "\n" + " \\ / : * ? \" < > |");
                                    continue;
                                }
                                writeFileName = writeFileName.trim();
                                // The chosen folder is stored in the database object and in the
                                // field, so later choosers and both read calls use it.
                                String newPath = fileChooser.getSelectedFile().getParent() + "//";
                                myDB.setDatabaseDirectory(newPath);
                                databaseDirectory = newPath;
                                csdFile = new File(newPath + writeFileName + "." + "csd");
                                // An existing file is never overwritten: the user is told and the
                                // chooser opens again.
                                if (csdFile.exists()) {
                                    String resultMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("File_exists_try_again");
                                    JOptionPane.showMessageDialog(null, resultMessage);
                                    toContinue = true;
                                    continue;
                                } else {
                                    // Hands the target file to the waiting dialog, whose
                                    // deleteFile is called below whenever this file's read fails
                                    // or is abandoned.
                                    dlg.setWriteLoggerFile(csdFile);
                                }
                                writeFileName = writeFileName + "." + "csd";
                                toContinue = false;
                            }
                            // Cancelling skips only this file, and the loop goes on to the next
                            // selected one.
                            if (rVal == JFileChooser.CANCEL_OPTION) {
                                toContinue = false;
                                cancel = true;
                            }
                            if(csdFile!=null){
                                logger.info("Giving file name : " + csdFile.getAbsolutePath());
                            }                            
                        }
                        if (dlg != null) {
                            dlg.setVisible(true);
                        }
                        if (cancel) {
                            continue;
                        }

                        // header length depends on the number of channels
                        int fileLen = com.cs.database.CSMDF.POSITION_1ST_CHANNEL_HEADER + 918 * CommConst.byteToInt(fileInfo.numOfChannel);
                        // Takes a fresh access right before reading from the card.
                        myComm.requestAccessCode(myDevice);

                        logger.info("Read Logger CSD file Header");
                        reply = myComm.readLoggerCSDFileHeader(myDevice, fileName, databaseDirectory, 0, fileLen, writeFileName, myDB);
                        // A reply of -256 drops the partial file and ends the whole task at once,
                        // without a prompt.
                        if (reply == -256) {
                            dlg.deleteFile();
                            return;
                        }
                        // Any other negative reply asks whether to go on. Yes drops this file and
                        // moves on; No closes the dialog, drops the file, clears the in-progress
                        // flag and stops.
                        if (reply < 0) {
                            if (javax.swing.JOptionPane.showConfirmDialog(null, "Read file [" + fileName + "] header has error, continue read other selected files?",
                                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                                    javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION) {
                                dlg.deleteFile();
                                continue;
                            } else {
                                dlg.unShow();
                                dlg.deleteFile();
                                myCommValue.setReadLoggerInProgress(false);
                                break;
                            }
                        }
                        logger.info("Read Logger CSD Samples.");
                        // Side thread that copies the percentage into the waiting dialog every 900
                        // ms until stop is called. The blocking sample read below updates the
                        // PercentageUtil.
                        com.cs.utils.PercentageUtil precentUtil = new com.cs.utils.PercentageUtil();
                        dlg.startEstimate();
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                while (!precentUtil.isStopped()) {
                                        dlg.setCurrentStep(precentUtil.getPercent());
                                        try {
                                            Thread.sleep(900);
                                        } catch (InterruptedException ex) {
                                            java.util.logging.Logger.getLogger(ReadLogger310OptionDialog.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                }
                            }
                        };
                        t.start();
                        reply = myComm.readSingleLoggerCSDSample(myDB, myDevice, writeFileName, databaseDirectory, 0, fileInfo, precentUtil);
                        // Stops the progress thread's loop and forces the bar to 100 whether or
                        // not the read succeeded.
                        precentUtil.stop();
                        dlg.setCurrentStep(100);
                        if (reply == -256) {
                            dlg.deleteFile();
                            return;
                        }
                        if (reply < 0) {
                            if (javax.swing.JOptionPane.showConfirmDialog(null, "Read file [" + fileName + "] has error code = " + reply
                                    + ", continue read other selected files?",
                                    java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION) {
                                dlg.deleteFile();
                                continue;
                            } else {
                                dlg.unShow();
                                dlg.deleteFile();
                                myCommValue.setReadLoggerInProgress(false);
                                break;
                            }
                        }
                        // Counts successful files. The first one's name is kept because its header
                        // is what gets opened afterwards.
                        index++;
                        if (index == 1) {
                            firstProtocolFileName = writeFileName;
                        }
                    }
                    now = System.currentTimeMillis();
                    System.out.println("read all selected logger used time is " + (now - startTime));
                    dlg.unShow();
                    myCommValue.setReadLoggerInProgress(false);
                    com.cs.database.NProtocolHeader myPHeader = null;
                    // Nothing is opened unless at least one file was read and its header can be
                    // found in the database under that name.
                    if (firstProtocolFileName != null && !"".equals(firstProtocolFileName.trim())) {
                        myPHeader = myDB.readProtocolHeader(firstProtocolFileName);
                        if (myPHeader != null) {
                            myCommValue.getOpenedWindowList().remove(ReadLoggerDS310Dialog.this.getDialogName());
                            ReadLoggerDS310Dialog.this.dispose();
                            // Closes this window first, then hands the header and file name to
                            // CommonValue.
                            myCommValue.readLoggerSuc(myPHeader, firstProtocolFileName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Showing the waiting dialog failed, so the flag is cleared and the dialog is hidden
            // and its file removed.
            myCommValue.setReadLoggerInProgress(false);
            e.printStackTrace();
            if (dlg != null) {
                dlg.unShow();
                dlg.deleteFile();
            }
        }
    }//GEN-LAST:event_BtnReadAllActionPerformed

    private void jBtnDelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnDelActionPerformed
        deleteProtocol();
    }//GEN-LAST:event_jBtnDelActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Only updates the registry; the frame itself is disposed by its default close operation.
        myCommValue.getOpenedWindowList().remove(this.getDialogName());
    }//GEN-LAST:event_formWindowClosing

    public boolean isLoggerIsRunning() {
        return loggerIsRunning;
    }

    public void setLoggerIsRunning(boolean loggerIsRunning) {
        this.loggerIsRunning = loggerIsRunning;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Reacts only to the "readloggersuc" property: it closes this window and asks an open
        // PHeaderDialog to refresh.
        if ((event.getPropertyName()).compareTo("readloggersuc") == 0) {
            myCommValue.getOpenedWindowList().remove(this.getDialogName());
            this.dispose();
            PHeaderDialog dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(this.myCommValue, "PHeaderDialog");
            if (dialog != null) {
                dialog.refreshAfterReadLogger();
            }
        }
    }

    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    /**
     * Will not include '\' '/' ':' '*' '?' '"' '&lt;' '&gt;' '|', will not start
     * with whitespace, and will not end with '.' or whitespace
     *
     * @param fileName the file name to check
     * @return true if the file name is valid
     */
    public static boolean isValidFileName(String fileName) {
        // Matches only names of at least two characters. The first and last characters may not be
        // whitespace or forbidden characters, middle characters may be plain spaces but no other
        // whitespace, and the last may not be '.'. "report 1" matches, while "data." and "a" do
        // not.
        return fileName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
    }

}
