/*
 * Goes online on one shared S4ABase, picks a device by serial in the device list and chooses a
 * Read option by index. It then waits until the downloaded file matches, byte for byte, the file
 * the simulator serves. Dialog handlers are registered with whenShown before the click that opens
 * them, and file chooser answers are registered before the read.
 */
package com.cs.s4a;

import static com.cs.base.BaseFixture.chooseFileWhenAsked;
import static com.cs.base.BaseFixture.find;
import static com.cs.base.BaseFixture.whenShown;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Read button's device files on the simulated S 605 and S 601 (uuid 10010005 and 10010006 of
 * stubs/simdevices.txt), which serve the files of stubs/simfiles/s600. Needs a display.
 */
public class S4ABaseDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created once for the whole class, so the tests run on the same frame one after another.
     */
    private static S4ABase s4a;
    /**
     * The served files are found next to the simulated device list, which is named by
     * cs.sim.devices or defaults to stubs/simdevices.txt.
     */
    private static final File served = new File(new File(System.getProperty("cs.sim.devices", "stubs/simdevices.txt"))
            .getAbsoluteFile().getParentFile(), "simfiles/s600");

    @BeforeClass
    public static void open() {
        s4a = new S4ABase(new JFrame());
    }

    private static void click(final JComponent button) {
        SwingUtilities.invokeLater(() -> s4a.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    private static boolean titled(Window w, String title) {
        return w instanceof Dialog && title.equals(((Dialog) w).getTitle());
    }

    /** detects the devices, takes the one with this serial number and picks the Read option with this index */
    private static void read(final String uuid, final int option) throws Exception {
        // Lets the test thread wait until the device list was answered, before it polls the online
        // button.
        final java.util.concurrent.CountDownLatch chosen = new java.util.concurrent.CountDownLatch(1);
        whenShown(w -> w instanceof DeviceListDialog, w -> {
            JTable table = find(w, JTable.class, null);
            for (int r = 0; r < table.getRowCount(); r++) {
                // Column 2 holds the serial, and the matching row is selected before OK.
                if (uuid.equals(table.getValueAt(r, 2))) {
                    table.setRowSelectionInterval(r, r);
                }
            }
            find(w, AbstractButton.class, "OK").doClick();
            chosen.countDown();
        });
        click(s4a.onlineB);
        chosen.await();
        // The online button is disabled while detection runs and is enabled again when it ends.
        while (!s4a.onlineB.isEnable()) {
            Thread.sleep(100);
        }
        whenShown(w -> titled(w, "Option"), w -> {
            find(w, JComboBox.class, null).setSelectedIndex(option);
            find(w, AbstractButton.class, "OK").doClick();
        });
        click(s4a.downloadB);
    }

    /**
     * Waits until the written file is at least as long as the expected one, then compares bytes. A
     * file that never reaches that length ends in the test timeout.
     */
    private static void assertSameWhenWritten(File expected, File written) throws Exception {
        while (written.length() < expected.length()) {
            Thread.sleep(100);
        }
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(written.toPath()));
    }

    @Test(timeout = 60000)
    public void reportIsSavedInTheChosenFolder() throws Exception {
        // Option 2 leads to a list of report files, from which the first is saved into the chosen
        // folder.
        read("10010005", 2);
        whenShown(w -> titled(w, "Select report file to download"), w -> {
            find(w, JTable.class, null).setRowSelectionInterval(0, 0);
            chooseFileWhenAsked(tmp.getRoot());
            find(w, AbstractButton.class, "OK").doClick();
        });
        assertSameWhenWritten(new File(served, "reports/report-2024-03.csv"), new File(tmp.getRoot(), "report-2024-03.csv"));
    }

    @Test(timeout = 60000)
    public void calibrationHistoryIsSaved() throws Exception {
        // Option 3 asks for the target file at once, so the answer is registered before the read
        // starts.
        chooseFileWhenAsked(new File(tmp.getRoot(), "cal.csv"));
        read("10010005", 3);
        assertSameWhenWritten(new File(served, "calibration.csv"), new File(tmp.getRoot(), "cal.csv"));
    }

    @Test(timeout = 60000)
    public void alarmHistoryIsSaved() throws Exception {
        chooseFileWhenAsked(new File(tmp.getRoot(), "alarm.csv"));
        read("10010006", 3);
        assertSameWhenWritten(new File(served, "alarm.csv"), new File(tmp.getRoot(), "alarm.csv"));
    }
}
