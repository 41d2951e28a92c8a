/*
 * Runs the S461 flow meter log reader on the simulated S 461 with its default choice and reads the
 * log into s461.csd. The record file is expected to start one hour before the whole hour that
 * contains the last record, with 300 s between samples. Its final row must still hold the last
 * record's flow value.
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
import java.util.Calendar;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The S461 flow meter log reader on the simulated S 461 (uuid 10010004 of stubs/simdevices.txt):
 * a record every 300 s from 2024-03-01 00:00:00 to 23:55:00, flow = 250 + 50 sin(2 pi t / 3600)
 * m³/h with 2 decimals. Needs a display.
 */
public class S461FlowMeterLogReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void lastHourKeepsItsLastRecord() throws Exception {
        CSComm comm = new CSUSB310();
        Device dev = BaseFixture.discover(comm, "10010004", false).get(0);
        // The channel information is refreshed before the log is read; 0 means success.
        assertEquals(0, comm.refreshChannelInformation(dev));
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        comm.getS418LOGRecordStartTime(dev, first, last);
        S461FlowMeterLogReader reader = new S461FlowMeterLogReader(null, false, comm.getS418LOGRecordNum(dev), first,
                last, comm, dev, new S4ABase(new JFrame()));
        BaseFixture.readInto(reader, new File(tmp.getRoot(), "s461.csd"));

        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = db.readProtocolHeader("s461.csd");
        // With a last record at 23:55 on an hour boundary of the epoch, this gives 22:00, and the
        // count below is 115 / 5 + 1 = 24.
        long lastHour = last.getTimeInMillis() - last.getTimeInMillis() % 3600000 - 3600000;
        assertEquals(lastHour, h.StartTime);
        assertEquals((last.getTimeInMillis() - lastHour) / 300000 + 1, h.NumOfSamples);
        // Reads only the final row, so a reader that drops the last record fails here.
        NMeasurementRecordLine row = db.queryMeasurementRecordByRecordID(h.Pref, null, h.NumOfSamples - 1,
                h.NumOfSamples - 1).get(0);
        // The stub's flow formula at the last record's time, rounded to 2 decimals in the
        // comparison.
        double flow = 250 + 50 * Math.sin(2 * Math.PI * last.getTimeInMillis() / 1000.0 / 3600);
        assertEquals(Math.round(flow * 100) / 100.0, row.Values[0], 1e-3);
    }
}
