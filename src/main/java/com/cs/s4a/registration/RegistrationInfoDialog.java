/*
 * Builds a two-column form from pairs of caption keys and registry value names, reading each value
 * once through RegistrationUtil.getValue when the dialog is created, so the dialog shows what was
 * stored at that moment and does not refresh.
 */
package com.cs.s4a.registration;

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
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Shows the stored registration of this installation.
 */
public class RegistrationInfoDialog extends javax.swing.JDialog {

	public RegistrationInfoDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
		pack();
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		// The first element of each pair is the caption key in the bundle and the second the
		// registry value name. The grid takes its row count from this array, so adding a pair here
		// is enough to add a row.
		String[][] rows = { { "Local_ID:", RegistrationUtil.LOCAL_ID }, { "Name:", RegistrationUtil.NAME },
				{ "Company:", RegistrationUtil.COMPANY }, { "E-mail:", RegistrationUtil.EMAIL } };
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("Registration_Information"));
		JPanel form = new JPanel(new GridLayout(rows.length, 2, 8, 8));
		form.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		for (String[] row : rows) {
			form.add(new JLabel(bundle.getString(row[0])));
			// Each value label is filled straight from the registry read, without a formatting or
			// a default of its own.
			form.add(new JLabel(RegistrationUtil.getValue(row[1])));
		}
		getContentPane().add(form, BorderLayout.CENTER);

		JButton jButtonClose = new JButton(bundle.getString("Close"));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jButtonClose);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}
}
