package com.cs.s4a;

import com.cs.common.dialog.StartupScreen;
import com.cs.customized.CustomizedSettings;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Start of the S4A program: the licence check of the CS program, then S4ABase in a frame.
 */
public class Main {

	/**
	 * Gives the licence library the CS program's settings, so that both programs and the one
	 * install step use the same licence.
	 */
	public static void setLicenseConst() {
		com.cs.Main.Main.setLicenseConst();
	}

	public static void main(String[] args) {
		StartupScreen startup = new StartupScreen();
		startup.showUp(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Please_wait_while_program_starting_up_..._"));
		com.cs.Main.Main.checkLicenseConst(startup);

		JFrame frame = new JFrame("S4A");
		frame.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new S4ABase(frame));
		frame.setSize(1024, 720);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		startup.unShow();
	}
}
