/*
 * Shows a consumption report, loaded from an XML configuration, in a window with a two-level
 * grouped table header. The user can print it, export it to an Excel file, or regenerate it for
 * another date range. The constructor reads the configuration, sets the two date pickers to its
 * start and stop times, and picks a generate method by whether summary channels exist and by
 * report type. Each generate method gets a table model from a new DataHandler, rebuilds the table
 * and its header groups, and stores header rows in titles and data rows in objs. Print and export
 * only pass those two shared arrays on, so they reflect the report generated last.
 */
package com.cs.consumption.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.consumption.logic.ConfigXmlBean;
import com.cs.consumption.logic.ConsumptChannel;
import com.cs.consumption.logic.DataHandler;
import com.cs.consumption.logic.ExportConsumptionExcel;
import com.cs.consumption.logic.ReportViewAction;
import com.cs.consumption.logic.SummeryChannel;
import com.cs.consumption.mytableutil.ColumnGroup;
import com.cs.consumption.mytableutil.GroupableTableColumnModel;
import com.cs.consumption.mytableutil.GroupableTableHeader;
import com.cs.customized.CustomizedSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

public class ReportPrint extends JFrame {

    /**
     * JTable cell  border render
     */
    class BorderCellRenderer extends DefaultTableCellRenderer {

        /**
         * Two-pixel black border drawn around the cell that holds keyboard focus; unfocused cells
         * get the inherited noFocusBorder instead.
         */
        protected Border focusBorder = new LineBorder(Color.BLACK, 2);

        public BorderCellRenderer() {
        }

        /**
         * Returns this label after styling it for the given cell. Focused cells get focusBorder,
         * and only focused cells that the table reports as editable also take the look-and-feel
         * focus colours. A null value renders as empty text, any other value as its toString().
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            if (hasFocus) {
                setBorder(focusBorder);
                if (table.isCellEditable(row, column)) {
                    setForeground(UIManager.getColor("Table.focusCellForeground"));
                    setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                setBorder(noFocusBorder);
            }
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }

    /**
     * Copies the DataHandler column titles into the fourth header row, titles[3], and leaves a
     * slot untouched when its entry is null. It must run after titles has been reallocated for the
     * current model, and objarry may not be longer than that model's column count.
     */
    private void setTitles(Object[] objarry) {
        for (int i = 0; i < objarry.length; i++) {
            if (objarry[i] != null) {
                titles[3][i] = objarry[i].toString();
            }
        }
    }

    /**
     * Weekly, monthly and daily generation follow one order: build the model, lay out the table
     * and header rows, then fill titles[3] and objs. setTitles must follow setMituTableTitle,
     * because that method allocates a fresh titles array that would otherwise discard the copied
     * titles.
     */
    private void generateWeeklyReport(ConfigXmlBean cfxbean, Date fromDate, Date toDate) {
        logger.debug("Begin function generateWeeklyReport");
        DataHandler datehandler = new DataHandler();
        DefaultTableModel dm = datehandler.generateWeeklyReport(cfxbean, fromDate, toDate);
        // The split point is half the column count, rounded down. With 7 columns it is 3, so
        // columns 0 to 2 fall under the description header and columns 3 to 6 under the period
        // header.
        setMituTableTitle(dm, dm.getColumnCount() / 2);
        setTitles(datehandler.getColumnTitles());
        objs = datehandler.getObjs();
        logger.debug("End function generateWeeklyReport");
    }

    /**
     * Same steps as the weekly report, using DataHandler's monthly model.
     */
    private void generateMonthlyReport(ConfigXmlBean cfxbean, Date fromDate, Date toDate) {
        logger.debug("Begin function generateMonthlyReport");
        DataHandler datehandler = new DataHandler();
        DefaultTableModel dm = datehandler.generateMonthlyReport(cfxbean, fromDate, toDate);
        setMituTableTitle(dm, dm.getColumnCount() / 2);
        setTitles(datehandler.getColumnTitles());
        objs = datehandler.getObjs();
        logger.debug("End function generateMonthlyReport");
    }

    /**
     * Same steps as the weekly report, using DataHandler's daily model.
     */
    private void generateDailyReport(ConfigXmlBean cfxbean, Date fromDate, Date toDate) {
        logger.debug("Begin function generateDailyReport");
        DataHandler datehandler = new DataHandler();
        DefaultTableModel dm = datehandler.generateDailyReport(cfxbean, fromDate, toDate);
        setMituTableTitle(dm, dm.getColumnCount() / 2);
        setTitles(datehandler.getColumnTitles());
        objs = datehandler.getObjs();
        logger.debug("End function generateDailyReport");
    }

    /**
     * Builds the table for a configuration without summary channels. It repeats the header setup
     * of setMituTableTitle but assumes one Description column plus four blank columns, so the
     * model needs at least five columns. Header rows 1 and 2 are filled only for those five
     * columns.
     */
    private void generateNullSummeryReport(ConfigXmlBean cfxbean) {
        logger.debug("Begin function generateNullSummeryReport");
        DataHandler datehandler = new DataHandler();
        DefaultTableModel dm = datehandler.generateNullSummeryReport(cfxbean);
        titles = new String[4][dm.getColumnCount()];
        titles[0][0] = configxmlbean.getDescription();
        // The header text starts with a single space and appends each picker date that is set.
        // With both pickers empty it stays a lone space; with only the end date it holds just the
        // "to" part. It uses the picker dates, not the times passed to DataHandler.
        String timeStr = " ";
        SimpleDateFormat bartDateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");
        Date startDate = fromDatePicker.getDate();
        Date endDate = toDatePicker.getDate();
        if (startDate != null) {
            timeStr += "Time period   " + bartDateFormat.format(startDate);
        }
        if (endDate != null) {
            timeStr += "   to   " + bartDateFormat.format(endDate);
        }
        titles[0][1] = timeStr;
        // A new JTable is built on every call; at the end it takes the old table's place in the
        // scroll pane.
        table = new JTable();
        table.setDefaultRenderer(Object.class, new RoutineColor());
        //如果列数超过10列，则需要滚动条
        if (dm.getColumnCount() > 10) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        jScrollPane1.updateUI();
        //Table标题头设置为我们定制的分组标题头
        table.setColumnModel(new GroupableTableColumnModel());
        JTableHeader jth = new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel());
        jth.setFont(new Font("Serif", Font.BOLD, 12));
        table.setTableHeader(jth);
        // The groupable column model is installed before setModel so the columns that setModel
        // creates from the model land in it; the cast and cm.getColumn calls below rely on that.
        table.setModel(dm);
        GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();

        int index = 0;

        ColumnGroup mainline1 = new ColumnGroup(configxmlbean.getDescription());
        ColumnGroup mainline2 = new ColumnGroup(timeStr);

        ColumnGroup line0 = null;
        ColumnGroup line1 = null;
        int curcolumn = 0;
        //Description列
        line0 = new ColumnGroup("Description");
        titles[2][0] = "Description";
        line0.add(cm.getColumn(curcolumn++));
        line1 = new ColumnGroup("Channel type");
        titles[1][0] = "Channel type";
        line1.add(line0);
        // index counts the columns placed so far. The Description column joins the description
        // header only when half the column count is above zero, that is, when the model has at
        // least two columns.
        if (index++ < dm.getColumnCount() / 2) {
            mainline1.add(line1);
        }
        for (int i = 1; i < 5; i++) {
            line0 = new ColumnGroup(" ");
            line0.add(cm.getColumn(curcolumn++));
            titles[2][i] = " ";
            line1 = new ColumnGroup("  ");
            titles[1][i] = "  ";
            line1.add(line0);
            // Blank column 1 goes under the description header and 2 to 4 under the time header,
            // the count / 2 split that the Excel export and the print use.
            if (index++ < 2) {
                mainline1.add(line1);
            } else {
                mainline2.add(line1);
            }
        }
        cm.addColumnGroup(mainline1);
        cm.addColumnGroup(mainline2);
        // A viewport holds a single view, so adding the table here swaps it in as what the scroll
        // pane shows.
        jScrollPane1.getViewport().add(table, null);
        // Header row 3 and the data rows are taken only now, after titles was reallocated above.
        setTitles(datehandler.getColumnTitles());
        objs = datehandler.getObjs();
        logger.debug("End function generateNullSummeryReport");
    }

    /**
     * Creates and lays out the widgets. The content pane stacks, from top to bottom: the print,
     * export and refresh buttons; a separator; the report-type label with the From and To date
     * pickers; and the table scroll pane above the exit button. Labels and the title come from the
     * com/cs/Main/eng resource bundle, and closing the window disposes it.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jButton1 = new JButton();
        jPanel2 = new JPanel();
        printBut = new JButton();
        excelBut = new JButton();
        refreshButt = new JButton();
        jPanel3 = new JPanel();
        reportType_label = new JLabel();
        jLabel2 = new JLabel();
        fromDatePicker = new JXDatePicker();
        jLabel5 = new JLabel();
        toDatePicker = new JXDatePicker();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        ResourceBundle rb = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(rb.getString("Consumption_Report_printTitle")); // NOI18N
        setName("Form"); // NOI18N

        jPanel1.setPreferredSize(new Dimension(680, 481));

        jScrollPane1.setAutoscrolls(true);
        jScrollPane1.setPreferredSize(new Dimension(680, 460));

        jButton1.setText(rb.getString("Consumption_Report_exit")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING,
                jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(
                jScrollPane1, GroupLayout.DEFAULT_SIZE, 889, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING,
                jPanel1Layout.createSequentialGroup()
                .addGap(796, 796, 796)
                .addComponent(
                jButton1, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
                460, Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jButton1)));

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setLayout(new GridBagLayout());

        printBut.setText(rb.getString("Consumption_Report_Print_P")); // NOI18N
        printBut.setName("printBut"); // NOI18N
        printBut.setPreferredSize(new Dimension(150, 25));
        printBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printButActionPerformed(evt);
            }
        });
        jPanel2.add(printBut, new GridBagConstraints());

        excelBut.setText(rb.getString("Consumption_Report_Export_to_Excel")); // NOI18N
        excelBut.setName("excelBut"); // NOI18N
        excelBut.setPreferredSize(new Dimension(150, 25));
        excelBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                excelButActionPerformed(evt);
            }
        });
        jPanel2.add(excelBut, new GridBagConstraints());

        refreshButt.setText(rb.getString("Consumption_Report_Refresh")); // NOI18N
        refreshButt.setName("refreshButt"); // NOI18N
        refreshButt.setPreferredSize(new Dimension(150, 25));
        refreshButt.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refreshButtActionPerformed(evt);
            }
        });
        jPanel2.add(refreshButt, new GridBagConstraints());

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setLayout(new GridBagLayout());

        reportType_label.setHorizontalTextPosition(JLabel.CENTER);
        reportType_label.setMinimumSize(new Dimension(60, 25));
        reportType_label.setName("reportType_label"); // NOI18N
        reportType_label.setPreferredSize(new Dimension(120, 25));
        jPanel3.add(reportType_label, new GridBagConstraints());

        jLabel2.setText(rb.getString("Comsupton_Report_Print_Time_From")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        jLabel2.setPreferredSize(new Dimension(60, 14));
        jPanel3.add(jLabel2, new GridBagConstraints());

        fromDatePicker.setName("fromDatePicker"); // NOI18N
        jPanel3.add(fromDatePicker, new GridBagConstraints());

        jLabel5.setHorizontalAlignment(JLabel.CENTER);
        jLabel5.setText(rb.getString("Comsupton_Report_Print_Time_To")); // NOI18N
        jLabel5.setHorizontalTextPosition(JLabel.CENTER);
        jLabel5.setName("jLabel5"); // NOI18N
        jLabel5.setPreferredSize(new Dimension(60, 14));
        jPanel3.add(jLabel5, new GridBagConstraints());

        jPanel3.add(toDatePicker, new GridBagConstraints());

        jSeparator1.setName("jSeparator1"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 889, Short.MAX_VALUE)
                .addContainerGap()).addComponent(jSeparator1,
                GroupLayout.DEFAULT_SIZE, 909, Short.MAX_VALUE).addGroup(
                layout.createSequentialGroup().addGap(20, 20, 20).addComponent(
                jPanel3, GroupLayout.DEFAULT_SIZE, 889, Short.MAX_VALUE)).addComponent(
                jPanel1, GroupLayout.DEFAULT_SIZE, 909, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jSeparator1, GroupLayout.PREFERRED_SIZE, 10,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jPanel3, GroupLayout.PREFERRED_SIZE, 31,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jPanel1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE).addContainerGap()));
        pack();

    }

    /**
     * Compares only year, month and day in the default calendar, so two instants on the same day
     * at different times compare equal; for example, 08:00 and 23:30 of one day give true. Both
     * arguments must be non-null, and refresh checks for null before each call.
     */
    public boolean equalsTwoDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Range chosen by the last refresh, kept in fields so the task given to the waiting dialog can
     * read it. Either may be null when its picker is empty.
     */
    private Date startTime = null;
    private Date endTime = null;

    /**
     * Asks for a target file and then hands the export to the waiting dialog as a task. The
     * chooser's result code and selected file are captured first and read inside the task.
     */
    private void excelButActionPerformed(java.awt.event.ActionEvent evt) {
        logger.debug("export xls file");
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Save File");
        fc.addChoosableFileFilter(new XlsFileFilter());
        int flag = fc.showSaveDialog(this);
        final File file = fc.getSelectedFile();
        final ResourceBundle rb = ResourceBundle.getBundle("com/cs/Main/eng");
        dlg.showUp(rb.getString("Exporting_data._This_may_take_a_while_..."), new TimerTask() {

            @Override
            public void run() {
                File newFile = null;
                try {
                    if (file != null) {
                        //对存储文件名格式进行检查，没有扩展名的，手动添加.xls
                        Pattern pattern = Pattern.compile(".*\\.[a-z]+", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(file.getName());
                        newFile = file;
                        // find() accepts any name with a dot followed by letters. So "report.csv"
                        // is kept unchanged, while "report" becomes "report.xls" and "v1.5"
                        // becomes "v1.5.xls".
                        if (!matcher.find()) {
                            newFile = new File(file.getAbsolutePath().concat(".xls"));
                        }
                    } else {
                        dlg.dispose();
                    }
                } catch (HeadlessException he) {
                    JOptionPane.showMessageDialog(null, "Save file err!", "alert", JOptionPane.ERROR_MESSAGE);
                    logger.error("Save file err : " + he.getMessage());
                }
                // flag is the save dialog's result code. Only APPROVE_OPTION leads to an export;
                // any other result just closes the waiting dialog.
                if (flag == JFileChooser.APPROVE_OPTION) {
                    // Writes the header rows in titles and the data rows in objs from the last
                    // generated report. The returned flag picks the success or failure message.
                    boolean exported = ExportConsumptionExcel.export(newFile, titles, objs);
                    dlg.dispose();
                    JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString(exported ? "Exported_successfully" : "Sorry._Exportation_failed."));
                } else {
                    dlg.dispose();
                }
            }
        });
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Opens the print preview for the current titles and objs. Any exception is only logged, so
     * the user sees no message.
     */
    private void printButActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            logger.info("Start preview report.");
            ReportViewAction.action(titles, objs);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    /**
     * Regenerates the report for the picked range; configurations without summary channels keep
     * the table built by the constructor. The range is rejected when it starts after the data's
     * stop time, ends before the data's start time, or runs backwards. An empty picker skips every
     * check that involves it.
     */
    private void refreshButtActionPerformed(java.awt.event.ActionEvent evt) {
        logger.debug("Refresh for new time scope.");
        if (configxmlbean.getSummeryChannels().size() == 0) {
            return;
        }
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        startTime = fromDatePicker.getDate();
        endTime = toDatePicker.getDate();
        //要进行识别，起始时间要在报表数据时间段内
        if ((startTime != null && startTime.getTime() > configxmlbean.getStopTime()) || (endTime != null && endTime.getTime() < configxmlbean.getStartTime()) || (startTime != null && endTime != null && startTime.getTime() > endTime.getTime())) {
            JOptionPane.showMessageDialog(this, "Please select a reasonable time frame !", "alert", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // A picked day that matches the day of the data's start or stop is replaced by that exact
        // stored instant, so the range ends keep the configuration's time of day. Other picked
        // dates pass through unchanged.
        if (startTime != null && equalsTwoDays(startTime, new Date(configxmlbean.getStartTime()))) {
            startTime = new Date(configxmlbean.getStartTime());
        }
        if (endTime != null && equalsTwoDays(endTime, new Date(configxmlbean.getStopTime()))) {
            endTime = new Date(configxmlbean.getStopTime());
        }
        dlg.showUp("refresh ....", new TimerTask() {

            @Override
            public void run() {
                // Report types other than these three regenerate nothing, but the dialog is still
                // hidden afterwards.
                switch (configxmlbean.getReportType()) {
                    case Daily:
                        generateDailyReport(configxmlbean, startTime, endTime);
                        break;
                    case Monthly:
                        generateMonthlyReport(configxmlbean, startTime, endTime);
                        break;
                    case Weekly:
                        generateWeeklyReport(configxmlbean, startTime, endTime);
                        break;
                }
                dlg.unShow();
            }
        });
    }
    /**
     * Header rows for print and export, one entry per table column. Row 0 holds the description in
     * slot 0 and the period text in slot 1; row 1 holds group labels such as Branch n or Sum n;
     * row 2 holds channel names; row 3 holds DataHandler's column titles. Every table build
     * reallocates it.
     */
    private String[][] titles = null;
    /**
     * Data rows taken from the last DataHandler, read by print and export.
     */
    private Object[][] objs = null;
    private JButton excelBut;
    private JXDatePicker fromDatePicker;
    private JButton jButton1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JButton printBut;
    private JButton refreshButt;
    private JLabel reportType_label;
    private JXDatePicker toDatePicker;
    private JTable table;
    /**
     * Report configuration, loaded once in the constructor; the generate and refresh steps read
     * its times, description, type and channels.
     */
    private ConfigXmlBean configxmlbean;
    static Logger logger = Logger.getLogger(ReportPrint.class.getName());

    /**
     * Returns pref as text when the file named by filepath, pref and ".xml" exists, otherwise
     * null. The parts are joined without a separator, so filepath must end with one: "data/" with
     * 42 checks "data/42.xml" and returns "42".
     */
    public static String getConsumtionReportFile(String filepath, long pref) {
        String filename = null;
        File f = new File(filepath + pref + ".xml");
        if (f.exists()) {
            filename = String.valueOf(pref);
        }
        return filename;
    }

    /**
     * Loads the configuration, sets the pickers to its full start and stop time, and builds the
     * first report. With no summary channels it uses the fixed five-column layout; otherwise it
     * uses the daily, monthly or weekly report by type. The caller's waiting dialog is hidden only
     * after the report is built.
     */
    public ReportPrint(String filepath, String file, NewWaitingDialog wd) throws HeadlessException {
        initComponents();
        logger.info("Start report print panel!");
        this.setLocationRelativeTo(null);
        configxmlbean = ConfigXmlBean.createInstace(filepath, file);
        reportType_label.setText(configxmlbean.getReportType().toString());
        this.fromDatePicker.setDate(new Date(configxmlbean.getStartTime()));
        this.toDatePicker.setDate(new Date(configxmlbean.getStopTime()));
        if (configxmlbean.getSummeryChannels().size() == 0) {
            generateNullSummeryReport(configxmlbean);
        } else {
            switch (configxmlbean.getReportType()) {
                case Daily:
                    generateDailyReport(this.configxmlbean, new Date(configxmlbean.getStartTime()), new Date(configxmlbean.getStopTime()));
                    break;
                case Monthly:
                    generateMonthlyReport(this.configxmlbean, new Date(configxmlbean.getStartTime()), new Date(configxmlbean.getStopTime()));
                    break;
                case Weekly:
                    generateWeeklyReport(this.configxmlbean, new Date(configxmlbean.getStartTime()), new Date(configxmlbean.getStopTime()));
                    break;
            }
        }
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        wd.unShow();
        // These settings apply to the table that the generate method just created. With more than
        // ten columns the table keeps its natural column widths, and the scroll pane always shows
        // a horizontal bar.
        table.setDefaultRenderer(Object.class, new RoutineColor());
        if (table.getModel().getColumnCount() > 10) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }

    }

    /**
     * Rebuilds the table and its two-level header. The columns are walked in the configuration's
     * order: Description first, then for each summary channel its sub-channels, an optional sum
     * column and an optional main channel. This walk must match DataHandler's column order and
     * count exactly, since each step takes the next column. Columns before midnum go under the
     * description header, the rest under the period header.
     */
    public void setMituTableTitle(DefaultTableModel dm, int midnum) {
        titles = new String[4][dm.getColumnCount()];
        titles[0][0] = configxmlbean.getDescription();
        String timeStr = " ";
        SimpleDateFormat bartDateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");
        Date startDate = fromDatePicker.getDate();
        Date endDate = toDatePicker.getDate();
        if (startDate != null) {
            timeStr += "Time period   " + bartDateFormat.format(startDate);
        }
        if (endDate != null) {
            timeStr += "   to   " + bartDateFormat.format(endDate);
        }
        titles[0][1] = timeStr;
        table = new JTable();
        table.setDefaultRenderer(Object.class, new RoutineColor());
        //如果列数超过10列，则需要滚动条
        if (dm.getColumnCount() > 10) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        jScrollPane1.updateUI();
        //Table标题头设置为我们定制的分组标题头
        table.setColumnModel(new GroupableTableColumnModel());
        JTableHeader jth = new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel());
        jth.setFont(new Font("Serif", Font.BOLD, 12));
        table.setTableHeader(jth);
        table.setModel(dm);
        GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();

        int index = 0;

        ColumnGroup mainline1 = new ColumnGroup(configxmlbean.getDescription());
        ColumnGroup mainline2 = new ColumnGroup(timeStr);

        ColumnGroup line0 = null;
        ColumnGroup line1 = null;
        int curcolumn = 0;
        //每个大对象对应的行列
        int branchnum = 1;
        List<SummeryChannel> summerychannels = configxmlbean.getSummeryChannels();
        //Description列
        line0 = new ColumnGroup("Description");
        titles[2][0] = "Description";
        line0.add(cm.getColumn(curcolumn++));
        line1 = new ColumnGroup("Channel type");
        titles[1][0] = "Channel type";
        line1.add(line0);
        // The Description column joins the description header only when midnum is above zero; with
        // a one-column model it belongs to neither top group.
        if (index++ < midnum) {
            mainline1.add(line1);
        }
        // Worked case: a channel with two sub-channels, summing on, a main channel and not the
        // only channel yields Branch 1, Branch 1, Sum 1 and Main 1, and moves branchnum to 2. A
        // next channel with one sub-channel and no main channel yields Branch 2 and moves
        // branchnum to 3. With Description that makes six columns, so midnum is 3 and Description
        // plus both Branch 1 columns go under the description header.
        for (SummeryChannel summerychannel : summerychannels) {
            List<ConsumptChannel> subchannels = summerychannel.getSubChannels();
            //每个子Channel
            for (ConsumptChannel cc : subchannels) {
                line0 = new ColumnGroup(cc.getChannel());
                line0.add(cm.getColumn(curcolumn++));
                titles[2][curcolumn - 1] = cc.getChannel();
                line1 = new ColumnGroup("Branch " + branchnum);
                titles[1][curcolumn - 1] = "Branch " + branchnum;
                line1.add(line0);
                if (index++ < midnum) {
                    mainline1.add(line1);
                } else {
                    mainline2.add(line1);
                }
            }
            //sum count 列
            if (summerychannel.getSubCSize() > 1 && summerychannel.isIsneedsummery()) {
                line0 = new ColumnGroup("  ");
                line0.add(cm.getColumn(curcolumn++));
                titles[2][curcolumn - 1] = "  ";
                line1 = new ColumnGroup("Sum " + branchnum);
                titles[1][curcolumn - 1] = "Sum " + branchnum;
                line1.add(line0);
                if (index++ < midnum) {
                    mainline1.add(line1);
                } else {
                    mainline2.add(line1);
                }
            }
            // Without a main channel the branch number still advances unless this is the only
            // channel, so the next channel's labels use the next number.
            if (!summerychannel.isHasMainChannel()) {
                if (!summerychannel.isOnlychannel()) {
                    branchnum++;
                }
                continue;
            }
            line0 = new ColumnGroup(summerychannel.getMainChannel().getChannel());
            line0.add(cm.getColumn(curcolumn++));
            titles[2][curcolumn - 1] = summerychannel.getMainChannel().getChannel();
            // An only channel's main column gets a blank group label and leaves branchnum
            // unchanged; otherwise the column is labelled Main n and the number advances.
            if (!summerychannel.isOnlychannel()) {
                line1 = new ColumnGroup("Main " + branchnum);
                titles[1][curcolumn - 1] = "Main " + branchnum;
                branchnum++;
            } else {
                line1 = new ColumnGroup(" ");
                titles[1][curcolumn - 1] = " ";
            }
            line1.add(line0);
            if (index++ < midnum) {
                mainline1.add(line1);
            } else {
                mainline2.add(line1);
            }
        }
        // The period group is registered after the description group, so it sits to its right; the
        // viewport then shows the new table in place of the previous one.
        cm.addColumnGroup(mainline1);
        cm.addColumnGroup(mainline2);
        jScrollPane1.getViewport().add(table, null);
    }
}
