/*
 * Prepares a record file that was activated and given two lines but never closed, and sets it on
 * the shared Base as the error header. Each test arranges a button answer and then shows the
 * restart dialog through Base. It checks the header state and that the error header is cleared.
 */
package com.cs.record.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs.base.Base;
import com.cs.base.BaseFixture;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A PC recording left unstopped (Status 4, two lines a minute apart) is offered again through Base. */
public class SelectRecordRestartDailogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
    private final Base base = BaseFixture.base();
    private final CSMDF db = BaseFixture.db;
    private long pref;
    /**
     * Truncated to whole seconds and set two minutes back, so the second line at start + 60 s is
     * still in the past.
     */
    private final long start = System.currentTimeMillis() / 1000 * 1000 - 120000;

    @Before
    public void setUp() throws Exception {
        db.setDatabaseDirectory(tmp.newFolder("db").getPath());
        NProtocolHeader h = new NProtocolHeader();
        h.StartTime = start;
        h.SampleRate = 60;
        h.NumOfDevices = 1;
        h.NumOfChannels = 1;
        ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
        chs.add(new NChannelHeader());
        ActiveRecordFile lastRun = new ActiveRecordFile(db);
        // Activation returns 0 and gives h its Pref, which is read only afterwards.
        assertEquals(0, lastRun.activate("left running", h, chs));
        lastRun.addRecordLine(new double[] {1.5}, start);
        lastRun.addRecordLine(new double[] {2.5}, start + 60000);
        pref = h.Pref;
        base.setErrPheader(db.findProtocolHeader(pref));
    }

    @Test(timeout = 60000)
    public void closeEndsTheRecordFileAtItsLastLine() {
        // The answer is arranged first because the dialog appears during the following call.
        BaseFixture.clickWhenShown(SelectRecordRestartDailog.class, bundle.getString("Close_Record_File"));
        base.showSelectRecordRestartDailog();
        NProtocolHeader h = db.findProtocolHeader(pref);
        // Closing sets Status 2 and takes the stop time from the last line, start + 60 s, not from
        // the current time.
        assertEquals(2, h.Status);
        assertEquals(start + 60000, h.StopTime);
        assertNull(base.getErrPheader());
    }

    @Test(timeout = 60000)
    public void resumeContinuesRecordingInTheSameFile() {
        BaseFixture.clickWhenShown(SelectRecordRestartDailog.class, bundle.getString("Resume_Recording"));
        base.showSelectRecordRestartDailog();
        ActiveRecordFile active = base.getActiveRecordFile();
        assertTrue(active.isActivated());
        assertEquals(pref, active.PHeader.Pref);
        // The resumed file takes a third line at start + 120 s and returns 0, so the header counts
        // at least three samples.
        assertEquals(0, active.addRecordLine(new double[] {3.5}, start + 120000));
        assertTrue(db.findProtocolHeader(pref).NumOfSamples >= 3);
        assertNull(base.getErrPheader());
    }
}
