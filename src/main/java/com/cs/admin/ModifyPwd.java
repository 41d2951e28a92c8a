/*
 * Shows a window for changing the administrator password stored in the password file. When the
 * user presses OK, or Enter in the retype field, modifypsw() first checks the current password
 * against EncryptGen.decryptFile. Unlike Login, no legacy formats are tried here. It then requires
 * the new password to be 6 to 16 characters long, to contain no space, and to equal the retyped
 * value. Only then is the new password written with EncryptGen.encryptFile, and the window closes.
 * Each failed check shows a localized message and leaves the window open with its fields
 * unchanged.
 */
package com.cs.admin;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 *
 * @function: change admin password
 */
public class ModifyPwd extends javax.swing.JFrame{
	static Logger logger = Logger.getLogger(ModifyPwd.class.getName());
	/**
	 * Assigned after initComponents(); this ordering works because the field is read only when a
	 * user action later triggers modifypsw().
	 */
	private String pswFile = null;
	public ModifyPwd(String pswFile) {
		initComponents();
		this.pswFile = pswFile;
		this.setLocationRelativeTo(null);
	}

	private void initComponents() {
		oldpsw_txt = new javax.swing.JPasswordField();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		password_txt = new javax.swing.JPasswordField();
		jLabel3 = new javax.swing.JLabel();
		password_re_txt = new javax.swing.JPasswordField();
		ok_but = new javax.swing.JButton();
		cancel_but = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// All labels and messages come from the same bundle, so a missing key fails construction
		// with MissingResourceException.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Modify_Password"));
		jLabel1.setText(bundle.getString("Current_password"));
		jLabel2.setText(bundle.getString("New_password"));
		jLabel3.setText(bundle.getString("Re-type_Password"));
		// Only the retype field submits on Enter; the current-password and new-password fields
		// have no action listener.
		password_re_txt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				password_re_txtActionPerformed(evt);
			}
		});

		ok_but.setText(bundle.getString("OK"));
		ok_but.setPreferredSize(new java.awt.Dimension(88, 27));
		ok_but.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ok_butActionPerformed(evt);
			}
		});

		cancel_but.setFont(new java.awt.Font("Dialog", 0, 12));
		cancel_but.setText(bundle.getString("Cancel"));
		cancel_but.setPreferredSize(new java.awt.Dimension(88, 27));
		cancel_but.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancel_butActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(39, 39, 39)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
										.addGap(31, 31, 31))
										.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
														.addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addGap(18, 18, 18)))
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
																.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
																		.addComponent(ok_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(cancel_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																		.addComponent(oldpsw_txt, GroupLayout.Alignment.CENTER, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
																		.addComponent(password_re_txt, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
																		.addComponent(password_txt, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
																		.addGap(48, 48, 48))
																		);
		// Linking the sizes gives OK and Cancel the same width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {cancel_but, ok_but});

		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap(32, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(oldpsw_txt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(password_txt, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
												.addComponent(password_re_txt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel3))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(ok_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(cancel_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
														.addGap(30, 30, 30))
														);
		pack();
	}

	private void ok_butActionPerformed(java.awt.event.ActionEvent evt) {
		this.modifypsw();
	}

	/**
	 * The checks run in a fixed order: current password, then length, then spaces, then the match
	 * with the retyped value. The first failure shows its message and returns. The file is written
	 * only after every check passes.
	 */
	private void modifypsw()
	{
		logger.debug("begin : function change psw");
		try{
			String psw = oldpsw_txt.getText();
			// If the current password is wrong, the new-password fields are not examined at all;
			// only the incorrect-password message is shown.
			if(EncryptGen.decryptFile(this.pswFile).equals(psw))
			{
				String psw1 = password_txt.getText();
				String psw2 = password_re_txt.getText();
				
				// The length is counted in Java chars. For example, "abc12" has length 5 and is
				// rejected, "abcdef" has length 6 and passes, and a 17-character entry is
				// rejected.
				if(psw1 == null ||psw1.length() > 16 ||  psw1.length() < 6 )
				{
					JOptionPane.showMessageDialog(this, 
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Your_password_must_contain_at_least_6_characters_and_no_more_than_16_characters"));
					
					logger.debug(ResourceBundle.getBundle("com/cs/Main/eng").getString("Your_password_must_contain_at_least_6_characters_and_no_more_than_16_characters"));
					return;
				}
				
				// Only the plain space character is rejected, wherever it appears. For example,
				// "abc def" has length 7, passes the length rule and fails here; a tab is not
				// caught by this check.
				if(-1 != psw1.indexOf(" "))
				{
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Space_is_not_allowed"));
					logger.debug(ResourceBundle.getBundle("com/cs/Main/eng").getString("Space_is_not_allowed"));
					return;
				}
				
				// Because this comparison comes last, the verify message appears only for a new
				// password that already meets the length and space rules.
				if(!psw1.equals(psw2))
				{
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_verify_your_password_again"));
					logger.debug(ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_verify_your_password_again"));
					return;
				}
				// If writing fails, the exception text is shown and the window stays open, so the
				// user can retry.
				try {
					EncryptGen.encryptFile(psw1, this.pswFile);
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage());
					JOptionPane.showMessageDialog(this, e.toString());
					return;
				}
				logger.debug("modify password success.");
				this.dispose();
			}else
			{
				logger.debug("admin login password incorrect.");
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_password_is_incorrect"));
			}
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
			JOptionPane.showMessageDialog(this, ex.toString());
		}
		logger.debug("end : function change psw");
	}
	/**
	 * Cancel closes the window without touching the password file.
	 */
	private void cancel_butActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	private void password_re_txtActionPerformed(java.awt.event.ActionEvent evt) {
		this.modifypsw();
	}

	private javax.swing.JButton cancel_but;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JButton ok_but;
	private javax.swing.JTextField oldpsw_txt;
	private javax.swing.JTextField password_re_txt;
	private javax.swing.JTextField password_txt;

}
