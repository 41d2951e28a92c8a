/*
 * Reads a window of the DS 400's 360-sample SD file through the option dialog's startReading, then
 * checks the record file it produces. The file is announced by a readloggersuc property change on
 * the common value. A listener puts the announced header into a one-slot queue, which the test
 * thread waits on for up to 30 s before checking the times, the count and the first stored value.
 */
package com.cs.logger.dialog;

import static org.junit.Assert.assertEquals;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310;
import com.cs.cscomm310.CSUSB310;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A period of an SD-card file of the simulated DS 400 (uuid 10010001 of stubs/simdevices.txt: run
 * of 2024-03-01 08:00:00, every 10 s, 360 samples; channel 1 = 120 + 30 sin(2 pi t / 600), 2
 * decimals) is read into a record file of its own.
 */
public class ReadLogger310OptionDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Turns epoch milliseconds into a Calendar in the default time zone.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test(timeout = 60000)
    public void selectedPeriodGivesTheSamplesInsideIt() throws Exception {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        CommonValue cv = new CommonValue();
        cv.setDB(db);
        CSComm comm = new CSUSB310();
        Device dev = BaseFixture.discover(comm, "10010001", false).get(0);
        CSCOMM_LOGGER_FILE_INFO_DS310 file = null;
        // Keeps the last listed file with 360 samples; file stays null if there is none.
        for (CSCOMM_LOGGER_FILE_INFO_DS310 info : comm.getLoggerFileList(dev, 10, 0)) {
            if (info.numOfSample == 360) {
                file = info;
            }
        }
        NProtocolHeader sd = comm.convertFileInformationToProtocolHeader(file, dev, (short) 1);
        // With capacity 1, a second readloggersuc event would make add throw IllegalStateException
        // on the thread that fires it.
        final BlockingQueue<NProtocolHeader> opened = new ArrayBlockingQueue<NProtocolHeader>(1);
        cv.addPropertyChangeListener(evt -> {
            if ("readloggersuc".equals(evt.getPropertyName())) {
                opened.add((NProtocolHeader) evt.getNewValue());
            }
        });

        // Set up before reading starts, so the Save question raised while reading is answered.
        BaseFixture.clickWhenShown(JDialog.class, "Save");
        // With 10 s samples, the window from 25 s to 60 s after the start holds the samples at 30,
        // 40, 50 and 60 s, which gives the four samples, start and stop asserted below.
        new ReadLogger310OptionDialog(dev, sd, file, comm, tmp.getRoot().getPath() + File.separator, db, cv)
                .startReading(at(sd.StartTime + 25000), at(sd.StartTime + 60000));

        // poll returns null after 30 s without an event, and the next line then fails with a
        // NullPointerException.
        NProtocolHeader h = opened.poll(30, TimeUnit.SECONDS);
        assertEquals(sd.StartTime + 30000, h.StartTime);
        assertEquals(4, h.NumOfSamples);
        assertEquals(sd.StartTime + 60000, h.StopTime);
        double first = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, 0).get(0).Values[0];
        // Applies the stub's channel 1 formula at the header's start time, in seconds, rounded to
        // 2 decimals.
        double expected = Math.round((120 + 30 * Math.sin(2 * Math.PI * h.StartTime / 1000.0 / 600)) * 100) / 100.0;
        assertEquals(expected, first, 1e-9);
    }
}
