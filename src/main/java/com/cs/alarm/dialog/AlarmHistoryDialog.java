/*
 * Keeps one list of alarm events for the whole program run, shared by every dialog instance, and
 * shows it in a read-only table. writeAlarmHistory and fillTable both lock
 * AlarmHistoryDialog.class, so events can be added from any thread while a dialog reads them. The
 * table is filled once, when the dialog is built, so events written after that appear only in a
 * dialog opened later.
 */
package com.cs.alarm.dialog;

import com.cs.alarm.logic.AlarmHistoryBean;
import com.cs.common.logic.GUIConst;
import com.cs.customized.CustomizedSettings;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the alarm events of this program run: what the alarm check (AlarmCommon) and the alarm
 * list (AlarmListDialog) write through writeAlarmHistory, numbered and time-stamped on arrival.
 */
public class AlarmHistoryDialog extends JFrame {
    private final int WIDTH = 900;
    private final int HEIGHT = 500;

    /**
     * Static, so it outlives each dialog; nothing shown here removes entries. All access goes
     * through the class lock.
     */
    private static final ArrayList<AlarmHistoryBean> history = new ArrayList<AlarmHistoryBean>();

    /** Records one event; gives it the next number and the current time. */
    public static synchronized void writeAlarmHistory(AlarmHistoryBean bean) {
        // Numbers start at 1 and follow arrival order. Being static synchronized, this method
        // holds the same lock as fillTable, so two events never get the same number.
        bean.setNo(history.size() + 1);
        bean.setTime(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(System.currentTimeMillis())));
        history.add(bean);
    }

    public AlarmHistoryDialog() {
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        fillTable();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred across the screen and a quarter of the spare height down; on a 1920x1080 screen
        // x = (1920-900)/2 = 510 and y = (1080-500)/4 = 145.
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);
    }

    private void fillTable() {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        DefaultTableModel model = new DefaultTableModel(new Object[][] {}, new String[] {
                bundle.getString("No"), bundle.getString("Date"), bundle.getString("Sensor_Name"),
                bundle.getString("Ch_No"), bundle.getString("Channel_Name"), bundle.getString("Status"),
                bundle.getString("Description") }) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Every cell is read-only.
                return false;
            }
        };
        // Without this lock, an event added during the loop could make the iteration throw
        // ConcurrentModificationException.
        synchronized (AlarmHistoryDialog.class) {
            for (AlarmHistoryBean bean : history) {
                // channel number -1 marks events that belong to no channel (alarm settings changed)
                model.addRow(new Object[] { bean.getNo(), bean.getTime(), bean.getSensorName(),
                        bean.getChannelNo() > 0 ? String.valueOf(bean.getChannelNo()) : "",
                        bean.getChannelName(), bean.getEvent().toString(), bean.getComment() });
            }
        }
        // The model is a snapshot; later writeAlarmHistory calls do not reach it.
        jTableHistory.setModel(model);
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableHistory = new javax.swing.JTable();
        jPanelButtons = new javax.swing.JPanel();
        jButtonClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Alarm_History")); // NOI18N

        jScrollPane1.setViewportView(jTableHistory);
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jButtonClose.setText(bundle.getString("Close")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanelButtons.add(jButtonClose);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        // The constructor's setBounds afterwards overrides this packed size.
        pack();
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableHistory;
}
