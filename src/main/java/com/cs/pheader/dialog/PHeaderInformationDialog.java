package com.cs.pheader.dialog;

import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

/**
 * Information of a protocol header and its channels: LGSPHeaderInformationDialog without measured
 * values (a header in a logger's memory has none read yet).
 */
public class PHeaderInformationDialog extends LGSPHeaderInformationDialog {

    /** Column of the channel table that holds the measured (min/max) values. */
    private static final int VALUE_COLUMN = 2;

    public PHeaderInformationDialog(Frame owner, NProtocolHeader pheader, ArrayList<NChannelHeader> chheaders) {
        super(owner, pheader, chheaders, blankValues(chheaders));
    }

    private static String[] blankValues(ArrayList<NChannelHeader> chheaders) {
        String[] values = new String[chheaders == null ? 0 : chheaders.size()];
        Arrays.fill(values, "");
        return values;
    }

    /** Hides the measured-value column of the channel table. */
    public void setMinAndMaxInvisible() {
        JTable table = findTable(getContentPane());
        if (table != null && table.getColumnCount() > VALUE_COLUMN) {
            table.removeColumn(table.getColumnModel().getColumn(VALUE_COLUMN));
        }
    }

    private static JTable findTable(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTable) {
                return (JTable) child;
            }
            if (child instanceof Container) {
                JTable table = findTable((Container) child);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }
}
