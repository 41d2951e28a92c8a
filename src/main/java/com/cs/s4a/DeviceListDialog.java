/*
 * Shows a modal table of devices from which the user picks one by serial number, renames devices
 * in place, or refills the list through manual detection or a Service Link search. The constructor
 * copies the given devices into lastFoundDevices, builds the table, and adds one row per device in
 * list order. That order is what lets a Name edit in row r rename lastFoundDevices[r]. Both
 * detection buttons hand lastFoundDevices to a sub-dialog and, if it reports a detection, rebuild
 * every row from that list. OK records the selected row's serial number and sets selectOKBtn; OK,
 * Cancel and window closing each cancel the timer and dispose, after which the caller reads
 * getSelectedSN, isSelectOKBtn and getFoundDevices.
 */
package com.cs.s4a;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.TableAttribute;
import com.cs.cscomm.CSComm;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Device;
import com.cs.device.dialog.MannualDetectDialog;
import com.cs.s4a.lang.MultiLanguageDialog;
import com.cs.s4a.util.ServerLinkCMDUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DeviceListDialog extends MultiLanguageDialog {

	/**
	 * A device whose detect type ends with this text shows "remote" in the Device Address column
	 * instead of its IP address.
	 */
	public static String S_LINK_COMM_TYPE = "S-Link";

	static Logger logger = Logger.getLogger(DeviceListDialog.class.getName());

	private DefaultTableModel mainModel;

	/**
	 * Holds the caller's list itself, not a copy; manual add clears it.
	 */
	private ArrayList<Device> existingDevices = new ArrayList<Device>();
	
	/**
	 * Working list in table-row order; renames and detection results go here, and getFoundDevices
	 * returns a copy of it.
	 */
	private ArrayList<Device> lastFoundDevices = new ArrayList<Device>();
	
	private CSComm csComm;
	
	private CSComm newCSProtocolComm;

	private volatile String displayedMessage;

	/**
	 * Created in myInit and cancelled by OK, Cancel and window closing; a cancelled
	 * java.util.Timer cannot be scheduled again.
	 */
	private Timer updateMessageTimer;

	private boolean autoDiscoverPerformed = false;

	private boolean nameChanged = false;

	private boolean orderChanged = false;

	private boolean editColumnWarningMessageShown = true;
	/**
	 * Set true only by OK with a row selected; Cancel and window closing set it false.
	 */
	private boolean selectOKBtn = false;
	private String selectedSN = null;
	private CommonValue commonValue;

	/**
	 * Null unless OK was pressed with a row selected; then it holds that row's Serial Number
	 * column.
	 */
	public String getSelectedSN() {
		return selectedSN;
	}

	
    /**
     * Relabels through getResource, replacing the English bundle text set in initComponents. The
     * Service Link button is shown only when ServerLinkCMDUtil.isServiceLinkShowUp is true.
     */
    @Override
	public void updateResource()
	{
		jLabelTitle.setText( getResource( "Device_List")) ;
		setTitle(getResource("Device_List"));
		jButtonCancel.setText(getResource( "Cancel")) ;
		jButtonOK.setText(getResource( "OK")) ;
		munalAdd.setText(getResource( "manual_add")) ;
		
    	if( ServerLinkCMDUtil.isServiceLinkShowUp ){
    		munalAdd1.setVisible(true);
    	}else{
    		munalAdd1.setVisible(false);
    	}
	}
	/** Creates new form DeviceListDialog */
	public DeviceListDialog(ArrayList<Device> existingDevices,
			CommonValue comValue) {
		// Kept by reference, while lastFoundDevices receives the same Device objects; the two
		// lists are separate but share elements. A null list leaves lastFoundDevices empty.
		this.existingDevices = existingDevices;
		lastFoundDevices.clear();
        if(null != existingDevices)
        {
                for(Device device : existingDevices)
                {
                    lastFoundDevices.add(device);
                }
        }
		// comValue must not be null; only its new-protocol comm object is kept.
		this.newCSProtocolComm =comValue.getNewCSProtocolComm();

		myInit();
		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

		/* reposition the form */
		Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// WIDTH and HEIGHT are this class's own fields. Example: on a 1920 by 1080 screen the 750
		// by 430 dialog goes to x = (1920 - 750) / 2 = 585 and y = (1080 - 430) / 4 = 162.
		setBounds((((int) dim.getWidth() - WIDTH) / 2),
				((int) dim.getHeight() - HEIGHT) / 4, WIDTH, HEIGHT);

		selectedSN = null;
		updateResource();
		
		if (mainModel.getRowCount() > 0) {
			jTableDevices.setRowSelectionInterval(0, 0);
		}

	}

	private void myInit() {
		// Builds the widgets, the table model, the rows and the listener in an order that the
		// later steps depend on.
		updateMessageTimer = new Timer();

		initComponents();
		
		jButtonDeviceConfig.setVisible(false);
		jButtonDeviceConfig.setText("<html>Device<br>Config</html>");

		// Initialize components
		initTable();
		// Add data
		addDevicesToTable(existingDevices);

		// Must follow initTable, because it attaches to whatever model the table holds; attached
		// earlier, it would sit on the generated model that initTable replaces.
		addTableModelListener();

		jTableDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void initTable() {
		try {
			// Replaces the model from initComponents; only column 1, Name, can be edited, and the
			// headers come from getResource.
			mainModel = new DefaultTableModel() {
				public boolean isCellEditable(int rowIndex, int mColIndex) {
					if (mColIndex == 1) {
						return true;
					} else {
						return false;
					}
				}
			};
			
			mainModel.addColumn(this.getResource("Number"));
			mainModel.addColumn(this.getResource("Name"));
			mainModel.addColumn(this.getResource("Serial_Number"));
			mainModel.addColumn(this.getResource("Device_Address"));
			mainModel.addColumn(this.getResource("Firmware_Version"));
			mainModel.addColumn(this.getResource("detect_type"));
			mainModel.addColumn(this.getResource("status"));
			mainModel.removeTableModelListener(jTableDevices);
			jTableDevices.setModel(mainModel);

		} catch (Exception e) {
			logger.error("initTable: " + e.getMessage());
		}
	}

	/**
	 * Appends one row per device, numbered from 1 within this call. Callers empty the table first
	 * so that row r matches list element r.
	 */
	private void addDevicesToTable(ArrayList<Device> devices) {
		
		if(devices==null){
			return;
		}
        String detectType = "";
        String status = "";
		int size = devices.size();

		if (devices != null) {
			for (int i = 0; i < size; i++) {
				Device dev = devices.get(i);
                // A missing detect type or status defaults to "Auto" or "Valid", both in the row
                // and on the Device itself, so later readers such as ComparatorDevice see non-null
                // values.
                if(dev.getDetectType() == null)
                {
                    detectType = "Auto";
                    dev.setDetectType("Auto");
                }
                else
                    detectType = dev.getDetectType();

                if(dev.getDetectStatus() == null)
                {
                    status = "Valid";
                    dev.setDetectStatus("Valid");
                }
                else
                    status = dev.getDetectStatus();

				// Serial Number shows getUUID. Firmware Version swaps commas for dots, so "1,2,3"
				// shows as "1.2.3".
				String[] rowData = { String.valueOf(i + 1), dev.getName(),
						dev.getUUID(), dev.getDetectType().endsWith(S_LINK_COMM_TYPE)?
                        "remote":dev.getIpAddress(),dev.getSoftwareVersion().replace(',', '.'), detectType, status };
				mainModel.addRow(rowData);
			}
		}

		// Whenever rows exist, row 0 is selected, so OK has a row to read even if the user clicks
		// nothing.
		if (mainModel.getRowCount() > 0) {
			jTableDevices.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Runs on every resize so column widths follow the percentages in COLUMN_WIDTH_PENCENTAGE.
	 */
	private void setColumnWidth() {
		TableAttribute
				.setColumnWidth(jTableDevices, COLUMN_WIDTH_PENCENTAGE);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabelTitle = new JLabel();
        jPanel2 = new JPanel();
        jButtonCancel = new JButton();
        jButtonOK = new JButton();
        munalAdd = new JButton();
        munalAdd1 = new JButton();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableDevices = new JTable();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jButtonDeviceConfig = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Generated labels use the English bundle; updateResource, called later from the
        // constructor, replaces them.
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Device_List"));
        // Because the dialog is modal, setVisible blocks the caller until dispose, and the caller
        // reads the getters after that.
        setModal(true);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLabelTitle.setFont(new Font("SansSerif", 1, 14));
        jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTitle.setText(bundle.getString("Device_List"));
        jLabelTitle.setPreferredSize(new Dimension(42, 30));
        getContentPane().add(jLabelTitle, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 60));

        jButtonCancel.setFont(new Font("Dialog", 1, 12));
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonOK.setFont(new Font("Dialog", 1, 12));
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        munalAdd.setFont(new Font("Dialog", 1, 12));
        munalAdd.setText(bundle.getString("manual_add"));
        munalAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                munalAddActionPerformed(evt);
            }
        });

        munalAdd1.setFont(new Font("Dialog", 1, 12));
        munalAdd1.setText("Service Link");
        munalAdd1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                munalAdd1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(munalAdd, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(munalAdd1, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 201, Short.MAX_VALUE)
                .add(jButtonCancel, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(jButtonOK, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );

        // Cancel and OK are kept the same width.
        jPanel2Layout.linkSize(new Component[] {jButtonCancel, jButtonOK}, GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonOK, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonCancel)
                    .add(munalAdd)
                    .add(munalAdd1))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jPanel1.setLayout(new BorderLayout());

        jTableDevices.setFont(new Font("Dialog", 1, 10));
        // initTable replaces this generated model, so its column types and edit flags do not
        // govern the live table.
        jTableDevices.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Number", "Name", "Serial Number", "Device Address", "Firmware Version", "Detect Type", "Status"
            }
        ) {
            Class[] types = new Class [] {
                Integer.class, String.class, String.class, String.class, String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTableDevices);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        jPanel3.setPreferredSize(new Dimension(10, 20));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 10, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 321, Short.MAX_VALUE)
        );

        jPanel1.add(jPanel3, BorderLayout.WEST);

        jPanel4.setPreferredSize(new Dimension(10, 20));
        jPanel4.setLayout(new AbsoluteLayout());

        jButtonDeviceConfig.setFont(new Font("Dialog", 1, 12));
        jButtonDeviceConfig.setText("Dev Config");
        jButtonDeviceConfig.setAutoscrolls(true);
        jButtonDeviceConfig.setPreferredSize(new Dimension(100, 23));
        jButtonDeviceConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeviceConfigActionPerformed(evt);
            }
        });
        // Placed at a fixed spot; myInit hides this button.
        jPanel4.add(jButtonDeviceConfig, new AbsoluteConstraints(10, 20, 100, 50));

        jPanel1.add(jPanel4, BorderLayout.EAST);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents
	/**
	 * Closing the window counts as Cancel.
	 */
	private void formWindowClosing(WindowEvent evt) {
		this.selectOKBtn = false;
		updateMessageTimer.cancel();
		dispose();
	}
	
	private boolean addTableModelListener() {
		// Row inserts and deletes report no single column and are ignored, along with edits
		// outside Name; a Name edit in row r renames lastFoundDevices[r].
		jTableDevices.getModel().addTableModelListener(new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
				
				if(e.getColumn() != 1) {
					return;
				}

				String isValue = (String)jTableDevices.getModel().getValueAt(e.getFirstRow(), e.getColumn());
                lastFoundDevices.get(e.getFirstRow()).setName(isValue);
			}
		});

		// Reassigns mainModel to the model that the listener was just attached to; after
		// initTable, this is the same object.
		mainModel = (DefaultTableModel) jTableDevices.getModel();
		
		return true;
	}


	private void formComponentResized(ComponentEvent evt) {// GEN-FIRST:event_formComponentResized
		setColumnWidth();
	}// GEN-LAST:event_formComponentResized
	
	/**
	 * Resets shared state in commonValue. It turns auto-discovering on and then off, empties the
	 * device and channel collections, and passes the current sensor list to setOldSensorList
	 * before that list is cleared.
	 */
	private void clear(){
		logger.debug("clear all when click ok button.");
		commonValue.setAutoDiscovering(true);
		commonValue.setAutoDiscovering(false);
		commonValue.getAvailableDevices().clear();
		commonValue.getHtFoundDevices().clear();
		commonValue.setOldSensorList(commonValue.getSensorList());
		commonValue.getSensorList().clear();
		commonValue.getAlarmChannels().clear();
		commonValue.getRecordedChannels().clear();
		commonValue.getDisplayChannels().clear();
		commonValue.getAvailableChannels().clear();
	}

	public boolean isSelectOKBtn() {
		return selectOKBtn;
	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
		this.selectOKBtn = false;
		updateMessageTimer.cancel();
		this.dispose();
	}//GEN-LAST:event_jButtonCancelActionPerformed

	private void resetAllAvailableDevices(){
		commonValue.setAllAvailableDevices(lastFoundDevices);
		commonValue.setAutodetectExistingDevices(lastFoundDevices);

	}

	private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
		// Stopping an active edit first commits a typed name to the model, which fires the Name
		// listener and renames the device before the dialog closes.
		if (jTableDevices.isEditing()) {
			int row = jTableDevices.getEditingRow();
			int col = jTableDevices.getEditingColumn();
			jTableDevices.getCellEditor(row, col).stopCellEditing();
		}
		// With no row selected the dialog still closes, leaving selectedSN and selectOKBtn
		// unchanged.
		int index = jTableDevices.getSelectedRow();
		if( index>=0){
			// Column 2 is Serial Number, filled from getUUID.
			selectedSN = (String) mainModel.getValueAt(index,  2);
			selectOKBtn = true;
			logger.error("Choose SN: " + selectedSN);
		}
		
		updateMessageTimer.cancel();
		this.dispose();
	}//GEN-LAST:event_jButtonOKActionPerformed

	/**
	 * Orders devices by detect type descending, then by detect status descending, both by
	 * String.compareTo. Example: "S-Link".compareTo("Auto") is positive, so an S-Link device sorts
	 * before an Auto one. Both fields must be non-null; addDevicesToTable sets them for the
	 * devices it lists.
	 */
	public class ComparatorDevice implements Comparator{

		@Override
		public int compare(Object arg0, Object arg1) {
			Device device0 = (Device) arg0;
			Device device1 = (Device) arg1;

			int flag = device1.getDetectType().compareTo(device0.getDetectType());
			if(flag == 0){
				return device1.getDetectStatus().compareTo(device0.getDetectStatus());
			}else{
				return flag;
			}
		}
	}

	private void jButtonDeviceConfigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeviceConfigActionPerformed
	}//GEN-LAST:event_jButtonDeviceConfigActionPerformed

	
	
	/**
	 * Clears the caller's list, this dialog's list and its rows before detection. The table is
	 * refilled only when the detect dialog reports a detection.
	 */
	private void munalAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_munalAddActionPerformed
		existingDevices.clear();
		lastFoundDevices.clear();
		mainModel.setRowCount(0);
		// Sets the port on the comm object before it is passed to the detect dialog.
		newCSProtocolComm.changePort(502);
		// The detect dialog gets lastFoundDevices itself. The refill below reads that same list,
		// so detected devices must be added to it.
		MannualDetectDialog mannualDetectDialog = new MannualDetectDialog(csComm, newCSProtocolComm,
				lastFoundDevices, 0);
		// Modal, so setVisible blocks until the detect dialog closes, and isDetect is read after
		// that.
		mannualDetectDialog.setModal(true);
		mannualDetectDialog.setVisible(true);
		
		if( mannualDetectDialog.isDetect()){
			while( mainModel.getRowCount()>0){
				mainModel.removeRow(0);
			}	
			addDevicesToTable(lastFoundDevices);
		}
	}//GEN-LAST:event_munalAddActionPerformed

	private void munalAdd1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_munalAdd1ActionPerformed
		// Unlike manual add, lastFoundDevices and the rows are not cleared first, so results join
		// the current devices. On detection, every row is removed and rebuilt so that row r still
		// matches list element r.
		ServiceLinkDialog serviceLinkDialog = new ServiceLinkDialog(newCSProtocolComm,
				lastFoundDevices);
		serviceLinkDialog.setModal(true);
		serviceLinkDialog.setVisible(true);
		
		if( serviceLinkDialog.isDetect()){
			while( mainModel.getRowCount()>0){
				mainModel.removeRow(0);
			}	
			addDevicesToTable(lastFoundDevices);
		}
	}//GEN-LAST:event_munalAdd1ActionPerformed
	
	/**
	 * Returns a shallow copy: the list is new, but it holds the same Device objects as this
	 * dialog, renamed ones included.
	 */
	public ArrayList<Device> getFoundDevices(){
		if (lastFoundDevices != null){
			return (ArrayList<Device>) lastFoundDevices.clone();
		}else{
			return new ArrayList<Device>();
		}
	}

	public boolean isAutoDisoverPerformed(){
		return autoDiscoverPerformed;
	}
	
	/**
	 * Set only from outside; nothing else in this dialog reads or changes it.
	 */
	public void setAutoDisoverPerformed(boolean value){
		autoDiscoverPerformed = value;
	}

	public boolean isNameChanged(){
		return nameChanged;
	}
	
	public boolean isOrderChanged(){
		return orderChanged;
	}

	private final int WIDTH = 750;

	private final int HEIGHT = 430;

	/**
	 * Percentages used by setColumnWidth, one per column from the left.
	 */
	private final int[] COLUMN_WIDTH_PENCENTAGE = { 10, 20, 20, 20, 20 };

	/**
	 * Read from the English bundle when the dialog is built; a missing key throws
	 * MissingResourceException and stops construction.
	 */
	private final String START_AUTODISCOVER_QUESTION = ResourceBundle
			.getBundle("com/cs/Main/eng").getString("START_AUTODISCOVER_QUESTION"); //NOI18N

	private final String START_AUTODISCOVER_QUESTION_TCP_DEMO = ResourceBundle
			.getBundle("com/cs/Main/eng").getString("START_AUTODISCOVER_QUESTION_TCP_DEMO"); //NOI18N

	private JButton jButtonCancel;

	private JButton jButtonDeviceConfig;

	private JButton jButtonOK;

	private JLabel jLabelTitle;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel3;

	private JPanel jPanel4;

	private JScrollPane jScrollPane1;

	private JTable jTableDevices;

	private JButton munalAdd;

	private JButton munalAdd1;

}
