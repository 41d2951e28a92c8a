/*
 * Lists the record files of the database directory in a read-only table, one row per file whose
 * protocol header can be read, sorted by start time. Two lists, pheaderList and fileList, run
 * parallel to the table rows, and every button maps selected row indices straight into them.
 * refreshAfterReadLogger rebuilds the lists and the model together, so they stay aligned. Open
 * hands the chosen headers to the graphic view and closes the dialog. Information and Export act
 * on the first chosen row only. Delete first takes the files out of the open view and then removes
 * each file and its view settings.
 */
package com.cs.pheader.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.file.export.dialog.ExportDataOptionDialog;
import com.cs.file.export.dialog.ExportingDataDialog;
import com.cs.option.logic.Options;
import com.cs.view.graphic.GraphicView;
import com.cs.view.graphic.UserViewSettingInfo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * The record files of the database directory with their headers. The chosen ones are opened in
 * the graphic view; a file can also be exported (CSV or Excel), shown with its header
 * information, or deleted with its view settings.
 */
public class PHeaderDialog extends javax.swing.JDialog implements PropertyChangeListener {

    /**
     * Shared by all instances of the dialog.
     */
    static Logger logger = Logger.getLogger(PHeaderDialog.class.getName());

    private static final int TIME_COLUMN_WITH = 140;

    /**
     * Key under which the caller registered this dialog in the opened-window list. It stays null
     * until setDialogName is called.
     */
    private String dialogName;
    private final CommonValue myCommValue;
    private final CSMDF myDB;
    private final GraphicView graphicView;
    /**
     * Index i holds the header of table row i, and fileList index i holds its file.
     */
    private final ArrayList<NProtocolHeader> pheaderList = new ArrayList<NProtocolHeader>();
    private final ArrayList<File> fileList = new ArrayList<File>();
    private DefaultTableModel mainModel;

    /** Closes the waiting dialog once the list is read. */
    public PHeaderDialog(Options options, CommonValue common, GraphicView view, boolean modal, NewWaitingDialog dlg) {
        // The delegated constructor has already read the file list through myInit, so the waiting
        // dialog is closed only once the table is filled.
        this(options, common, view, modal);
        if (dlg != null) {
            dlg.unShow();
        }
    }

    public PHeaderDialog(Options options, CommonValue common, GraphicView view, boolean modal) {
        // The dialog has no owner frame.
        super((Frame) null, modal);
        myCommValue = common;
        myDB = common.getDB();
        graphicView = view;
        myInit();
    }

    private void myInit() {
        initComponents();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is placed one sixth in from the top-left and sized to two thirds of the
        // screen width and half its height, with at least 700 by 400. For example, a 1920 by 1080
        // screen gives x 320, y 180 and a size of 1280 by 540.
        setBounds(dim.width / 6, dim.height / 6, Math.max(700, dim.width * 2 / 3), Math.max(400, dim.height / 2));
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        // No cell can be edited, so a double-click reaches the mouse listener that opens the file
        // instead of starting an edit.
        mainModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        mainModel.addColumn(bundle.getString("No"));
        mainModel.addColumn(bundle.getString("File"));
        mainModel.addColumn(bundle.getString("Start_Time"));
        mainModel.addColumn(bundle.getString("End_Time"));
        mainModel.addColumn(bundle.getString("No_Of_Channels"));
        mainModel.addColumn(bundle.getString("Values_Per_Channel"));
        mainModel.addColumn(bundle.getString("Description"));
        jTableMain.setModel(mainModel);
        jTableMain.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jTableMain.getColumnModel().getColumn(0).setPreferredWidth(30);
        jTableMain.getColumnModel().getColumn(1).setPreferredWidth(180);
        jTableMain.getColumnModel().getColumn(2).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(3).setPreferredWidth(TIME_COLUMN_WITH);
        // The table is filled last because the refresh needs the model and columns set up above.
        refreshAfterReadLogger();
    }

    /**
     * Reads the list of record files again, e.g. after a logger read added one.
     */
    public void refreshAfterReadLogger() {
        // Both lists are cleared with the model so that row indices never point at headers from an
        // earlier listing.
        pheaderList.clear();
        fileList.clear();
        ArrayList<Object[]> found = new ArrayList<Object[]>();
        for (File file : CSMDF.listRecordFiles(new File(myDB.getDatabaseDirectory()))) {
            NProtocolHeader ph = myDB.readProtocolHeader(file);
            // Files whose header cannot be read get no row.
            if (ph != null) {
                found.add(new Object[]{ph, file});
            }
        }
        // Files are ordered by ascending StartTime, so row order and the No column follow
        // recording time rather than directory order.
        Collections.sort(found, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return Long.compare(((NProtocolHeader) a[0]).StartTime, ((NProtocolHeader) b[0]).StartTime);
            }
        });
        mainModel.setRowCount(0);
        for (Object[] entry : found) {
            NProtocolHeader ph = (NProtocolHeader) entry[0];
            pheaderList.add(ph);
            fileList.add((File) entry[1]);
            // The No column is 1-based: the list size right after adding the header. A StopTime of
            // 0 shows as an empty end time.
            mainModel.addRow(new Object[]{
                pheaderList.size(),
                ((File) entry[1]).getName(),
                GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(ph.StartTime)),
                ph.StopTime != 0 ? GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(ph.StopTime)) : "",
                ph.NumOfChannels,
                ph.NumOfSamples,
                ph.getDescription()});
        }
    }

    /**
     * Opens one record file in the graphic view, as the chosen rows are opened.
     */
    public void loadFile(NProtocolHeader pheader) {
        ArrayList<NProtocolHeader> headers = new ArrayList<NProtocolHeader>();
        headers.add(pheader);
        loadFiles(headers);
    }

    /**
     * Only the first header decides which entry is chosen in the file list. The file's name is
     * used when CSMDF finds a record file for its Pref, and the header's description is used
     * otherwise.
     */
    private void loadFiles(List<NProtocolHeader> headers) {
        graphicView.openRecordFiles(headers);
        File file = CSMDF.findRecordFile(headers.get(0).Pref);
        myCommValue.chooseFileInFileList(file != null ? file.getName() : headers.get(0).getDescription());
        myCommValue.setViewUIFront(1);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only this property name triggers a re-read; every other change event is ignored.
        if ("readloggersuc".equals(evt.getPropertyName())) {
            refreshAfterReadLogger();
        }
    }

    private void initComponents() {
        jPanelButtons = new javax.swing.JPanel();
        jButtonOpen = new javax.swing.JButton();
        jButtonInformation = new javax.swing.JButton();
        jButtonExport = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();
        jScrollPaneMain = new javax.swing.JScrollPane();
        jTableMain = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Open_File"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 20, 10));
        jButtonOpen.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonOpen.setText(bundle.getString("Open_File"));
        jButtonOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOpenActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonOpen);

        jButtonInformation.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonInformation.setText(bundle.getString("Header_Information"));
        jButtonInformation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonInformationActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonInformation);

        jButtonExport.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonExport.setText(bundle.getString("Export_Data"));
        jButtonExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonExport);

        jButtonDelete.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonDelete.setText(bundle.getString("Delete_Selected_File"));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonDelete);

        jButtonClose.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonClose.setText(bundle.getString("Close"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanelButtons.add(jButtonClose);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        jTableMain.setFont(new java.awt.Font("Dialog", 0, 12));
        jTableMain.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jTableMain.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // A double-click acts like the Open button on the current selection. The event is
                // not used, so null is passed.
                if (evt.getClickCount() == 2) {
                    jButtonOpenActionPerformed(null);
                }
            }
        });
        jScrollPaneMain.setViewportView(jTableMain);
        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        pack();
    }

    /** The rows chosen; shows a message and returns null when none is. */
    private int[] getChosenRows() {
        int[] rows = jTableMain.getSelectedRows();
        if (rows.length == 0) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_a_record_file"));
            return null;
        }
        return rows;
    }

    private void jButtonOpenActionPerformed(java.awt.event.ActionEvent evt) {
        int[] rows = getChosenRows();
        if (rows == null) {
            return;
        }
        ArrayList<NProtocolHeader> headers = new ArrayList<NProtocolHeader>();
        // Row indices index pheaderList directly, because the table has no sorter that could
        // reorder the view.
        for (int row : rows) {
            headers.add(pheaderList.get(row));
        }
        loadFiles(headers);
        // The dialog closes after a successful open. When nothing is selected, it returns early
        // and stays open.
        dispose();
    }

    private void jButtonInformationActionPerformed(java.awt.event.ActionEvent evt) {
        int[] rows = getChosenRows();
        if (rows == null) {
            return;
        }
        // The channel headers are read from the file again on each click. Only the first selected
        // row is shown.
        PHeaderInformationDialog infoDlg = new PHeaderInformationDialog(JOptionPane.getFrameForComponent(this),
                pheaderList.get(rows[0]), CSMDF.readChannelHeaders(fileList.get(rows[0])));
        infoDlg.setLocationRelativeTo(this);
        infoDlg.setVisible(true);
    }

    /**
     * Export option (all data or a period), then the target file: CSV or Excel by the chosen
     * filter or extension.
     */
    private void jButtonExportActionPerformed(java.awt.event.ActionEvent evt) {
        int[] rows = getChosenRows();
        if (rows == null) {
            return;
        }
        // Only the first selected row is exported, even when several are chosen.
        NProtocolHeader pheader = pheaderList.get(rows[0]);
        ExportDataOptionDialog optionDlg = new ExportDataOptionDialog(pheader, myDB);
        optionDlg.setModal(true);
        optionDlg.setVisible(true);
        // A cancelled option dialog ends the export before any file is chosen.
        if (optionDlg.getSelection() == ExportDataOptionDialog.SELECTION_CANCEL) {
            return;
        }
        FileNameExtensionFilter excel = new FileNameExtensionFilter("Excel (*.xls)", "xls");
        FileNameExtensionFilter csv = new FileNameExtensionFilter("CSV (*.csv)", "csv");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(excel);
        chooser.addChoosableFileFilter(csv);
        chooser.setFileFilter(excel);
        String name = fileList.get(rows[0]).getName();
        // The suggested target name is the record file's name without its last four characters.
        chooser.setSelectedFile(new File(name.substring(0, name.length() - 4)));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String fileName = chooser.getSelectedFile().getAbsolutePath();
        String lower = fileName.toLowerCase(Locale.ROOT);
        // A typed .csv or .xls extension wins over the filter. Without one, the active filter
        // decides and the matching extension is appended. For example, "data.txt" with the Excel
        // filter gives "data.txt.xls", and "data" with the CSV filter gives "data.csv".
        boolean isCSV = lower.endsWith(".csv") || (!lower.endsWith(".xls") && chooser.getFileFilter() == csv);
        if (!lower.endsWith(".csv") && !lower.endsWith(".xls")) {
            fileName += isCSV ? ".csv" : ".xls";
        }
        int fileMode = isCSV ? ExportingDataDialog.EXPORT_CSV_FILE : ExportingDataDialog.EXPORT_EXCEL_FILE;
        ExportingDataDialog exportDlg;
        // A period selection passes the start and end IDs from the option dialog. Any other
        // confirmed choice exports all data.
        if (optionDlg.getSelection() == ExportDataOptionDialog.SELECTION_SELECT_TIME_PERIOD) {
            exportDlg = new ExportingDataDialog(myDB, pheader.Pref, fileName, fileMode, optionDlg.getStartID(), optionDlg.getEndID());
        } else {
            exportDlg = new ExportingDataDialog(myDB, pheader.Pref, fileName, fileMode);
        }
        exportDlg.setVisible(true);
    }

    /**
     * Deletes the chosen record files and their view settings. Files open in the graphic view
     * are taken out of it first.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        // Unlike the other buttons, this one does not use getChosenRows, because it needs its own
        // message.
        int[] rows = jTableMain.getSelectedRows();
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        if (rows.length == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("Please_select_a_file_to_delete"));
            return;
        }
        String message = "<html>" + bundle.getString("Are_you_sure_to_delete_below_file") + "<br>";
        // At most ten names are listed, and the "... ..." line marks that more are selected.
        for (int i = 0; i < rows.length && i < 10; i++) {
            message += fileList.get(rows[i]).getName() + "<br>";
        }
        message += (rows.length > 10 ? "... ...<br>" : "") + "</html>";
        if (JOptionPane.showConfirmDialog(this, message, bundle.getString("Please_Confirm"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        deleteRecordFiles(rows);
    }

    /**
     * Expects row indices into the current lists. All deletion work reads fileList before
     * refreshAfterReadLogger rebuilds it, because after the refresh these indices no longer match.
     */
    void deleteRecordFiles(int[] rows) {
        ArrayList<NProtocolHeader> stillOpen = new ArrayList<NProtocolHeader>(myCommValue.getPHeaders());
        for (int row : rows) {
            for (int i = stillOpen.size() - 1; i >= 0; i--) {
                // Every open header whose Pref matches a row is dropped, scanning backwards so
                // removal does not skip the next element.
                if (stillOpen.get(i).Pref == pheaderList.get(row).Pref) {
                    stillOpen.remove(i);
                }
            }
        }
        // The view is reopened only when at least one chosen file was open. For example, with
        // three files open and one of them deleted, it is reopened with the other two.
        if (stillOpen.size() != myCommValue.getPHeaders().size()) {
            graphicView.openRecordFiles(stillOpen);
        }
        int failed = 0;
        for (int row : rows) {
            File file = fileList.get(row);
            // A return of 0 counts as success, and only then are the file's view settings removed
            // too. Any other result is counted as a failure and the loop goes on with the
            // remaining rows.
            if (myDB.deleteRecordFile(file) == 0) {
                new UserViewSettingInfo().deleteRecordSettingFile(file.getName(), myDB);
            } else {
                failed++;
            }
        }
        refreshAfterReadLogger();
        // A single message covers any number of failed deletions.
        if (failed > 0) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Deletetion_fail"));
        }
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Nothing is removed when no name was set through setDialogName.
        if (dialogName != null) {
            myCommValue.getOpenedWindowList().remove(dialogName);
        }
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonExport;
    private javax.swing.JButton jButtonInformation;
    private javax.swing.JButton jButtonOpen;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JTable jTableMain;
}
