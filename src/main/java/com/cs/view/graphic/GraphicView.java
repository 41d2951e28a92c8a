/*
 * Draws the selected channels of the open record files as a line chart. openRecordFiles fills the
 * shared lists of CommonValue (record headers, available and selected channels) and the local
 * channelSources map, then loads any saved settings. refreshView then works out the period with
 * getRecordSpan and getPeriod, and createChart reads each record file once per draw and builds one
 * dataset and value axis per unit. In online mode a Swing timer re-reads the headers and redraws
 * at each interval. The events "viewChanelSelected" and "texts" redraw and save the settings, and
 * a legend click edits a colour or legend text by the series index kept in legendIndex.
 */
package com.cs.view.graphic;

import com.cs.base.Base;
import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.Texts;
import com.cs.consumption.logic.MyCSMDF;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.option.logic.Options;
import com.cs.option.logic.ViewOptions;
import com.cs.print.logic.PrintAction;
import com.cs.record.dialog.SelectTimePeriodDialog;
import com.cs.s4a.ChannelSelector;
import com.cs.view.FrontViews;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The graphic view: the selected channels of the open record files (CommonValue.getPHeaders) drawn
 * as curves over time, one value axis per unit (at most 4, as ViewOptions.yUnits), with the title
 * and legend texts of the shared Texts. Report type 3 shows the period of the ViewOptions, types 0
 * and 1 page through the record a day or a week at a time. The settings are saved per record file
 * (UserViewSettingInfo). The online view follows the running PC recording.
 */
public class GraphicView extends JPanel implements FrontViews, PropertyChangeListener {

    static Logger logger = Logger.getLogger(GraphicView.class.getName());

    /** Set to make the next refreshView take up the running PC recording again. */
    public boolean isOnlinePageHoursChannged = false;

    /** Record lines read per record file and period; longer periods are thinned out evenly. */
    static final int MAX_POINTS = 2000;
    /**
     * Series colours are picked by the index of the selected channel, modulo the length of this
     * array, so with more than 10 channels the colours repeat.
     */
    private static final Color[] DEFAULT_COLORS = {Color.BLUE, Color.RED, new Color(0, 150, 0),
        Color.MAGENTA, Color.ORANGE, new Color(0, 160, 160), Color.DARK_GRAY, new Color(128, 0, 128),
        new Color(139, 69, 19), new Color(255, 105, 180)};

    private Base base;
    private final CommonValue theCommonValue;
    /**
     * A copy, so legend edits change only this view's colours and never DEFAULT_COLORS.
     * openRecordFiles resets it on each new file set.
     */
    private Color[] colors = DEFAULT_COLORS.clone();
    /** Full channel name -> {Long Pref, NChannelHeader} of the channels of the open record files. */
    private final Map<String, Object[]> channelSources = new HashMap<String, Object[]>();
    /** Series key -> index of the channel in the selected channels (and in Texts.Legends). */
    private final Map<Comparable, Integer> legendIndex = new HashMap<Comparable, Integer>();
    /**
     * Source of the chart title when files are opened.
     */
    private NProtocolHeader selectPHeader;
    private NProtocolHeader onlinePHeader;
    private boolean onlineRecordingView = false;
    /**
     * Page offset in days (type 0) or weeks (type 1) from the start of the record, changed by the
     * Previous and Next buttons.
     */
    private int page = 0;
    private final Timer refreshTimer;

    private ChartPanel chartPanel;
    private JPanel jPanelPage;
    private JButton jButtonPrevious;
    private JButton jButtonNext;
    private JLabel jLabelPeriod;

    /**
     * base is assigned only after the other constructor has already drawn once, so that first draw
     * runs with no active recording and no main window.
     */
    public GraphicView(Base base) {
        this(base.myOptions, base.getTheCommonValue());
        this.base = base;
    }

    public GraphicView(Options options, CommonValue theCommonValue) {
        this.theCommonValue = theCommonValue;
        // The interval is in seconds, and values below 1 are raised to 1, so the timer never fires
        // more often than once per second. A javax.swing.Timer fires on the event thread, and each
        // tick reloads the headers before drawing.
        refreshTimer = new Timer(Math.max(1, options.RECORD_MEASUREMENT_VALUE_INTERVAL) * 1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshView(true);
            }
        });
        // Must run before refreshView, which uses chartPanel and the page buttons.
        initComponents();
        refreshView(false);
    }

    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setLayout(new BorderLayout());
        // Starts with no chart; refreshView installs one on every draw.
        chartPanel = new ChartPanel(null);
        chartPanel.addChartMouseListener(new ChartMouseListener() {
            public void chartMouseClicked(ChartMouseEvent evt) {
                if (evt.getEntity() instanceof LegendItemEntity) {
                    // Only clicks on legend items matter; the series key leads to the channel
                    // index through legendIndex.
                    legendClicked(((LegendItemEntity) evt.getEntity()).getSeriesKey());
                }
            }

            public void chartMouseMoved(ChartMouseEvent evt) {
            }
        });
        add(chartPanel, BorderLayout.CENTER);

        jPanelPage = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 2));
        jButtonPrevious = new JButton(bundle.getString("<<_Previous_Page"));
        jButtonPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                page--;
                refreshView(false);
            }
        });
        jButtonNext = new JButton(bundle.getString("Next_Page_>>"));
        jButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                page++;
                refreshView(false);
            }
        });
        jLabelPeriod = new JLabel();
        jPanelPage.add(jButtonPrevious);
        jPanelPage.add(jLabelPeriod);
        jPanelPage.add(jButtonNext);
        add(jPanelPage, BorderLayout.NORTH);
    }

    /**
     * Shows the given record files: builds the available channels from their channel headers,
     * selects the first ones (at most 10 channels of 4 units), shows the whole record, then takes
     * the settings saved for the first file, if any. The settings of the files shown before are
     * saved first.
     */
    public void openRecordFiles(List<NProtocolHeader> headers) {
        // Stops online refreshing first, so a timer tick cannot draw a half-built state.
        refreshTimer.stop();
        onlineRecordingView = false;
        // Must come before the header list is cleared, because the settings file name comes from
        // the first header still open.
        saveViewSettings();
        ArrayList<NProtocolHeader> pheaders = theCommonValue.getPHeaders();
        pheaders.clear();
        pheaders.addAll(headers);
        selectPHeader = headers.isEmpty() ? null : headers.get(0);
        colors = DEFAULT_COLORS.clone();
        page = 0;

        channelSources.clear();
        ArrayList<ViewChannel> available = theCommonValue.getAvailableViewChannels();
        ArrayList<ViewChannel> selected = theCommonValue.getSelectedViewChannels();
        available.clear();
        selected.clear();
        ArrayList<String> units = new ArrayList<String>();
        for (NProtocolHeader ph : pheaders) {
            ArrayList<NChannelHeader> chheaders = CSMDF.findChannelHeaders(ph.Pref);
            if (chheaders == null) {
                continue;
            }
            for (NChannelHeader ch : chheaders) {
                ViewChannel vc = new ViewChannel();
                vc.fullChannelName = CommonValue.getViewChannelFullName(ph, ch);
                vc.unit = ch.getUnitText();
                available.add(vc);
                // Stores the Pref rather than the header, so findPHeader later returns the header
                // as re-read by getProtocolHeader.
                channelSources.put(vc.fullChannelName, new Object[]{ph.Pref, ch});
                // For example, with units A, B, C and D already in use, a channel in unit E is
                // skipped, but later channels in A are still taken until 10 are selected.
                if (selected.size() < 10 && (units.contains(vc.unit) || units.size() < 4)) {
                    selected.add(vc);
                    if (!units.contains(vc.unit)) {
                        units.add(vc.unit);
                    }
                }
            }
        }
        // New files start as report type 3 over the whole record. Settings read below can override
        // these defaults.
        theCommonValue.setReportType(3);
        theCommonValue.clearTexts();
        ViewOptions vo = new ViewOptions();
        theCommonValue.setViewOptions(vo);
        long[] span = getRecordSpan();
        if (span != null) {
            // span is non-null only when at least one header is open, so selectPHeader is set
            // here.
            theCommonValue.getTexts().Title = selectPHeader.getDescription();
            vo.startTime.setTime(span[0]);
            vo.endTime.setTime(span[1]);
            // Read after the defaults are set, so any saved settings for this file win.
            new UserViewSettingInfo().readUserSettingInfoFromFile(getRecordFileName(), theCommonValue);
        }
        if (base != null) {
            base.setMainView(2);
        }
        // The listeners (this view included) take up the new channels.
        theCommonValue.changeSelectedEvent();
    }

    /**
     * The record file name of the first open file, which names its view settings file.
     */
    private String getRecordFileName() {
        if (theCommonValue.getPHeaders().isEmpty()) {
            return null;
        }
        // Null when the file is not found, and then nothing is saved.
        File file = CSMDF.findRecordFile(theCommonValue.getPHeaders().get(0).Pref);
        return file == null ? null : file.getName();
    }

    public void saveViewSettings() {
        String fileName = getRecordFileName();
        if (fileName != null) {
            new UserViewSettingInfo().saveUserSettingInfoToFile(fileName, theCommonValue);
        }
    }

    /** The time of the last line of a record file, or its stop time. */
    static long getEndTime(NProtocolHeader ph) {
        if (ph.StopTime != 0) {
            return ph.StopTime;
        }
        // Without a stop time, the end is the time of the last sample. For example, StartTime +
        // 60000 * (100 - 1) for 100 samples 60000 ms apart. With zero samples, Math.max keeps the
        // end at the start time.
        return ph.StartTime + (long) ph.SampleRate * ph.SampleRateFactor * Math.max(0, ph.NumOfSamples - 1);
    }

    /** {first start, last end} of the open record files, or null when none is open. */
    private long[] getRecordSpan() {
        ArrayList<NProtocolHeader> pheaders = theCommonValue.getPHeaders();
        if (pheaders.isEmpty()) {
            return null;
        }
        // The start values are always replaced, because the list is not empty.
        long[] span = {Long.MAX_VALUE, Long.MIN_VALUE};
        for (NProtocolHeader ph : pheaders) {
            span[0] = Math.min(span[0], ph.StartTime);
            span[1] = Math.max(span[1], getEndTime(ph));
        }
        return span;
    }

    /** The shown period {from, to}, or null when no record file is open. */
    private long[] getPeriod() {
        long[] span = getRecordSpan();
        if (span == null || onlineRecordingView) {
            if (span != null) {
                // Online, the end is stretched to now, so the axis reaches the current time even
                // before the next line is written.
                span[1] = Math.max(span[1], System.currentTimeMillis());
            }
            return span;
        }
        int type = theCommonValue.getReportType();
        if (type == 0 || type == 1) {
            int days = type == 0 ? 1 : 7;
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(span[0]);
            // Days start at midnight. For example, a record starting at 10:30 on page 2 of type 0
            // shows midnight two days later up to midnight three days later.
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);
            if (type == 1) {
                // Moves to the first day of the locale's week within the same week. If that lands
                // after the record start, it steps back one week so the first page holds the
                // start.
                from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
                if (from.getTimeInMillis() > span[0]) {
                    from.add(Calendar.DAY_OF_MONTH, -7);
                }
            }
            from.add(Calendar.DAY_OF_MONTH, page * days);
            long start = from.getTimeInMillis();
            from.add(Calendar.DAY_OF_MONTH, days);
            return new long[]{start, from.getTimeInMillis()};
        }
        ViewOptions vo = theCommonValue.getViewOptions();
        // Type 3 and any other type use the ViewOptions period only when it is non-empty;
        // otherwise the whole record is shown.
        if (vo != null && vo.endTime.getTime() > vo.startTime.getTime()) {
            return new long[]{vo.startTime.getTime(), vo.endTime.getTime()};
        }
        return span;
    }

    /**
     * Reads the lines of a record file within [from, to], at most MAX_POINTS of them.
     */
    private List<NMeasurementRecordLine> readLines(NProtocolHeader ph, long from, long to) {
        List<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
        if (CSMDF.findRecordFile(ph.Pref) == null) {
            return lines;
        }
        // With a sample period of 0 the indexes cannot be derived, so the whole file is scanned.
        long period = (long) ph.SampleRate * ph.SampleRateFactor;
        int first = 0;
        int last = ph.NumOfSamples;
        if (period > 0) {
            // Line indexes come from the time offset over the sample period. For example, with a
            // period of 60000 ms, from = StartTime + 600000 gives first = 10. The +2 reaches the
            // lines at or just past `to`; createChart drops any that fall outside.
            first = (int) Math.max(0, (from - ph.StartTime) / period);
            last = (int) Math.min(last, Math.max(0, (to - ph.StartTime) / period + 2));
        }
        // For example, 10000 lines in range give step 5, so about 2000 lines are read. Fewer than
        // 4000 lines give step 1.
        int step = Math.max(1, (last - first) / MAX_POINTS);
        MyCSMDF db = new MyCSMDF(ph.Pref);
        try {
            for (int i = first; i < last; i += step) {
                NMeasurementRecordLine line = db.query(i);
                if (line != null) {
                    lines.add(line);
                }
            }
        } finally {
            // Runs even when a query throws, so the query session of MyCSMDF is always ended.
            db.endQueue();
        }
        return lines;
    }

    /**
     * Searches by Pref, so the latest header for the file is returned.
     */
    private NProtocolHeader findPHeader(long pref) {
        for (NProtocolHeader ph : theCommonValue.getPHeaders()) {
            if (ph.Pref == pref) {
                return ph;
            }
        }
        return null;
    }

    /** The legend of selected channel i: its legend text, else its full name. */
    private String getLegend(int i, ViewChannel vc) {
        Texts texts = theCommonValue.getTexts();
        // A blank or missing legend text falls back to the full channel name.
        if (texts != null && i < texts.Legends.length && texts.Legends[i] != null && texts.Legends[i].trim().length() > 0) {
            return texts.Legends[i];
        }
        return vc.fullChannelName;
    }

    /**
     * Keeps ViewOptions.yUnits / yDisableds to the units of the selected channels, in their order.
     */
    private void updateYUnits() {
        ViewOptions vo = theCommonValue.getViewOptions();
        if (vo == null) {
            return;
        }
        ArrayList<String> units = new ArrayList<String>();
        for (ViewChannel vc : theCommonValue.getSelectedViewChannels()) {
            if (!units.contains(vc.unit)) {
                units.add(vc.unit);
            }
        }
        // For example, selected units C, %, C give yUnits C, %, "", "" and yDisableds false,
        // false, true, true. Units beyond the length of yUnits are dropped.
        for (int i = 0; i < vo.yUnits.length; i++) {
            vo.yUnits[i] = i < units.size() ? units.get(i) : "";
            vo.yDisableds[i] = i >= units.size();
        }
    }

    private JFreeChart createChart() {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        DateAxis timeAxis = new DateAxis(bundle.getString("Time"));
        XYPlot plot = new XYPlot();
        plot.setDomainAxis(timeAxis);
        plot.setRangeAxis(new NumberAxis());
        // Cleared on each draw, because series keys and channel indexes change with the selection
        // and the legend texts.
        legendIndex.clear();
        long[] period = getPeriod();
        ViewOptions vo = theCommonValue.getViewOptions();
        if (period != null && vo != null) {
            // Gives at least 1 s of range when the period starts and ends at the same time.
            timeAxis.setRange(new Date(period[0]), new Date(Math.max(period[1], period[0] + 1000)));
            // Caches lines per record file, so a file is read once per draw, however many of its
            // channels are selected.
            Map<Long, List<NMeasurementRecordLine>> lines = new HashMap<Long, List<NMeasurementRecordLine>>();
            ArrayList<ViewChannel> selected = theCommonValue.getSelectedViewChannels();
            for (int i = 0; i < selected.size(); i++) {
                ViewChannel vc = selected.get(i);
                Object[] source = channelSources.get(vc.fullChannelName);
                NProtocolHeader ph = source == null ? null : findPHeader((Long) source[0]);
                if (ph == null) {
                    continue;
                }
                NChannelHeader ch = (NChannelHeader) source[1];
                int axis = 0;
                // Stops at the axis whose unit matches. A unit found nowhere lands on the last
                // axis.
                while (axis < vo.yUnits.length - 1 && !vc.unit.equals(vo.yUnits[axis])) {
                    axis++;
                }
                XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset(axis);
                // Each axis gets its dataset, axis and renderer when its first channel arrives.
                // Even axes sit left or bottom, odd axes right or top.
                if (dataset == null) {
                    dataset = new XYSeriesCollection();
                    NumberAxis valueAxis = new NumberAxis(vo.yUnits[axis]);
                    valueAxis.setAutoRangeIncludesZero(false);
                    plot.setDataset(axis, dataset);
                    plot.setRangeAxis(axis, valueAxis);
                    plot.mapDatasetToRangeAxis(axis, axis);
                    plot.setRangeAxisLocation(axis, axis % 2 == 0 ? AxisLocation.BOTTOM_OR_LEFT : AxisLocation.TOP_OR_RIGHT);
                    plot.setRenderer(axis, new XYLineAndShapeRenderer(true, false));
                }
                if (!lines.containsKey(ph.Pref)) {
                    lines.put(ph.Pref, readLines(ph, period[0], period[1]));
                }
                String key = getLegend(i, vc);
                // Two channels with the same legend get the 1-based channel position appended, so
                // the keys stay unique in legendIndex.
                if (legendIndex.containsKey(key)) {
                    key = key + " (" + (i + 1) + ")";
                }
                // Not sorted, and duplicate times allowed, so points keep the order of the lines
                // that were read.
                XYSeries series = new XYSeries(key, false, true);
                long samplePeriod = (long) ph.SampleRate * ph.SampleRateFactor;
                for (NMeasurementRecordLine line : lines.get(ph.Pref)) {
                    // Line time is the record start plus the line ID times the sample period, the
                    // same spacing readLines uses to pick indexes.
                    long time = ph.StartTime + line.ID * samplePeriod;
                    double value = line.Values[ch.ChannelNumber];
                    if (time < period[0] || time > period[1]) {
                        continue;
                    }
                    // N/A, over range, sensor change and unit change leave a gap in the curve
                    if (value == -9999.0 || value == -8888.0 || value == -8887.0 || value == -8886.0) {
                        value = Double.NaN;
                    }
                    series.add(time, value);
                }
                dataset.addSeries(series);
                // Paint goes to the series just added, by its place within this axis's dataset,
                // while the colour follows the channel index.
                plot.getRenderer(axis).setSeriesPaint(dataset.getSeriesCount() - 1, colors[i % colors.length]);
                legendIndex.put(key, i);
            }
        }
        Texts texts = theCommonValue.getTexts();
        String title = texts != null && texts.Title != null ? texts.Title : "";
        JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaint(Color.WHITE);
        return chart;
    }

    /** Draws the current graph into the area, for printing and export. */
    public void paintGraph(Graphics2D g2, Rectangle2D area) {
        // A chart exists from the constructor's first draw onward.
        chartPanel.getChart().draw(g2, area);
    }

    JFreeChart getChart() {
        return chartPanel.getChart();
    }

    /**
     * Changes the legend text and colour of a channel through ViewLegendSettingDialog.
     */
    private void legendClicked(Comparable key) {
        Integer i = legendIndex.get(key);
        // Ignores keys not drawn in the current chart, and channels past the legend slots.
        if (i == null || i >= theCommonValue.getTexts().Legends.length) {
            return;
        }
        ViewLegendSettingDialog dialog = new ViewLegendSettingDialog(key.toString(), colors[i]);
        if (dialog.isConfirm()) {
            // The colour applies from the next draw, since createChart reads colors for every
            // series.
            colors[i] = dialog.getMyColor();
            Texts texts = theCommonValue.getTexts();
            texts.Legends[i] = dialog.getChanelName();
            theCommonValue.setTexts(texts, true);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if ("viewChanelSelected".equals(name)) {
            // The axes must match the new selection before the chart is built from them.
            updateYUnits();
            refreshView(false);
            saveViewSettings();
        } else if ("texts".equals(name)) {
            refreshView(false);
            saveViewSettings();
        }
    }

    /**
     * Draws the graph again; with reload the headers are read again from the record files first.
     */
    public void refreshView(boolean reload) {
        // The flag is consumed here. startRealTimeDisplay calls refreshView again with the flag
        // already cleared, so this does not loop.
        if (isOnlinePageHoursChannged) {
            isOnlinePageHoursChannged = false;
            if (getActiveRecordHeader() != null) {
                startRealTimeDisplay(true);
                return;
            }
        }
        if (reload) {
            getProtocolHeader();
        }
        int type = theCommonValue.getReportType();
        long[] span = getRecordSpan();
        // Paging buttons show only offline, with a record open and a day or week report.
        boolean paging = !onlineRecordingView && span != null && (type == 0 || type == 1);
        jPanelPage.setVisible(paging);
        if (paging) {
            long[] period = getPeriod();
            // Previous is enabled while the page starts after the record start, and Next while the
            // page ends before the record end.
            jButtonPrevious.setEnabled(period[0] > span[0]);
            jButtonNext.setEnabled(period[1] < span[1]);
            jLabelPeriod.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(period[0])) + " - "
                    + GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(period[1])));
        }
        chartPanel.setChart(createChart());
    }

    /**
     * Reads the protocol headers of the open record files again (a recording or a logger read
     * may have added lines).
     */
    public void getProtocolHeader() {
        ArrayList<NProtocolHeader> pheaders = theCommonValue.getPHeaders();
        for (int i = 0; i < pheaders.size(); i++) {
            File file = CSMDF.findRecordFile(pheaders.get(i).Pref);
            // Keeps the old header when the file is missing or cannot be read.
            NProtocolHeader ph = file == null ? null : theCommonValue.getDB().readProtocolHeader(file);
            if (ph != null) {
                pheaders.set(i, ph);
            }
        }
    }

    private NProtocolHeader getActiveRecordHeader() {
        ActiveRecordFile record = base == null ? null : base.getActiveRecordFile();
        // Online display needs an activated recording whose record file already exists.
        if (record == null || !record.isActivated() || !record.isRecordFileCreated()) {
            return null;
        }
        return record.PHeader;
    }

    /**
     * true shows the running PC recording from its start until now, read again every data
     * refresh interval; false ends that display.
     */
    public boolean startRealTimeDisplay(boolean x) {
        refreshTimer.stop();
        // Cleared before anything else, so a call with false only ends online mode and redraws the
        // stored period.
        onlineRecordingView = false;
        if (!x) {
            refreshView(false);
            return true;
        }
        NProtocolHeader ph = getActiveRecordHeader();
        if (ph == null) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("No_online_recording"));
            return false;
        }
        ArrayList<NProtocolHeader> headers = new ArrayList<NProtocolHeader>();
        headers.add(ph);
        // openRecordFiles resets onlineRecordingView, so online mode is set only after it returns.
        openRecordFiles(headers);
        onlinePHeader = ph;
        onlineRecordingView = true;
        // Set before this draw, so getPeriod stretches the end to now.
        refreshView(true);
        refreshTimer.start();
        return true;
    }

    public void setDataRefreshInterval(short seconds) {
        // 0 or negative seconds become 1 s.
        refreshTimer.setDelay(Math.max(1, seconds) * 1000);
    }

    /**
     * Opens SelectTimePeriodDialog for the open record files and shows the chosen period.
     */
    public boolean selectTimePeriod() {
        long[] span = getRecordSpan();
        if (span == null) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(span[0]);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(span[1]);
        SelectTimePeriodDialog dialog = new SelectTimePeriodDialog(start, end, theCommonValue);
        // Modal, so setVisible blocks until the dialog is closed.
        dialog.setModal(true);
        dialog.setVisible(true);
        if (dialog.getSelection() != SelectTimePeriodDialog.SELECTION_OK) {
            return false;
        }
        // Nothing is redrawn or saved unless the dialog ended with OK. The page goes back to the
        // start.
        page = 0;
        refreshView(false);
        saveViewSettings();
        return true;
    }

    /**
     * Channel selection of the open record files (ChannelSelector); the graph follows each click.
     */
    public void viewConfig() {
        ChannelSelector selector = new ChannelSelector(theCommonValue);
        // The selector gets one viewChanelSelected event, with this view as source, before the
        // modal dialog opens.
        selector.propertyChange(new PropertyChangeEvent(this, "viewChanelSelected", null, null));
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(this),
                ResourceBundle.getBundle("com/cs/Main/eng").getString("View_configuration."), true);
        dialog.getContentPane().add(selector, BorderLayout.CENTER);
        dialog.setSize(320, 420);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** The refresh of the online view waits while a print preview is open. */
    public void beforePrint() {
        refreshTimer.stop();
    }

    public void afterPrint() {
        // Refreshing resumes only in online mode. Offline views had no timer running.
        if (onlineRecordingView) {
            refreshTimer.start();
        }
    }

    public void print() {
        if (base != null) {
            new PrintAction(base);
        }
    }

    public void restoreViewOptions(ViewOptions viewOptions) {
        // Only stores the options; nothing is redrawn, and null is ignored.
        if (viewOptions != null) {
            theCommonValue.setViewOptions(viewOptions);
        }
    }

    public void setViewOptions(ViewOptions x) {
        theCommonValue.setViewOptions(x);
        refreshView(false);
    }

    public ViewOptions getViewOptions() {
        return theCommonValue.getViewOptions();
    }

    public boolean isGraphicView() {
        return true;
    }

    public List<ViewChannel> getSelectedChannels() {
        return theCommonValue.getSelectedViewChannels();
    }

    public List<ViewChannel> getAvailableChannels() {
        return theCommonValue.getAvailableViewChannels();
    }

    public CSMDF getDB() {
        return theCommonValue.getDB();
    }

    public CommonValue getTheCommonValue() {
        return theCommonValue;
    }

    public boolean isOnlineRecordingView() {
        return onlineRecordingView;
    }

    public NProtocolHeader getOnlineProtocolHeader() {
        // Null outside online mode, even when an online header was shown earlier.
        return onlineRecordingView ? onlinePHeader : null;
    }

    public NProtocolHeader getSelectPHeader() {
        return selectPHeader;
    }

    public void setSelectPHeader(NProtocolHeader x) {
        selectPHeader = x;
    }
}
