/*
 * Builds a Swing frame that asks a logger device, through the communication layer, for the
 * protocol headers in its memory and lists each header's start time, end time and description in a
 * table. The constructor reads the headers first and then builds the form and fills the rows. On
 * failure or zero headers the reader returns null, and on failure it also queues disposal of the
 * frame. The read, read-all, delete and information actions map table rows to device header
 * numbers through deviceIndexList. Deletion runs in a timer task behind a progress dialog and
 * removes rows on the event thread, so the table and the three lists stay aligned.
 */
package com.cs.logging.dialog;

import com.cs.base.Base;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.dialog.WaitingDialog;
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Frame listing the protocol headers stored in a logger's memory. Users can read, inspect or
 * delete them. Table row i and entry i of pheaderList, pSettingList and deviceIndexList describe
 * the same header and must be kept in step.
 */
public class LoggerMemoryPHeaderDialog extends JFrame {

    /**
     * The order matters here. pSettingList must exist before readProtocolHeaderList appends to it.
     * The header list must be read before myInit, because fillTable walks pheaderList.
     * deviceIndexList is already created at its declaration.
     */
    public LoggerMemoryPHeaderDialog(Base base, Device dev) {
        theBase = base;
        myComm = base.getComm();
        myDB = base.getDB();
        myDevice = dev;
        pSettingList = new ArrayList();
        pheaderList = readProtocolHeaderList();
        myInit();
        // The information button is built by the form but hidden, so the header details of a row
        // are opened only through the table's popup trigger.
        jButtonInformation.setVisible(false);
    }
    private void myInit() {
        initComponents();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // The window takes two thirds of the screen in each direction, at least 800 by 600, and is
        // placed a sixth of the screen in from the top left. A 1920x1080 screen gives 1280x720 at
        // (320,180), and a 1024x768 screen gives 682 and 512, raised to 800x600.
        int width = dim.width * 2 / 3;
        if (width < MIN_WIDTH) {
            width = MIN_WIDTH;
        }
        int height = dim.height * 2 / 3;
        if (height < MIN_HEIGHT) {
            height = MIN_HEIGHT;
        }

        setBounds(dim.width / 6, dim.height / 6, width, height);
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        jTableMain.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        jTableMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        mainModel = (DefaultTableModel) jTableMain.getModel();
        // readProtocolHeaderList returns null on every failure path and when the device has no
        // headers, so an empty list replaces it before the table is filled and before any button
        // handler reads it.
        if (pheaderList == null) {
            pheaderList = new ArrayList();
        }
        fillTable();
        if (selectedPHeader != null) {
            jTableMain.changeSelection(pheaderList.indexOf(selectedPHeader), 0, true, false);
        }

    }
    /**
     * Asks the device for its header count, then fetches each header's setting by 1-based index
     * and converts it into a header object, appending matching entries to the three parallel
     * lists. A device whose identification is 5 only gets a message that it has no logger
     * function. On a communication failure, a message is shown and null is returned.
     */
    private ArrayList<NProtocolHeader> readProtocolHeaderList() {
        if (myDevice.getIdentification() == 5) {

            JOptionPane.showMessageDialog(this, GUIConst.DS300_NO_LOGGER_FUNCTION);
            // dispose is queued with invokeLater instead of being called directly, because the
            // constructor is still running; the frame closes after the current event finishes.
            java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            return null;
        }

        // The waiting dialog exists only when BUS_TYPE is 0, and myWaitingDlg stays null
        // otherwise. The failure branch just below can call unShow without a null check because it
        // tests the same condition, while later calls must check for null.
        WaitingDialog myWaitingDlg = null;
        if (theBase.myOptions.BUS_TYPE == 0) {
            myWaitingDlg = new WaitingDialog();
            ResourceBundle res = ResourceBundle.getBundle("com/cs/Main/eng");
            myWaitingDlg.showUp(res.getString("Getting_device_information"));
        }
        // A negative count means the device could not be reached. BUS_TYPE 0 reports it at once
        // with the device's IP address in the message. Other bus types skip the running-status
        // query, because it needs a count of at least zero, and reach the generic failure message
        // further down.
        int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDevice);
        if (theBase.myOptions.BUS_TYPE == 0 && numOfPHeader < 0) {
            myWaitingDlg.unShow();
            JOptionPane.showMessageDialog(this, GUIConst.DS300_TCPIP_COMMUNICATION_FAIL_MESSAGE_FIRST
                    + myDevice.getIpAddress()
                    + " . "
                    + GUIConst.DS300_TCPIP_COMMUNICATION_FAIL_MESSAGE_SECOND);
            java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            return null;
        }

        // a running logger has one more header than the device reports
        int runningIndex = -1;
        // Example: a running device reports 3 headers, so the loop reads indexes 1 to 4, and
        // header 4 gets StopTime 0, which fillTable shows as an empty end time.
        if (numOfPHeader >= 0 && myComm.getLoggerStatus(myDevice) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
            numOfPHeader++;
            runningIndex = numOfPHeader;
        }


        if (theBase.myOptions.BUS_TYPE != 0 && numOfPHeader < 0) {
            JOptionPane.showMessageDialog(this, GUIConst.DS300_COMMUNICATION_FAIL_MESSAGE);
            java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
            return null;
        }

        // Zero headers gives no message; the waiting dialog closes, and myInit then shows an empty
        // table.
        if (numOfPHeader == 0) {
            if (myWaitingDlg != null) {
                myWaitingDlg.unShow();
            }
            return null;
        }

        ArrayList<NProtocolHeader> pheaderList = new ArrayList();
        // The loop variable is 0-based, but the device numbers headers from 1, so i = 0 requests
        // header 1.
        for (int i = 0; i < numOfPHeader; i++) {
            short index = (short) (i + 1);
            CSCOMM_LOGGER_HEADER_SETTING pSetting
                    = myComm.getLoggerProtocolHeaderSetting(myDevice, index);
            // A header is added only when both its setting and its converted header exist. The three
            // lists therefore stay parallel; deviceIndexList keeps the device index when some are
            // skipped.
            if (pSetting != null) {
                NProtocolHeader pheader
                        = myComm.convertProtocolSettingToProtocolHeader(pSetting, myDevice, index);
                if (pheader != null) {
                    // When the device reports a data segment timestamp, its milliseconds replace
                    // the start time taken from the converted setting; otherwise the converted
                    // value stays.
                    Timestamp actualStartTime
                            = myComm.getLoggerProtocolDataSegmentTimeStamp(myDevice, index);
                    if (actualStartTime != null) {
                        pheader.StartTime = actualStartTime.getTime();
                    }
                    if (index == runningIndex) {
                        pheader.StopTime = 0;
                    }
                    pSettingList.add(pSetting);
                    pheaderList.add(pheader);
                    deviceIndexList.add(index);
                }
            }
        }
        // The waiting dialog stays up through every per-header request and closes only after the
        // last one.
        if (myWaitingDlg != null) {
            myWaitingDlg.unShow();
        }
        return pheaderList;
    }

    /**
     * Adds one row per header, in list order, so row i matches list entry i. The rowData array is
     * reused for every row; DefaultTableModel.addRow copies an Object array into a new row vector,
     * so the rows do not share it. If formatting a header throws, that row is silently not added.
     */
    private void fillTable() {
        String[] rowData = new String[3];
        for (int i = 0; i < pheaderList.size(); i++) {
            try {
                NProtocolHeader pheader = pheaderList.get(i);
                // StartTime and StopTime are epoch milliseconds, wrapped in a Timestamp for the
                // shared date format.
                rowData[0] = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StartTime));
                if (pheader.StopTime != 0) {
                    rowData[1] = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StopTime));
                } else {
                    rowData[1] = "";
                }
                rowData[2] = pheader.getDescription();
                mainModel.addRow(rowData);
            } catch (Exception e) {
            }
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jButtonDelete = new JButton();
        jButtonInformation = new JButton();
        jButtonRead = new JButton();
        jButtonReadAll = new JButton();
        jButtonCancel = new JButton();
        jScrollPaneMain = new JScrollPane();
        jTableMain = new JTable();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Logger_Memory_Protocol_Header_List")); // NOI18N
        // Every resize of the frame recomputes the column widths in formComponentResized.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanel1.setPreferredSize(new Dimension(10, 50));
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 10));

        jButtonDelete.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonDelete.setText(bundle.getString("Delete_Seleted_Protocol_Header")); // NOI18N
        jButtonDelete.setPreferredSize(new java.awt.Dimension(210, 27));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonDelete);

        jButtonInformation.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonInformation.setText(bundle.getString("Header_Information")); // NOI18N
        jButtonInformation.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonInformationActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonInformation);

        jButtonRead.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonRead.setText(bundle.getString("Read")); // NOI18N
        jButtonRead.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonReadActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonRead);

        jButtonReadAll.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonReadAll.setText(bundle.getString("Read_All")); // NOI18N
        jButtonReadAll.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonReadAllActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonReadAll);

        jButtonCancel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jButtonCancel.setText(bundle.getString("Close")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPaneMain.setBackground(GUIConst.BACKGROUND_COLOR);
        jScrollPaneMain.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        jTableMain.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Three String columns, none of them editable; rows enter only through fillTable and leave
        // only through deleteProtocolsAction.
        jTableMain.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    "Start Time", "End Time", "Description"
                }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Press and release are both forwarded, because MouseEvent.isPopupTrigger is true on
        // different events on different platforms.
        jTableMain.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent evt) {
                jTableMainMouseExited(evt);
            }
            @Override
            public void mousePressed(MouseEvent evt) {
                jTableMainMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                jTableMainMouseReleased(evt);
            }
        });
        jTableMain.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                jTableMainMouseMoved(evt);
            }
        });
        jScrollPaneMain.setViewportView(jTableMain);

        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(new Color(51, 204, 255));
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanel2.setPreferredSize(new Dimension(10, 45));
        jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 15));

        jLabel1.setBackground(new Color(255, 0, 102));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("Logger_Memory_Protocol_Header_List")); // NOI18N
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Read All hands the whole header list to ReadLoggedDataDialog with no index, while Read also
     * passes the device index of the selected row.
     */
    private void jButtonReadAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonReadAllActionPerformed
        ReadLoggedDataDialog pbar
                = new ReadLoggedDataDialog(theBase, myDevice, pheaderList);
        pbar.setVisible(true);
    }//GEN-LAST:event_jButtonReadAllActionPerformed

    /**
     * Gathers the selected rows and asks for confirmation with an HTML message listing their
     * descriptions. If the logger is running, it asks a second time and stops the logger first.
     * The deletion itself runs inside a TimerTask behind a progress dialog.
     */
    private void jButtonDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed

        final int[] indexes = jTableMain.getSelectedRows();
        int size = indexes.length;
        if (size < 1) {
            return;
        }

        String message = ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_delete_protocol")
                + myDevice.getName()
                + ResourceBundle.getBundle("com/cs/Main/eng").getString("deletion_may_take_some_time");

        // At most ten descriptions are listed. After the tenth, i is 9, so the ellipsis is added
        // and the loop ends. Fifteen selected rows show rows 0 to 9 and then the ellipsis. Exactly
        // ten rows also get the ellipsis.
        for (int i = 0; i < size; i++) {
            message += mainModel.getValueAt(indexes[i], 2) + "<br>";
            if (i > 8) {
                message += "... ...<br>";
                break;
            }
        }

        // The message is closed here with the </html> that ends its HTML content.
        message += "<br><br></html>";
        int selection
                = JOptionPane.showConfirmDialog(this,
                        message,
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                        JOptionPane.YES_NO_OPTION);
        if (selection == JOptionPane.YES_OPTION) {
            // The status is queried again at confirmation time. A running logger must be stopped
            // before deleting: declining the second prompt, or a nonzero reply from stopLogger,
            // ends the handler with nothing deleted.
            if (myComm.getLoggerStatus(myDevice) == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
                selection = JOptionPane.showConfirmDialog(
                        null,
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("Logger_is_running_It_will_be_stop"),
                        ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                        JOptionPane.YES_NO_OPTION);
                if (selection != JOptionPane.YES_OPTION) {
                    return;
                }

                if (myComm.stopLogger(myDevice) != 0) {
                    JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_stop_logger"));
                    return;
                }
            }
            final NewWaitingDialog dlg = new NewWaitingDialog();
            dlg.showUpUsingProgressValue(ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting_selected_protocol_header"), new TimerTask() {

                @Override
                public void run() {
                    // A copy of the selection is passed because deleteProtocolsAction sorts its
                    // array in place.
                    deleteProtocolsAction(dlg, indexes.clone());
                    dlg.unShow();
                }
            });
        }
    }

    /**
     * Deletes the given rows on the device and then removes them from the table and the three lists.
     * The first error reply stops the loop. Rows deleted before that error stay removed.
     */
    private void deleteProtocolsAction(NewWaitingDialog dlg, int[] indexes) {
        // Sorting ascending lets the backward loop below take the largest row first.
        int size = indexes.length;
        if (size < 1) {
            return;
        }
        Arrays.sort(indexes);

        // This getProgress call is a probe. A reply of RC_NOT_SUPPORT_CMD means the device gives
        // no progress, so each delete counts as done as soon as deleteProtocol returns 0, and no
        // polling takes place.
        int reply = myComm.getProgress(myDevice, (byte) 1);
        boolean isFirmwareOlderThan173;

        if (reply == CSCOMM_DEVICE_MESSAGE.RC_NOT_SUPPORT_CMD) {
            isFirmwareOlderThan173 = true;
        } else {
            isFirmwareOlderThan173 = false;
        }

        // delete from the highest index down so lower indexes stay valid
        for (int i = size - 1; i >= 0; i--) {
            try {
                boolean isSuccessful = false;
                // deviceIndexList gives the row's 1-based header index on the device.
                reply = myComm.deleteProtocol(myDevice, deviceIndexList.get(indexes[i]));
                // Any nonzero reply ends the whole loop. RC_LOG_RUNNING gets its own message, and
                // every other code gets the generic failure message.
                if (reply != 0) {
                    if (reply == CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING) {
                        JOptionPane.showMessageDialog(
                                this,
                                ResourceBundle.getBundle("com/cs/Main/eng").getString("Cannot_delete_while_logger_is_running"));
                        return;
                    }
                    JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Deletetion_fail"));
                    return;
                }
                if (isFirmwareOlderThan173) {
                    isSuccessful = true;
                }
                if (!isFirmwareOlderThan173) {
                    int progress;
                    long time = System.currentTimeMillis();

                    // The number shown is the position in the sorted selection, counting down.
                    // With three rows selected, the dialog shows 3, then 2, then 1.
                    dlg.setMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting_selected_protocol_header_no") + " " + (i + 1));
                    dlg.setProgressValue(0);
                    // Progress is polled every 500 ms for up to 90 s, until it reaches 100. If the
                    // limit passes first, the row stays in the table and in the lists.
                    while (!isSuccessful && (System.currentTimeMillis() - time) < 90000) {
                        progress = myComm.getProgress(myDevice, (byte) 1);
                        if (progress > 0) {
                            dlg.setProgressValue(progress);
                            if (progress >= 100) {
                                isSuccessful = true;
                            }
                        }
                        // The loop sleeps once more even after progress reaches 100, so each
                        // polled deletion takes at least 500 ms.
                        Thread.sleep(500);
                    }
                }
                if (isSuccessful) {
                    // The same position is removed from the model and the three lists, so they stay
                    // parallel; later device indexes move down by one. The removal runs on the event
                    // thread, where the table reads them.
                    final int row = indexes[i];
                    // invokeAndWait blocks this timer thread until the event thread has removed
                    // the row, so the next iteration sees the updated lists.
                    java.awt.EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            mainModel.removeRow(row);
                            pheaderList.remove(row);
                            pSettingList.remove(row);
                            deviceIndexList.remove(row);
                            // Example: device indexes [1,2,3,4] and row 1 deleted. Removal leaves
                            // [1,3,4], and renumbering from position 1 gives [1,2,3]. Earlier
                            // entries are not touched.
                            for (int j = row; j < deviceIndexList.size(); j++) {
                                deviceIndexList.set(j, (short) (deviceIndexList.get(j) - 1));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // An exception here, such as an interruption of the sleep or a failure inside
                // invokeAndWait, is printed, and the loop moves on to the next lower row.
                System.out.println("deleteProtocolsAction: " + e.getMessage());
            }
        }
    }

    private void jButtonInformationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonInformationActionPerformed
        getHeaderInformation(-1, -1);
    }//GEN-LAST:event_jButtonInformationActionPerformed

    /**
     * Opens the information dialog for the first selected row. It reads that header's channel
     * settings from the logger using the row's device index and converts them into channel
     * headers. x and y are applied only when both are positive; the button passes -1, so the
     * dialog keeps its default place. Any exception is swallowed and no dialog appears.
     */
    private void getHeaderInformation(int x, int y) {

        int index = jTableMain.getSelectedRow();
        if (index < 0) {
            return;
        }

        try {
            short pheaderIndex = deviceIndexList.get(index);
            ArrayList<NChannelHeader> chheaders = new ArrayList();

            NProtocolHeader pheader = pheaderList.get(index);
            CSCOMM_LOGGER_HEADER_SETTING pSetting = pSettingList.get(index);
            // ChannelNumRecorded sets how many entries of the returned channel setting array are
            // converted. For example, a value of 4 converts chSettings[0] to chSettings[3].
            short chcount = (short) pSetting.ChannelNumRecorded;
            CSCOMM_LOGGER_CH_SETTING[] chSettings
                    = myComm.readChannelSettingFromLogger(
                            myDevice,
                            pheaderIndex,
                            pSetting);
            for (int i = 0; i < chcount; i++) {
                NChannelHeader chheader = myComm.convertChannelSettingToChannelHeader(chSettings[i], myDevice);
                chheaders.add(chheader);
            }
            int numOfValuesPerChannel = pSetting.StoredNumberOfSample;

            PHeaderInformationDialog infoDlg = new PHeaderInformationDialog(this, pheader, chheaders);

            infoDlg.setMinAndMaxInvisible();
            if (x > 0 && y > 0) {
                infoDlg.setLocation(x, y);
            }
            infoDlg.setVisible(true);
        } catch (Exception e) {
        }

    }
    private void jButtonReadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonReadActionPerformed

        // The selected row gives the device's 1-based header number. When nothing is selected,
        // the method returns.
        int row = jTableMain.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The device index, not the table row, is passed on, so rows after a skipped header still
        // point at the correct header on the device.
        int index = deviceIndexList.get(row);
        ReadLoggedDataDialog pbar
                = new ReadLoggedDataDialog(theBase, myDevice, index, pheaderList);
        pbar.setVisible(true);

    }//GEN-LAST:event_jButtonReadActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Both time columns are 120 pixels wide, and the description column gets the rest of the
        // frame width minus 12. A 1280-pixel frame gives 1280 - 240 - 12 = 1028. Auto-resize is
        // off, so these widths hold and a narrower frame scrolls.
        jTableMain.getColumnModel().getColumn(0).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(1).setPreferredWidth(TIME_COLUMN_WITH);
        jTableMain.getColumnModel().getColumn(2).setPreferredWidth(getWidth() - TIME_COLUMN_WITH * 2 - 12);

    }//GEN-LAST:event_formComponentResized

    private void jTableMainMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTableMainMousePressed
        doPopupHeaderInformation(evt);
    }//GEN-LAST:event_jTableMainMousePressed

    private void jTableMainMouseExited(MouseEvent evt) {//GEN-FIRST:event_jTableMainMouseExited
    }//GEN-LAST:event_jTableMainMouseExited

    private void jTableMainMouseMoved(MouseEvent evt) {//GEN-FIRST:event_jTableMainMouseMoved

    }//GEN-LAST:event_jTableMainMouseMoved

    private void jTableMainMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTableMainMouseReleased
        // Mouse press and mouse release are both checked for the popup trigger.
        doPopupHeaderInformation(evt);
    }//GEN-LAST:event_jTableMainMouseReleased

    /**
     * Follows the same steps as getHeaderInformation. It uses the row under the pointer instead of
     * the selection and leaves the dialog at its default place. It acts only on a popup trigger,
     * and a point outside every row gives -1 and returns.
     */
    private void doPopupHeaderInformation(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            int index = jTableMain.rowAtPoint(evt.getPoint());
            if (index < 0) {
                return;
            }
            try {
                short pheaderIndex = deviceIndexList.get(index);
                ArrayList<NChannelHeader> chheaders = new ArrayList();

                NProtocolHeader pheader = pheaderList.get(index);
                CSCOMM_LOGGER_HEADER_SETTING pSetting = pSettingList.get(index);
                short chcount = (short) pSetting.ChannelNumRecorded;
                CSCOMM_LOGGER_CH_SETTING[] chSettings
                        = myComm.readChannelSettingFromLogger(
                                myDevice,
                                pheaderIndex,
                                pSetting);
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

    /**
     * Lower bounds for the frame size computed in myInit on small screens.
     */
    private final int MIN_WIDTH = 800;
    private final int MIN_HEIGHT = 600;
    /**
     * Width in pixels of each of the two time columns, used in formComponentResized.
     */
    private final static int TIME_COLUMN_WITH = 120;
    private final static String SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonDelete;
    private JButton jButtonInformation;
    private JButton jButtonRead;
    private JButton jButtonReadAll;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPaneMain;
    private JTable jTableMain;
    private CSMDF myDB;
    private CSComm myComm;
    private Device myDevice;
    private Base theBase;
    /**
     * The headers in table row order; pSettingList and deviceIndexList hold the matching setting
     * and the 1-based device index at the same position.
     */
    private ArrayList<NProtocolHeader> pheaderList;
    private ArrayList<CSCOMM_LOGGER_HEADER_SETTING> pSettingList;
    /**
     * Device header numbers per row. They start as the indexes read from the device and shift down
     * by one after each deletion above them.
     */
    private ArrayList<Short> deviceIndexList = new ArrayList<>();
    private NProtocolHeader selectedPHeader;
    /**
     * Taken from jTableMain in myInit after initComponents, so it is null until then.
     */
    private DefaultTableModel mainModel;
    private PHeaderInformationDialog moveHeaderDlg;

    private int onlineRecordingPref = 0;
    private boolean isLicensed = false;
    // End of variables declaration//GEN-END:variables
}
