package com.cs.consumption.mytableutil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model that also holds the top-level header groups of GroupableTableHeader.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

    private final List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

    public void addColumnGroup(ColumnGroup group) {
        columnGroups.add(group);
    }

    /**
     * The groups above column, outermost first; empty when it is in no group.
     */
    List<ColumnGroup> getColumnGroups(TableColumn column) {
        List<ColumnGroup> path = new ArrayList<ColumnGroup>();
        for (ColumnGroup group : columnGroups) {
            if (group.collectGroups(column, path)) {
                break;
            }
        }
        return path;
    }
}
