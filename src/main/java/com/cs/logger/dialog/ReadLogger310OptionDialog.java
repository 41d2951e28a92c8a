package com.cs.logger.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.io.File;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * "Select time to read file" of ReadLoggerDS310Dialog: reads one CSD file of the SD card, whole or
 * only the samples of a chosen period, into a new record file, then opens it (readLoggerSuc).
 * The samples from index first up to info.numOfSample are copied, so a period is read by passing
 * its first index and a file entry that ends after its last sample.
 */
public class ReadLogger310OptionDialog extends ReadLoggerOptionDialog {

    static Logger logger = Logger.getLogger(ReadLogger310OptionDialog.class.getName());
    private final Device myDevice;
    private final NProtocolHeader pheader;
    private final CSCOMM_LOGGER_FILE_INFO_DS310 fileInfo;
    private final CSComm myComm;
    private String databaseDirectory;
    private final CSMDF myDB;
    private final CommonValue myCommValue;
    private String dialogName;

    public ReadLogger310OptionDialog(Device dev, NProtocolHeader pheader, CSCOMM_LOGGER_FILE_INFO_DS310 fileInfo,
            CSComm comm, String databaseDirectory, CSMDF db, CommonValue common) {
        super(pheader);
        this.myDevice = dev;
        this.pheader = pheader;
        this.fileInfo = fileInfo;
        this.myComm = comm;
        this.databaseDirectory = databaseDirectory;
        this.myDB = db;
        this.myCommValue = common;
    }

    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    /** The caller keeps this window in the opened-window list; it leaves it when closed. */
    @Override
    public void dispose() {
        if (dialogName != null) {
            myCommValue.getOpenedWindowList().remove(dialogName);
        }
        super.dispose();
    }

    @Override
    protected void startReading(Calendar start, Calendar end) {
        final ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        if (myCommValue.isReadLoggerInProgress()) {
            JOptionPane.showMessageDialog(null, bundle.getString("logger_data_is_being_read_please_wait"));
            return;
        }
        long step = (long) pheader.SampleRate * pheader.SampleRateFactor;
        final int first = start == null ? 0 : (int) ((start.getTimeInMillis() - pheader.StartTime + step - 1) / step);
        final CSCOMM_LOGGER_FILE_INFO_DS310 part = new CSCOMM_LOGGER_FILE_INFO_DS310();
        part.fileName = fileInfo.fileName;
        part.numOfChannel = fileInfo.numOfChannel;
        part.timeFirstSample = fileInfo.timeFirstSample;
        part.status = fileInfo.status;
        part.numOfSample = end == null ? fileInfo.numOfSample
                : (int) Math.min(fileInfo.numOfSample, (end.getTimeInMillis() - pheader.StartTime) / step + 1);

        final String deviceFileName = CommConst.byteArrayToString(fileInfo.fileName);
        final String localName = chooseRecordFileName(deviceFileName.substring(0, deviceFileName.length() - 4));
        if (localName == null) {
            return;
        }
        myCommValue.setReadLoggerInProgress(true);
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUpUsingProgressValue(bundle.getString("Reading_logged_data_from_device_") + myDevice.getName(), new TimerTask() {
            public void run() {
                File csdFile = new File(databaseDirectory + localName);
                int reply = readFile(deviceFileName, localName, first, part, dlg);
                dlg.unShow();
                myCommValue.setReadLoggerInProgress(false);
                NProtocolHeader read = reply < 0 ? null : myDB.readProtocolHeader(localName);
                if (read == null) {
                    logger.error("Reading " + deviceFileName + " failed: " + reply);
                    csdFile.delete();
                    JOptionPane.showMessageDialog(null, bundle.getString("Fail_to_read_device") + " (" + reply + ")");
                    return;
                }
                myCommValue.readLoggerSuc(read, localName);
            }
        });
    }

    /** Header, then the samples, while the bar follows the read's progress. */
    private int readFile(String deviceFileName, String localName, int first, CSCOMM_LOGGER_FILE_INFO_DS310 part,
            final NewWaitingDialog dlg) {
        myComm.requestAccessCode(myDevice);
        // header length depends on the number of channels, as in ReadLoggerDS310Dialog
        int headerLength = 3586 + 918 * CommConst.byteToInt(part.numOfChannel);
        int reply = myComm.readLoggerCSDFileHeader(myDevice, deviceFileName, databaseDirectory, 0, headerLength, localName, myDB);
        if (reply < 0) {
            return reply;
        }
        final com.cs.utils.PercentageUtil percentUtil = new com.cs.utils.PercentageUtil();
        Thread progress = new Thread() {
            @Override
            public void run() {
                while (!percentUtil.isStopped()) {
                    dlg.setProgressValue(percentUtil.getPercent());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        progress.start();
        reply = myComm.readSingleLoggerCSDSample(myDB, myDevice, localName, databaseDirectory, first, part, percentUtil);
        percentUtil.stop();
        return reply;
    }

    /**
     * Asks for the name of the new record file (".csd" added), in the directory that then becomes
     * the database directory; null when cancelled. An existing file is never overwritten.
     */
    private String chooseRecordFileName(String proposal) {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        while (true) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setCurrentDirectory(new File(databaseDirectory));
            fileChooser.setSelectedFile(new File(proposal));
            fileChooser.setFileFilter(new FileNameExtensionFilter("csd", "csd"));
            if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            String name = fileChooser.getSelectedFile().getName().trim();
            if (name.endsWith(".csd")) {
                name = name.substring(0, name.length() - 4).trim();
            }
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(null, bundle.getString("Please_input_a_file_name"));
                continue;
            }
            if (!ReadLoggerDS310Dialog.isValidFileName(name)) {
                JOptionPane.showMessageDialog(null, bundle.getString("File_name_can_not_contain_any_of_the_following_characters")
                        + "\n" + " \\ / : * ? \" < > |");
                continue;
            }
            String directory = fileChooser.getSelectedFile().getParent() + File.separator;
            if (new File(directory + name + ".csd").exists()) {
                JOptionPane.showMessageDialog(null, bundle.getString("File_exists_try_again"));
                continue;
            }
            databaseDirectory = directory;
            myDB.setDatabaseDirectory(directory);
            return name + ".csd";
        }
    }
}
