/*
 * Opens the Base frame, goes online with synthetic clicks and waits for live values on the first
 * channel. It then reads the first logger file through ReadLoggerDS310Dialog, answering the file
 * chooser in advance. The header delivered by the readloggersuc event is checked against the table
 * row, and the finally block stops the polling thread and closes windows.
 */
package com.cs.s4a;

import static com.cs.base.BaseFixture.find;
import static com.cs.base.BaseFixture.waitFor;
import static org.junit.Assert.*;

import com.cs.base.BaseFixture;

import com.cs.common.logic.CommonValue;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.s4a.lang.ResourceManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older S4A frame on the simulated devices: USB finds DS 400 Hall 1 (uuid 10010001 of
 * stubs/simdevices.txt) first. Needs a display.
 */
public class BaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Posts a synthetic single click with the button as source straight to the frame's mouse
     * handler on the event thread.
     */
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
            // -9999.0 stands for no value yet. Once a value is there, the loop below runs for at
            // least 3.5 s to check that it never falls back.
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
            Window dialog = waitFor(w -> w instanceof ReadLoggerDS310Dialog);
            JTable table = find(dialog, JTable.class, null);
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            // The chooser answer is registered before the read opens the chooser. The record is
            // written as ds400.csd.
            BaseFixture.chooseFileWhenAsked(new File(tmp.getRoot(), "ds400"));
            BaseFixture.press(dialog, ResourceManager.getInstance().getString("Read_Selected_File"));
            while (read[0] == null) {
                Thread.sleep(100);
            }

            // the first file the shown device holds (other tests may have started new runs on it)
            NProtocolHeader h = read[0];
            assertEquals("DS 400 Hall 1", h.DeviceName);
            // Column 4 of the row holds the file name and column 3 the sample count.
            assertEquals(table.getValueAt(0, 4), h.FileName);
            assertEquals(Integer.parseInt(table.getValueAt(0, 3).toString()), h.NumOfSamples);
            assertTrue(new File(tmp.getRoot(), "ds400.csd").length() > 0);
        } finally {
            cv.setChannelCommThreadIsContinue(false);
            BaseFixture.closeWindows();
        }
    }
}
