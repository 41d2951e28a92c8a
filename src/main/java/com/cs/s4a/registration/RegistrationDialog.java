/*
 * Reads the local ID once, when the dialog is created, and shows it next to entry fields for name,
 * company and e-mail. On OK it checks the input and stores it through
 * RegistrationUtil.saveRegistration. The dialog closes only when the save succeeds; any refusal
 * shows a message and keeps it open. Cancel and closing the window store nothing.
 */
package com.cs.s4a.registration;

import com.cs.csm.license.CSMRegiestKeySaver;
import com.cs.customized.CustomizedSettings;
import com.cs.s4a.RegistrationUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Registers the owner of this installation (name, company, e-mail) for its local ID.
 */
public class RegistrationDialog extends javax.swing.JDialog {

	/**
	 * Null when the licence library gives no local ID; OK then refuses to register and asks for a
	 * reinstall.
	 */
	private final String localID = CSMRegiestKeySaver.getLocalID();

	public RegistrationDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
		jLabelLocalIDValue.setText(localID);
		pack();
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		jLabelLocalIDValue = new JLabel();
		jTextName = new JTextField(24);
		jTextCompany = new JTextField(24);
		jTextEmail = new JTextField(24);
		JButton jButtonOK = new JButton(bundle.getString("OK"));
		JButton jButtonCancel = new JButton(bundle.getString("Cancel"));

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("Registration"));
		// Four rows of two columns, with each caption paired with its field in the order they are
		// added.
		JPanel form = new JPanel(new GridLayout(4, 2, 8, 8));
		form.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		form.add(new JLabel(bundle.getString("Local_ID:")));
		form.add(jLabelLocalIDValue);
		form.add(new JLabel(bundle.getString("Name:")));
		form.add(jTextName);
		form.add(new JLabel(bundle.getString("Company:")));
		form.add(jTextCompany);
		form.add(new JLabel(bundle.getString("E-mail:")));
		form.add(jTextEmail);
		getContentPane().add(form, BorderLayout.CENTER);

		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jButtonCancel);
		buttons.add(jButtonOK);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private void jButtonOKActionPerformed(ActionEvent evt) {
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		String name = jTextName.getText().trim();
		String email = jTextEmail.getText().trim();
		if (localID == null) {
			JOptionPane.showMessageDialog(this, bundle.getString("Licese_is_null_reinstall"));
		} else if (name.length() == 0 || !email.matches("[^@\\s]+@[^@\\s]+")) {
			JOptionPane.showMessageDialog(this, bundle.getString("Please_enter_your_name_and_e-mail_address"));
		} else if (!RegistrationUtil.saveRegistration(localID, name, jTextCompany.getText().trim(), email)) {
			JOptionPane.showMessageDialog(this, bundle.getString("Registration_not_saved"));
		} else {
			dispose();
		}
	}

	private JLabel jLabelLocalIDValue;
	private JTextField jTextCompany;
	private JTextField jTextEmail;
	private JTextField jTextName;
}
