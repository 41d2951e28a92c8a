package com.cs.logger.dialog;

import static org.junit.Assert.*;

import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CSUSB310;
import com.cs.database.CSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.s4a.S4ABase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return type.cast(k);
            }
            T found = k instanceof Container ? find((Container) k, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** chooses file in the next file chooser that shows */
    static void chooseFileWhenAsked(final File file) {
        Thread t = new Thread() {
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (Window w : Window.getWindows()) {
                        final JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                        if (fc != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    fc.setSelectedFile(file);
                                    fc.approveSelection();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    @Test
    public void lastHourOfTheMeterLogBecomesARecordFile() throws Exception {
        CSComm comm = new CSUSB310();
        Device dev = null;
        for (Device d : comm.autoDiscoverDevice(new ArrayList<Device>())) {
            if (d.getUUID().equals("10010003")) {
                dev = d;
            }
        }
        assertEquals(0, comm.refreshChannelInformation(dev));
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        comm.getS418LOGRecordStartTime(dev, first, last);
        S418LogReader reader = new S418LogReader(null, false, comm.getS418LOGRecordNum(dev), first, last, comm, dev,
                new S4ABase(new JFrame()));
        reader.setVisible(true);
        chooseFileWhenAsked(new File(tmp.getRoot(), "s418.csd"));
        click(find(reader.getContentPane(), AbstractButton.class, "Read"));
        for (int i = 0; i < 200 && reader.isDisplayable(); i++) {
            Thread.sleep(100);
        }

        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = db.readProtocolHeader("s418.csd");
        long lastHour = last.getTimeInMillis() - last.getTimeInMillis() % 3600000 - 3600000;
        assertEquals(lastHour, h.StartTime);
        assertEquals(60, h.SampleRate);
        assertEquals((last.getTimeInMillis() - lastHour) / 60000 + 1, h.NumOfSamples);
        ArrayList<NMeasurementRecordLine> rows = db.queryMeasurementRecordByRecordID(h.Pref, null, 0, h.NumOfSamples - 1);
        for (NMeasurementRecordLine row : rows) {
            long t = h.StartTime + row.ID * 60000L;
            assertEquals(Math.round((80 + 20 * Math.sin(2 * Math.PI * t / 1000.0 / 3600)) * 100) / 100.0, row.Values[0], 1e-9);
        }
    }
}
