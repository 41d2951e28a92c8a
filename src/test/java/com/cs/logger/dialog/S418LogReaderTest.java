/*
 * Runs the S418 log reader on the simulated S 418 with its default choice and reads the log into
 * s418.csd. It then checks the file's header and every row. The record file is expected to start
 * one hour before the whole hour that contains the last log record, to keep 60 s between samples,
 * and to match the stub's flow formula at each row's time.
 */
package com.cs.logger.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CSUSB310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.s4a.S4ABase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The S418 log reader on the simulated S 418 (uuid 10010003 of stubs/simdevices.txt): a record
 * every 60 s from 2024-03-01 00:00:00 to 23:59:00, flow = 80 + 20 sin(2 pi t / 3600) m³/h with 2
 * decimals. Needs a display.
 */
public class S418LogReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lastHourOfTheMeterLogBecomesARecordFile() throws Exception {
        CSComm comm = new CSUSB310();
        Device dev = BaseFixture.discover(comm, "10010003", false).get(0);
        // The channel information is refreshed before the log is read; 0 means success.
        assertEquals(0, comm.refreshChannelInformation(dev));
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        // Fills first and last with the time span of the device log.
        comm.getS418LOGRecordStartTime(dev, first, last);
        S418LogReader reader = new S418LogReader(null, false, comm.getS418LOGRecordNum(dev), first, last, comm, dev,
                new S4ABase(new JFrame()));
        BaseFixture.readInto(reader, new File(tmp.getRoot(), "s418.csd"));

        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = db.readProtocolHeader("s418.csd");
        // Floors the last record's time to a whole hour, then goes back one more hour. For a last
        // record at 23:59:00 on an hour boundary of the epoch, the start is 22:00:00.
        long lastHour = last.getTimeInMillis() - last.getTimeInMillis() % 3600000 - 3600000;
        assertEquals(lastHour, h.StartTime);
        assertEquals(60, h.SampleRate);
        // Continuing that example, 119 minutes from 22:00 to 23:59 give 119 + 1 = 120 samples.
        assertEquals((last.getTimeInMillis() - lastHour) / 60000 + 1, h.NumOfSamples);
        ArrayList<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, h.NumOfSamples - 1);
        for (NMeasurementRecordLine row : rows) {
            // A row's time comes from its ID times 60 s after the header's start.
            long t = h.StartTime + row.ID * 60000L;
            assertEquals(Math.round((80 + 20 * Math.sin(2 * Math.PI * t / 1000.0 / 3600)) * 100) / 100.0, row.Values[0], 1e-9);
        }
    }
}
