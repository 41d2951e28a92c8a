/*
 * Runs the S461 energy meter log reader on the simulated meter and reads ten values per record
 * into energy.csd. The first test keeps the reader's default range and expects it to start one
 * hour before the whole hour of the last record. It checks the channel and sample counts, and the
 * first and tenth values of the final row against the stub's formulas. The second test wraps the
 * bus so that the first block fetched loses one record and selects Last day; it expects the
 * missing slot to be filled with -9999 and the record after the gap to keep its value.
 */
package com.cs.logger.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION;
import com.cs.cscomm310.CSUSB310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.s4a.S4ABase;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The S461 energy meter log reader on the simulated energy meter with consumptions (uuid 10010007
 * of stubs/simdevices.txt): a record every 300 s from 2024-03-01 00:00:00 to 23:55:00 of ten
 * values, energy flow = 45 + 15 sin(2 pi t / 3600) kW (2 decimals) first and outlet temperature =
 * 52 + 3 sin(2 pi t / 7200) °C (1 decimal) last. Needs a display.
 */
public class S461EnergyMeterLogReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void lastHourOfTenValuesBecomesARecordFile() throws Exception {
        CSComm comm = new CSUSB310();
        Device dev = BaseFixture.discover(comm, "10010007", false).get(0);
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        comm.getS418LOGRecordStartTime(dev, first, last);
        S461EnergyMeterLogReader reader = new S461EnergyMeterLogReader(null, false, comm.getS418LOGRecordNum(dev),
                first, last, comm, dev, new S4ABase(new JFrame()));
        BaseFixture.readInto(reader, new File(tmp.getRoot(), "energy.csd"));

        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = db.readProtocolHeader("energy.csd");
        // Floors the last record's time to a whole hour and goes back one more. With a last record
        // at 23:55 the start is 22:00, giving 115 / 5 + 1 = 24 samples.
        long lastHour = last.getTimeInMillis() - last.getTimeInMillis() % 3600000 - 3600000;
        assertEquals(10, h.NumOfChannels);
        assertEquals((last.getTimeInMillis() - lastHour) / 300000 + 1, h.NumOfSamples);
        NMeasurementRecordLine row = db.queryMeasurementRecordByRecordID(h.Pref, null, h.NumOfSamples - 1,
                h.NumOfSamples - 1).get(0);
        // The final row is compared at the last record's time, in seconds, with a tolerance of
        // 1e-3.
        double t = last.getTimeInMillis() / 1000.0;
        assertEquals(Math.round((45 + 15 * Math.sin(2 * Math.PI * t / 3600)) * 100) / 100.0, row.Values[0], 1e-3);
        assertEquals(Math.round((52 + 3 * Math.sin(2 * Math.PI * t / 7200)) * 10) / 10.0, row.Values[9], 1e-3);
    }

    @Test(timeout = 60000)
    public void recordAfterAGapAtTheEndOfABlockIsKept() throws Exception {
        // A one-element array serves as a counter that the anonymous subclass can change, so only
        // the first block fetched is altered.
        final int[] blocks = {0};
        CSComm comm = new CSUSB310() {
            @Override
            public List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> getS461LogEnergyMeterAddConsumptionContinually(
                    Device dev, int count) {
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> l = super.getS461LogEnergyMeterAddConsumptionContinually(dev, count);
                if (blocks[0]++ == 0) {
                    // remove(int) drops the element at index 42, not a value.
                    l.remove(42); // the block's last record (43) now follows a gap of two intervals
                }
                return l;
            }
        };
        Device dev = BaseFixture.discover(comm, "10010007", false).get(0);
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        comm.getS418LOGRecordStartTime(dev, first, last);
        final S461EnergyMeterLogReader reader = new S461EnergyMeterLogReader(null, false, comm.getS418LOGRecordNum(dev),
                first, last, comm, dev, new S4ABase(new JFrame()));
        // Last day is selected on the event thread before reading.
        SwingUtilities.invokeAndWait(() -> BaseFixture.find(reader.getContentPane(), JRadioButton.class, "Last day").doClick());
        BaseFixture.readInto(reader, new File(tmp.getRoot(), "energy.csd"));

        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = db.readProtocolHeader("energy.csd");
        // The count is taken from the header's own start, since this range is not the default last
        // hour.
        assertEquals((last.getTimeInMillis() - h.StartTime) / 300000 + 1, h.NumOfSamples);
        List<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 42, 43);
        // Row 42, whose record was removed, must hold the -9999 fill value, while row 43 keeps its
        // value at start + 43 × 300 s.
        assertEquals(-9999, rows.get(0).Values[0], 1e-9);
        double t = (h.StartTime + 43 * 300000L) / 1000.0;
        assertEquals(Math.round((45 + 15 * Math.sin(2 * Math.PI * t / 3600)) * 100) / 100.0, rows.get(1).Values[0], 1e-3);
    }
}
