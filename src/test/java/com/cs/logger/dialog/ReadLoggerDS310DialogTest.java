/*
 * Shows the SD-card file dialog for the S 605 over a CSUSB310 and selects the single listed file.
 * It reads that file into a chosen file name and checks all 200 samples of both channels against
 * the stub's formulas. The dialog reports the finished read with a readloggersuc property change;
 * its header is stored in a one-element array, which the test thread polls for up to 20 s.
 */
package com.cs.logger.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CSUSB310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.s4a.lang.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading an SD-card file of the simulated S 605 (uuid 10010005 of stubs/simdevices.txt):
 * LOG00001.CSD, 200 samples every 30 s from 2024-03-03 10:00:00 of dew point = -45 + 3 sin(2 pi t /
 * 1800) (1 decimal) and pressure = 7.2 + 0.2 sin(2 pi t / 900) (2 decimals). Needs a display.
 */
public class ReadLoggerDS310DialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Computes base + amplitude × sin(2π × seconds / period), rounded to the given decimals. For a
     * dew point at a quarter of its 1800 s period, this gives -45 + 3 = -42.0.
     */
    private static double rule(double base, double amplitude, double period, int decimals, long millis) {
        double f = Math.pow(10, decimals);
        return Math.round((base + amplitude * Math.sin(2 * Math.PI * millis / 1000.0 / period)) * f) / f;
    }

    @Test
    public void selectedFileIsCopiedIntoARecordFile() throws Exception {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        CommonValue cv = new CommonValue();
        cv.setDB(db);
        CSComm comm = new CSUSB310();
        cv.setNewCSProtocolComm(comm);
        cv.setAvailableChannels(cv.intVailableChannels(BaseFixture.discover(comm, "10010005", true)));
        // A one-element array lets the anonymous listener store the header, since a captured local
        // must be effectively final.
        final NProtocolHeader[] read = new NProtocolHeader[1];
        cv.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("readloggersuc")) {
                    read[0] = (NProtocolHeader) e.getNewValue();
                }
            }
        });

        ReadLoggerDS310Dialog dialog = new ReadLoggerDS310Dialog("10010005", cv, null);
        dialog.setDialogName("ReadLoggerDS310Dialog");
        dialog.setVisible(true);
        JTable table = BaseFixture.find(dialog.getContentPane(), JTable.class, null);
        assertEquals(1, table.getRowCount());
        // Column 4 of the table holds the file name.
        assertEquals("LOG00001.CSD", table.getValueAt(0, 4));
        table.setRowSelectionInterval(0, 0);
        // Set up before the read click so the file question is answered with sdcopy; the final
        // check expects sdcopy.csd, so the extension is added to the chosen name.
        BaseFixture.chooseFileWhenAsked(new File(tmp.getRoot(), "sdcopy"));
        BaseFixture.click(BaseFixture.find(dialog.getContentPane(), AbstractButton.class,
                ResourceManager.getInstance().getString("Read_Selected_File")));
        // 200 polls of 100 ms give up after 20 s; h is then null and the checks below fail.
        for (int i = 0; i < 200 && read[0] == null; i++) {
            Thread.sleep(100);
        }

        NProtocolHeader h = read[0];
        assertEquals("LOG00001.CSD", h.FileName);
        assertEquals(200, h.NumOfSamples);
        // 200 samples span 199 intervals of 30 s from first to last.
        assertEquals(h.StartTime + 199 * 30000L, h.StopTime);
        ArrayList<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, 199);
        for (int k = 0; k < 200; k++) {
            // Row k is expected to hold ID k and the values at start + k × 30 s.
            long t = h.StartTime + k * 30000L;
            assertEquals(k, rows.get(k).ID);
            assertEquals(rule(-45, 3, 1800, 1, t), rows.get(k).Values[0], 1e-9);
            assertEquals(rule(7.2, 0.2, 900, 2, t), rows.get(k).Values[1], 1e-9);
        }
        assertTrue(new File(tmp.getRoot(), "sdcopy.csd").isFile());
    }
}
