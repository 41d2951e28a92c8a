/*
 * Shows the logger start dialog and checks its refusals. A timed start less than ten minutes ahead
 * is refused, Start is refused while another start is in progress, and closing the window cancels.
 * A background daemon thread answers every showing option pane with Yes and records its message
 * text in a shared list, guarded by the list's monitor, which the tests poll. After each test that
 * thread is interrupted, and the logger settings file in the working directory is removed unless
 * it was there before the test.
 */
package com.cs.logger.dialog;

import static org.junit.Assert.*;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSBus;
import com.cs.cscomm310.CSBus310;
import com.cs.device.Channel;
import com.cs.logger.logic.LoggerInformation;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Start Logger on the simulated DS 400 (uuid 10010001 of stubs/simdevices.txt). Needs a display. */
public class LoggerStartDialogTest {

    private final File cfg = new File("csloggerinfo.cfg");
    /**
     * JUnit makes a new instance for every test, so this records whether the file existed before
     * that particular test.
     */
    private final boolean cfgExisted = cfg.exists();
    private final ArrayList<String> messages = new ArrayList<String>();
    /**
     * Stays null in tests that never call answerYes, which is why the cleanup checks it.
     */
    private Thread answering;

    @After
    public void removeLoggerInfo() {
        if (answering != null) {
            answering.interrupt(); // it would answer the windows of later tests
        }
        // A file that existed before the test is left in place.
        if (!cfgExisted) {
            cfg.delete();
        }
    }

    /** answers every message and question with Yes / OK and keeps its text */
    private void answerYes() {
        answering = new Thread() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        // Only showing windows are searched; find gives null when a window holds
                        // no option pane.
                        final JOptionPane pane = w.isShowing() ? BaseFixture.find(w, JOptionPane.class, null) : null;
                        // An unanswered pane still has UNINITIALIZED_VALUE. Once setValue has run,
                        // the pane no longer matches, so it is not recorded again on later passes.
                        if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            synchronized (messages) {
                                messages.add(String.valueOf(pane.getMessage()));
                            }
                            // The value is set on the event thread; setting a JOptionPane's value
                            // is what closes the dialog that the pane created.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    pane.setValue(JOptionPane.YES_OPTION);
                                }
                            });
                        }
                    }
                    try {
                        // An interrupt that arrives while the windows are being scanned is still
                        // seen here, because sleep throws at once when the interrupt flag is
                        // already set.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // As a daemon thread it cannot keep the JVM alive if the cleanup never interrupts it.
        answering.setDaemon(true);
        answering.start();
    }

    @Test(timeout = 20000)
    public void timeStartLessThanTenMinutesAheadIsRefused() throws Exception {
        CommonValue cv = new CommonValue();
        cv.setComm(new CSBus(1));
        cv.setNewCSProtocolComm(new CSBus310(1, 9600));
        // Channels of the discovered device 10010001 become the available channels, and each is
        // enabled for recording.
        cv.setAvailableChannels(cv.intVailableChannels(BaseFixture.discover(cv.getNewCSProtocolComm(), "10010001", true)));
        for (Channel ch : cv.getAvailableChannels()) {
            ch.setEnableRecording(true);
        }
        LoggerInformation info = new LoggerInformation();
        info.setSampleRate(10);
        info.setTimeStart(true);
        Calendar start = Calendar.getInstance();
        // Five minutes ahead is below the ten-minute minimum that the test expects the dialog to
        // enforce.
        start.add(Calendar.MINUTE, 5);
        info.setStartTime(start);
        // The settings are written before the dialog is constructed.
        assertTrue(info.writeToFile());

        LoggerStartDialog dialog = new LoggerStartDialog(cv);
        dialog.setVisible(true);
        answerYes();
        final ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        BaseFixture.press(dialog.getContentPane(), bundle.getString("Start"));
        String expected = bundle.getString("Time_start_must_set_to_be_at_least");
        // Waits until the latest recorded message starts with the localized text; startsWith
        // allows extra text after it. The 20 s timeout fails the test if the message never comes.
        while (true) {
            synchronized (messages) {
                if (!messages.isEmpty() && messages.get(messages.size() - 1).startsWith(expected)) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        assertEquals(LoggerStartDialog.STATUS_CANCEL, dialog.getStatus());
        dialog.dispose();
    }

    @Test(timeout = 20000)
    public void closingTheWindowCancels() throws Exception {
        final LoggerStartDialog dialog = new LoggerStartDialog(new CommonValue());
        dialog.setVisible(true);
        // The closing event is dispatched on the event thread and finishes before invokeAndWait
        // returns, so the dialog can be checked right after.
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isDisplayable());
        assertEquals(LoggerStartDialog.STATUS_CANCEL, dialog.getStatus());
    }

    @Test(timeout = 20000)
    public void startIsRefusedWhileAStartIsInProgress() throws Exception {
        LoggerStartDialog dialog = new LoggerStartDialog(new CommonValue());
        Field status = LoggerStartDialog.class.getDeclaredField("myStatus");
        status.setAccessible(true);
        // The status is forced through reflection before the dialog is shown, so the first press
        // of Start meets an in-progress state.
        status.setInt(dialog, LoggerStartDialog.STATUS_IN_PROGRESS); // as the start thread leaves it
        dialog.setVisible(true);
        answerYes();
        BaseFixture.press(dialog.getContentPane(), ResourceBundle.getBundle("com/cs/Main/eng").getString("Start"));
        while (true) {
            synchronized (messages) {
                if (!messages.isEmpty()) {
                    // The first recorded message must be exactly this localized text.
                    assertEquals(ResourceBundle.getBundle("com/cs/Main/eng").getString("Starting_ in_progress_Please_wait"), messages.get(0));
                    break;
                }
            }
            Thread.sleep(100);
        }
        dialog.dispose();
    }
}
