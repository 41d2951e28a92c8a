/*
 * Drives the shared main window from BaseFixture through its menu items on the simulated device.
 * selectChannels logs channels 1 and 3, and the recording test compares each stored row with the
 * sine rule at that row's time. Both tests then reread exconfig.cs to see which unstopped
 * recording the configuration offers. Each test points db at its own temporary folder, since the
 * Base object is shared by every test in the JVM.
 */
package com.cs.base;

import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window on the simulated DS 400 (uuid 10010001 of stubs/simdevices.txt): channel 1
 * "Flow" = 120 + 30 sin(2 pi t / 600), channel 3 "Pressure" = 6.5 + 0.3 sin(2 pi t / 900), both
 * with 2 decimals.
 */
public class BaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
    private final Base base = BaseFixture.base();
    private final CommonValue cv = base.getTheCommonValue();
    private final CSMDF db = BaseFixture.db;

    @After
    public void tearDown() throws Exception {
        // This runs after a failed assertion as well, so a running recording, the online state,
        // the chosen devices and the exconfig.cs that was written are all undone before the next
        // test uses the same Base.
        click("Stop_Recording");
        base.goOffline();
        cv.getAvailableDevices().clear();
        new File("exconfig.cs").delete();
    }

    /**
     * Searches only the direct items of each top-level menu for the English bundle text of key. It
     * clicks the match on the EDT and waits for the handler to return; if no item matches, the
     * test fails with the key as message.
     */
    private void click(String key) throws Exception {
        for (int m = 0; m < base.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = base.getJMenuBar().getMenu(m);
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && bundle.getString(key).equals(((JMenuItem) c).getText())) {
                    final JMenuItem item = (JMenuItem) c;
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            item.doClick();
                        }
                    });
                    return;
                }
            }
        }
        fail(key);
    }

    /** selects the DS 400 with Flow and Pressure logged, as Device List and Channel List do */
    private void selectChannels() {
        ArrayList<Device> devices = BaseFixture.discover(cv.getNewCSProtocolComm(), "10010001", true);
        cv.setAvailableDevices(devices);
        cv.setAvailableChannels(cv.intVailableChannels(devices));
        for (Channel ch : cv.getAvailableChannels()) {
            ch.setEnableRecording(ch.getChannelNoInDevice() == 1 || ch.getChannelNoInDevice() == 3);
        }
        cv.displaySensorAfterSetChannelList();
    }

    private static double rule(double base, double amplitude, double period, long millis) {
        // Recomputes the simulator's value at a time in milliseconds, rounded to 2 decimals: Flow
        // at millis 150000 gives 2 pi x 150 / 600 = pi/2, so 120 + 30 = 150.00.
        return Math.round((base + amplitude * Math.sin(2 * Math.PI * millis / 1000.0 / period)) * 100) / 100.0;
    }

    @Test(timeout = 120000)
    public void recordingWritesTheLiveValuesOfTheLoggedChannelsAtTheirTimes() throws Exception {
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        click("Stop_Recording");
        base.myOptions.RECORD_MEASUREMENT_VALUE_INTERVAL = 1;
        selectChannels();
        base.goOnline();
        Thread.sleep(3000);
        click("Start_Recording");
        File atStart = tmp.newFile("atStart.cs"); // what a crash during the recording leaves
        Files.copy(new File("exconfig.cs").toPath(), atStart.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // 4.5 s at one line per second is enough for the at least 4 samples asserted below.
        Thread.sleep(4500);
        click("Stop_Recording");

        NProtocolHeader h = db.findProtocolHeader(base.getActiveRecordFile().PHeader.Pref);
        assertEquals(2, h.Status);
        assertEquals(1, h.SampleRate);
        assertTrue(h.NumOfSamples >= 4);
        assertEquals(h.StartTime + (h.NumOfSamples - 1) * 1000L, h.StopTime);
        ArrayList<NChannelHeader> chs = CSMDF.findChannelHeaders(h.Pref);
        assertEquals(2, chs.size());
        // Header order is not assumed: whichever header is Flow gives the index of Flow's column
        // in each row's Values, and the other one must be Pressure.
        int flow = chs.get(0).getDescription().equals("Flow") ? 0 : 1;
        assertEquals("Pressure", chs.get(1 - flow).getDescription());
        for (NMeasurementRecordLine row : db.queryMeasurementRecordByRecordID(h.Pref, null, 0, h.NumOfSamples - 1)) {
            long t = h.StartTime + row.ID * 1000L;
            // the value polled last before the line's time (a polling cycle takes about 1.5 s)
            assertEquals(rule(120, 30, 600, t), row.Values[flow], 1.0);
            // Flow changes by at most 30 x 2 pi / 600 ≈ 0.31 per second, so a lag of about 1.5 s
            // stays under 0.5, inside 1.0; Pressure changes by at most about 0.002 per second,
            // well inside 0.02.
            assertEquals(rule(6.5, 0.3, 900, t), row.Values[1 - flow], 0.02);
        }

        // the next start reads exconfig.cs: the stopped recording is not offered, the cut-off one is
        readConfiguration();
        assertFalse(base.checkUnStopRecordState());
        // The copy made at start still shows the recording as running, so reading it offers that
        // recording again and getErrPheader returns its header.
        Files.copy(atStart.toPath(), new File("exconfig.cs").toPath(), StandardCopyOption.REPLACE_EXISTING);
        readConfiguration();
        assertEquals(h.Pref, base.getErrPheader().Pref);
        assertTrue(base.checkUnStopRecordState());
    }

    private void readConfiguration() throws Exception {
        // The watcher is started before the click, so it is already looking when the confirmation
        // shows while click waits on the menu action.
        BaseFixture.clickWhenShown(JDialog.class, "Yes");
        click("Read_Configuration");
    }

    @Test(timeout = 120000)
    public void savedConfigurationComesBack() throws Exception {
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        selectChannels();
        int channels = cv.getAvailableChannels().size();
        NProtocolHeader running = new NProtocolHeader();
        running.StartTime = System.currentTimeMillis();
        running.SampleRate = 10;
        running.NumOfChannels = 1;
        ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
        chs.add(new NChannelHeader());
        ActiveRecordFile record = base.getActiveRecordFile();
        // Activating a header of a running recording makes the saved configuration name a
        // recording that was never stopped; 0 is the success result.
        assertEquals(0, record.activate("running", running, chs));
        int busType = base.myOptions.BUS_TYPE;
        // BUS_TYPE is 1 only while saving, the error header is cleared and db is moved to "other",
        // so the later 1, the original directory and the header Pref can only have come from the
        // file.
        base.myOptions.BUS_TYPE = 1;
        base.saveConfigFile();
        record.deactivate();
        base.myOptions.BUS_TYPE = busType;
        base.setErrPheader(null);
        db.setDatabaseDirectory(tmp.newFolder("other").getPath());

        readConfiguration();
        assertEquals(1, base.myOptions.BUS_TYPE);
        base.myOptions.BUS_TYPE = busType;
        assertEquals(new File(tmp.getRoot().getPath()), new File(db.getDatabaseDirectory()));
        assertEquals(2, base.getExistingAllSensorPanel().size());
        // read over the loaded configuration, not added to it
        assertEquals(channels, cv.getAvailableChannels().size());
        assertEquals(running.Pref, base.getErrPheader().Pref);
        assertEquals(4, base.getErrPheader().Status);
    }
}
