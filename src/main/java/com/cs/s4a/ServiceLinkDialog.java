/*
 * Fills an editable serial-number box from the saved pairs, preselects the last one used and fills
 * its pass code. Connect checks both fields, asks the agent through ServerLinkPostUtil, saves the
 * accepted pair and then runs connectDevice. connectDevice points the shared CSComm at the agent's
 * port and host and replaces matching entries in the caller's list in place. isDetect reports
 * afterwards whether at least one device was added.
 */
package com.cs.s4a;

import com.cs.cscomm.CSComm;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Device;
import com.cs.s4a.lang.MultiLanguageDialog;
import com.cs.s4a.util.ServerLinkPostUtil;
import com.cs.s4a.util.ServiceLinkDBUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Connects a remote device through the local Service Link agent: serial number and pass code go to
 * the agent, which answers with the local host and port where the device listens; the Ethernet comm
 * then detects it there. Detected devices join the given list with the detect type S-Link. The
 * serial numbers and pass codes used are kept by ServiceLinkDBUtil.
 */
public class ServiceLinkDialog extends MultiLanguageDialog {

	static Logger logger = Logger.getLogger(ServiceLinkDialog.class.getName());

	private CSComm csComm;
	private ArrayList<Device> devices;
	private Map<String, String> savedDevices;
	/**
	 * Stays false on Cancel, on closing the window and on every failed attempt; it turns true only
	 * when connectDevice added at least one device.
	 */
	private boolean detect = false;

	public ServiceLinkDialog(CSComm csComm, ArrayList<Device> devices) {
		this.csComm = csComm;
		this.devices = devices;
		initComponents();
		// Loaded after initComponents, so the combo's listener can already be called; its null
		// check covers events that come before this map is assigned.
		savedDevices = ServiceLinkDBUtil.load();
		for (String sn : savedDevices.keySet()) {
			jComboSN.addItem(sn);
		}
		String last = ServiceLinkDBUtil.loadLastedOne();
		jComboSN.setSelectedItem(last);
		// With no last serial number the pass code field starts empty.
		jPassCode.setText(last == null ? "" : savedDevices.get(last));
		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
		updateResource();
		pack();
		setLocationRelativeTo(null);
	}

	public boolean isDetect() {
		return detect;
	}

	@Override
	public void updateResource() {
		setTitle(getResource("Service_Link"));
		jLabelSN.setText(getResource("Serial_Number:"));
		jLabelPassCode.setText(getResource("Pass_code:"));
		jButtonConnect.setText(getResource("Connect"));
		jButtonCancel.setText(getResource("Cancel"));
	}

	private void initComponents() {
		jLabelSN = new JLabel();
		jComboSN = new JComboBox();
		jLabelPassCode = new JLabel();
		jPassCode = new JPasswordField(16);
		jButtonConnect = new JButton();
		jButtonCancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jComboSN.setEditable(true);
		jComboSN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Only a serial number that is in the saved map fills in its pass code; an
				// unknown, typed number leaves the field as it was.
				String pc = savedDevices == null ? null : savedDevices.get(jComboSN.getSelectedItem());
				if (pc != null) {
					jPassCode.setText(pc);
				}
			}
		});
		jButtonConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonConnectActionPerformed(evt);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		JPanel form = new JPanel(new GridLayout(2, 2, 8, 8));
		form.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		form.add(jLabelSN);
		form.add(jComboSN);
		form.add(jLabelPassCode);
		form.add(jPassCode);
		getContentPane().add(form, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jButtonCancel);
		buttons.add(jButtonConnect);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButtonConnect);
	}

	private void jButtonConnectActionPerformed(ActionEvent evt) {
		// The editor's item is read instead of the selected item, so a serial number that was
		// typed but not yet committed with Enter is used.
		Object item = jComboSN.getEditor().getItem();
		String sn = item == null ? "" : item.toString().trim();
		String passcode = new String(jPassCode.getPassword()).trim();
		// An empty serial number or pass code (after trimming) stops here with a message, before
		// the agent is contacted.
		if (sn.length() == 0 || passcode.length() == 0) {
			JOptionPane.showMessageDialog(this, getResource("Please_input_serial_number_and_pass_code"));
			return;
		}
		// The finally block restores the cursor on every exit, including the early return when the
		// agent refuses.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// the agent shows its own refusal message
			if (!ServerLinkPostUtil.connect2LinkServer("one_time_secret", sn, passcode)) {
				return;
			}
			// Saved as soon as the agent accepts, before detection, so the pair is kept even if no
			// device is found afterwards.
			ServiceLinkDBUtil.save(sn, passcode);
			if (connectDevice(sn) > 0) {
				detect = true;
				dispose();
			} else {
				// With nothing added the dialog stays open, so the user can correct the input and
				// try again.
				JOptionPane.showMessageDialog(this,
						java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connect_device_fail"));
			}
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Detects at the host and port the agent gave and adds the device with this serial number;
	 * returns the number of devices added.
	 */
	private int connectDevice(String sn) {
		logger.info("Service Link device at " + ServerLinkPostUtil.sLinkHost + ":" + ServerLinkPostUtil.sLinkPort);
		// This changes the port of the shared CSComm, and the change remains after this method
		// returns.
		csComm.changePort(ServerLinkPostUtil.sLinkPort);
		ArrayList<Device> found = csComm.detectDeviceByInputIdAddress(ServerLinkPostUtil.sLinkHost);
		int added = 0;
		if (found != null) {
			for (Device dev : found) {
				// Devices found at the agent's address are skipped unless their UUID equals the
				// entered serial number and their detect status is "Valid".
				if (dev == null || !sn.equals(dev.getUUID()) || !"Valid".equals(dev.getDetectStatus())) {
					continue;
				}
				// Walks backwards so that removing an entry does not shift the entries not yet
				// visited, and drops every earlier entry with the same UUID. For example, with [A,
				// X, A] and a found A, indices 2 and 0 are removed, and the add below gives [X,
				// A].
				for (int i = devices.size() - 1; i >= 0; i--) {
					if (devices.get(i).getUUID().equals(dev.getUUID())) {
						devices.remove(i);
					}
				}
				dev.setDetectType(DeviceListDialog.S_LINK_COMM_TYPE);
				devices.add(dev);
				added++;
			}
		}
		return added;
	}

	private JButton jButtonCancel;
	private JButton jButtonConnect;
	private JComboBox jComboSN;
	private JLabel jLabelPassCode;
	private JLabel jLabelSN;
	private JPasswordField jPassCode;
}
