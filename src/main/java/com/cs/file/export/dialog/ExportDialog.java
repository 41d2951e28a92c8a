/*
 * Shows a small dialog with two buttons that start a graph export, one to a JPEG file and one to a
 * PDF file. Each button constructs the matching export action with the owning Base window and this
 * dialog. The dialog keeps no export state of its own beyond the Base reference.
 */
package com.cs.file.export.dialog;

import com.cs.base.Base;
import com.cs.file.export.logic.JPEGExportAction;
import com.cs.file.export.logic.PDFExportAction;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ExportDialog extends JDialog {
    protected Base base;
    
    private JButton jpgGraphButton;
    private JPanel jpgPanel;
    private JButton pdfGraphButton;
    
    /** Creates new form ExportDialog */
    public ExportDialog(Base base, boolean modal) {
        // base becomes the dialog's owner and is kept in the base field for the export actions.
        // The handlers read that field only on a click, after the constructor has assigned it.
        super(base, modal);
        initComponents();
        
        this.base = base;
        setTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString("Export_Graph_to_a_JPEG/PDF_File"));

        // make JPEG and PDF buttons equal size
        pdfGraphButton.setPreferredSize(jpgGraphButton.getPreferredSize());
                
        Font font = new Font("Dialog", Font.PLAIN, 12);
        pdfGraphButton.setFont(font);
        jpgGraphButton.setFont(font);

        // Pressing Enter triggers the JPEG export.
        getRootPane().setDefaultButton(jpgGraphButton);
        // Centres the dialog over the Base window.
        setLocationRelativeTo(base);
    }
    
    private void initComponents() {
        jpgPanel = new JPanel();
        jpgGraphButton = new JButton();
        pdfGraphButton = new JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        jpgGraphButton.setText(bundle.getString("Export_to_a_JPEG_file"));
        jpgGraphButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jpgGraphButtonActionPerformed(evt);
            }
        });
        jpgPanel.add(jpgGraphButton);

        pdfGraphButton.setText(bundle.getString("Export_to_a_PDF_file"));
        pdfGraphButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pdfGraphButtonActionPerformed(evt);
            }
        });
        jpgPanel.add(pdfGraphButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // jpgPanel holds both buttons in a JPanel's default flow layout; here it starts at 380
        // pixels wide and stretches with the dialog.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jpgPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jpgPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );
        pack();
    }
    
    private void pdfGraphButtonActionPerformed(ActionEvent evt) {
        // Only constructs the action with the owner and this dialog; no reference is kept, and
        // this handler does not close the dialog.
        new PDFExportAction(base, this);
    }
    
    private void jpgGraphButtonActionPerformed(ActionEvent evt) {
        new JPEGExportAction(base, this);
    }

}
