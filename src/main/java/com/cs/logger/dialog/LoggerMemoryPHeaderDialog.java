/*
 * Lists the protocol headers stored in a connected logger's memory in a Swing frame, and lets the
 * user delete selected headers, view a header's channel details, or open dialogs that read logged
 * data. The constructor fetches every header over myComm before it builds the window.
 * readProtocolHeaderList fills three parallel lists (pSettingList, pheaderList, deviceIndexList),
 * and fillTable copies pheaderList into mainModel row for row. Deletion and the information popups
 * then use one table row index for all four, so they have to stay aligned. The frame is shown only
 * when reading did not flag a communication error.
 */
package com.cs.logger.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_CH_SETTING;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.pheader.dialog.PHeaderInformationDialog;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class LoggerMemoryPHeaderDialog extends javax.swing.JFrame {

    static Logger logger = Logger.getLogger(LoggerMemoryPHeaderDialog.class.getName());

    /**
     * The order matters: pSettingList must exist before readProtocolHeaderList adds to it, and
     * myInit needs pheaderList to fill the table. deviceIndexList and hasError come from field
     * initializers, which Java runs before this body, so both are ready.
     */
    public LoggerMemoryPHeaderDialog(CSComm myComm, CSMDF myDB, Device dev) {
        this.myComm = myComm;
        this.myDB = myDB;
        this.myDevice = dev;
        pSettingList = new ArrayList<>();
        pheaderList = readProtocolHeaderList();
        myInit();
        jButtonInformation.setVisible(false);
        // After a communication failure the frame is never shown, and the queued dispose releases
        // it. For a device without logger function hasError stays false, so the frame appears
        // briefly until that queued dispose runs.
        setVisible(!hasError);
    }
    /**
     * Set to true only when the header count read from the device is negative.
     */
    private boolean hasError = false;
    private static final int TIME_COLUMN_WITH = 120;

    private void myInit() {
        initComponents();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses two thirds of the screen with a floor of 600 by 400, centred by a one-sixth offset.
        // A 1920x1080 screen gives a 1280x720 frame at (320,180). On an 800x600 screen the width
        // of 533 is raised to 600 and the height stays at 400.
        int width = (dim.width * 2) / 3;
        if (width < 600) {
            width = 600;
        }
        int height = (dim.height * 2) / 3;
        if (height < 400) {
            height = 400;
        }
        setBounds(dim.width / 6, dim.height / 6, width, height);
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        // Replaces the model installed by initComponents. The column order here must match the
        // rowData indexes written in fillTable and the column 0 and 5 reads in the delete
        // confirmation.
        mainModel = new DefaultTableModel();
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("No"));
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Start_Time"));
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("End_Time"));
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("No_Of_Channels"));
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Values_Per_Channel"));
        mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Description"));
        jTableMain.setModel(mainModel);
        jTableMain.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jTableMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // readProtocolHeaderList returns null on both early exits. An empty list lets fillTable
        // and the handlers run with no rows.
        if (pheaderList == null) {
            pheaderList = new ArrayList<>();
        }
        fillTable();
        if (selectedPHeader != null) {
            jTableMain.changeSelection(pheaderList.indexOf(selectedPHeader), 0, true, false);
        }
        try {
            // The five fixed widths add up to 480 pixels, and the description column gets the rest
            // of the frame width, e.g. 1280 - 480 = 800. Failures from the column model are
            // printed and do not stop construction.
            jTableMain.getColumnModel().getColumn(0).setPreferredWidth(20);
            jTableMain.getColumnModel().getColumn(1).setPreferredWidth(TIME_COLUMN_WITH);
            jTableMain.getColumnModel().getColumn(2).setPreferredWidth(TIME_COLUMN_WITH);
            jTableMain.getColumnModel().getColumn(3).setPreferredWidth(100);
            jTableMain.getColumnModel().getColumn(4).setPreferredWidth(120);
            jTableMain.getColumnModel().getColumn(5).setPreferredWidth(this.getWidth() - 480);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<NProtocolHeader> readProtocolHeaderList() {
        // device identification 5 has no logger function
        if (myDevice.getIdentification() == 5) {
            JOptionPane.showMessageDialog(this, GUIConst.DS300_NO_LOGGER_FUNCTION);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            return null;
        }
        // A negative count is treated as a communication failure below.
        int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDevice);
        int runningIndex = -1;
        // The status is queried only when the count is valid. While the logger runs, one header
        // beyond the stored count is added for the active recording. For example, 3 stored headers
        // give numOfPHeader 4 and runningIndex 4, so device header 4 is the running one.
        if (numOfPHeader >= 0 && myComm.getLoggerStatus(myDevice) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
            numOfPHeader++;
            runningIndex = numOfPHeader;
        }
        if (numOfPHeader < 0) {
            JOptionPane.showMessageDialog(this, GUIConst.DS300_COMMUNICATION_FAIL_MESSAGE);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            hasError = true;
            return null;
        }
        ArrayList<NProtocolHeader> pheaderList = new ArrayList<>();
        NProtocolHeader pheader;
        CSCOMM_LOGGER_HEADER_SETTING pSetting;
        for (int i = 0; i < numOfPHeader; i++) {
            // Device header indexes are 1-based. Delete and information take them from
            // deviceIndexList; Read still passes the table row index plus one.
            short index = (short) (i + 1);
            // An index whose setting or conversion comes back null is skipped without a message.
            // Later device indexes then no longer equal row + 1, and deviceIndexList keeps the
            // real value.
            pSetting = myComm.getLoggerProtocolHeaderSetting(myDevice, index);
            if (pSetting != null) {
                pheader = myComm.convertProtocolSettingToProtocolHeader(pSetting, myDevice, index);
                if (pheader != null) {
                    // The data segment pointer for this index is reset before its time stamp is
                    // queried. A non-null stamp replaces the StartTime that came from the
                    // converted setting.
                    myComm.getLoggerProtocolDataSegmentResetPointer(myDevice, index);
                    Timestamp actualStartTime = myComm.getLoggerProtocolDataSegmentTimeStamp(myDevice, index);
                    if (actualStartTime != null) {
                        pheader.StartTime = actualStartTime.getTime();
                    }
                    if (index == runningIndex) {
                        // A StopTime of 0 marks the running recording, and fillTable shows an
                        // empty end time for it.
                        pheader.StopTime = 0;
                    } else {
                        // End time is the time of the last sample, one interval per gap between
                        // samples. SampleRate 2, SampleRateFactor 500 and NumOfSamples 11 give
                        // StartTime + 2*500*10 = StartTime + 10000. The long casts keep the
                        // product from overflowing int.
                        pheader.StopTime = pheader.StartTime + (long) pheader.SampleRate * (long) pheader.SampleRateFactor * (pheader.NumOfSamples - 1);
                    }
                    // A setting is kept only together with a converted header, so pSettingList,
                    // pheaderList and deviceIndexList always have the same length and order.
                    pSettingList.add(pSetting);
                    pheaderList.add(pheader);
                    deviceIndexList.add(index);
                }
            }
        }
        return pheaderList;
    }

    private void fillTable() {
        NProtocolHeader pheader;
        // One array is reused for every row because DefaultTableModel.addRow copies the values
        // into a new row vector.
        String[] rowData = new String[6];
        for (int i = 0; i < pheaderList.size(); i++) {
            try {
                pheader = pheaderList.get(i);
                // The No column shows the 1-based table position, not the device header index held
                // in deviceIndexList.
                rowData[0] = String.valueOf(i + 1);
                rowData[1] = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StartTime));
                if (pheader.StopTime != 0) {
                    rowData[2] = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StopTime));
                } else {
                    rowData[2] = "";
                }
                rowData[3] = String.valueOf(pheader.NumOfChannels);
                rowData[4] = String.valueOf(pheader.NumOfSamples);
                rowData[5] = pheader.getDescription();

                mainModel.addRow(rowData);
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Builds the frame: a right-aligned button bar in the south, the scrollable table in the
     * centre, and the title label in the north. The typed, read-only table model set here is
     * replaced by mainModel in myInit.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jButtonDelete = new javax.swing.JButton();
        jButtonInformation = new javax.swing.JButton();
        jButtonRead = new javax.swing.JButton();
        jButtonReadAll = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jScrollPaneMain = new javax.swing.JScrollPane();
        jTableMain = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window disposes only this frame, not the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Logger_Memory_Protocol_Header_List"));
        // Every resize recomputes the column widths so the description column follows the frame
        // width.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel1.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 20, 10));

        jButtonDelete.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonDelete.setText(bundle.getString("Delete_Seleted_Protocol_Header"));
        jButtonDelete.setPreferredSize(new java.awt.Dimension(210, 27));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonDelete);

        jButtonInformation.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonInformation.setText(bundle.getString("Header_Information"));
        jButtonInformation.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonInformationActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonInformation);

        jButtonRead.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonRead.setText(bundle.getString("Read"));
        jButtonRead.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReadActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonRead);

        jButtonReadAll.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonReadAll.setText(bundle.getString("Read_All"));
        jButtonReadAll.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReadAllActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonReadAll);

        jButtonCancel.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonCancel.setText(bundle.getString("Close"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPaneMain.setBackground(GUIConst.BACKGROUND_COLOR);
        jScrollPaneMain.setFont(new java.awt.Font("Dialog", 0, 12));

        jTableMain.setFont(new java.awt.Font("Dialog", 0, 12));
        // Initial model with column classes and all cells non-editable. It is used only until
        // myInit installs mainModel.
        jTableMain.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "No", "Start Time", "End Time", "No Of Channels", "Values Per Channel",
                    "Protocol Description"
                }
        ) {
            Class[] types = new Class[]{
                Integer.class, String.class, String.class, Integer.class, Integer.class, String.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // Of these listeners only the release handler does any work. It opens the header popup for
        // the row under the pointer.
        jTableMain.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jTableMainMouseExited(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTableMainMousePressed(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableMainMouseReleased(evt);
            }
        });
        jTableMain.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jTableMainMouseMoved(evt);
            }
        });

        jScrollPaneMain.setViewportView(jTableMain);

        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.setPreferredSize(new java.awt.Dimension(10, 45));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 15));

        jLabel1.setBackground(new java.awt.Color(255, 0, 102));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("Logger_Memory_Protocol_Header_List"));
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        pack();
    }

    /**
     * Opens the reader with every listed header, not only the selected rows.
     */
    private void jButtonReadAllActionPerformed(java.awt.event.ActionEvent evt) {
        ReadLoggedDataDialog pbar = new ReadLoggedDataDialog(myComm, myDB, myDevice, pheaderList);
        pbar.setVisible(true);
    }

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        // No row sorter is set, so the view rows returned here equal model rows. The code relies
        // on that when it indexes mainModel and the three lists with them.
        final int indexes[] = jTableMain.getSelectedRows();
        final int size = indexes.length;
        if (size < 1) {
            return;
        }
        String message = ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_delete_protocol")
            + myDevice.getName() + ResourceBundle.getBundle("com/cs/Main/eng").getString("deletion_may_take_some_time");
        // The confirmation lists at most ten rows. The break comes after the row for i = 9 is
        // added, so selecting 15 rows shows the first 10 followed by "... ...".
        for (int i = 0; i < size; i++) {
            message += "No" + mainModel.getValueAt(indexes[i], 0) + ": ";
            message += mainModel.getValueAt(indexes[i], 5) + "<br>";
            if (i > 8) {
                message += "... ...<br>";
                break;
            }
        }
        message += "<br><br></html>";
        int selection = JOptionPane.showConfirmDialog(this, message,
                ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
        if (selection == JOptionPane.YES_OPTION) {
            // The logger status is checked again after the user confirms and before any delete
            // command is sent.
            if (myComm.getLoggerStatus(myDevice) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Logger_is_running_can_not_be_deleted"));
                return;
            }
            final NewWaitingDialog dlg = new NewWaitingDialog();
            // Deletion runs inside the task given to the waiting dialog, and the dialog is hidden
            // when that task ends. Passing a clone means the in-place sort in
            // deleteProtocolsAction does not reorder the array captured here.
            dlg.showUpUsingProgressValue(ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting_selected_protocol_header"), new java.util.TimerTask() {
                @Override
                public void run() {
                    deleteProtocolsAction(dlg, indexes.clone());
                    dlg.unShow();
                }
            });
        }
    }

    private void deleteProtocolsAction(NewWaitingDialog dlg, int[] indexes) {
        int reply, i;
        final int size = indexes.length;
        if (size < 1) {
            return;
        }
        // Sorting ascending and then walking from the end means removing a row never shifts a row
        // index that is still waiting to be deleted.
        Arrays.sort(indexes);
        boolean isFirmwareOlderThan173;
        // The progress query with argument 1 serves as a probe here. RC_NOT_SUPPORT_CMD selects
        // the path that accepts a delete without polling for progress.
        reply = myComm.getProgress(myDevice, (byte) 1);
        if (reply == CSCOMM_DEVICE_MESSAGE.RC_NOT_SUPPORT_CMD) {
            isFirmwareOlderThan173 = true;
        } else {
            isFirmwareOlderThan173 = false;
        }
        // delete from the highest index down so that lower row indexes stay valid
        for (i = size - 1; i >= 0; i--) {
            try {
                boolean isSuccessful = false;
                // The device is addressed by the stored device header index, not by the table row.
                reply = myComm.deleteProtocol(myDevice, deviceIndexList.get(indexes[i]));
                // Any non-zero reply stops the whole loop after one message. Rows with higher
                // indexes that were already deleted have already been removed from the model and
                // lists.
                if (reply != 0) {
                    if (reply == CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING) {
                        JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Cannot_delete_while_logger_is_running"));
                    } else {
                        JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Deletetion_fail"));
                    }
                    return;
                }
                // Without the progress command, a zero reply from deleteProtocol alone counts as
                // success.
                if (isFirmwareOlderThan173) {
                    isSuccessful = true;
                }
                if (!isFirmwareOlderThan173) {
                    long time = System.currentTimeMillis();
                    // The number shown is the position within the sorted selection, not the table
                    // row. Selecting rows 2 and 5 deletes row 5 as "no 2" first and then row 2 as
                    // "no 1".
                    dlg.setMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting_selected_protocol_header_no") + " " + (i + 1));
                    dlg.setProgressValue(0);
                    // Polls every 500 ms for up to 90 seconds, and progress of 100 or more ends
                    // the wait. If the time runs out, isSuccessful stays false, the row stays in
                    // all lists, and the loop moves on to the next lower selected row.
                    while (!isSuccessful && ((System.currentTimeMillis() - time) < 90000L)) {
                        reply = myComm.getProgress(myDevice, (byte) 1);
                        if (reply > 0) {
                            dlg.setProgressValue(reply);
                            if (reply >= 100) {
                                isSuccessful = true;
                            }
                        }
                        // The sleep runs on the dialog's task thread, not on the Swing event
                        // thread.
                        Thread.sleep(500);
                    }
                }
                // The table model, pheaderList, pSettingList and deviceIndexList are removed at the
                // same index so the four stay aligned row for row.
                if (isSuccessful) {
                    mainModel.removeRow(indexes[i]);
                    pheaderList.remove(indexes[i]);
                    pSettingList.remove(indexes[i]);
                    deviceIndexList.remove(indexes[i]);
                    // Device indexes after the removed entry drop by one so that they match the
                    // numbers the remaining headers are addressed by on the next command. For
                    // example, [1,2,3,4] with row 1 (device 2) deleted becomes [1,2,3].
                    for (int j = indexes[i]; j < deviceIndexList.size(); j++) {
                        deviceIndexList.set(j, (short) (deviceIndexList.get(j) - 1));
                    }
                }
            } catch (Exception e) {
                // A failure on one row is printed, and the loop goes on with the next lower
                // selected row.
                System.out.println("deleteProtocolsAction: " + e.getMessage());
            }
        }
    }

    private void jButtonInformationActionPerformed(java.awt.event.ActionEvent evt) {
        // Minus one for both coordinates leaves the information dialog at its default position.
        // The button that calls this is hidden in the constructor.
        getHeaderInformation(-1, -1);
    }

    /**
     * Uses the lowest selected row. The channel settings are read from the logger with that row's
     * device index, and then ChannelNumRecorded of them are converted into channel headers for the
     * dialog. Any exception is swallowed, so a failed read shows nothing.
     */
    private void getHeaderInformation(int x, int y) {
        int index = jTableMain.getSelectedRow();
        if (index < 0) {
            return;
        }
        try {
            NProtocolHeader pheader;
            CSCOMM_LOGGER_HEADER_SETTING pSetting;
            CSCOMM_LOGGER_CH_SETTING chSettings[];
            short pheaderIndex = deviceIndexList.get(index);
            ArrayList<NChannelHeader> chheaders = new ArrayList<>();
            pheader = pheaderList.get(index);
            pSetting = pSettingList.get(index);
            short chcount = (short) pSetting.ChannelNumRecorded;
            chSettings = myComm.readChannelSettingFromLogger(myDevice, pheaderIndex, pSetting);
            for (int i = 0; i < chcount; i++) {
                NChannelHeader chheader = myComm.convertChannelSettingToChannelHeader(chSettings[i], myDevice);
                chheaders.add(chheader);
            }
            int numOfValuesPerChannel = pSetting.StoredNumberOfSample;
            PHeaderInformationDialog infoDlg = new PHeaderInformationDialog(this, pheader, chheaders);
            infoDlg.setMinAndMaxInvisible();
            // A location is applied only when both coordinates are positive.
            if (x > 0 && y > 0) {
                infoDlg.setLocation(x, y);
            }
            infoDlg.setVisible(true);
        } catch (Exception e) {
        }
    }

    private void jButtonReadActionPerformed(java.awt.event.ActionEvent evt) {
        // Adds one to the selected row. With nothing selected, getSelectedRow gives -1, index
        // becomes 0, and no dialog opens.
        int index = jTableMain.getSelectedRow() + 1;
        if (index >= 1) {
            ReadLoggerOptionDialog rlod = new ReadLoggerOptionDialog(myComm, myDB, myDevice, index, pheaderList);
            // Application-modal, so the rest of the application is blocked until the read options
            // dialog closes.
            rlod.setModalityType(javax.swing.JDialog.ModalityType.APPLICATION_MODAL);
            rlod.setVisible(true);
        }
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Uses the same width rule as myInit, so the description column keeps the frame width minus
     * the 480 pixels of fixed columns. Exceptions from the column model are printed.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        try {
            if (jTableMain.getColumnCount() >= 5) {
                jTableMain.getColumnModel().getColumn(0).setPreferredWidth(20);
                jTableMain.getColumnModel().getColumn(1).setPreferredWidth(TIME_COLUMN_WITH);
                jTableMain.getColumnModel().getColumn(2).setPreferredWidth(TIME_COLUMN_WITH);
                jTableMain.getColumnModel().getColumn(3).setPreferredWidth(100);
                jTableMain.getColumnModel().getColumn(4).setPreferredWidth(120);
                jTableMain.getColumnModel().getColumn(5).setPreferredWidth(this.getWidth() - 480);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jTableMainMousePressed(java.awt.event.MouseEvent evt) {
    }

    private void jTableMainMouseExited(java.awt.event.MouseEvent evt) {
    }

    private void jTableMainMouseMoved(java.awt.event.MouseEvent evt) {
    }

    /**
     * The popup trigger is checked only when the mouse button is released.
     */
    private void jTableMainMouseReleased(java.awt.event.MouseEvent evt) {
        doPopupHeaderInformation(evt);
    }

    /**
     * Does the same as getHeaderInformation, but for the row under the pointer instead of the
     * selection, and without positioning the dialog. A click outside any row gives -1 and returns
     * at once.
     */
    private void doPopupHeaderInformation(java.awt.event.MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            int index = jTableMain.rowAtPoint(evt.getPoint());
            if (index < 0) {
                return;
            }
            try {
                NProtocolHeader pheader;
                CSCOMM_LOGGER_HEADER_SETTING pSetting;
                CSCOMM_LOGGER_CH_SETTING chSettings[];
                short pheaderIndex = deviceIndexList.get(index);
                ArrayList<NChannelHeader> chheaders = new ArrayList<>();
                pheader = pheaderList.get(index);
                pSetting = pSettingList.get(index);
                short chcount = (short) pSetting.ChannelNumRecorded;
                chSettings = myComm.readChannelSettingFromLogger(myDevice, pheaderIndex, pSetting);
                for (int i = 0; i < chcount; i++) {
                    NChannelHeader chheader = myComm.convertChannelSettingToChannelHeader(chSettings[i], myDevice);
                    chheaders.add(chheader);
                }
                int numOfValuesPerChannel = pSetting.StoredNumberOfSample;
                PHeaderInformationDialog infoDlg = new PHeaderInformationDialog(this, pheader, chheaders);
                infoDlg.setMinAndMaxInvisible();
                infoDlg.setVisible(true);
            } catch (Exception e) {
            }
        }
    }
    
    private final int MIN_WIDTH = 600;
    private final int MIN_HEIGHT = 400;
    private static final String SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonInformation;
    private javax.swing.JButton jButtonRead;
    private javax.swing.JButton jButtonReadAll;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JTable jTableMain;
    private CSMDF myDB;
    private CSComm myComm;
    private Device myDevice;
    /**
     * Holds one header per table row, in table order. Read and Read all pass this list to their
     * dialogs.
     */
    private ArrayList<NProtocolHeader> pheaderList;
    /**
     * Holds the raw device setting for each row. getHeaderInformation and the popup use it for the
     * channel count and the channel read.
     */
    private ArrayList<CSCOMM_LOGGER_HEADER_SETTING> pSettingList;
    /**
     * Holds the device-side 1-based header index for each row. It is initialised here so it exists
     * before the constructor's read adds to it, and it is shifted after each delete.
     */
    private ArrayList<Short> deviceIndexList = new ArrayList<>();
    private NProtocolHeader selectedPHeader;
    /**
     * The model that is actually displayed. Its rows are removed together with the three lists
     * during deletion.
     */
    private DefaultTableModel mainModel;
    private PHeaderInformationDialog moveHeaderDlg;
    private int onlineRecordingPref = 0;
    private boolean isLicensed = false;
}
