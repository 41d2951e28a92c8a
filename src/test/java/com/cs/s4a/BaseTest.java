package com.cs.s4a;

import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.s4a.lang.ResourceManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older S4A frame on the simulated devices: USB finds DS 400 Hall 1 (uuid 10010001 of
 * stubs/simdevices.txt) first, whose LOG00001.CSD holds 360 samples every 10 s from 2024-03-01
 * 08:00:00 of flow = 120 + 30 sin(2 pi t / 600) m³/h (2 decimals). Needs a display.
 */
public class BaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void click(final Base base, final Component button) {
        SwingUtilities.invokeLater(() -> base.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    @Test(timeout = 60000)
    public void showsTheFoundDeviceLiveAndReadsItsLoggerFile() throws Exception {
        Base base = new Base();
        CommonValue cv = base.graphicView.getTheCommonValue();
        try {
            assertTrue(base.getWidth() > 0 && base.getHeight() > 0);
            click(base, base.onlineB);
            while (cv.getAvailableChannels().isEmpty()) {
                Thread.sleep(100);
            }
            Channel flow = cv.getAvailableChannels().get(0);
            while (flow.getMeasurementValue() == -9999.0) {
                Thread.sleep(50);
            }
            for (int i = 0; i < 700; i++) { // over two polls of each of the frame's pollers
                assertNotEquals(-9999.0, flow.getMeasurementValue(), 0);
                Thread.sleep(5);
            }

            final NProtocolHeader[] read = new NProtocolHeader[1];
            cv.addPropertyChangeListener(e -> {
                if (e.getPropertyName().equals("readloggersuc")) {
                    read[0] = (NProtocolHeader) e.getNewValue();
                }
            });
            click(base, base.downloadB);
            Window dialog = S4ABaseTest.waitFor(w -> w instanceof ReadLoggerDS310Dialog);
            SwingUtilities.invokeAndWait(() -> {
                JTable table = S4ABaseTest.find(dialog, JTable.class, null);
                for (int r = 0; r < table.getRowCount(); r++) {
                    if ("LOG00001.CSD".equals(table.getValueAt(r, 4))) {
                        table.setRowSelectionInterval(r, r);
                    }
                }
            });
            S4ABaseTest.press(dialog, ResourceManager.getInstance().getString("Read_Selected_File"));
            Window chooser = S4ABaseTest.waitFor(w -> S4ABaseTest.find(w, JFileChooser.class, null) != null);
            SwingUtilities.invokeLater(() -> {
                JFileChooser fc = S4ABaseTest.find(chooser, JFileChooser.class, null);
                fc.setSelectedFile(new File(tmp.getRoot(), "ds400"));
                fc.approveSelection();
            });
            while (read[0] == null) {
                Thread.sleep(100);
            }

            NProtocolHeader h = read[0];
            assertEquals(360, h.NumOfSamples);
            CSMDF db = new CSMDF();
            db.setDatabaseDirectory(tmp.getRoot().getPath());
            ArrayList<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, 359);
            for (NMeasurementRecordLine row : rows) {
                long t = h.StartTime + row.ID * 10000L;
                assertEquals(Math.round((120 + 30 * Math.sin(2 * Math.PI * t / 1000.0 / 600)) * 100) / 100.0, row.Values[0], 1e-9);
            }
        } finally {
            cv.setChannelCommThreadIsContinue(false);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
