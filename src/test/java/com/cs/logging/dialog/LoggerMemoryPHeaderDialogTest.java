/*
 * Opens the logger memory dialog for a discovered old-protocol device and drives its table through
 * clicks posted to the event thread. The first test reads the single stored run and checks the
 * header and every row against the dew point formula. It then deletes the run and waits for the
 * table to empty. The second test installs an AHLBorn subclass into Base by reflection to model an
 * unreadable header. It checks which header index the delete is sent for, and restores the
 * original comm in finally.
 */
package com.cs.logging.dialog;

import static org.junit.Assert.*;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.cscomm.AHLBorn;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The logger memory of the simulated old-protocol DS 300 (uuid 10010002 of stubs/simdevices.txt):
 * one stored run of 240 samples every 5 s from 2024-03-01 12:00:00, dew point = -40 + 5 sin(2 pi t
 * / 1200) with 1 decimal. The run is read into a record file and then deleted from the device.
 * Needs a display.
 */
public class LoggerMemoryPHeaderDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs on the event thread through invokeLater, so a modal dialog opened by the click does not
     * block the test thread. The button is found by its English bundle text for key.
     */
    private static void clickRow0(final LoggerMemoryPHeaderDialog dialog, final String key) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                BaseFixture.find(dialog.getContentPane(), JTable.class, null).setRowSelectionInterval(0, 0);
                BaseFixture.find(dialog.getContentPane(), AbstractButton.class, ResourceBundle.getBundle("com/cs/Main/eng").getString(key)).doClick();
            }
        });
    }

    /**
     * True while any displayable ReadLoggedDataDialog exists, which the test takes as a read in
     * progress.
     */
    private static boolean reading() {
        for (Window w : Window.getWindows()) {
            if (w instanceof ReadLoggedDataDialog && w.isDisplayable()) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 60000)
    public void storedRunIsReadIntoARecordFileAndDeleted() throws Exception {
        Base base = BaseFixture.base();
        BaseFixture.db.setDatabaseDirectory(tmp.getRoot().getPath());
        Device dev = BaseFixture.discover(base.getComm(), "10010002", false).get(0);
        LoggerMemoryPHeaderDialog dialog = new LoggerMemoryPHeaderDialog(base, dev);
        dialog.setVisible(true);
        JTable table = BaseFixture.find(dialog.getContentPane(), JTable.class, null);
        assertEquals(1, table.getRowCount());

        clickRow0(dialog, "Read");
        // Waits first for the read window to appear and then for it to go. Without the first loop,
        // the second could pass before the read had started.
        while (!reading()) {
            Thread.sleep(50);
        }
        while (reading()) {
            Thread.sleep(100);
        }
        File[] files = tmp.getRoot().listFiles((d, name) -> name.endsWith(".csd"));
        assertEquals(1, files.length);
        NProtocolHeader h = BaseFixture.db.readProtocolHeader(files[0].getName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-01 12:00:00").getTime(), h.StartTime);
        assertEquals(240, h.NumOfSamples);
        ArrayList<NMeasurementRecordLine> rows = BaseFixture.db.queryMeasurementRecordByRecordID(h.Pref, null, 0, 239);
        for (NMeasurementRecordLine row : rows) {
            // Time in seconds of a row, with 5 s between samples. Example: ID 60 gives start + 300
            // s, and at a start where 2 pi t / 1200 is a multiple of 2 pi plus pi/2 the value is
            // -35.0.
            double t = (h.StartTime + row.ID * 5000L) / 1000.0;
            assertEquals(Math.round((-40 + 5 * Math.sin(2 * Math.PI * t / 1200)) * 10) / 10.0, row.Values[0], 1e-9);
        }

        // The Yes answer for the delete confirmation is registered before the delete click opens
        // it.
        BaseFixture.clickWhenShown(JDialog.class, "Yes");
        clickRow0(dialog, "Delete_Seleted_Protocol_Header");
        while (table.getRowCount() > 0) {
            Thread.sleep(100);
        }
        assertEquals(0, base.getComm().getLoggerNumberOfProtocolHeader(dev));
        dialog.dispose();
    }

    /** A header that cannot be read is left out of the table; a later row still names its own header. */
    @Test(timeout = 60000)
    public void deletingTheRowAfterAnUnreadableHeaderErasesThatRowsHeader() throws Exception {
        final short[] erased = {-1};
        // Reports two headers. Index 1 yields null, and any other index returns the simulated
        // header 1. deleteProtocol only records the index it was given and reports 0.
        CSComm comm = new AHLBorn(1) {
            @Override
            public int getLoggerNumberOfProtocolHeader(Device d) {
                return 2;
            }

            @Override
            public CSCOMM_LOGGER_HEADER_SETTING getLoggerProtocolHeaderSetting(Device d, short i) {
                return i == 1 ? null : super.getLoggerProtocolHeaderSetting(d, (short) 1);
            }

            @Override
            public int deleteProtocol(Device d, short i) {
                erased[0] = i;
                return 0;
            }
        };
        Base base = BaseFixture.base();
        // Swaps Base's private comm field for the stub; the finally block puts the original back,
        // so later users of the shared base talk to the simulated bus again.
        Field baseComm = Base.class.getDeclaredField("myComm");
        baseComm.setAccessible(true);
        Object own = baseComm.get(base);
        baseComm.set(base, comm);
        try {
            Device dev = BaseFixture.discover(comm, "10010002", false).get(0);
            LoggerMemoryPHeaderDialog dialog = new LoggerMemoryPHeaderDialog(base, dev);
            JTable table = BaseFixture.find(dialog.getContentPane(), JTable.class, null);
            // Header 1 is left out, so only the row for header 2 is shown.
            assertEquals(1, table.getRowCount());
            BaseFixture.clickWhenShown(JDialog.class, "Yes");
            clickRow0(dialog, "Delete_Seleted_Protocol_Header");
            while (table.getRowCount() > 0) {
                Thread.sleep(100);
            }
            // The remaining row is row 0, but the delete must name header 2, not a number derived
            // from the row position.
            assertEquals(2, erased[0]);
            dialog.dispose();
        } finally {
            baseComm.set(base, own);
        }
    }
}
