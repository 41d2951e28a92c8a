/*
 * Sizes a table's columns from percentages of the table's current width and stops users from
 * dragging columns into a new order.
 */
package com.cs.common.logic;

// Static class for access to control the table attribute
public class TableAttribute {

    /**
     * Percentages beyond the column count are ignored, and columns without a percentage keep their
     * width. Widths are computed by multiplying before dividing, so a 600-pixel table with 25
     * gives 150; a table not yet laid out has width 0, which makes every width 0.
     */
    public static javax.swing.JTable setColumnWidth( javax.swing.JTable table, int[] COLUMN_WIDTH_PENCENTAGE ) {
        int tableWidth = table.getWidth();
        int len = COLUMN_WIDTH_PENCENTAGE.length;
        javax.swing.table.TableColumnModel colModel = table.getColumnModel();

        if ( colModel.getColumnCount() < len ) {
            len = colModel.getColumnCount();
        }

        for ( int i = 0; i < len; i++ ) {
            colModel.getColumn( i ).setPreferredWidth( COLUMN_WIDTH_PENCENTAGE[i] * tableWidth / 100 );
        }

        // prevent reordering the columns
        table.getTableHeader().setReorderingAllowed( false );

        return table;
    }
}
