package com.cs.consumption.mytableutil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * One cell of a grouped table header. It spans the columns and groups added to it; the groups
 * must cover neighbouring columns.
 */
public class ColumnGroup {

    private final String text;
    private final List<Object> members = new ArrayList<Object>();

    public ColumnGroup(String text) {
        this.text = text;
    }

    public void add(TableColumn column) {
        members.add(column);
    }

    public void add(ColumnGroup group) {
        members.add(group);
    }

    public String getHeaderValue() {
        return text;
    }

    /**
     * Adds this group and the groups below it that hold column to path, outermost first, and
     * tells whether column is under this group.
     */
    boolean collectGroups(TableColumn column, List<ColumnGroup> path) {
        path.add(this);
        for (Object m : members) {
            if (m == column || (m instanceof ColumnGroup && ((ColumnGroup) m).collectGroups(column, path))) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Width of all columns under this group.
     */
    int getWidth() {
        int width = 0;
        for (Object m : members) {
            width += (m instanceof TableColumn) ? ((TableColumn) m).getWidth() : ((ColumnGroup) m).getWidth();
        }
        return width;
    }

    Component getRendererComponent(JTableHeader header) {
        JTable table = header.getTable();
        return header.getDefaultRenderer().getTableCellRendererComponent(table, text, false, false, -1, -1);
    }
}
