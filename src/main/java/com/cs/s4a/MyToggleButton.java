package com.cs.s4a;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Image button of the S4A tool and status bars: an icon from the class path with an optional text
 * below it. The two-image form shows image 1 / text 1 or image 2 / text 2 (toggleImg). The owner
 * handles the clicks and the hover colours through its mouse listener.
 */
public class MyToggleButton extends JLabel {

	private ImageIcon icon1;
	private ImageIcon icon2;
	private String text1;
	private String text2;

	public MyToggleButton(String img, String text) {
		this(img, img, text, text);
	}

	public MyToggleButton(String img1, String img2, String text1, String text2) {
		icon1 = loadIcon(img1);
		icon2 = loadIcon(img2);
		this.text1 = text1;
		this.text2 = text2;
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setForeground(Color.WHITE);
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setPreferredSize(text1 == null ? new Dimension(30, 30) : new Dimension(75, 45));
		toggleImg(true);
	}

	private ImageIcon loadIcon(String path) {
		URL url = getClass().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * true shows image 1 and text 1, false image 2 and text 2.
	 */
	public void toggleImg(boolean first) {
		setIcon(first ? icon1 : icon2);
		setText(first ? text1 : text2);
	}

	public boolean isEnable() {
		return isEnabled();
	}
}
