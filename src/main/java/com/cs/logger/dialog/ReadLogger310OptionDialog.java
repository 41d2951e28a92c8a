/*
 * Reuses ReadLoggerOptionDialog's window for one file on a DS310's SD card. startReading refuses
 * to run while a logger read is flagged in CommonValue. It turns a chosen period into a first
 * sample index and a count and asks for a local file name. A waiting dialog's task then reads the
 * file header, followed by either all samples (readAll) or the period in blocks (readPeriod). On
 * failure the local file is deleted; on success the header read back from it goes to
 * readLoggerSuc. chooseRecordFileName can move the database directory for both this dialog and
 * myDB.
 */
package com.cs.logger.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.io.File;
import java.util.ArrayList;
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
 */
public class ReadLogger310OptionDialog extends ReadLoggerOptionDialog {

    static Logger logger = Logger.getLogger(ReadLogger310OptionDialog.class.getName());
    private final Device myDevice;
    private final NProtocolHeader pheader;
    private final CSCOMM_LOGGER_FILE_INFO_DS310 fileInfo;
    private final CSComm myComm;
    /**
     * Not final, because chooseRecordFileName replaces it with the directory the user picks.
     */
    private String databaseDirectory;
    private final CSMDF myDB;
    private final CommonValue myCommValue;
    private String dialogName;
    /**
     * Block size for readPeriod: a period of 2500 samples is read as blocks of 1000, 1000 and 500.
     */
    private static final int SAMPLES_PER_READ = 1000;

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
        // Only a window given a name is removed from CommonValue's list; with no name set, closing
        // leaves the list alone.
        if (dialogName != null) {
            myCommValue.getOpenedWindowList().remove(dialogName);
        }
        super.dispose();
    }

    @Override
    protected void startReading(Calendar start, Calendar end) {
        final ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        // Checked before any dialog opens, so nothing else starts while the shared flag is set.
        if (myCommValue.isReadLoggerInProgress()) {
            JOptionPane.showMessageDialog(null, bundle.getString("logger_data_is_being_read_please_wait"));
            return;
        }
        // a period is read as the samples whose times lie in it
        final boolean wholeFile = start == null;
        // The time between samples, in the same milliseconds as StartTime; the multiplication is
        // done in long.
        final long step = (long) pheader.SampleRate * pheader.SampleRateFactor;
        // Rounds up to the first sample at or after start. With StartTime 0 and a step of 1000, a
        // start of 2500 ms gives (2500 + 999) / 1000 = 3.
        final int first = wholeFile ? 0 : (int) ((start.getTimeInMillis() - pheader.StartTime + step - 1) / step);
        // Runs to the last sample at or before end, capped at the header's last sample. Continuing
        // the example, an end of 7200 ms with 100 samples gives min(99, 7) - 3 + 1 = 5 samples,
        // indices 3 to 7.
        final int count = wholeFile ? 0
                : (int) Math.min(pheader.NumOfSamples - 1, (end.getTimeInMillis() - pheader.StartTime) / step) - first + 1;
        // A period lying between two samples gives no count. For example, start 2500 and end 2800
        // give first 3 and last 2, so the count is 0 and the read is refused.
        if (!wholeFile && count < 1) {
            JOptionPane.showMessageDialog(null, bundle.getString("no_data_append"));
            return;
        }
        final String deviceFileName = CommConst.byteArrayToString(fileInfo.fileName);
        // The proposal drops the device name's last four characters, its extension; a name shorter
        // than four characters would throw here.
        final String localName = chooseRecordFileName(deviceFileName.substring(0, deviceFileName.length() - 4));
        if (localName == null) {
            return;
        }
        // Set only after a name has been chosen, so cancelling the chooser leaves no flag behind.
        // The task clears it after the waiting dialog closes, whatever the reply.
        myCommValue.setReadLoggerInProgress(true);
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUpUsingProgressValue(bundle.getString("Reading_logged_data_from_device_") + myDevice.getName(), new TimerTask() {
            public void run() {
                File csdFile = new File(databaseDirectory + localName);
                myComm.requestAccessCode(myDevice);
                // header length depends on the number of channels, as in ReadLoggerDS310Dialog
                int headerLength = CSMDF.POSITION_1ST_CHANNEL_HEADER + 918 * CommConst.byteToInt(fileInfo.numOfChannel);
                // The header is written to localName in the database directory first; a negative
                // reply skips the sample read and is shown as the failure code.
                int reply = myComm.readLoggerCSDFileHeader(myDevice, deviceFileName, databaseDirectory, 0, headerLength, localName, myDB);
                if (reply >= 0) {
                    // For a period, reading starts at the time of sample first, StartTime + first
                    // * step, so the first block begins exactly on a sample.
                    reply = wholeFile ? readAll(localName, dlg) : readPeriod(csdFile, pheader.StartTime + first * step, step, count, dlg);
                }
                dlg.unShow();
                myCommValue.setReadLoggerInProgress(false);
                // Success needs both a non-negative reply and a header that can be read back from
                // the new file; if either fails, the file is deleted.
                NProtocolHeader read = reply < 0 ? null : myDB.readProtocolHeader(localName);
                if (read == null) {
                    logger.error("Reading " + deviceFileName + " failed: " + reply);
                    csdFile.delete();
                    JOptionPane.showMessageDialog(null, bundle.getString("Fail_to_read_device") + " (" + reply + ")");
                    return;
                }
                // The header read back from the file is passed on rather than pheader, so for a
                // period it carries the adjusted start and stop.
                myCommValue.readLoggerSuc(read, localName);
            }
        });
    }

    /** All samples of the file, while the bar follows the read's progress. */
    private int readAll(String localName, final NewWaitingDialog dlg) {
        // The read is handed this object to report its percentage, and the progress thread below
        // polls it.
        final com.cs.utils.PercentageUtil percentUtil = new com.cs.utils.PercentageUtil();
        Thread progress = new Thread() {
            @Override
            public void run() {
                // Polls every 500 ms until stop is called, so the bar trails the read by at most
                // about half a second.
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
        int reply = myComm.readSingleLoggerCSDSample(myDB, myDevice, localName, databaseDirectory, 0, fileInfo, percentUtil);
        // Stopped whatever the reply, so the progress thread also ends after a failed read.
        percentUtil.stop();
        return reply;
    }

    /**
     * count samples from the time from on, read by time as LoggerController reads a running
     * logger, then the header is moved to the period.
     */
    private int readPeriod(File csdFile, long from, long step, int count, NewWaitingDialog dlg) {
        int channels = CommConst.byteToInt(fileInfo.numOfChannel);
        // done is both the sample offset passed to the device and the number of samples already
        // stored in the file.
        for (int done = 0; done < count; done += SAMPLES_PER_READ) {
            int size = Math.min(SAMPLES_PER_READ, count - done);
            Calendar a = Calendar.getInstance();
            // Block bounds are times, the second being the first sample time of the next block.
            // With from 3000, step 1000, done 0 and size 5, a is 3000 and b is 8000.
            a.setTimeInMillis(from + done * step);
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(from + (done + size) * step);
            ArrayList<NMeasurementRecordLine> rows = myComm.readLoggerSampleByTimePeriod(myDevice, a, b, channels, done, size);
            // A null block ends the read with -1. Blocks already stored stay in the file until
            // startReading deletes it.
            if (rows == null) {
                return -1;
            }
            int reply = myDB.addMeasurementRecordLines(csdFile, rows);
            if (reply != 0) {
                return reply;
            }
            // Progress in whole percent of count; for example, 1500 of 2500 samples gives 60.
            dlg.setProgressValue((done + size) * 100 / count);
        }
        // The header copied from the device describes the whole file, so its start and stop are
        // moved to the period. The stop comes from the number of samples actually stored: from
        // 3000, step 1000 and 5 samples give StopTime 7000.
        NProtocolHeader h = myDB.readProtocolHeader(csdFile);
        h.StartTime = from;
        h.StopTime = from + (h.NumOfSamples - 1) * step;
        return myDB.updateProtocolHeader(h, csdFile);
    }

    /**
     * Asks for the name of the new record file (".csd" added), in the directory that then becomes
     * the database directory; null when cancelled. An existing file is never overwritten.
     */
    private String chooseRecordFileName(String proposal) {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        // Loops until a usable name is given or the chooser is cancelled; each rejection shows a
        // message and opens a fresh chooser.
        while (true) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setCurrentDirectory(new File(databaseDirectory));
            fileChooser.setSelectedFile(new File(proposal));
            fileChooser.setFileFilter(new FileNameExtensionFilter("csd", "csd"));
            if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            String name = fileChooser.getSelectedFile().getName().trim();
            // Only a lowercase ".csd" suffix is stripped; "data.CSD" stays whole and becomes
            // "data.CSD.csd".
            if (name.endsWith(".csd")) {
                name = name.substring(0, name.length() - 4).trim();
            }
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(null, bundle.getString("Please_input_a_file_name"));
                continue;
            }
            // Uses the same character rule as ReadLoggerDS310Dialog.
            if (!ReadLoggerDS310Dialog.isValidFileName(name)) {
                JOptionPane.showMessageDialog(null, bundle.getString("File_name_can_not_contain_any_of_the_following_characters")
                        + "\n" + " \\ / : * ? \" < > |");
                continue;
            }
            String directory = fileChooser.getSelectedFile().getParent() + File.separator;
            // The existence check uses the name with ".csd" added, which is the name the file will
            // actually get.
            if (new File(directory + name + ".csd").exists()) {
                JOptionPane.showMessageDialog(null, bundle.getString("File_exists_try_again"));
                continue;
            }
            // The chosen directory replaces databaseDirectory for this dialog and for myDB, so the
            // later header and sample reads write into it.
            databaseDirectory = directory;
            myDB.setDatabaseDirectory(directory);
            return name + ".csd";
        }
    }
}
