/*
 * Contract for a cell printer that takes a font and a value, measures them for a render context,
 * and draws into bounds.
 */
package com.cs.print.logic;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public interface CellPrinter {
		void setFont(Font font);

		float getHeight(FontRenderContext frc);

		void setValue(Object value);

		float getWidth(FontRenderContext frc);

		void print(Graphics g2, Rectangle2D.Float bounds);
	}
