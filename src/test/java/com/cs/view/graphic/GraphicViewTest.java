/*
 * Writes small record files through CSMDF into a temporary database folder and opens them in a
 * GraphicView built by BaseFixture. It then reads back the JFreeChart plot. One test checks that
 * each channel becomes a series on its own range axis, with the recorded times and values and an
 * N/A value as a gap. The other changes the selection, texts, report type and time window for one
 * file and opens a second file. It then checks that reopening the first brings those settings
 * back.
 */
package com.cs.view.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.Texts;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphicViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fixed start in milliseconds makes every expected time exact: line i lies at START + i *
     * 10000.
     */
    public static final long START = 1700000000000L;

    private final CSMDF db = new CSMDF();
    private final CommonValue cv = new CommonValue();
    private GraphicView view;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new view over its own empty "db" folder, so files written by other
        // tests cannot show up.
        view = BaseFixture.graphicView(cv, db, tmp.newFolder("db"));
    }

    /**
     * Writes "name.csd" through CSMDF: channels "T" in °C and "H" in %, a line every 10 s; line i
     * holds 20 + i and 50 - i, line 3 of "T" is N/A.
     */
    public static NProtocolHeader createRecord(CSMDF db, String name, int lines) {
        NProtocolHeader h = new NProtocolHeader();
        h.NumOfChannels = 2;
        h.SampleRate = 10;
        h.StartTime = START;
        h.DeviceName = "Dev";
        ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
        for (int i = 0; i < 2; i++) {
            NChannelHeader ch = new NChannelHeader();
            ch.ChannelNumber = i;
            ch.setDescription(i == 0 ? "T" : "H");
            ch.setUnitText(i == 0 ? "\u00b0C" : "%");
            chs.add(ch);
        }
        // 0 is the reply the test takes as success; anything else fails the calling test at once.
        assertEquals(0, db.createRecordFileByFileName(name, h, chs, false));
        ArrayList<NMeasurementRecordLine> rl = new ArrayList<NMeasurementRecordLine>();
        for (int i = 0; i < lines; i++) {
            NMeasurementRecordLine l = new NMeasurementRecordLine();
            l.ID = i;
            l.Values = new double[]{i == 3 ? -9999 : 20 + i, 50 - i};
            rl.add(l);
        }
        assertEquals(0, db.addMeasurementRecordLines(CSMDF.findRecordFile(h.Pref), rl));
        // The header is read back from the database by its Pref, so callers get what CSMDF stored
        // rather than the object built here.
        return db.findProtocolHeader(h.Pref);
    }

    private XYSeries curve(int axis) {
        XYPlot plot = view.getChart().getXYPlot();
        // The dataset index follows the range axis. With both channels shown, 0 is "T" and 1 is
        // "H". With only "H" selected, "H" is at 0, as the second test relies on.
        return ((XYSeriesCollection) plot.getDataset(axis)).getSeries(0);
    }

    @Test
    public void curvesHoldTheRecordedValuesAtTheirTimes() {
        NProtocolHeader h = createRecord(db, "rec", 10);
        view.openRecordFiles(Collections.singletonList(h));

        XYPlot plot = view.getChart().getXYPlot();
        assertEquals("\u00b0C", plot.getRangeAxis(0).getLabel());
        assertEquals("%", plot.getRangeAxis(1).getLabel());
        XYSeries t = curve(0);
        assertEquals("T", t.getKey());
        assertEquals(10, t.getItemCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(START + i * 10000L, t.getX(i).longValue());
        }
        assertEquals(22.0, t.getY(2).doubleValue(), 0);
        assertTrue(Double.isNaN(t.getY(3).doubleValue()));
        assertEquals(41.0, curve(1).getY(9).doubleValue(), 0);
        assertEquals(START, (long) plot.getDomainAxis().getLowerBound());
        // The domain axis spans exactly first to last sample: 9 steps of 10 s.
        assertEquals(START + 90000L, (long) plot.getDomainAxis().getUpperBound());
        // Opening the record also moves the view options' end time to its last sample.
        assertEquals(START + 90000L, cv.getViewOptions().endTime.getTime());
    }

    @Test
    public void viewSettingsOfARecordFileComeBackWhenItIsOpenedAgain() {
        NProtocolHeader a = createRecord(db, "a", 10);
        NProtocolHeader b = createRecord(db, "b", 10);
        view.openRecordFiles(Collections.singletonList(a));
        ArrayList<ViewChannel> onlyH = new ArrayList<ViewChannel>();
        // Index 1 of the available view channels is "H", the second channel header written by
        // createRecord.
        onlyH.add(cv.getAvailableViewChannels().get(1));
        cv.setSelectedViewChannels(onlyH);
        cv.changeSelectedEvent();
        Texts texts = cv.getTexts();
        texts.Title = "Cellar";
        texts.Legends[0] = "Humidity";
        cv.setTexts(texts, true);
        cv.setReportType(3);
        cv.getViewOptions().startTime.setTime(START + 20000);
        cv.getViewOptions().endTime.setTime(START + 50000);

        // Opening b shows both of its channels again, and a's settings are left in "a.us" in the
        // database directory.
        view.openRecordFiles(Collections.singletonList(b));
        assertEquals(2, cv.getSelectedViewChannels().size());
        assertTrue(new File(db.getDatabaseDirectory() + "a.us").exists());

        // Reopening a must restore its single channel, title, legend text and time window rather
        // than b's defaults.
        view.openRecordFiles(Collections.singletonList(a));
        assertEquals(onlyH, cv.getSelectedViewChannels());
        assertEquals("Cellar", view.getChart().getTitle().getText());
        XYSeries h = curve(0);
        assertEquals("Humidity", h.getKey());
        assertEquals(4, h.getItemCount());
        assertEquals(48.0, h.getY(0).doubleValue(), 0);
    }
}
