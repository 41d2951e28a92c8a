/*
 * Draws one value as a single line of text inside a given rectangle. setValue turns the value into
 * text, using an empty string for null, and the height, width and print methods all measure that
 * stored text with the current font. The value must therefore be set before the cell is measured
 * or drawn.
 */
package com.cs.print.logic;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

/**
 * Prints one value as text in a cell, aligned as SwingConstants says (CENTER, LEFT or RIGHT).
 */
public class DefaultCellPrinter implements CellPrinter {

	private final int alignment;
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private String text = "";

	public DefaultCellPrinter(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Subclasses can override this to change how non-null values become text.
	 */
	protected String format(Object value) {
		return String.valueOf(value);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public float getHeight(FontRenderContext frc) {
		return font.getLineMetrics(text, frc).getHeight();
	}

	public void setValue(Object value) {
		text = value == null ? "" : format(value);
	}

	public float getWidth(FontRenderContext frc) {
		return (float) font.getStringBounds(text, frc).getWidth();
	}

	public void print(Graphics g2, Rectangle2D.Float bounds) {
		Graphics2D g = (Graphics2D) g2;
		g.setFont(font);
		FontRenderContext frc = g.getFontRenderContext();
		float width = getWidth(frc);
		float x = bounds.x;
		if (alignment == SwingConstants.CENTER) {
			// The free width is split evenly. For a 60-point cell and 20-point text, x moves 20
			// points right. Text wider than the cell starts left of bounds.x. Any alignment other
			// than CENTER or RIGHT draws from the left edge.
			x += (bounds.width - width) / 2;
		} else if (alignment == SwingConstants.RIGHT) {
			x += bounds.width - width;
		}
		// The baseline is placed so the glyphs sit vertically centred. For example, y 100, height
		// 20, ascent 9 and descent 3 give a baseline at 100 + (20 + 9 - 3) / 2 = 113.
		float y = bounds.y + (bounds.height + font.getLineMetrics(text, frc).getAscent()
				- font.getLineMetrics(text, frc).getDescent()) / 2;
		g.drawString(text, x, y);
	}
}
