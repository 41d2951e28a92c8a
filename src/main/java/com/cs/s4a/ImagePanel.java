package com.cs.s4a;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel painting an image file of the working directory stretched over its area; without the
 * file only the background is painted.
 */
public class ImagePanel extends JPanel {

	private Image image;

	public ImagePanel(String fileName) {
		ImageIcon icon = new ImageIcon(fileName);
		if (icon.getIconWidth() > 0) {
			image = icon.getImage();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
