/*
 * Drives LoggerController against the simulated devices and checks what ends up in a temporary
 * record database. startSoon arms the logger at the next whole second plus two and returns that
 * start. The tests then sleep past a known number of 1 s samples, read with a no-op or capturing
 * listener, and compare each stored row with rule applied to that row's time. The first test uses
 * the new protocol with newReadLogger and ends with StopLogging. The second stops an old-protocol
 * logger first and then reads only a period with readLogger.
 */
package com.cs.logger.logic;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSBus;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS;
import com.cs.cscomm310.CommConstDS310;
import com.cs.cscomm310.CSBus310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.logger.dialog.StopRecordingDialog;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Logger start, read and stop through LoggerController on the simulated DS 400 (uuid 10010001 of
 * stubs/simdevices.txt): channel 1 = 120 + 30 sin(2 pi t / 600), 2 decimals, channel 3 = 6.5 +
 * 0.3 sin(2 pi t / 900), 2 decimals. Needs a display (the read asks for the file name).
 */
public class LoggerControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The logger info file lives in the working directory. Whether it existed is captured when the
     * test instance is built, so removeLoggerInfo deletes only a file that this test's run
     * created.
     */
    private final File cfg = new File("csloggerinfo.cfg");
    private final boolean cfgExisted = cfg.exists();

    @After
    public void removeLoggerInfo() {
        if (!cfgExisted) {
            cfg.delete();
        }
    }

    /**
     * Expected channel value at an epoch time in milliseconds, rounded to 2 decimals. Example:
     * base 120, amplitude 30, period 600 and millis 150000 give 150 s, sin(pi/2) = 1, so 150.00.
     */
    private static double rule(double base, double amplitude, double period, long millis) {
        return Math.round((base + amplitude * Math.sin(2 * Math.PI * millis / 1000.0 / period)) * 100) / 100.0;
    }

    /**
     * Fills a status struct from the device and maps it to one of the LOG_STATUS constants that
     * the tests compare.
     */
    private static int status(CSComm comm, Device d) {
        CSCOMM_LOGGER_STATUS st = new CSCOMM_LOGGER_STATUS();
        comm.getLoggerStatus(d, st);
        return CommConstDS310.checkLoggerStatus(st);
    }

    /** Starts the loggers of devices on channels at a 1 s rate, two seconds ahead at most; returns that start. */
    private static Calendar startSoon(CommonValue cv, LoggerInformation info, ArrayList<Device> devices, ArrayList<Channel> channels) {
        info.setSampleRate(1);
        info.setTimeStart(true);
        Calendar start = Calendar.getInstance();
        // Truncates now to whole seconds and adds 2. Example: at 10.7 s the start is 12 s, so it
        // lies between 1 and 2 seconds ahead.
        start.setTimeInMillis((System.currentTimeMillis() / 1000 + 2) * 1000);
        info.setStartTime(start);
        assertTrue(new LoggerController(info, devices, channels, evt -> { }, cv.getComm()).startLogging(cv));
        return start;
    }

    @Test
    public void startedLoggerIsReadIntoARecordFileAndStopped() throws Exception {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        CommonValue cv = new CommonValue();
        cv.setComm(new CSBus(1));
        cv.setNewCSProtocolComm(new CSBus310(1, 9600));
        cv.setDB(db);
        CSComm comm = cv.getNewCSProtocolComm();
        ArrayList<Device> devices = BaseFixture.discover(comm, "10010001", true);
        cv.setAvailableChannels(cv.intVailableChannels(devices));
        ArrayList<Channel> logChannels = new ArrayList<Channel>();
        logChannels.add(cv.getAvailableChannels().get(0));
        logChannels.add(cv.getAvailableChannels().get(2));

        LoggerInformation info = new LoggerInformation();
        Calendar start = startSoon(cv, info, devices, logChannels);
        PropertyChangeListener none = evt -> { };
        // The start time has not been reached yet, so the device reports waiting.
        assertEquals(CommConstDS310.LOG_STATUS_WAIT, status(comm, devices.get(0)));

        // Sleeps until 3.5 s after the start, so samples at 0, 1, 2 and 3 s exist and the count
        // must be 4.
        Thread.sleep(start.getTimeInMillis() + 3500 - System.currentTimeMillis());
        int samples = comm.getLoggerRunningInfo(devices.get(0)).numOfSample;
        assertEquals(4, samples);
        Calendar to = Calendar.getInstance();
        // The end of the read is start plus one second per sample, for example start + 4 s.
        to.setTimeInMillis(start.getTimeInMillis() + samples * 1000L);
        // Arranged before the read, because the read shows this dialog and its Save answer must
        // already be waiting.
        BaseFixture.clickWhenShown(StopRecordingDialog.class, "Save");
        LoggerController reader = new LoggerController(info, none, cv.getComm(), db);
        // A full read, with false as the period flag, from the last actual start to `to`. The
        // calendar is cloned so the reader gets its own copy.
        assertTrue(reader.newReadLogger(false, (Calendar) info.getLastActualStartTime().clone(), to, false, cv));

        NProtocolHeader h = db.findProtocolHeader(info.getLastPref());
        assertEquals(start.getTimeInMillis(), h.StartTime);
        assertEquals(samples, h.NumOfSamples);
        ArrayList<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, samples - 1);
        for (int k = 0; k < samples; k++) {
            NMeasurementRecordLine row = rows.get(k);
            assertEquals(k, row.ID);
            // Row k lies k seconds after the header's start, and that time drives the expected
            // values of both logged channels.
            long t = h.StartTime + row.ID * 1000L;
            assertEquals(rule(120, 30, 600, t), row.Values[0], 1e-9);
            assertEquals(rule(6.5, 0.3, 900, t), row.Values[1], 1e-9);
        }
        // The second read covers start + 1 s up to `to` as a period.
        Calendar from = (Calendar) start.clone();
        from.add(Calendar.SECOND, 1);
        BaseFixture.clickWhenShown(StopRecordingDialog.class, "Save");
        assertTrue(reader.newReadLogger(true, from, (Calendar) to.clone(), false, cv));
        assertEquals(h.Pref, info.getLastPref()); // a period read is no append target

        assertTrue(LoggerController.StopLogging(cv));
        assertEquals(CommConstDS310.LOG_STATUS_STOP, status(comm, devices.get(0)));
    }

    @Test
    public void periodReadOfAnOldLoggerHoldsThatPeriod() throws Exception {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        CommonValue cv = new CommonValue();
        cv.setComm(new CSBus(1));
        cv.setNewCSProtocolComm(new CSBus310(1, 9600));
        ArrayList<Device> devices = BaseFixture.discover(cv.getComm(), "10010002", true); // old protocol
        cv.setAvailableChannels(cv.intVailableChannels(devices));
        LoggerInformation info = new LoggerInformation();
        Calendar start = startSoon(cv, info, devices, cv.getAvailableChannels());
        Thread.sleep(start.getTimeInMillis() + 5500 - System.currentTimeMillis());
        assertTrue(LoggerController.StopLogging(cv));

        Calendar from = (Calendar) start.clone();
        from.add(Calendar.SECOND, 1);
        Calendar to = (Calendar) start.clone();
        to.add(Calendar.SECOND, 3);
        // A one-slot array lets the listener lambda hand back the header carried by the completion
        // event.
        final NProtocolHeader[] read = new NProtocolHeader[1];
        BaseFixture.clickWhenShown(StopRecordingDialog.class, "Save");
        LoggerController reader = new LoggerController(info, evt -> {
            if (LoggerController.READING_COMBING_FILE_COMPLETED.equals(evt.getPropertyName())) {
                read[0] = (NProtocolHeader) evt.getNewValue();
            }
        }, cv.getComm(), db);
        assertTrue(reader.readLogger(true, from, to, false));
        assertEquals(from.getTimeInMillis(), read[0].StartTime);
        assertEquals(3, db.queryMeasurementRecordByRecordID(read[0].Pref, null, 0, 999).size());
    }
}
