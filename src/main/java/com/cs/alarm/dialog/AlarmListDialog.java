/*
 * Shows an editable table of the two alarms of each alarm-enabled channel, lets the user change
 * threshold, hysteresis, direction, enable and dismiss, and hands the edited channels back to a
 * CommonValue on OK. Construction copies the channels, builds the table and then attaches a model
 * listener. That listener writes each cell edit into channelList, and enable or dismiss edits also
 * rebuild the whole table model and queue an AlarmHistoryBean. Because every rebuild installs a
 * fresh model, the listener and the column widths have to be applied again after it. OK commits
 * any open cell edit, stores the channel list, writes a reset record if settings changed and
 * flushes the queue; Cancel empties the queue.
 */
package com.cs.alarm.dialog;

import com.cs.alarm.logic.AlarmEvenEnum;
import com.cs.alarm.logic.AlarmHistoryBean;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.TableAttribute;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Channel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Row 0 of the table is a control row whose PC Alarm and Dismiss boxes act on every channel at
 * once. Rows 1 and 2 hold alarms 1 and 2 of the first listed channel, rows 3 and 4 those of the
 * next, and so on.
 */
public class AlarmListDialog extends JFrame {
    private final int WIDTH = 1020;
    private final int HEIGHT = 600;
    /**
     * One value per column of the twelve-column model, in column order, handed to
     * TableAttribute.setColumnWidth.
     */
    private final int[] COLUMN_WIDTH_PENCENTAGE = { 12, 12, 20, 8, 6, 6, 8, 8, 10, 6, 1, 6 };
    
    /**
     * Replaced by addAlarmInfoToTalbe on every rebuild, and set again to the table's current model
     * at the end of addTableModelListener.
     */
    private DefaultTableModel mainModel = new DefaultTableModel();
    private CommonValue comValue;
    /**
     * Built by setChannelList from new Channel(...) objects; this list, not the one from comValue,
     * is what the table edits and what OK hands back.
     */
    private ArrayList<Channel> channelList = new ArrayList<Channel>();
    /**
     * True only after OK was pressed; Cancel and closing the window set it back to false.
     */
    private boolean selectOkBtn = false;
    
    /**
     * Centres the frame horizontally and puts it a quarter of the spare height down; on a
     * 1920x1080 screen that is x = (1920-1020)/2 = 450, y = (1080-600)/4 = 120.
     */
    public AlarmListDialog(CommonValue comValue) {
    	this.comValue = comValue;
    	setChannelList(comValue.getAvailableChannels());
    	myInit();
    	setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);
    }
    
    private boolean isOnline = false;
    /**
     * Runs the full setup of the one-argument constructor first, then records isOnline.
     */
    public AlarmListDialog(CommonValue comValue, boolean isOnline) {
    	this(comValue);
    	this.isOnline = isOnline;
    }
    
    /**
     * initComponents must come first because every later step uses jTableAlarms. The listener is
     * attached only after the rows are in, since the row-insert events would otherwise reach it
     * and read row 0 with a column index of -1.
     */
    private void myInit() {
    	initComponents();
    	initTable();
    	addAlarmInfoToTalbe(channelList, -1, false);
    	addTableModelListener();
    }
    
    /**
     * Puts the twelve headers on the first model and gives it to the table; myInit replaces this
     * model right away with the one from addAlarmInfoToTalbe, which repeats the same headers.
     */
    private void initTable() {
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Sensor_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Channel_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Ch_No"));
		mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Unit"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Alarm_No"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Threshold"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Hysteresis"));
    	
    	/* UP OR DOWN */
    	mainModel.addColumn("Direction");
    	mainModel.addColumn("PC Alarm");
    	/* Alarm No Color */
    	mainModel.addColumn(" ");
    	/* Show Alarm Dismiss  */
    	mainModel.addColumn("Dismiss");
    	
    	mainModel.removeTableModelListener(jTableAlarms);
    	jTableAlarms.setModel(mainModel);
    	
        //配置ComboBox 
        ComboBoxModel cbModel = new DefaultComboBoxModel(new Object[] {"UP", "DOWN"});   
        JComboBox select = new JComboBox();   
        select.setModel(cbModel);   
        select.setSelectedIndex(-1);   
        
        jTableAlarms.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(select));   
    }
    
    /**
     * Returns the given name unless it is null, empty or a single space; then walks channelList
     * backwards from index-1 to 0 and returns the first name that is neither null nor empty, or ""
     * if there is none. Example: names ["A", null, "", " "] and index 3 skip positions 2 and 1 and
     * return "A".
     */
    private String findSensorName(String sensorName, int index) {
    	if (sensorName == null || sensorName.equals("") || sensorName.equals(" ")) {
    		// find previous sensor name
    		while (index-- > 0) {
    			sensorName = this.channelList.get(index).getSensorName();
    			// Only null and "" are skipped while walking back, so a single-space name is
    			// accepted at this point.
    			if (sensorName != null && !sensorName.equals("")) {
    				return sensorName;
    			}
    		}
    		return "";
    	}
    	return sensorName;
    }
    
    /**
     * Counts bulk enable or dismiss changes and threshold, hysteresis and direction edits; OK
     * writes an AlarmReSet record only when it is above zero. Per-row enable and dismiss edits do
     * not raise it; they queue their own history beans instead.
     */
    private int listSettingChangedTimes = 0;
    /**
     * Attaches the edit handler to whatever model the table holds now, so it must be called again
     * after every addAlarmInfoToTalbe rebuild or later edits go unseen. It always returns true.
     */
    private boolean addTableModelListener() {
    	this.jTableAlarms.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Row 1 gives alarm index 0 and row 2 gives 1, row 3 gives 0 again; subtracting it
				// from the row lands on the first row of the channel's pair (rows 1 and 2 both
				// give row 1).
				int intMyAlarmIdnex = (e.getFirstRow() - 1) % 2;
				int intMyChannelIndex = e.getFirstRow() - intMyAlarmIdnex;
				// The Ch.No text on the pair's first row, minus one, is used as the position in
				// channelList; row 0 gets -1 because it belongs to no channel.
				intMyChannelIndex = e.getFirstRow() == 0 ? -1 : Integer.parseInt(jTableAlarms.getValueAt(intMyChannelIndex, 3).toString()) - 1;
				// isCellEditable leaves only columns 9 and 11 editable in row 0, so these are the
				// only two bulk cases.
				if (e.getFirstRow() == 0) {
					boolean isValue = (Boolean)jTableAlarms.getValueAt(e.getFirstRow(), e.getColumn());
					//------------------------------------------------------------------------------
					// For "ALL" Enable / Disable 
					//------------------------------------------------------------------------------
					if (e.getColumn() == 9) {
						// Rebuilds the table from the not-yet-changed channels, then changes them,
						// then rebuilds again with column 9 so the control row keeps the box the
						// user just set.
						listSettingChangedTimes++;
						// Change All Channel Enable Value
						addAlarmInfoToTalbe(channelList, -1, isValue);
						// When disabling, also reset dismiss to false
						for (int i=0; i<channelList.size(); i++) {
							// Runs over every entry of channelList, including channels whose alarm
							// is switched off and so have no rows.
							channelList.get(i).getAlarm(0).setEnabled(isValue);
							channelList.get(i).getAlarm(1).setEnabled(isValue);
							if (!isValue) {
								channelList.get(i).getAlarm(0).setDismiss(isValue);
								channelList.get(i).getAlarm(1).setDismiss(isValue);
							}
						}
						// Reset Enable / Dismiss Value
						addAlarmInfoToTalbe(channelList, 9, isValue);
						// Reset Every Column Width
						setColumnWidth();
						// Add Table Listener
						addTableModelListener();
						// Leaving here keeps the per-row branches below from running with channel
						// index -1.
						return;
					} else if (e.getColumn() == 11) {
						//------------------------------------------------------------------------------
						// For "ALL" Dismiss 
						//------------------------------------------------------------------------------
						listSettingChangedTimes++;
						// Change All Channel Dismiss Value
						for (int i=0; i<channelList.size(); i++) {
							// Unlike the enable case, dismiss values are set as given and enable
							// states are left as they are.
							channelList.get(i).getAlarm(0).setDismiss(isValue);
							channelList.get(i).getAlarm(1).setDismiss(isValue);
						}
						// Reset Enable / Dismiss Value
						addAlarmInfoToTalbe(channelList, 11, isValue);
						// Reset Every Column Width
						setColumnWidth();
						// Add Table Listener
						addTableModelListener();
						return;
					}
				}
				
				// The editors return Double values for these columns because getColumnClass
				// reports Double for 6 and 7.
				if (e.getColumn() == 6 || e.getColumn() ==7) {
					listSettingChangedTimes++;
					if (e.getColumn() == 6) {
							
							String updownValue = (String)jTableAlarms.getValueAt(e.getFirstRow(), 8);
							Double thresholdValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 6);
							Double hysteresisValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 7 );
							
							updownValue.equals("UP");
							// Only the threshold is stored here; the hysteresis and direction read
							// just above are not written back.
							channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setThreshold(thresholdValue);
							
					}
					if (e.getColumn() == 7) {
							String updownValue = (String)jTableAlarms.getValueAt(e.getFirstRow(), 8);
							Double thresholdValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 6);
							Double hysteresisValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 7 );
							
							updownValue.equals("UP");
							// Only the hysteresis is stored here.
							channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setHysteresys(hysteresisValue);
					}
				}
				
				// "UP" makes the alarm ascending; any other value, such as "DOWN", makes it
				// descending.
				if (e.getColumn() == 8) {
						String updownValue = (String)jTableAlarms.getValueAt(e.getFirstRow(), 8);
						Double thresholdValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 6);
						Double hysteresisValue = (Double)jTableAlarms.getValueAt(e.getFirstRow(), 7 );
						
						boolean tmp = updownValue.equals("UP");
						channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setAscending(tmp);
						listSettingChangedTimes++;
                    	
                }
				
				// Per-row enable; the alarm index picks alarm 0 or 1 of the channel found from the
				// Ch.No cell.
				if (e.getColumn() == 9) {
					boolean isValue = (Boolean)jTableAlarms.getValueAt(e.getFirstRow(), e.getColumn());
					channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setEnabled(isValue);
					// When Set Enable Status, also queue an AlarmHistoryBean for writing
					Channel currentChannel = channelList.get(intMyChannelIndex);
					// The bean only joins the queue; nothing is written to the history until OK is
					// pressed.
					addWaittingForWriteDBs(
							new AlarmHistoryBean(
									findSensorName(currentChannel.getSensorName(), intMyChannelIndex), 
									currentChannel.getChannelNoInGUI(),
									currentChannel.getSensorLocation(), 
									intMyAlarmIdnex, 
									isValue,
									0.0, 
									currentChannel.getMeasurementUnit(), 
									AlarmEvenEnum.AlarmEnable,
									""));
					
					// If Alarm Set Disable, also set Alarm Status to false
					if (!isValue) {
						// Disabling also clears the alarming and dismiss states, which removes the
						// row's icon in the rebuild below.
						channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setAlarming(false);
						channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setDismiss(isValue);
					}
					
					// Add Enable / Dismiss Alarm Value
					addAlarmInfoToTalbe(channelList, -1, isValue);
					// Reset Every Column Width
					setColumnWidth();
					// Add Table Listener
					addTableModelListener();
				}
				
				// Per-row dismiss; queues an AlarmDismissed bean and rebuilds, but leaves the
				// enable state alone.
				if (e.getColumn() == 11) {
					boolean isValue = (Boolean)jTableAlarms.getValueAt(e.getFirstRow(), e.getColumn());
					channelList.get(intMyChannelIndex).getAlarm(intMyAlarmIdnex).setDismiss(isValue);
					// When Set Dismiss Status, also queue an AlarmHistoryBean for writing
					Channel currentChannel = channelList.get(intMyChannelIndex);
					addWaittingForWriteDBs(
							new AlarmHistoryBean(
									findSensorName(currentChannel.getSensorName(), intMyChannelIndex), 
									currentChannel.getChannelNoInGUI(),
									currentChannel.getSensorLocation(), 
									intMyAlarmIdnex, 
									isValue, 
									0.0,
									currentChannel.getMeasurementUnit(), 
									AlarmEvenEnum.AlarmDismissed,
									""));
					// Add Enable / Dismiss Alarm Value
					addAlarmInfoToTalbe(channelList, -1, isValue);
					// Reset Every Column Width
					setColumnWidth();
					// Add Table Listener
					addTableModelListener();
				}
			}
        });
    	// Keeps mainModel pointing at the model the listener was just added to.
    	mainModel = (DefaultTableModel)this.jTableAlarms.getModel();
    	return true;
    }
    
    //-------------------------------------------------------------------------------------------
	//   Hold All AlarmBean Which Need To Update.
	//-------------------------------------------------------------------------------------------
	private ArrayList<AlarmHistoryBean> waittingForWriteDBs = new ArrayList<AlarmHistoryBean>();
	public void addWaittingForWriteDBs(AlarmHistoryBean bean) {
		waittingForWriteDBs.add(bean);
	}
	/**
	 * Writes the beans in the order they were queued, then empties the queue so a second call
	 * writes nothing.
	 */
	public void saveWaittingForWriteDBs() {
		for (AlarmHistoryBean bean : waittingForWriteDBs) {
			writeAlarmHistory(bean);
		}
		waittingForWriteDBs.clear();
	} 
	
	public void noSaveWaittingForWriteDBs() {
		waittingForWriteDBs.clear();
	} 
	
	/**
	 * Passes the bean to the static AlarmHistoryDialog.writeAlarmHistory; used both for queued
	 * beans and for the reset record on OK.
	 */
	public void writeAlarmHistory(AlarmHistoryBean bean) {
		AlarmHistoryDialog.writeAlarmHistory(bean);
	}
    
    /**
     * Make every column's width 
     */
    private void setColumnWidth() {
		// Called after each rebuild and on every resize, because a new model makes the table
		// create fresh columns with default widths.
		TableAttribute.setColumnWidth(jTableAlarms, COLUMN_WIDTH_PENCENTAGE);
	}
    
    // Hold Alarming Alarm [Alarm Row Index, Alarm Direction]
    // Alarm Direction: 1 => up; 0 => down;
    ArrayList<Integer[]> alarmingList = new ArrayList<Integer[]>();
    /**
     * Add Information of Alarm to Table
     */
    private boolean addAlarmInfoToTalbe(ArrayList<Channel> availableChannels, int colnum, boolean value) {
    	// A null list leaves the current table untouched and returns false.
    	if (availableChannels == null) {
    		return false;
    	}
    	if (availableChannels.size() < 0) {
    		return false;
    	}
    	// A new model on each call means the table recreates its columns, so the editor and
    	// renderers below are installed again every time.
    	mainModel = new DefaultTableModel() {
    		Class[] types = new Class [] {
	            java.lang.String.class, java.lang.String.class, java.lang.String.class, 
	            java.lang.Integer.class, java.lang.String.class, java.lang.Integer.class, 
	            java.lang.Double.class, java.lang.Double.class, java.lang.Object.class, 
	            java.lang.Boolean.class, java.lang.String.class, java.lang.Boolean.class
	        };
    		boolean[] canEdit = new boolean [] {
	            false, false, false, false, false, false, true, true, true, true, false, true
	        };
    		public Class getColumnClass(int columnIndex) {
	            return types [columnIndex];
	        }
	
	        public boolean isCellEditable(int rowIndex, int columnIndex) {
	            // Row 0 keeps only the PC Alarm and Dismiss boxes editable; for example, row 0
	            // column 6 is locked while row 3 column 6 can be edited.
	            return canEdit [columnIndex]&&(rowIndex!=0||!(columnIndex == 6||columnIndex == 7||columnIndex == 8||columnIndex == 10));
	        }
    	};
    	
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Sensor_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Channel_Name"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Ch_No"));
		mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Unit"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Alarm_No"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Threshold"));
    	mainModel.addColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Hysteresis"));
    	
    	/* UP OR DOWN */
    	mainModel.addColumn("Direction");
    	mainModel.addColumn("PC Alarm");
    	/* Alarm No Color */
    	mainModel.addColumn(" ");
    	/* Show Alarm Dismiss  */
    	mainModel.addColumn("Dismiss");
    	
    	mainModel.removeTableModelListener(jTableAlarms);
    	jTableAlarms.setModel(mainModel);
    	
        //配置ComboBox 
        ComboBoxModel cbModel = new DefaultComboBoxModel(new Object[] {"UP", "DOWN"});   
        JComboBox select = new JComboBox();   
        select.setModel(cbModel);   
        select.setSelectedIndex(-1);   
        
        // Direction cells are edited with an UP/DOWN combo box that starts with nothing selected.
        jTableAlarms.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(select));
    	
    	// The key variables hold the last value actually shown, so a repeated device, sensor,
    	// location or unit is shown as a blank cell instead.
    	String strMySensorName = " ";
    	String sensorNameKey = "";
    	String strMyDeviceName = " ";
    	String strMySensorLocation = "";
    	String strMyChannelNo = "";
    	int intMyChannelNo = -1;
    	String strMyChannelUnit = "";
    	String locationKey = "";
    	String unitKey = "";
    	
    	// Initial the first row via setting enable / dismiss status;
    	Object[] controlBox = null;
    	// The control row shows the bulk value only in the column that triggered the rebuild; the
    	// other box starts false.
    	if (colnum == 9) {
    		controlBox = new Object[]{" ", " ", " ", null, " ", null, null, null, " ", value, " ", false};
    	} else if (colnum == 11) {
    		controlBox = new Object[]{" ", " ", " ", null, " ", null, null, null, " ", false, " ", value};
    	} else if (colnum == -1) {
    		controlBox = new Object[]{" ", " ", " ", null, " ", null, null, null, " ", false, " ", false};
    	}
    	mainModel.addRow(controlBox);
    	// Transfre the Channel Information to different column of different ROW
    	int intChannelCount = availableChannels.size();
    	int firstIndex = -1;
    	int intMyDeviceNo = -1;
    	int alarmingTestIndex = 0;
    	// Emptied so the icons reflect only the alarms of this build.
    	alarmingList.clear();
    	for (int j = 0; j < intChannelCount; j++) {
    		Channel myChannel = availableChannels.get(j);
    	    // Channels whose alarm is switched off get no rows at all.
    	    if (myChannel.isEnalbeAlarm()) {
				if (firstIndex == 0) {
					strMySensorName = findSensorName(strMySensorName, j);
					strMyDeviceName = myChannel.getDeviceName();
					sensorNameKey = strMySensorName;
					firstIndex++;
				} else {
					// The sensor name is resolved through findSensorName and shown only when it
					// differs from the last name shown.
					String tmp = findSensorName(myChannel.getSensorName(), j);

					if (sensorNameKey.compareTo(tmp) == 0) {
						strMySensorName = " ";
					} else {
						strMySensorName = tmp;
						sensorNameKey = strMySensorName;
					}

					// The device name appears only on the first row of each run of channels with
					// the same device number.
					if (intMyDeviceNo == myChannel.getDeviceNoInGUI()) {
						strMyDeviceName = " ";
					} else {
						strMyDeviceName = myChannel.getDeviceName();
						intMyDeviceNo = myChannel.getDeviceNoInGUI();
					}
				}
				// The comparison is against the last location text shown, kept in locationKey.
				if (locationKey.compareTo(myChannel.getSensorLocation()) == 0) {
					strMySensorLocation = " ";
				} else {
					strMySensorLocation = myChannel.getSensorLocation();
					locationKey = strMySensorLocation;
				}
				if (intMyChannelNo == myChannel.getChannelNoInGUI()) {
					strMyChannelNo = " ";
				} else {
					// This number text is what the edit handler later parses to find the channel,
					// so it has to stay on the alarm 1 row.
					strMyChannelNo = String.valueOf(myChannel.getChannelNoInGUI());
				}
				if (unitKey.compareTo(myChannel.getMeasurementUnit()) == 0) {
					strMyChannelUnit = " ";
				} else {
					strMyChannelUnit = myChannel.getMeasurementUnit();
					unitKey = strMyChannelUnit;
				}
				// Each channel has exactly two alarms here, indices 0 and 1, giving two rows.
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						Object[] myRowData = {strMyDeviceName, strMySensorName,
								strMySensorLocation, strMyChannelNo,
								strMyChannelUnit,
								String.valueOf(i + 1),
								myChannel.getAlarm(i).getThreshold(),
								myChannel.getAlarm(i).getHysteresys(),
								myChannel.getAlarm(i).isAscending() == true ? "UP" : "DOWN",
								myChannel.getAlarm(i).isEnabled(), " ", 
								myChannel.getAlarm(i).isDismiss()};
						mainModel.addRow(myRowData);
					} else {
						// The alarm 2 row leaves the label cells blank; only its alarm number and
						// alarm values are filled.
						Object[] myRowData = {"",
								" ",
								" ",
								" ",
								" ",
								String.valueOf(i + 1),
								myChannel.getAlarm(i).getThreshold(),
								myChannel.getAlarm(i).getHysteresys(),
								myChannel.getAlarm(i).isAscending() == true ? "UP" : "DOWN",
								myChannel.getAlarm(i).isEnabled(), " ", 
								myChannel.getAlarm(i).isDismiss()};
						mainModel.addRow(myRowData);
					}
					
					// If An Alarm is alarming, also add it to alarming list.
					if (myChannel.getAlarm(i).isAlarming() && myChannel.getAlarm(i).isEnabled()) {
						// alarmingTestIndex counts alarm rows from 0 without the control row, so
						// table row = index + 1; e.g. an ascending alarm 2 of the first shown
						// channel that is alarming gives [1, 1] and an up icon on row 2.
						alarmingList.add(new Integer[]{alarmingTestIndex++, (myChannel.getAlarm(i).isAscending() == true ? 1 : 0)});
					} else {
						alarmingTestIndex++;
					}
				}
			}
    	}
    	
    	// Add a Render to column 10 for the effect of showing alarm icon
		class IconTableRender extends JLabel implements TableCellRenderer {

			// 取得渲染用的元件
			@Override
			public Component getTableCellRendererComponent(JTable jtblTable, Object oValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {
				// The control row never shows an icon.
				if (iRow == 0) {
					setIcon(null);
					return this;
				}
				
				Integer[] tmp = null;
				// iRow-1 turns the table row back into the alarm-row index stored in alarmingList.
				if ((tmp = checkNumInList(alarmingList, iRow-1)) != null) {
					if (tmp[1] == 1) {
						setIcon(alarm_up_icon);
					} else {
						setIcon(alarm_down_icon);
					}
				} else {
					setIcon(null);
				}
				return this;
			}
		}
		// Install the icon renderer on the alarm icon column
		jTableAlarms.getColumnModel().getColumn(10).setCellRenderer(new IconTableRender());
		
		// Highlight non-empty device name, sensor name and channel name cells
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
		    boolean isSelected, boolean hasFocus, int row, int column) {
				// The blank test matches the " " and "" used for repeated labels, so only the
				// cells that start a new group get the coloured background.
				if (value != null && !value.equals(" ") && !value.equals("")) {
					// colored background for non-empty cells
					setBackground(new Color(205, 234, 228));
				} else {
					setBackground(new Color(255, 255, 255) );
				}
				return super.getTableCellRendererComponent(table, value, isSelected,   
						hasFocus, row, column);  
		  }  
		};  
		// getColumn looks columns up by identifier, which here is the header text taken from the
		// same bundle keys used in addColumn.
		jTableAlarms.getColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Name")).setCellRenderer(tcr);
		jTableAlarms.getColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Sensor_Name")).setCellRenderer(tcr);
		jTableAlarms.getColumn(ResourceBundle.getBundle("com/cs/Main/eng").getString("Channel_Name")).setCellRenderer(tcr);
    	return true;
    }
    
    // Find whether a number have been in a list
    // If yes, then return the index and direction of that number in that list, 
    // If not return null
    public static Integer[] checkNumInList(ArrayList<Integer[]> list, int i) {
    	for (Integer[] j : list) {
    		if (j[0] == i) {
    			return j;
    		}
    	}
    	return null;
    }
    
    /**
     * Field initialisers run before the constructor body, so both icons are loaded before the
     * first table build renders anything.
     */
    private ImageIcon alarm_up_icon = new ImageIcon(getClass().getResource("/com/cs/gui/img/alarm_up.gif"));
    private ImageIcon alarm_down_icon = new ImageIcon(getClass().getResource("/com/cs/gui/img/alarm_down.gif"));
    
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableAlarms;

    /**
     * Builds the frame layout: the table in a scroll pane in the centre, the title label on top
     * and the OK/Cancel buttons at the bottom. The eleven-column model set here is only a
     * placeholder until myInit installs the real one.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableAlarms = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing disposes the frame, and the windowClosing handler also resets selectOkBtn.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Alarm_List"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Placeholder model; its columns and types are not the ones the handlers index, and
        // initTable replaces it.
        jTableAlarms.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                
            },
            new String [] {
                    "Sensor Name", "Channel Name", "Ch.No", "Unit", "Alarm No", "Threshold", "Hysteresis", "Direction Up", "PC Alarm", "Device Alarm", "Dismiss"
                }
            ) {
                Class[] types = new Class [] {
                    java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.String.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Double.class, java.lang.Object.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
                };
                boolean[] canEdit = new boolean [] {
                    false, false, false, false, false, true, true, true, true, true, true
                };

                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }

                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
            });
        jTableAlarms.setColumnSelectionAllowed(true);
        jScrollPane1.setViewportView(jTableAlarms);
        jTableAlarms.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 744, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 341, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        jLabel1.setFont(new java.awt.Font("SansSerif", 1, 14));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("Alarm_List"));

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel1.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        jButtonOK.setFont(new java.awt.Font("Dialog", 1, 12));
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 12));
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(514, Short.MAX_VALUE)
                .addComponent(jButtonOK)
                .addGap(48, 48, 48)
                .addComponent(jButtonCancel)
                .addGap(40, 40, 40))
        );

        // Gives both buttons the same width; the vertical linkSize below does the same for their
        // height.
        jPanel4Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(26, Short.MAX_VALUE)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addGap(19, 19, 19))
        );

        jPanel4Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Drops every queued history bean, so no enable or dismiss change is recorded, and keeps
     * comValue's channels as they were.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        selectOkBtn = false;
        noSaveWaittingForWriteDBs();
        dispose();
    }

    /**
     * Keeps the column proportions when the window is resized.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
    	setColumnWidth();
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
    	// before get alarm value, stop the edit mode of cell
    	// because when use column, the last input alram value in editing cell will not be sent
    	if (jTableAlarms.isEditing()) {
            int row = jTableAlarms.getEditingRow();
            int col = jTableAlarms.getEditingColumn();
            jTableAlarms.getCellEditor(row, col).stopCellEditing();
        }
    	// Hands the edited channel list to comValue in place of its channels.
    	comValue.setAvailableChannels(getChannelList());
    	selectOkBtn = true;
    	if (listSettingChangedTimes > 0) {
			// The reset record is written at once, before the queued beans are flushed below.
			writeAlarmHistory(new AlarmHistoryBean(
					"", 
					-1,
					"", 
					-1, 
					false,
					0.0, 
					"", 
					AlarmEvenEnum.AlarmReSet,
					""));
		}
    	// Reset so a later OK on the same instance writes no reset record unless there are new
    	// changes.
    	listSettingChangedTimes = 0;
    	saveWaittingForWriteDBs();
        dispose();
    }

    /**
     * Closing the window neither writes nor clears the queued beans and does not touch comValue.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        selectOkBtn = false;
        dispose();
    }
    
    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the dialog's
     * data.
     */
    public ArrayList<Channel> getChannelList() {
		return channelList;
	}

	/**
	 * A null argument is ignored; otherwise each channel is wrapped in a new Channel and appended
	 * after any entries already present.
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
	 * Lets the caller find out, after the frame is gone, whether OK was pressed.
	 */
	public boolean isSelectOkBtn() {
		return selectOkBtn;
	}


	public void setSelectOkBtn(boolean selectOkBtn) {
		this.selectOkBtn = selectOkBtn;
	}
}
