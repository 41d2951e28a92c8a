package com.cs.print.logic;

import com.cs.view.graphic.GraphicView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Prints the graph of a graphic view on one page, scaled to the imageable area, with an optional
 * header and footer line and a logo (an image file; an empty name means no logo) above it.
 */
public class SpecialComponentPainter implements Printable {

	private static final int LOGO_HEIGHT = 40;

	private final String header;
	private final String footer;
	private final String logoFile;
	private final GraphicView view;

	public SpecialComponentPainter(String header, String footer, String logoFile, GraphicView view) {
		this.header = header;
		this.footer = footer;
		this.logoFile = logoFile;
		this.view = view;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		double x = pf.getImageableX();
		double y = pf.getImageableY();
		double w = pf.getImageableWidth();
		double h = pf.getImageableHeight();
		int lineHeight = g2.getFontMetrics().getHeight();
		if (logoFile != null && logoFile.length() > 0 && new File(logoFile).exists()) {
			Image logo = new ImageIcon(logoFile).getImage();
			int logoWidth = logo.getWidth(null) * LOGO_HEIGHT / Math.max(1, logo.getHeight(null));
			g2.drawImage(logo, (int) x, (int) y, logoWidth, LOGO_HEIGHT, null);
			y += LOGO_HEIGHT;
			h -= LOGO_HEIGHT;
		}
		if (header != null) {
			g2.drawString(header, (float) x, (float) y + lineHeight);
			y += lineHeight * 1.5;
			h -= lineHeight * 1.5;
		}
		if (footer != null) {
			g2.drawString(footer, (float) x, (float) (y + h));
			h -= lineHeight * 1.5;
		}
		view.paintGraph(g2, new Rectangle2D.Double(x, y, w, h));
		return PAGE_EXISTS;
	}
}
