/*
 * Swing window that asks for an administrator password twice and, once it passes validation,
 * writes it to the file given to the constructor through EncryptGen.encryptFile. initComponents
 * builds the form. The OK button and pressing Enter in the re-type field both call createpsw,
 * while Cancel and the window close button just dispose the frame. After a validation or write
 * failure the window stays open so the user can try again; it closes only after a successful
 * write.
 */
package com.cs.admin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * This class is to create password for administrator.
 */
public class CreatePwd extends JFrame {
	/**
	 * Target path for the encrypted password; set once in the constructor and passed unchanged to
	 * EncryptGen.encryptFile.
	 */
	private String pswFile = null;

	static Logger logger = Logger.getLogger(CreatePwd.class.getName());

	public CreatePwd(String pswFile) {
		this.pswFile = pswFile;
		initComponents();
		// Called after initComponents, whose pack() has already sized the frame, so centering on
		// the screen (null reference) uses the final size.
		this.setLocationRelativeTo(null);
	}

	/** Initialize variable. */
	private void initComponents() {
		jLabel1 = new JLabel();
		password_txt = new JPasswordField();
		jLabel2 = new JLabel();
		password_txt_re = new JPasswordField();
		save_but = new JButton();
		jButton2 = new JButton();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();

		// Closing disposes only this frame and writes nothing, the same as Cancel; the running
		// application is not exited.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Create_Password"));
		setAlwaysOnTop(true);
		jLabel1.setText(bundle.getString("New_password"));
		
		jLabel2.setText(bundle.getString("Re-type_Password"));
		// Pressing Enter in the re-type field saves without clicking OK; the first field has no
		// such listener.
		password_txt_re.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				password_txt_reActionPerformed(evt);
			}
		});

		// Style 0 is Font.PLAIN.
		save_but.setFont(new Font("Dialog", 0, 12));
		save_but.setText(bundle.getString("OK"));
		save_but.setPreferredSize(new Dimension(88, 27));
		save_but.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				save_butActionPerformed(evt);
			}
		});

		jButton2.setFont(new Font("Dialog", 0, 12));
		jButton2.setText(bundle.getString("Cancel"));
		jButton2.setPreferredSize(new Dimension(88, 27));
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		jLabel3.setText(bundle
				.getString("To_protect_the_safety_of_your_data_please_create_a_password_for_administrator."));
		jLabel4.setText(bundle
				.getString("Without_administrator_rights_only_partial_functions_are_available"));
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the buttons sit 124 px in from the container gap with 18 px between them,
		// and the two notice labels are indented 10 px. The two label/field rows are
		// trailing-aligned, so both 168 px password fields end at the same right edge.
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGap(124, 124,
																		124)
																.addComponent(
																		save_but,
																		GroupLayout.PREFERRED_SIZE,
																		47,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(18, 18,
																		18)
																.addComponent(
																		jButton2,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														layout.createSequentialGroup()
																.addGap(10,
																		10,
																		10)
																.addGroup(
																		layout.createParallelGroup(
																				Alignment.LEADING)
																				.addComponent(
																						jLabel3)
																				.addComponent(
																						jLabel4)))
												.addGroup(
														layout.createParallelGroup(
																Alignment.TRAILING)
																.addGroup(
																		layout.createSequentialGroup()
																				.addComponent(
																						jLabel1)
																				.addGap(36,
																						36,
																						36)
																				.addComponent(
																						password_txt,
																						GroupLayout.PREFERRED_SIZE,
																						168,
																						GroupLayout.PREFERRED_SIZE))
																.addGroup(
																		layout.createSequentialGroup()
																				.addComponent(
																						jLabel2)
																				.addGap(36,
																						36,
																						36)
																				.addComponent(
																						password_txt_re,
																						GroupLayout.PREFERRED_SIZE,
																						168,
																						GroupLayout.PREFERRED_SIZE))))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		// Gives OK and Cancel one common width regardless of their text.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jButton2,
				save_but });

		// Vertically, the rows run top to bottom: the first notice (22 px high), the second
		// notice, the two password rows with label and field on a shared baseline, a 23 px gap,
		// then the button row.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel3,
										GroupLayout.PREFERRED_SIZE, 22,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jLabel4)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(password_txt,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel1))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(
														password_txt_re,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(23, 23, 23)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(save_but,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jButton2,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(15, Short.MAX_VALUE)));
		// Sizes the frame to the layout's preferred size; the constructor's centering relies on
		// this.
		pack();
	}

	/**
	 * For create new password.
	 * @param evt
	 *            the action event
	 */
	private void save_butActionPerformed(ActionEvent evt) {
        createpsw();
	}

	/**
	 * Function To check the password again and save the password file.
	 */
	private void createpsw() {
		logger.debug("begin : function save psw");
		// password_txt and password_txt_re are declared as JTextField but built as JPasswordField,
		// so getText returns the typed characters as a String.
		String psw1 = password_txt.getText();
		String psw2 = password_txt_re.getText();
		// Accepts 6 to 16 characters inclusive: "abc12" (5) fails, "abcdef" (6) passes and 17
		// characters fail. The upper bound matches the 16-byte slot that encryptFile fills with
		// padLeft and decryptFile reads back.
		if (psw1 == null || psw1.length() > 16 || psw1.length() < 6) {
			JOptionPane
					.showMessageDialog(
							this,
							ResourceBundle.getBundle("com/cs/Main/eng")
									.getString(
											"Your_password_must_contain_at_least_6_characters_and_no_more_than_16_characters"));
			logger.debug(ResourceBundle
					.getBundle("com/cs/Main/eng")
					.getString(
							"Your_password_must_contain_at_least_6_characters_and_no_more_than_16_characters"));
			return;
		}

		// A space anywhere is rejected, e.g. "abc def". This check runs after the length check, so
		// a too-short password containing a space gets the length message.
		if (-1 != psw1.indexOf(" ")) {
			JOptionPane.showMessageDialog(this, ResourceBundle
					.getBundle("com/cs/Main/eng").getString(
							"Space_is_not_allowed"));
			logger.debug(ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Space_is_not_allowed"));
			return;
		}

		// Only the first field is validated; equality here makes the re-typed value valid too. A
		// mismatch is reported only after both earlier checks pass.
		if (!psw1.equals(psw2)) {
			JOptionPane.showMessageDialog(this, ResourceBundle
					.getBundle("com/cs/Main/eng").getString(
							"Please_verify_your_password_again"));
			logger.debug(ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Please_verify_your_password_again"));
			return;
		}

		// On any exception from the write, the error is logged and shown in a dialog titled with
		// this window's title. The method then returns without disposing, so the user can retry.
		try {
			EncryptGen.encryptFile(psw1, pswFile);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			JOptionPane.showMessageDialog(this, e.toString(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		logger.debug("save psw ok!");
		logger.debug("end : function save psw");
		// Reached only after a successful write.
		this.dispose();
	}

	/**
	 * This function in response to close the administration dialog box.
	 * @param evt
	 *            the action event
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {
		// Closes without calling createpsw, so no password file is written.
		this.dispose();
	}

	/**
	 * Create password when the enter key is typed
	 * @param evt
	 *            the action event
	 */
	private void password_txt_reActionPerformed(ActionEvent evt) {
		createpsw();
	}

	private JButton jButton2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField password_txt;
	private JTextField password_txt_re;
	private JButton save_but;
}
