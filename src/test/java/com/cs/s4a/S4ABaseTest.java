/*
 * Drives S4ABase with synthetic clicks posted to the event thread and waits for windows, table
 * rows and chart series by polling. Before each test the working files are saved and removed, and
 * after it they are restored, the comm thread is stopped, English is set again and windows are
 * closed. Tests cover USB and Ethernet detection, manual and service link device adding, language
 * persistence, reading an S 418 log, and channel selection and printing on an opened record. The
 * curve helper is how chart content is checked.
 */
package com.cs.s4a;

import static com.cs.base.BaseFixture.chooseFileWhenAsked;
import static com.cs.base.BaseFixture.find;
import static com.cs.base.BaseFixture.press;
import static com.cs.base.BaseFixture.waitFor;
import static org.junit.Assert.*;

import com.cs.base.BaseFixture;

import com.cs.consumption.logic.RecordingPrintService;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.dialog.MannualDetectDialog;
import com.cs.logger.dialog.S418LogReader;
import com.cs.s4a.lang.ResourceManager;
import com.cs.s4a.util.ServerLinkPostUtil;
import com.cs.sensor.SensorPanel;
import com.cs.servicelink.ServiceLinkAgent;
import com.cs.view.graphic.GraphicViewTest;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The S4A window as the program hosts it, on the simulated devices of stubs/simdevices.txt (USB
 * finds 10010001 first; Ethernet lists them all). It keeps exconfig.cs, servicelink.cs and
 * printsettings.properties in the working directory: they are put back after each test. Needs a
 * display.
 */
public class S4ABaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String[] WORKING_FILES = {"exconfig.cs", "servicelink.cs", "printsettings.properties"};
    /**
     * Maps each working file to its former bytes, or null when it did not exist.
     */
    private final Map<String, byte[]> kept = new HashMap<String, byte[]>();
    private final JFrame frame = new JFrame();
    private S4ABase s4a;

    @Before
    public void open() throws Exception {
        // Each file is saved and then deleted, so the window starts without settings from earlier
        // runs.
        for (String f : WORKING_FILES) {
            Path p = Paths.get(f);
            kept.put(f, Files.exists(p) ? Files.readAllBytes(p) : null);
            Files.deleteIfExists(p);
        }
        s4a = new S4ABase(frame);
    }

    @After
    public void close() throws Exception {
        s4a.graphicView.getTheCommonValue().setChannelCommThreadIsContinue(false);
        ResourceManager.getInstance().languageChangedEvent(Locale.ENGLISH);
        BaseFixture.closeWindows();
        for (String f : WORKING_FILES) {
            // Files absent before the test are deleted again and the rest are written back.
            if (kept.get(f) == null) {
                Files.deleteIfExists(Paths.get(f));
            } else {
                Files.write(Paths.get(f), kept.get(f));
            }
        }
    }

    /**
     * Posts a synthetic click with the button as source to the window's mouse handler on the event
     * thread.
     */
    private void click(Component button) {
        SwingUtilities.invokeLater(() -> s4a.mouseClicked(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    /** Detect: with Ethernet the device list shows, where the row of uuid is taken. */
    private void detect(String uuid) throws Exception {
        click(s4a.onlineB);
        Window list = waitFor(w -> w instanceof DeviceListDialog);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(list, JTable.class, null);
            for (int r = 0; r < table.getRowCount(); r++) {
                if (uuid.equals(table.getValueAt(r, 2))) {
                    table.setRowSelectionInterval(r, r);
                }
            }
        });
        // OK takes the selected row, or none if no row held uuid.
        press(list, "OK");
        waitUntilDetected();
    }

    private void waitUntilDetected() throws Exception {
        // Flushes the event queue so the posted click has run. Without it, the button could still
        // be enabled from before and the wait would end at once.
        SwingUtilities.invokeAndWait(() -> { }); // the click is handled
        while (!s4a.onlineB.isEnable()) {
            Thread.sleep(100);
        }
    }

    /** the curve of this legend in the graphic view, null if none */
    private XYSeries curve(String key) {
        JFreeChart chart = find(s4a.graphicView, ChartPanel.class, null).getChart();
        XYPlot plot = chart == null ? null : chart.getXYPlot();
        for (int i = 0; plot != null && i < plot.getDatasetCount(); i++) {
            // Assumes each dataset is an XYSeriesCollection, which would throw otherwise.
            XYSeriesCollection c = (XYSeriesCollection) plot.getDataset(i);
            for (int k = 0; c != null && k < c.getSeriesCount(); k++) {
                if (key.equals(c.getSeriesKey(k))) {
                    return c.getSeries(k);
                }
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void usbDetectShowsTheLiveValuesOfTheFirstDevice() throws Exception {
        // With USB no device list is shown, and detection takes the first device.
        click(s4a.commB); // Ethernet -> USB
        click(s4a.onlineB);
        waitUntilDetected();
        ArrayList<String> shown = new ArrayList<String>();
        for (Component c : find(s4a, SensorPanel.class, null).getParent().getComponents()) {
            shown.add(((SensorPanel) c).getSensor().getSensorName());
        }
        assertEquals("[VD 500, PI 500]", shown.toString());
        Channel flow = s4a.graphicView.getTheCommonValue().getAvailableChannels().get(0);
        // Also waits while the value is 0, so the check sees a measured value within 120 ± 30.
        while (flow.getMeasurementValue() == -9999.0 || flow.getMeasurementValue() == 0) {
            Thread.sleep(100);
        }
        assertEquals(120, flow.getMeasurementValue(), 30); // flow = 120 + 30 sin(2 pi t / 600) m³/h
    }

    @Test(timeout = 60000)
    public void languageIsSavedOnCloseAndComesBackAtTheNextStart() throws Exception {
        click(s4a.geFB);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Datei", s4a.fileB.getText());
        assertEquals("Lesen", s4a.downloadB.getText());
        // Closing the window saves the language. English is then set in memory, so German on a new
        // window can come only from the saved setting.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));

        ResourceManager.getInstance().languageChangedEvent(Locale.ENGLISH);
        assertEquals("Datei", new S4ABase(new JFrame()).fileB.getText());
    }

    @Test(timeout = 90000)
    public void deviceListTakesDevicesByAddressAndServiceLinkAndClosingReleasesTheLink() throws Exception {
        // Serves the simulated devices for the service link and is stopped in finally.
        ServiceLinkAgent agent = new ServiceLinkAgent(new File(System.getProperty("cs.sim.devices", "stubs/simdevices.txt")));
        try {
            ResourceManager texts = ResourceManager.getInstance();
            click(s4a.onlineB);
            Window list = waitFor(w -> w instanceof DeviceListDialog);
            JTable table = find(list, JTable.class, null);
            press(list, texts.getString("manual_add"));
            Window manual = waitFor(w -> w instanceof MannualDetectDialog);
            // A manual detect on the local address adds 10010001 as the only row.
            SwingUtilities.invokeAndWait(() -> find(manual, JTextField.class, null).setText("127.0.0.1"));
            press(manual, ResourceBundle.getBundle("com/cs/Main/eng").getString("detect"));
            while (table.getRowCount() != 1) {
                Thread.sleep(100);
            }
            assertEquals("10010001", table.getValueAt(0, 2));

            press(list, "Service Link");
            Window link = waitFor(w -> w instanceof ServiceLinkDialog);
            SwingUtilities.invokeAndWait(() -> {
                // Serial and password for the service link. The new row is added second and marked
                // remote.
                find(link, JComboBox.class, null).getEditor().setItem("10010006");
                find(link, JPasswordField.class, null).setText("601-7311");
            });
            press(link, texts.getString("Connect"));
            while (table.getRowCount() != 2) {
                Thread.sleep(100);
            }
            assertEquals("10010006", table.getValueAt(1, 2));
            assertEquals("remote", table.getValueAt(1, 3));
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
            press(list, "OK");
            waitUntilDetected();
            // Only the selected remote device is taken as found.
            assertEquals("[10010006]", s4a.graphicView.getTheCommonValue().getHtFoundDevices().keySet().toString());

            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            // The disconnect fails because closing the window already released the link.
            assertFalse(ServerLinkPostUtil.disConnect2LinkServer("one_time_secret", "10010006", "601-7311")); // released
        } finally {
            agent.stop();
        }
    }

    @Test(timeout = 30000)
    public void cancelledManualAddLeavesNoDeviceToChoose() throws Exception {
        click(s4a.onlineB);
        Window list = waitFor(w -> w instanceof DeviceListDialog);
        press(list, ResourceManager.getInstance().getString("manual_add"));
        Window manual = waitFor(w -> w instanceof MannualDetectDialog);
        // Cancelling must add no row, and OK with nothing selected must still end detection and
        // re-enable the buttons.
        press(manual, ResourceBundle.getBundle("com/cs/Main/eng").getString("Cancel"));
        while (manual.isShowing()) {
            Thread.sleep(50);
        }
        assertEquals(0, find(list, JTable.class, null).getRowCount());
        press(list, "OK");
        waitUntilDetected(); // the buttons come back
    }

    @Test(timeout = 90000)
    public void s418LogIsReadIntoTheGraphicView() throws Exception {
        detect("10010003");
        click(s4a.downloadB);
        Window reader = waitFor(w -> w instanceof S418LogReader);
        // Registered before Read, which asks for the target file.
        chooseFileWhenAsked(new File(tmp.getRoot(), "s418.csd"));
        press(reader, "Read");
        // Temperature is awaited as the last curve checked.
        while (curve("Temperature") == null) {
            Thread.sleep(100);
        }
        // each curve holds its own channel (S 418: flow 80 ± 20, consumption 12000 ± 100, pressure 7 ± 0.5, temperature 30 ± 5)
        assertEquals(80, curve("Flow").getY(0).doubleValue(), 20);
        assertEquals(12000, curve("Consumption").getY(0).doubleValue(), 100);
        assertEquals(7, curve("Pressure").getY(0).doubleValue(), 0.5);
        assertEquals(30, curve("Temperature").getY(0).doubleValue(), 5);
    }

    /** Opens a record file of channels T and H (GraphicViewTest.createRecord) as a read logger file is. */
    private void openRecord() throws Exception {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        NProtocolHeader h = GraphicViewTest.createRecord(db, "rec", 10);
        s4a.tryOpenProtocolHeader(h);
        while (curve("H") == null) {
            Thread.sleep(100);
        }
    }

    @Test(timeout = 60000)
    public void channelSelectorTakesAChannelOutOfTheGraph() throws Exception {
        openRecord();
        JList list = find(s4a.channelSelector, JList.class, null);
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectionInterval(0, 0); // a click on the selected channel T
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        // Only the clicked channel leaves the graph.
        assertNull(curve("T"));
        assertNotNull(curve("H"));
    }

    @Test(timeout = 60000)
    public void graphicViewIsPrinted() throws Exception {
        openRecord();
        // Static counter of the test print service, reset so that only this print is counted.
        RecordingPrintService.pagesPrinted = 0;
        // Posted with invokeLater because printing opens modal dialogs, which the test thread
        // answers one by one.
        SwingUtilities.invokeLater(() -> s4a.onPrintClick());
        ResourceBundle eng = ResourceBundle.getBundle("com/cs/Main/eng");
        press(waitFor(Window.class, JOptionPane.class), UIManager.getString("OptionPane.okButtonText")); // page options
        press(waitFor(w -> w instanceof JDialog && eng.getString("Print_Preview").equals(((JDialog) w).getTitle())),
                eng.getString("Print"));
        // The print dialog is the JDialog holding a combo box. Picking the test service and
        // pressing the default button sends the print there.
        JDialog printDialog = waitFor(JDialog.class, JComboBox.class);
        SwingUtilities.invokeLater(() -> {
            find(printDialog, JComboBox.class, null).setSelectedItem(RecordingPrintService.NAME);
            printDialog.getRootPane().getDefaultButton().doClick();
        });
        while (RecordingPrintService.pagesPrinted == 0) {
            Thread.sleep(100);
        }
        // The 10-sample record prints on exactly one page.
        assertEquals(1, RecordingPrintService.pagesPrinted);
    }
}
