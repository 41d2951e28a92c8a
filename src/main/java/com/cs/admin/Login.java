/*
 * Shows a small window that asks for the administrator password and checks it against the stored
 * password file through EncryptGen. The typed text is first compared with the two legacy
 * decryptions of the file. On a legacy match, the file is rewritten with encryptFile. If neither
 * legacy form matches, the text is compared with the current decryption. On a match, the window
 * closes and, depending on the loginStatus chosen at construction, first asks Base to show the
 * recording-restart dialog or to trigger its file-open action. Any mismatch or exception shows the
 * same localized incorrect-password message and leaves the window open.
 */
package com.cs.admin;

import com.cs.base.Base;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Login extends javax.swing.JFrame{
	static Logger logger = Logger.getLogger(Login.class.getName());
	/**
	 * Handed unchanged to every EncryptGen call, both for reading the stored password and for
	 * rewriting it after a legacy match.
	 */
	private String pswFile = null;
	/**
	 * These two values select the follow-up action in login(); any other loginStatus, including
	 * the default -1, just closes the window on success.
	 */
	public static final int Login_Status_For_ReStardRecording = 1;
	public static final int Login_Status_For_StopRecording = 2;
	private Base base;


	/**
	 * With this constructor loginStatus stays -1, so a successful login only disposes the frame.
	 */
	public Login(Base base, String pswFile) {
		this.base = base;
		this.pswFile = pswFile;
		initComponents();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Set only by the three-argument constructor and read only in login().
	 */
	private int loginStatus = -1;
	/**
	 * arg is expected to be Login_Status_For_ReStardRecording or Login_Status_For_StopRecording;
	 * other values behave like the two-argument constructor.
	 */
	public Login(Base base, String pswFile, int arg) {
		this.base = base;
		this.pswFile = pswFile;
		initComponents();
		this.setLocationRelativeTo(null);
		loginStatus = arg;
	}

	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		psw_txt = new javax.swing.JPasswordField();
		ok_but = new javax.swing.JButton();
		exit_but = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Login");
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		// The bundle is loaded during construction, so a missing key throws
		// MissingResourceException before the window exists.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
		jLabel1.setText(bundle.getString("Please_enter_the_administrator_password"));

		// Pressing Enter in the password field fires an ActionEvent, which runs the same login()
		// as the OK button.
		psw_txt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loginKeyFinished(evt);
			}
		});

		ok_but.setFont(new java.awt.Font("Dialog", 0, 12));
		ok_but.setText(bundle.getString("OK"));
		ok_but.setPreferredSize(new java.awt.Dimension(88, 27));
		ok_but.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ok_butActionPerformed(evt);
			}
		});

		exit_but.setFont(new java.awt.Font("Dialog", 0, 12));
		exit_but.setText(bundle.getString("Cancel"));
		exit_but.setPreferredSize(new java.awt.Dimension(88, 27));
		exit_but.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exit_butActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(19, 19, 19)
						.addComponent(jLabel1)
						.addContainerGap(204, Short.MAX_VALUE))
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
												.addGap(75, 75, 75)
												.addComponent(psw_txt, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE))
												.addGroup(layout.createSequentialGroup()
														.addContainerGap(213, Short.MAX_VALUE)
														.addComponent(ok_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addGap(18, 18, 18)
														.addComponent(exit_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGap(39, 39, 39))
														);
		// Linking the sizes makes OK and Cancel equally wide, whichever label is longer.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {exit_but, ok_but});

		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(41, 41, 41)
						.addComponent(jLabel1)
						.addGap(27, 27, 27)
						.addComponent(psw_txt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(28, 28, 28)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(ok_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(exit_but, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(40, Short.MAX_VALUE))
								);
		pack();
	}

	private void ok_butActionPerformed(java.awt.event.ActionEvent evt) {
		login();
	}

	private void login()
	{
		logger.debug("begin : function login");
		try{
			String psw = psw_txt.getText();
			// Password still stored in a legacy format: re-save it with the current encryption
			if(EncryptGen.oldDecry(this.pswFile).equals(psw) || EncryptGen.oldDecry2(this.pswFile).equals(psw))
			{
				// A failed re-save is only logged; the login still succeeds because the password
				// already matched.
				try {
					EncryptGen.encryptFile(psw, this.pswFile);
				} catch (Exception e1) {
					e1.printStackTrace();
					logger.error(e1.getMessage());
				}
				logger.debug("admin login sucess.");
				// The two status checks are independent ifs, but the constants differ, so at most
				// one follow-up action runs.
				if(loginStatus == Login.Login_Status_For_ReStardRecording)
				{
					logger.debug("login for deal with recording err.");
					base.showSelectRecordRestartDailog();
				}
				// For the stop-recording case, the frame is disposed before base opens its file
				// action.
				if(loginStatus == Login.Login_Status_For_StopRecording)
				{
					logger.debug("login for deal with stop recording");
					this.dispose();
					base.triggerFileOpenFileAction();
				}
				this.dispose();
			}
			else if(EncryptGen.decryptFile(this.pswFile).equals(psw))
			{
				logger.debug("admin login sucess.");
				if(loginStatus == Login.Login_Status_For_ReStardRecording)
				{
					logger.debug("login for deal with recording err.");
					base.showSelectRecordRestartDailog();
				}
				if(loginStatus == Login.Login_Status_For_StopRecording)
				{
					logger.debug("login for deal with stop recording");
					this.dispose();
					base.triggerFileOpenFileAction();
				}
				this.dispose();
			}
			else
			{
				logger.debug("admin login password incorrect.");
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_password_is_incorrect"));
			}
		}
		catch(Exception ex)
		{
			logger.error(ex.getMessage());
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_password_is_incorrect"));
		}
		logger.debug("end : function login");
	}

	/**
	 * Cancel closes the window without reading or writing the password file, and Base is not
	 * called.
	 */
	private void exit_butActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
	}

	private void loginKeyFinished(java.awt.event.ActionEvent evt) {
		login();
	}

	private javax.swing.JButton exit_but;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JButton ok_but;
	private javax.swing.JTextField psw_txt;

}
