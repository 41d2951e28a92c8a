/*
 * Displays a table of measurement channels, one row per channel below a fixed top row of
 * select-all checkboxes, and lets the user rename sensors and switch display, logging and alarm
 * for one channel or for all at once. The constructor copies the caller's channels into
 * channelList, builds the table model from them, and installs a TableModelListener that writes
 * every edit back into those copies. A change in the top row instead rebuilds all rows through the
 * three-argument addChannelInfoToTalbe. Display and Log stay linked: turning Log on also turns
 * Display on, and turning Display off can turn Log off. When CSMLicenseConst.Server_Client_Opt is
 * not 0, single-row edits and the OK button rewrite the deviceforclient.cs file; when it is 0, the
 * Sensor, Log and Alarm columns are read-only. OK hands the list to CommonValue, while Cancel or
 * closing the window does not, and isSelectOKButton reports which happened.
 */
package com.cs.channel.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.TableAttribute;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table row r (r >= 1) maps to channelList index r-1, and row 0 is the control row built from
 * controlBox; the listener, the renderers and both row builders all rely on this offset.
 */
public class ChannelListDialog extends javax.swing.JDialog {

    /**
     * Dialog size in pixels, used with the screen size to place the dialog.
     */
    private final int WIDTH = 1020;
    private final int HEIGHT = 600;
    /**
     * One entry per table column, in column order, handed to TableAttribute.setColumnWidth each
     * time widths are recomputed.
     */
    private final int[] COLUMN_WIDTH_PENCENTAGE = {15, 15, 15, 16, 5, 7, 10, 8, 7, 8};

    /**
     * The one-argument addChannelInfoToTalbe creates a new model here, while the three-argument
     * overload refills this same instance.
     */
    private DefaultTableModel mainModel;
    /**
     * The dialog's own channel objects, filled by setChannelList; every table edit is written to
     * these.
     */
    private ArrayList<Channel> channelList = new ArrayList();
    /**
     * True only after OK; Cancel and the window close button set it false.
     */
    private boolean selectOKButton = false;
    /**
     * Set by the listener whenever a Display cell changes, directly or through the Log linkage,
     * and when the control row changes Display or turns Log on; only setDisplayChanged clears it.
     */
    private boolean displayChanged = false;
    /**
     * Shared application state, read for the logger check in the constructor and updated by OK.
     */
    private CommonValue commonValue;

    /**
     * Copies the channels before myInit, because building the table reads getChannelList.
     */
    public ChannelListDialog(ArrayList<Channel> channellist, boolean goOnline, CommonValue currentCommonValue) {
        commonValue = currentCommonValue;
        setChannelList(channellist);
        myInit();

        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        
        Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers horizontally and places the top at a quarter of the spare height; on a 1920x1080
        // screen x = (1920-1020)/2 = 450 and y = (1080-600)/4 = 120.
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);

        // While online or during a logger read the table and OK are disabled, so nothing can be
        // edited or committed; Cancel stays usable.
        if (goOnline || commonValue.isReadLoggerInProgress()) {
            jTableChannels.setEnabled(false);
            jButtonOK.setEnabled(false);
        }
    }

    /**
     * initComponents must run first because addChannelInfoToTalbe replaces the model of
     * jTableChannels. Column 9 is Alarm; it is collapsed when the alarm module is not licensed.
     */
    private void myInit() {
        initComponents();
        addChannelInfoToTalbe(getChannelList());

        if (!CSMLicenseConst.MODULE_ALARM) {
            hiddenColumn(9);
        }

        if (CSMLicenseConst.Server_Client_Opt == 0) {
        }
    }

    /**
     * Collapses a column by forcing its width, preferred, minimum and maximum widths to 0; the
     * column stays in the model, so the indexes 0-9 used by the listener stay valid. The header
     * shares the table's column model, so its calls reach the same TableColumn.
     */
    private void hiddenColumn(int columnIndex) {
        TableColumnModel tcm = jTableChannels.getColumnModel();
        TableColumn tc = tcm.getColumn(columnIndex);
        tc.setWidth(0);
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jTableChannels.getTableHeader().getColumnModel().getColumn(columnIndex).setMaxWidth(0);
        jTableChannels.getTableHeader().getColumnModel().getColumn(columnIndex).setMinWidth(0);
    }

    /**
     * Called after each model rebuild and when the Cancel button is resized.
     */
    private void setColumnWidth() {
        TableAttribute.setColumnWidth(jTableChannels, COLUMN_WIDTH_PENCENTAGE);
    }

    /**
     * Takes the table's current model into mainModel and removes the table from its listeners.
     */
    private void initTable() {
        mainModel = (DefaultTableModel) jTableChannels.getModel();
        mainModel.removeTableModelListener(jTableChannels);
    }

    /**
     * Must be called for every new model, since the listener belongs to the model. Event rows and
     * columns are model indexes, matched against the fixed order 0-9. Row insert and delete events
     * carry TableModelEvent.ALL_COLUMNS (-1), so rebuilding rows reaches neither branch.
     */
    private boolean addTableModelListener() {
        jTableChannels.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A Sensor Name edit goes to channel row-1 and is then copied forward to each
                // following channel until one with its own editable name or the end of the list.
                // Example: editing row 3 sets channelList[2]; if channelList[3] is not editable it
                // gets the same name, and if channelList[4] is editable the loop stops there. The
                // file is rewritten after each assignment.
                if (e.getColumn() == 2) { //listen to Sensor row
                    if (e.getFirstRow() == 0) { //This row is control bar.
                        return;
                    }
                    String isValue = (String) ChannelListDialog.this.jTableChannels.getValueAt(e.getFirstRow(), e.getColumn());
                    int index = e.getFirstRow() - 1;
                    boolean isSensorNameBit = false;
                    // The first pass only assigns the edited channel and sets the flag; every
                    // later pass advances index first and then checks whether to stop.
                    while (index < ChannelListDialog.this.channelList.size()) {
                        if (!isSensorNameBit) {
                            isSensorNameBit = true;
                            ChannelListDialog.this.channelList.get(index).setSensorName(isValue);
                            savDeviceForClient(ChannelListDialog.this.channelList);
                            continue;
                        }
                        index++;
                        // Stopping at an editable channel means each editable row owns the run of
                        // non-editable channels after it.
                        if (index >= ChannelListDialog.this.channelList.size() || ChannelListDialog.this.channelList.get(index).isEnalbeEditSensorName()) {
                            break;
                        }
                        ChannelListDialog.this.channelList.get(index).setSensorName(isValue);
                        savDeviceForClient(ChannelListDialog.this.channelList);
                    }

                }

                if (e.getColumn() == 7 || e.getColumn() == 8 || e.getColumn() == 9) { //listen to Display,Log,Alarm column
                    // The Boolean columns hold Boolean values because getColumnClass declares them
                    // so, which also makes them render as checkboxes.
                    boolean isValue = (Boolean) ChannelListDialog.this.jTableChannels.getValueAt(e.getFirstRow(), e.getColumn());

                    // A control-row change applies to every channel: the overload rewrites all
                    // channels and rebuilds every row. displayChanged is set for any Display
                    // change and for Log turned on, since that also turns Display on.
                    if (e.getFirstRow() == 0) { //control box row

                        addChannelInfoToTalbe(ChannelListDialog.this.getChannelList(), e.getColumn(), isValue);
                        if (e.getColumn() == 7 || (e.getColumn() == 8 && isValue)) {
                            ChannelListDialog.this.displayChanged = true;
                        }

                    } else {
                        if (e.getColumn() == 7) { //Display column 
                            // In client mode, turning Display off also turns Log off. setValueAt
                            // on column 8 fires a nested tableChanged for that cell, which runs
                            // the Log branch with false before this handler continues.
                            if (isValue == false && CSMLicenseConst.Server_Client_Opt != 0) {
                                ChannelListDialog.this.channelList.get(e.getFirstRow() - 1).setEnableRecording(isValue);
                                ChannelListDialog.this.jTableChannels.setValueAt(isValue, e.getFirstRow(), e.getColumn() + 1);
                            }

                            ChannelListDialog.this.channelList.get(e.getFirstRow() - 1).setEnalbeDisplay(isValue);
                            ChannelListDialog.this.displayChanged = true;
                        }
                        if (e.getColumn() == 8) { //Log column
                            // Turning Log on forces Display on; the setValueAt on column 7 fires a
                            // nested event that also sets displayChanged.
                            if (isValue) {
                                ChannelListDialog.this.channelList.get(e.getFirstRow() - 1).setEnalbeDisplay(isValue);
                                ChannelListDialog.this.jTableChannels.setValueAt(isValue, e.getFirstRow(), e.getColumn() - 1);
                            }

                            ChannelListDialog.this.channelList.get(e.getFirstRow() - 1).setEnableRecording(isValue);
                        }
                        if (e.getColumn() == 9) { //Alarm column
                            ChannelListDialog.this.channelList.get(e.getFirstRow() - 1).setEnalbeAlarm(isValue);
                        }
                        // Written after every single-row change; the control-row branch above does
                        // not write the file.
                        savDeviceForClient(ChannelListDialog.this.channelList);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Does nothing when Server_Client_Opt is 0. Otherwise it reads deviceforclient.cs from the
     * working directory, keeping its bus type, device list and sensor list, and writes the file
     * back with the given channels as a third section. Each section is an int count followed by
     * that many serialized objects. Any channel section already in the file is not read, so each
     * call replaces it. If reading fails, the error is printed and busType stays -1 with whatever
     * was read so far.
     */
    public void savDeviceForClient(ArrayList<Channel> availableChannels) {
        if (CSMLicenseConst.Server_Client_Opt == 0) {
            return;
        }
        int busType = -1;
        ArrayList<Device> foundDevices = new ArrayList<Device>();
        ArrayList<Sensor> sensors = new ArrayList<Sensor>();
        try {
            // A missing file throws here and lands in the outer catch; the write below then
            // creates the file with busType -1 and empty device and sensor sections.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream("deviceforclient.cs"));
            try {
                busType = in.readInt();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    Device d = (Device) in.readObject();
                    foundDevices.add(d);
                }
                size = in.readInt();
                for (int i = 0; i < size; i++) {
                    Sensor d = (Sensor) in.readObject();
                    sensors.add(d);
                }
            } catch (EOFException ex) {
                ex.printStackTrace();
            } finally {
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Opening the stream truncates the file, so everything to keep must already be in
            // memory by now.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("deviceforclient.cs"));
            out.writeInt(busType);
            int size = 0;
            if (foundDevices != null) {
                size = foundDevices.size();
                out.writeInt(size);
                for (Device d : foundDevices) {
                    out.writeObject(d);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (sensors != null) {
                size = sensors.size();
                out.writeInt(size);
                for (Sensor d : sensors) {
                    out.writeObject(d);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (availableChannels != null) {
                size = availableChannels.size();
                out.writeInt(size);
                for (Channel ch : availableChannels) {
                    out.writeObject(ch);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit flags for the Log and Alarm columns, read when a model is built; set false in mode 0
     * and not set back to true anywhere in this class.
     */
    boolean isLogCanEdit = true;
    boolean isAlarmCanEdit = true;

    /**
     * Builds a fresh model with column types and edit rules, attaches it and the listener to the
     * table, then adds the control row, one row per channel, and colored renderers. Consecutive
     * channels with the same GUI device number form a group: only the first shows the device name,
     * and a sub-device description shows only when the sub-device ID changes. Example: device
     * numbers 1,1,2 with sub-device IDs 4,4,-1 give rows "first name / desc of 4", "blank /
     * empty", "second name / empty".
     */
    private boolean addChannelInfoToTalbe(ArrayList<Channel> availableChannels) {
        int intChannelCount = availableChannels.size();
        // Sensor Name edit flag per table row; index 0 is the control row, and in mode 0 no row is
        // editable. The model captures this array, and the three-argument overload reuses that
        // model for the same channel count, so it stays aligned.
        boolean[] canEditRow = new boolean[intChannelCount + 1];
        canEditRow[0] = false;
        for (int j = 0; j < intChannelCount; j++) {
            Channel myChannel = availableChannels.get(j);

            if (CSMLicenseConst.Server_Client_Opt == 0) {
                canEditRow[j + 1] = false;
            } else {
                canEditRow[j + 1] = myChannel.isEnalbeEditSensorName();
            }
        }

        if (CSMLicenseConst.Server_Client_Opt == 0) {
            this.isAlarmCanEdit = false;
            this.isLogCanEdit = false;
        }

        // isLogCanEdit and isAlarmCanEdit are copied into canEdit when this model is created, so
        // later changes to those fields do not affect it. Sensor Name needs both the column flag
        // and the row flag.
        mainModel = new DefaultTableModel() {
            Class[] types = {Integer.class, String.class, String.class, String.class, Integer.class, String.class, Integer.class, Boolean.class, Boolean.class, Boolean.class

            };
            boolean[] canEdit = {false, false, true, false, false, false, false, true, isLogCanEdit, isAlarmCanEdit};

            //overrides the method in the DefaultTableModel
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            //overrides the method in the DefaultTableModel
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex == 2) { //change sensor name
                    return canEdit[columnIndex] && canEditRow[rowIndex];
                } else { //change others of columns name
                    return canEdit[columnIndex];
                }
            }
        };

        //setting column name
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Name"));
        // The renderer lookups below find columns by these same bundle names, so each name must be
        // distinct.
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("SubDevice_Name"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Sensor_Name"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Channel_Name"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Ch_No"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Unit"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Resolution"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Display"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Log"));
        mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Alarm"));

        // The listener is attached only after the model is set on the table; the rows added below
        // fire insert events, which the listener ignores.
        mainModel.removeTableModelListener(jTableChannels);
        jTableChannels.setModel(mainModel);
        //add listener after model settings 
        addTableModelListener();

        if (availableChannels == null) {
            return false;
        }

        if (availableChannels.size() < 0) {
            return false;
        }

        int j;
        //compare device number to make sure sub device can be placed after corresponding device
        int preSubDeviceId = -1;
        String subDeviceDec = "";
        String strMySensorName = "";
        String strMySensorLocation = "";
        String strMyDeviceNo = "";
        int intMyDeviceNo = -1;

        // controlBox holds the last control-row checkbox states; addRow copies its values into the
        // model.
        mainModel.addRow(this.controlBox);

        for (j = 0; j < intChannelCount; j++) {
            Channel myChannel = availableChannels.get(j);
            String strMyDeviceName;
            // Same GUI device number as the previous channel: the device name cell becomes a
            // single space, which deviceTcr treats as a merged cell.
            if (intMyDeviceNo == myChannel.getDeviceNoInGUI()) {
                //合併同Device編號
                strMyDeviceNo = " ";
                strMyDeviceName = " ";

                // Only channels with an editable sensor name show it; the others get an empty cell
                // and receive the name through the listener's forward copy.
                if (myChannel.isEnalbeEditSensorName()) {
                    strMySensorName = myChannel.getSensorName();
                } else {
                    strMySensorName = "";
                }
                strMySensorLocation = myChannel.getSensorLocation();

                // A repeated sub-device ID inside a device hides its description and clears the
                // flag that tints column 1; an ID of -1 gives an empty description but still
                // counts as a change and keeps the flag set.
                if (preSubDeviceId == myChannel.getSubDeviceID()) //合併同sub Device編號,//sub Device編號是-1就要顯示
                {
                    subDeviceDec = "";
                    myChannel.setShowSubDeviceDescription(false);
                } else {
                    if (myChannel.getSubDeviceID() == -1) {
                        subDeviceDec = "";
                    } else {
                        subDeviceDec = myChannel.getSubDeviceDescription();
                    }
                    preSubDeviceId = myChannel.getSubDeviceID();
                    myChannel.setShowSubDeviceDescription(true);
                }
            } else {
                //新的Device編號
                intMyDeviceNo = myChannel.getDeviceNoInGUI();
                strMyDeviceNo = String.valueOf(intMyDeviceNo);
                strMyDeviceName = myChannel.getDeviceName();

                if (myChannel.isEnalbeEditSensorName()) {
                    strMySensorName = myChannel.getSensorName();
                } else {
                    strMySensorName = "";
                }

                strMySensorLocation = myChannel.getSensorLocation();
                preSubDeviceId = myChannel.getSubDeviceID();

                if (preSubDeviceId != -1) {
                    subDeviceDec = myChannel.getSubDeviceDescription();
                } else {
                    subDeviceDec = "";
                }
                myChannel.setShowSubDeviceDescription(true);
            }
            //增加Row            
            Object[] myRowData = {strMyDeviceName, subDeviceDec, strMySensorName, strMySensorLocation, myChannel.getChannelNoInGUI(), filterChar(myChannel.getMeasurementUnit()), (myChannel.getResolution()), myChannel.isEnalbeDisplay(), myChannel.isEnableRecording(), myChannel.isEnalbeAlarm()};
            // Cell order must match the ten columns added above; the unit passes through
            // filterChar.
            mainModel.addRow(myRowData);
        }

        //set background color for SensorName cell
        final ArrayList<Channel> finalAvailableChannels = availableChannels;
        // Tints Sensor Name for channels with an editable name and Sub-Device for channels whose
        // description is shown. Every branch calls setBackground because one renderer component
        // paints all cells and would otherwise keep the last color; DefaultTableCellRenderer
        // stores it as the unselected background, so selected cells still show the selection
        // color.
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (column == 2 && row > 0 && finalAvailableChannels.get(row - 1).isEnalbeEditSensorName()) {
                    setBackground(new Color(205, 234, 228));
                } else if (column == 1 && row > 0 && finalAvailableChannels.get(row - 1).isShowSubDeviceDescription()) {
                    setBackground(new Color(205, 234, 228));
                } else {
                    setBackground(new Color(255, 255, 255));
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };

        // Device Name cells are tinted only where a name is shown; row 0, null cells and
        // single-space merged cells stay white.
        final DefaultTableCellRenderer deviceTcr = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (row == 0 || value == null || value.equals(" ")) {
                    setBackground(new Color(255, 255, 255));
                } else {
                    setBackground(new Color(205, 234, 228));
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        // getColumn finds a column by its header value and throws IllegalArgumentException if no
        // column matches.
        jTableChannels.getColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Sensor_Name")).setCellRenderer(tcr);
        // Channel Name cells are tinted on every channel row.
        jTableChannels.getColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Channel_Name")).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (row == 0) {
                    setBackground(new Color(255, 255, 255));
                } else {
                    setBackground(new Color(205, 234, 228));
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });
        jTableChannels.getColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("SubDevice_Name")).setCellRenderer(tcr);
        jTableChannels.getColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Name")).setCellRenderer(deviceTcr);

        // Widths are set after the model swap because setModel recreates the table columns with
        // default widths.
        setColumnWidth();

        return true;

    }

    /**
     * Values of the control row, one per column; only the last three are Booleans, and the rebuild
     * overload updates the entry for the changed column so the checkbox keeps its state across
     * rebuilds.
     */
    Object[] controlBox = {"", "", "", "", "", "", "", false, false, false};

    /**
     * Applies a control-row change to every channel and refills the existing model, so its
     * listener and renderers stay in place. cols is the changed column (7 Display, 8 Log, 9 Alarm)
     * and value its new state. Here turning Display off clears Log whatever Server_Client_Opt is,
     * and the file is not written.
     */
    private boolean addChannelInfoToTalbe(ArrayList<Channel> availableChannels, int cols, boolean value) throws NullPointerException {
        int intChannelCount = availableChannels.size();
        // Rows are removed from the front until none remain; delete events carry no column, so the
        // listener ignores them.
        while (mainModel.getRowCount() != 0) { //delete all rows
            mainModel.removeRow(0);
        }
        if (availableChannels == null) {
            return false;
        }

        if (availableChannels.size() < 0) {
            return false;
        }

        int j;
        //compare device number to make sure sub device can be placed after corresponding device
        int preSubDeviceId = -1;
        String subDeviceDec = "";
        String strMySensorName = "";
        String strMySensorLocation = "";
        String strMyDeviceNo = "";
        int intMyDeviceNo = -1;

        // Stored before the row is added, so the control row shows the new state.
        controlBox[cols] = value; //update the control box of cols
        mainModel.addRow(this.controlBox);
        for (j = 0; j < intChannelCount; j++) {
            Channel myChannel = availableChannels.get(j);
            String strMyDeviceName;
            if (intMyDeviceNo == myChannel.getDeviceNoInGUI()) {
                //合併同Device編號
                strMyDeviceNo = " ";
                strMyDeviceName = " ";

                if (myChannel.isEnalbeEditSensorName()) {
                    strMySensorName = myChannel.getSensorName();
                } else {
                    strMySensorName = "";
                }
                strMySensorLocation = myChannel.getSensorLocation();

                if (preSubDeviceId == myChannel.getSubDeviceID()) //合併同sub Device編號,//sub Device編號是-1就要顯示
                {
                    subDeviceDec = "";
                    myChannel.setShowSubDeviceDescription(false);
                } else {
                    if (myChannel.getSubDeviceID() == -1) {
                        subDeviceDec = "";
                    } else {
                        subDeviceDec = myChannel.getSubDeviceDescription();
                    }
                    preSubDeviceId = myChannel.getSubDeviceID();
                    myChannel.setShowSubDeviceDescription(true);
                }
            } else {
                //新的Device編號
                intMyDeviceNo = myChannel.getDeviceNoInGUI();
                strMyDeviceNo = String.valueOf(intMyDeviceNo);

                if (myChannel.isEnalbeEditSensorName()) {
                    strMySensorName = myChannel.getSensorName();
                } else {
                    strMySensorName = "";
                }
                strMyDeviceName = myChannel.getDeviceName();
                strMySensorLocation = myChannel.getSensorLocation();
                preSubDeviceId = myChannel.getSubDeviceID();

                if (preSubDeviceId != -1) {
                    subDeviceDec = myChannel.getSubDeviceDescription();
                } else {
                    subDeviceDec = "";
                }
                myChannel.setShowSubDeviceDescription(true);
            }
            //增加Row            
            Object[] myRowData = null;

            // Same linkage as a single-row change: Display off clears Log, Log on sets Display;
            // any other column leaves the channel as it is.
            switch (cols) {
                case 7:
                    myChannel.setEnalbeDisplay(value);
                    if (value == false) {
                        myChannel.setEnableRecording(value);
                    }
                    break;
                case 8:
                    myChannel.setEnableRecording(value);
                    if (value == true) {
                        myChannel.setEnalbeDisplay(value);
                    }
                    break;
                case 9:
                    myChannel.setEnalbeAlarm(value);
                    break;
                default:
                    break;
            }

            myRowData = new Object[]{strMyDeviceName, subDeviceDec, strMySensorName, strMySensorLocation, myChannel.getChannelNoInGUI(), filterChar(myChannel.getMeasurementUnit()), myChannel.getResolution(), myChannel.isEnalbeDisplay(), myChannel.isEnableRecording(), myChannel.isEnalbeAlarm()};

            mainModel.addRow(myRowData);

        }

        // Repeats the Alarm column collapse done in myInit.
        if (!CSMLicenseConst.MODULE_ALARM) {
            hiddenColumn(9);
        }

        return true;
    }

    /**
     * Strips form feeds and '>' from a unit string. replaceAll takes a regex, and both patterns
     * match literally here. A null unit gives null.
     */
    private String filterChar(String text) {
        if (text == null) {
            return null;
        }
        text = text.replaceAll("\f", "");
        text = text.replaceAll(">", "");
        return text;
    }

    /**
     * Initializes the form components.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableChannels = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing disposes the dialog; the window listener below runs before that and records that
        // OK was not chosen.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Channel_List"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.BorderLayout());

        // Placeholder model with fixed names; addChannelInfoToTalbe replaces it with one using the
        // bundle names.
        jTableChannels.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {

                },
                new String []{"Device_Name", "SubDevice_Name", "Sensor_Name", "Channel_Name", "Ch_No", "Unit", "Resolution", "Display", "Log", "Alarm"}
        ));
        jTableChannels.setColumnSelectionAllowed(true);
        jScrollPane1.setViewportView(jTableChannels);
        // Column selection is on and limited to one contiguous range of columns.
        jTableChannels.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        jLabel1.setFont(new java.awt.Font("SansSerif", 1, 14));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("Channel_List"));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                        .addContainerGap())
        );
        jPanel1.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        jButtonOK.setFont(new java.awt.Font("??", 1, 12));
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setFont(new java.awt.Font("??", 1, 12));
        jButtonCancel.setText(bundle.getString("Cancel"));
        // When the Cancel button is resized, column widths are recomputed from
        // COLUMN_WIDTH_PENCENTAGE.
        jButtonCancel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jButtonCancelComponentResized(evt);
            }
        });
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(506, Short.MAX_VALUE)
                        .addComponent(jButtonOK)
                        .addGap(48, 48, 48)
                        .addComponent(jButtonCancel)
                        .addGap(40, 40, 40))
        );

        // Both buttons are linked to the same width here, and to the same height below.
        jPanel4Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButtonCancel, jButtonOK});

        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(26, Short.MAX_VALUE)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonOK)
                                .addComponent(jButtonCancel))
                        .addGap(19, 19, 19))
        );

        jPanel4Layout.linkSize(SwingConstants.VERTICAL, new Component[]{jButtonCancel, jButtonOK});

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * The caller gets no list through CommonValue, though in client mode single-row edits have
     * already been written to the file.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        selectOKButton = false;
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonCancelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jButtonCancelComponentResized
        setColumnWidth();
    }//GEN-LAST:event_jButtonCancelComponentResized

    /**
     * Hands the edited list to CommonValue and closes the dialog.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        //commit any pending cell edit
        if (jTableChannels.isEditing()) {
            // Stopping the editor pushes a value still being typed into the model, so the listener
            // applies it before the list is handed over; otherwise that edit would be lost.
            int row = jTableChannels.getEditingRow(), col = jTableChannels.getEditingColumn();
            jTableChannels.getCellEditor(row, col).stopCellEditing();
        }
        selectOKButton = true;

        // The list is set on CommonValue before displaySensorAfterSetChannelList is called.
        commonValue.setAvailableChannels(getChannelList());
        this.dispose();
        commonValue.displaySensorAfterSetChannelList();

        commonValue.setAutoDiscovering(false);
        // Writes the file once more with the final list; in mode 0 this returns without writing.
        savDeviceForClient(channelList);
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * Runs for the window close button, before the dialog is disposed.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        selectOKButton = false;
    }//GEN-LAST:event_formWindowClosing
    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public boolean isSelectOKButton() {
        return selectOKButton;
    }

    /**
     * Appends a new Channel constructed from each given one, so the dialog's edits go to these
     * objects and not to the caller's entries. Null is ignored, and a second call adds to the
     * channels already held.
     */
    public void setChannelList(ArrayList<Channel> channels) {
        if (channels == null) {
            return;
        }

        int len = channels.size();

        for (int i = 0; i < len; i++) {
            channelList.add(new Channel(channels.get(i)));
        }
    }

    /**
     * Lets the caller see whether any Display state changed while the dialog was open.
     */
    public boolean isDisplayChanged() {
        return displayChanged;
    }

    public void setDisplayChanged(boolean displayChanged) {
        this.displayChanged = displayChanged;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Its model is replaced by mainModel after construction.
     */
    private javax.swing.JTable jTableChannels;
    // End of variables declaration//GEN-END:variables

}
