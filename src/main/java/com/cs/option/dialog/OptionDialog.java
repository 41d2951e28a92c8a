/*
 * Shows a Swing window where the user edits the application's options on a private copy of
 * theBase.myOptions, so the live options stay untouched until the user confirms. Each text field
 * is checked when it loses focus, and each combo box or check box writes its value into the copy
 * when it fires an action. An invalid entry brings up an error box and puts back the last accepted
 * value. OK hands the copy to theBase.setOptions, sets GUIConst.configChanged and closes the
 * window. Cancel or the window's close box closes it and drops the copy. Both interval handlers
 * keep the get interval no larger than the record interval.
 */
package com.cs.option.dialog;

import com.cs.base.Base;
import com.cs.common.logic.GUIConst;
import com.cs.option.logic.Options;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 选项对话框
 */
public class OptionDialog extends JFrame {
	/** 应用实例 */
	private Base theBase;

	/** 程序选项临时副本 */
	private Options tempOptions;

	/**
	 * jButton1 is the OK button and jButton2 the Cancel button; their handlers are wired up in
	 * initComponents.
	 */
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JCheckBox jCheckBoxAutoStartRecording;
	/**
	 * jComboBusType's selected index is stored directly as BUS_TYPE, while jComboCOMPort's index
	 * is stored plus one as COM_PORT.
	 */
	private javax.swing.JComboBox jComboBusType;
	private javax.swing.JComboBox jComboCOMPort;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel10;
	private javax.swing.JPanel jPanel12;
	private javax.swing.JPanel jPanel13;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JPanel jPanel8;
	private javax.swing.JPanel jPanel9;
	private javax.swing.JTextField jTextAlarmPerChannel;
	private javax.swing.JTextField jTextAutoDiscoverInterval;
	private javax.swing.JTextField jTextChannelPerDevice;
	/**
	 * Shows fixed text only: it is made read-only and disabled in initComponents and its focus
	 * handler does nothing, so it never changes tempOptions.
	 */
	private javax.swing.JTextField jTextDPPerLow;
	private javax.swing.JTextField jTextGetMeasurementValueInterval;
	private javax.swing.JTextField jTextRecordMeasurementValueInterval;

	/**
	 * 构造器
	 * @param theBase 应用实例
	 */
	public OptionDialog(Base theBase) {
		this.theBase=theBase;
		// Edits go into this copy, not into theBase.myOptions, so that Cancel can drop them just
		// by disposing the window.
		tempOptions=new Options();
		tempOptions.copy(theBase.myOptions);
		// myInit has to run before pack so that every component exists and has its preferred size
		// when the window is laid out.
		myInit();
		pack();
	}

	/**
	 * 初始化
	 */
	private void myInit() {
		initComponents();
		// COM_PORT counts from 1 and the combo box counts from 0, so COM_PORT 3 selects index 2,
		// "COM3"; changing the selection can fire the action listener, which writes the same value
		// back into tempOptions.
		jComboCOMPort.setSelectedIndex(tempOptions.COM_PORT-1);
		// BUS_TYPE is used as the index as it is, so it must be 0 or 1 to match the two entries in
		// the model.
		jComboBusType.setSelectedIndex(tempOptions.BUS_TYPE);
		jCheckBoxAutoStartRecording.setSelected(tempOptions.AUTO_START_RECORDING);
	}

	/**
	 * GUI初始化
	 */
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jTextGetMeasurementValueInterval = new javax.swing.JTextField();
		jPanel5 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jTextRecordMeasurementValueInterval = new javax.swing.JTextField();
		jPanel8 = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		jTextAutoDiscoverInterval = new javax.swing.JTextField();
		jPanel10 = new javax.swing.JPanel();
		jLabel6 = new javax.swing.JLabel();
		jTextDPPerLow = new javax.swing.JTextField();
		jPanel12 = new javax.swing.JPanel();
		jLabel8 = new javax.swing.JLabel();
		jTextChannelPerDevice = new javax.swing.JTextField();
		jPanel13 = new javax.swing.JPanel();
		jLabel10 = new javax.swing.JLabel();
		jTextAlarmPerChannel = new javax.swing.JTextField();
		jPanel6 = new javax.swing.JPanel();
		jLabel11 = new javax.swing.JLabel();
		jComboCOMPort = new javax.swing.JComboBox();
		jPanel7 = new javax.swing.JPanel();
		jLabel12 = new javax.swing.JLabel();
		jComboBusType = new javax.swing.JComboBox();
		jPanel9 = new javax.swing.JPanel();
		jCheckBoxAutoStartRecording = new javax.swing.JCheckBox();
		jPanel4 = new javax.swing.JPanel();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();

		// Closing the window disposes it without applying anything, so it behaves the same as
		// Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// All visible texts come from this bundle; if a key is missing, getString throws
		// MissingResourceException and the window is not built.
		ResourceBundle resources = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
		setTitle(resources.getString("Configuration_Dialog")); // NOI18N
		jPanel1.setPreferredSize(new java.awt.Dimension(10, 50));
		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 15));

		jLabel1.setFont(new java.awt.Font("Serif", 1, 14));
		jLabel1.setForeground(new java.awt.Color(51, 51, 255));
		jLabel1.setText(resources.getString("System_Options")); // NOI18N
		jPanel1.add(jLabel1);

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel2.setPreferredSize(new java.awt.Dimension(262, 600));
		// Nine row panels are added below, one option per row, so the grid's eleven rows leave
		// some empty space at the bottom.
		jPanel2.setLayout(new java.awt.GridLayout(11, 0));

		jPanel3.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 15));

		jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel2.setForeground(new java.awt.Color(102, 102, 255));
		jLabel2.setText(resources.getString("Interval_of_rechieving_online_values_(second):_")); // NOI18N
		jPanel3.add(jLabel2);

		jTextGetMeasurementValueInterval.setFont(new java.awt.Font("Dialog", 0, 12));
		// Every editable field starts from the value in the copy, so what is shown matches what OK
		// would save.
		jTextGetMeasurementValueInterval.setText(String.valueOf(tempOptions.GET_MEASUREMENT_VALUE_INTERVAL));
		jTextGetMeasurementValueInterval.setPreferredSize(new java.awt.Dimension(120, 20));
		// The value is checked only when focus leaves the field, and the handler then either
		// stores it in the copy or puts the old text back.
		jTextGetMeasurementValueInterval.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextGetMeasurementValueIntervalFocusLost(evt);
			}
		});
		jPanel3.add(jTextGetMeasurementValueInterval);

		jPanel2.add(jPanel3);

		jPanel5.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 15));

		jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel3.setForeground(new java.awt.Color(102, 102, 255));
		jLabel3.setText(resources.getString("Interval_of_saving_online_values_to_database_(second):_")); // NOI18N
		jPanel5.add(jLabel3);

		jTextRecordMeasurementValueInterval.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextRecordMeasurementValueInterval.setText(String.valueOf(tempOptions.RECORD_MEASUREMENT_VALUE_INTERVAL));
		jTextRecordMeasurementValueInterval.setPreferredSize(new java.awt.Dimension(120, 20));
		jTextRecordMeasurementValueInterval.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextRecordMeasurementValueIntervalFocusLost(evt);
			}
		});
		jPanel5.add(jTextRecordMeasurementValueInterval);

		jPanel2.add(jPanel5);

		jPanel8.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 15));

		jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel4.setForeground(new java.awt.Color(102, 102, 255));
		jLabel4.setText(resources.getString("Interval_of_automatic_discovering_(second):_")); // NOI18N
		jPanel8.add(jLabel4);

		jTextAutoDiscoverInterval.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextAutoDiscoverInterval.setText(String.valueOf(tempOptions.AUTO_DISCOVER_DEVICE_INTERVAL));
		jTextAutoDiscoverInterval.setPreferredSize(new java.awt.Dimension(120, 20));
		jTextAutoDiscoverInterval.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextAutoDiscoverIntervalFocusLost(evt);
			}
		});
		jPanel8.add(jTextAutoDiscoverInterval);

		jPanel2.add(jPanel8);

		jPanel10.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 15));

		jLabel6.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel6.setForeground(new java.awt.Color(102, 102, 255));
		jLabel6.setText(resources.getString("Number_of_device_shown_per_low:")); // NOI18N
		jPanel10.add(jLabel6);

		// This field is read-only and disabled, so the user cannot reach it; it just shows the
		// layout text from the bundle.
		jTextDPPerLow.setEditable(false);
		jTextDPPerLow.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextDPPerLow.setText(resources.getString("Automatic_Layout")); // NOI18N
		jTextDPPerLow.setEnabled(false);
		jTextDPPerLow.setPreferredSize(new java.awt.Dimension(120, 20));
		jTextDPPerLow.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextDPPerLowFocusLost(evt);
			}
		});
		jPanel10.add(jTextDPPerLow);

		jPanel2.add(jPanel10);

		jPanel12.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 15));

		jLabel8.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel8.setForeground(new java.awt.Color(102, 102, 255));
		jLabel8.setText(resources.getString("Maxium_channel_per_device:")); // NOI18N
		jPanel12.add(jLabel8);

		jTextChannelPerDevice.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextChannelPerDevice.setText(String.valueOf(tempOptions.MAX_CHANNEL_PER_DEVICE));
		// Disabled, so the user cannot edit it; its focus handler is still attached.
		jTextChannelPerDevice.setEnabled(false);
		jTextChannelPerDevice.setPreferredSize(new java.awt.Dimension(120, 20));
		jTextChannelPerDevice.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextChannelPerDeviceFocusLost(evt);
			}
		});
		jPanel12.add(jTextChannelPerDevice);

		jPanel2.add(jPanel12);

		jPanel13.setPreferredSize(new java.awt.Dimension(262, 55));
		jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 10));

		jLabel10.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel10.setForeground(new java.awt.Color(102, 102, 255));
		jLabel10.setText(resources.getString("Alarm_per_channel:")); // NOI18N
		jPanel13.add(jLabel10);

		jTextAlarmPerChannel.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextAlarmPerChannel.setText(String.valueOf(tempOptions.ALARM_PER_CHANNEL));
		// Disabled like the channel field; its handler only accepts 1 or 2.
		jTextAlarmPerChannel.setEnabled(false);
		jTextAlarmPerChannel.setPreferredSize(new java.awt.Dimension(120, 20));
		jTextAlarmPerChannel.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextAlarmPerChannelFocusLost(evt);
			}
		});
		jPanel13.add(jTextAlarmPerChannel);

		jPanel2.add(jPanel13);

		jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 10));

		jLabel11.setFont(new java.awt.Font("SansSerif", 0, 12));
		jLabel11.setForeground(new java.awt.Color(102, 102, 255));
		jLabel11.setText(resources.getString("COM_port_number:")); // NOI18N
		jPanel6.add(jLabel11);

		jComboCOMPort.setFont(new java.awt.Font("Dialog", 0, 12));
		// Six ports, where index i means COM_PORT i+1.
		jComboCOMPort.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6" }));
		jComboCOMPort.setSelectedItem(tempOptions.COM_PORT-1);
		jComboCOMPort.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboCOMPortActionPerformed(evt);
			}
		});
		jPanel6.add(jComboCOMPort);

		jPanel2.add(jPanel6);

		jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 10));

		jLabel12.setFont(new java.awt.Font("SansSerif", 1, 14));
		jLabel12.setForeground(new java.awt.Color(102, 102, 255));
		jLabel12.setText(resources.getString("Bus_type")); // NOI18N
		jPanel7.add(jLabel12);

		jComboBusType.setFont(new java.awt.Font("Dialog", 0, 12));
		// Two bus types; the position in this list is the BUS_TYPE value.
		jComboBusType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "CS2390", "CS Bus" }));
		jComboBusType.setSelectedItem(tempOptions.COM_PORT-1);
		jComboBusType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBusTypeActionPerformed(evt);
			}
		});
		jPanel7.add(jComboBusType);

		jPanel2.add(jPanel7);

		jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 20, 10));

		jCheckBoxAutoStartRecording.setFont(new java.awt.Font("SansSerif", 0, 12));
		jCheckBoxAutoStartRecording.setForeground(new java.awt.Color(102, 102, 255));
		jCheckBoxAutoStartRecording.setText(resources.getString("Automatically_start_recording:___")); // NOI18N
		// LEADING puts the label text before the box, so it lines up with the labels in the rows
		// above.
		jCheckBoxAutoStartRecording.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		jCheckBoxAutoStartRecording.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxAutoStartRecordingActionPerformed(evt);
			}
		});
		jPanel9.add(jCheckBoxAutoStartRecording);

		jPanel2.add(jPanel9);

		getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

		jPanel4.setPreferredSize(new java.awt.Dimension(10, 60));
		jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 15, 10));

		jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
		jButton1.setText(resources.getString("__OK__")); // NOI18N
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton1);

		jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
		jButton2.setText(resources.getString("Cancel")); // NOI18N
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton2);

		getContentPane().add(jPanel4, java.awt.BorderLayout.SOUTH);

		// The constructor calls pack again after myInit, once the selections have been set.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jCheckBoxAutoStartRecordingActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCheckBoxAutoStartRecordingActionPerformed
		// Copies the check box state into the copy on every click; the live options change only on
		// OK.
		tempOptions.AUTO_START_RECORDING=jCheckBoxAutoStartRecording.isSelected();
	}

	private void jComboBusTypeActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBusTypeActionPerformed
		// Gives 0 for the first entry and 1 for the second.
		tempOptions.BUS_TYPE=jComboBusType.getSelectedIndex();
	}// GEN-LAST:event_jComboBusTypeActionPerformed

	private void jTextRecordMeasurementValueIntervalFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextRecordMeasurementValueIntervalFocusLost
		try {
			// Short.parseShort throws for text that is not a number and for anything above 32767,
			// so only 1 to 32767 gets past the check below; for example "40000" throws, and "0"
			// fails t>0.
			short t=Short.parseShort(jTextRecordMeasurementValueInterval.getText());
			if (t>0 && t<65536) {
				tempOptions.RECORD_MEASUREMENT_VALUE_INTERVAL=t;
				// Keeps get ≤ record: if get is 10 and record is set to 5, get also drops to 5 and
				// its field shows the new value.
				if (tempOptions.GET_MEASUREMENT_VALUE_INTERVAL>t) {
					tempOptions.GET_MEASUREMENT_VALUE_INTERVAL=t;
					jTextGetMeasurementValueInterval.setText(String.valueOf(t));
				}
				// Returning here skips the error box, which is only reached on a parse failure or
				// a value out of range.
				return;
			}
		} catch (Exception e) {
			// The exception is only printed, and control falls through to the error box below.
			System.out.println("OptionDialog: "+e);
		}
		
		JOptionPane.showMessageDialog(null, "Please enter the right value (1 ~ 32767) for the interval of recording online values.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Verify"), JOptionPane.ERROR_MESSAGE);
		// Puts back the last accepted value, so invalid text never stays in the field and the copy
		// is not changed.
		jTextRecordMeasurementValueInterval.setText(String.valueOf(tempOptions.RECORD_MEASUREMENT_VALUE_INTERVAL));
	}// GEN-LAST:event_jTextRecordMeasurementValueIntervalFocusLost

	private void jTextAlarmPerChannelFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextAlarmPerChannelFocusLost
		try {
			// A parse failure and a value outside the check both end at the error box; only 1 and
			// 2 are stored.
			int t=Integer.parseInt(jTextAlarmPerChannel.getText());
			if (t>0 && t<3) {
				tempOptions.ALARM_PER_CHANNEL=t;
				return;
			}
		} catch (Exception e) {
			System.out.println("OptionDialog: "+e);
		}
		
		JOptionPane.showMessageDialog(null, "Please enter the right value (1 ~ 5) for the alarms per channel.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Verify"), JOptionPane.ERROR_MESSAGE);
		jTextAlarmPerChannel.setText(String.valueOf(tempOptions.ALARM_PER_CHANNEL));
	}// GEN-LAST:event_jTextAlarmPerChannelFocusLost

	private void jTextChannelPerDeviceFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextChannelPerDeviceFocusLost
		try {
			int t=Integer.parseInt(jTextChannelPerDevice.getText());
			// Accepts 1 to 5; for example "6" or "abc" brings up the error box and restores the
			// previous count.
			if (t>0 && t<6) {
				tempOptions.MAX_CHANNEL_PER_DEVICE=t;
				return;
			}
		} catch (Exception e) {
			System.out.println("OptionDialog: "+e);
		}
		
		JOptionPane.showMessageDialog(null, "Please enter the right value (1 ~ 5) for the max channel per device.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Verify"), JOptionPane.ERROR_MESSAGE);
		jTextChannelPerDevice.setText(String.valueOf(tempOptions.MAX_CHANNEL_PER_DEVICE));
	}// GEN-LAST:event_jTextChannelPerDeviceFocusLost

	/**
	 * Does nothing, because the field is disabled and shows fixed text that is never saved.
	 */
	private void jTextDPPerLowFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextDPPerLowFocusLost
	}// GEN-LAST:event_jTextDPPerLowFocusLost

	private void jTextAutoDiscoverIntervalFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextAutoDiscoverIntervalFocusLost
		try {
			// Parsed as int, so the whole range of 15 to 65535 is accepted; for example "10" and
			// "70000" are both rejected.
			int t=Integer.parseInt(jTextAutoDiscoverInterval.getText());
			if (t>14 && t<65536) {
				tempOptions.AUTO_DISCOVER_DEVICE_INTERVAL=t;
				return;
			}
		} catch (Exception e) {
			System.out.println("OptionDialog: "+e);
		}
		
		JOptionPane.showMessageDialog(null, "Please enter the right value (15 ~ 65535) for the interval of automatic discovering.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Verify"), JOptionPane.ERROR_MESSAGE);
		jTextAutoDiscoverInterval.setText(String.valueOf(tempOptions.AUTO_DISCOVER_DEVICE_INTERVAL));
	}// GEN-LAST:event_jTextAutoDiscoverIntervalFocusLost

	/**
	 * Does the same as the record handler but the other way round: raising get above record also
	 * raises record, so get ≤ record still holds.
	 */
	private void jTextGetMeasurementValueIntervalFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTextGetMeasurementValueIntervalFocusLost
		try {
			short t=Short.parseShort(jTextGetMeasurementValueInterval.getText());
			if (t>0 && t<65536) {
				tempOptions.GET_MEASUREMENT_VALUE_INTERVAL=t;
				// If record is 5 and get is set to 8, record becomes 8 as well and its text field
				// is updated to match.
				if (t>tempOptions.RECORD_MEASUREMENT_VALUE_INTERVAL) {
					tempOptions.RECORD_MEASUREMENT_VALUE_INTERVAL=t;
					jTextRecordMeasurementValueInterval.setText(String.valueOf(t));
				}
				return;
			}
		} catch (Exception e) {
			System.out.println("OptionDialog: "+e);
		}
		
		JOptionPane.showMessageDialog(null, "Please enter the right value (1 ~ 32767) for the interval of rechieving online values.", ResourceBundle.getBundle("com/cs/Main/eng").getString("Verify"), JOptionPane.ERROR_MESSAGE);
		// Puts back the last valid get interval after the error box is closed.
		jTextGetMeasurementValueInterval.setText(String.valueOf(tempOptions.GET_MEASUREMENT_VALUE_INTERVAL));
	}// GEN-LAST:event_jTextGetMeasurementValueIntervalFocusLost

	private void jComboCOMPortActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboCOMPortActionPerformed
		// Index 0 stores COM_PORT 1, and so on up to 6 for "COM6".
		tempOptions.COM_PORT=jComboCOMPort.getSelectedIndex()+1;
	}// GEN-LAST:event_jComboCOMPortActionPerformed

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton2ActionPerformed
		// Closes the window without saving, so every edit made in tempOptions is dropped.
		dispose();
	}// GEN-LAST:event_jButton2ActionPerformed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
		// The comparison must come before setOptions, while theBase.myOptions still holds the old
		// values; a change of COM_PORT or BUS_TYPE gets an information box saying it applies only
		// after the application is restarted.
		if (tempOptions.COM_PORT!=theBase.myOptions.COM_PORT || tempOptions.BUS_TYPE!=theBase.myOptions.BUS_TYPE) JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_note:_some_settings_('Record_sample_rate',_'COM_port'_or_'Bus_type')_will_<br>only_take_affect_when_the_application_start_up_next_time."), ResourceBundle.getBundle("com/cs/Main/eng").getString("Information"), JOptionPane.INFORMATION_MESSAGE);
		// Gives the edited copy to the application as the new options.
		theBase.setOptions(tempOptions, false);
		// Set after the options are applied, so that other code reading this flag knows the
		// configuration has changed.
		GUIConst.configChanged=true;
		// The window closes only after the options have been handed over and the flag has been
		// set.
		dispose();
	}// GEN-LAST:event_jButton1ActionPerformed
}
