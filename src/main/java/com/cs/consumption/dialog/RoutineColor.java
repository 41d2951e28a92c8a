/*
 * Renders table cells with a pale green background on the last three rows and white on the others,
 * right-aligns first-column text with trailing spaces, and centers the other columns.
 */
package com.cs.consumption.dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class RoutineColor extends DefaultTableCellRenderer {
    @Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// the last three rows are highlighted
		if(row > table.getRowCount()-4) {
			setBackground(new Color(200, 255, 200));
		} else {
			// One renderer component paints every cell, so white has to be set back here or a
			// green row's color would carry over to later rows.
			setBackground(new Color(255, 255, 255));
		}
		if(column== 0) {
			value = value + "   ";
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		setHorizontalTextPosition(SwingConstants.CENTER);
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}
}
