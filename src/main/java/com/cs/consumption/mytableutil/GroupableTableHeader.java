/*
 * Draws a table header in which the column groups of a GroupableTableColumnModel sit above the
 * column titles. Painting walks the columns left to right, stacks each column's groups outermost
 * first, and lets the column title fill the rest of the height; a group is drawn at its first
 * column with the summed width of its columns. getPreferredSize uses the same stacking, and both
 * cast the column model, so it must stay a GroupableTableColumnModel.
 */
package com.cs.consumption.mytableutil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Table header that paints the column groups of its GroupableTableColumnModel above the column
 * titles, each group spanning its columns. Columns cannot be moved, so groups stay together.
 */
public class GroupableTableHeader extends JTableHeader {

    public GroupableTableHeader(GroupableTableColumnModel model) {
        super(model);
        setReorderingAllowed(false);
    }

    @Override
    public void updateUI() {
        // Installing the grouped UI here keeps it after each look-and-feel update, which would
        // otherwise bring back the plain header UI.
        setUI(new GroupableTableHeaderUI());
    }

    static class GroupableTableHeaderUI extends BasicTableHeaderUI {

        @Override
        public void paint(Graphics g, JComponent c) {
            GroupableTableColumnModel cm = (GroupableTableColumnModel) header.getColumnModel();
            Set<ColumnGroup> painted = new HashSet<ColumnGroup>();
            int height = header.getHeight();
            int x = 0;
            for (int col = 0; col < cm.getColumnCount(); col++) {
                TableColumn column = cm.getColumn(col);
                int y = 0;
                for (ColumnGroup group : cm.getColumnGroups(column)) {
                    Component comp = group.getRendererComponent(header);
                    int h = comp.getPreferredSize().height;
                    // A group is painted once, from the first of its columns.
                    if (painted.add(group)) {
                        // Example: a group over columns 80 and 60 wide, with a 20-pixel renderer,
                        // is drawn at (0, 0, 140, 20) while the first column is handled.
                        paintCell(g, comp, new Rectangle(x, y, group.getWidth(), h));
                    }
                    // y grows for groups already painted too, so the title starts below every
                    // group row of its column.
                    y += h;
                }
                Component comp = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(),
                        column.getHeaderValue(), false, false, -1, col);
                // In the example, a 50-pixel header gives each title y 20 and height 30.
                paintCell(g, comp, new Rectangle(x, y, column.getWidth(), height - y));
                x += column.getWidth();
            }
            // Drops the renderer components the pane took on while painting.
            rendererPane.removeAll();
        }

        private void paintCell(Graphics g, Component comp, Rectangle r) {
            rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
        }

        @Override
        public Dimension getPreferredSize(JComponent c) {
            GroupableTableColumnModel cm = (GroupableTableColumnModel) header.getColumnModel();
            int width = 0;
            int height = 0;
            for (int col = 0; col < cm.getColumnCount(); col++) {
                TableColumn column = cm.getColumn(col);
                width += column.getWidth();
                int h = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(),
                        column.getHeaderValue(), false, false, -1, col).getPreferredSize().height;
                List<ColumnGroup> groups = cm.getColumnGroups(column);
                for (ColumnGroup group : groups) {
                    h += group.getRendererComponent(header).getPreferredSize().height;
                }
                // A column under two 18-pixel groups with a 20-pixel title needs 56; the header
                // takes the largest such sum.
                height = Math.max(height, h);
            }
            return new Dimension(width, height);
        }
    }
}
