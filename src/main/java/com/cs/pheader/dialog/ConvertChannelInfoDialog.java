/*
 * Lets the user edit the name and unit text of one channel header. The constructor fills two text
 * fields from that header. OK writes the trimmed texts back into the same object and closes the
 * dialog. Cancel or the close box only disposes it. Callers therefore see the change through their
 * own reference to the header once a modal dialog returns.
 */
package com.cs.pheader.dialog;

import com.cs.customized.CustomizedSettings;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Edits the name and unit text of one channel (chheader = chheaders.get(index)) of a protocol header, as
 * LGSPHeaderInformationDialog shows it. OK changes the channel header in place.
 */
public class ConvertChannelInfoDialog extends javax.swing.JDialog {

    private final NChannelHeader chheader;

    public ConvertChannelInfoDialog(java.awt.Frame parent, boolean modal, NProtocolHeader pheader,
            NChannelHeader chheader, ArrayList<NChannelHeader> chheaders, int index) {
        super(parent, modal);
        this.chheader = chheader;
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        setTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString("Information_of_Protocol_Header_") + pheader.getDescription());
        // The fields are filled only after initComponents has created them; calling setText
        // earlier would hit null fields.
        jTextFieldName.setText(this.chheader.getDescription());
        jTextFieldUnit.setText(this.chheader.getUnitText());
        // Passing null centres the dialog on the screen instead of over the parent frame.
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jPanelMain = new javax.swing.JPanel();
        jTextFieldName = new javax.swing.JTextField(20);
        jTextFieldUnit = new javax.swing.JTextField(20);
        jPanelButtons = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N

        jPanelMain.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 20));
        // Zero rows with two columns lets the grid grow one row per label and field pair, which
        // gives two rows here.
        jPanelMain.setLayout(new java.awt.GridLayout(0, 2, 10, 8));
        jPanelMain.add(new javax.swing.JLabel(bundle.getString("Channel_Name"))); // NOI18N
        jPanelMain.add(jTextFieldName);
        jPanelMain.add(new javax.swing.JLabel(bundle.getString("Unit"))); // NOI18N
        jPanelMain.add(jTextFieldUnit);
        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Surrounding blanks are cut before storing. An empty field stores an empty
                // string, and nothing here rejects it.
                chheader.setDescription(jTextFieldName.getText().trim());
                chheader.setUnitText(jTextFieldUnit.getText().trim());
                dispose();
            }
        });
        jPanelButtons.add(jButtonOK);

        jButtonCancel.setText(bundle.getString("Cancel")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cancel discards the edits, so the header keeps the values it had when the dialog
                // opened.
                dispose();
            }
        });
        jPanelButtons.add(jButtonCancel);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JTextField jTextFieldName;
    private javax.swing.JTextField jTextFieldUnit;
}
