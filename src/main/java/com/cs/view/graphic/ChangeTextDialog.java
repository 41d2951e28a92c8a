/*
 * A fixed-size Swing frame where the user edits the graph title and ten legend strings held in the
 * Texts object taken from the shared CommonValue. The constructor stores CommonValue and its
 * Texts, then myInit builds the components, copies the title and legends into the text fields,
 * sets the icon and positions the window. OK writes the fields back into that same Texts object,
 * hands it to CommonValue.setTexts and closes the frame. Cancel closes it without writing
 * anything. The window is not shown here, so whoever creates it must make it visible.
 */
package com.cs.view.graphic;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.Texts;
import com.cs.customized.CustomizedSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * A JFrame rather than a modal dialog, so opening it does not block the window that created it.
 */
public class ChangeTextDialog extends javax.swing.JFrame {
    
    /** Creates new form ChangeTextDialog */
    public ChangeTextDialog(CommonValue common) {
        // Both fields must be set before myInit runs, because setLegends and the title copy read
        // myTexts. If myTexts were null there, the NullPointerException would be swallowed and
        // every field would stay empty.
        theCommonValue = common;
        myTexts = common.getTexts();
        
        myInit();
    }    
    
    private void myInit() {
        // The components must exist before any setText call, so initComponents runs first.
        initComponents();
        
        // Any exception is swallowed. For example, a Legends array with only 5 entries fills
        // legend fields 1 to 5, then throws at index 5. Because setLegends runs before the title
        // copy, that failure also leaves the title field empty.
        try {
            setLegends();
            jTextTitle.setText(myTexts.Title);          
               
            theCommonValue.getViewOptions();            
        } catch (Exception e) {
        }
        
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is centred horizontally and placed at two fifths of the free vertical space.
        // On a 1920x1080 screen, x = (1920-580)/2 = 670 and y = (1080-750)*2/5 = 132. On a screen
        // shorter than 750 pixels the result is negative, e.g. 720 gives -12, and the top edge
        // goes off screen. This call replaces the size that pack() chose.
        this.setBounds((dim.width-WIDTH)/2,(dim.height-HEIGHT)*2/5, WIDTH, HEIGHT);        
    }    
    
    /**
     * Legends[i] goes into legend field i+1, so Legends needs at least 10 entries. Fewer entries
     * throw ArrayIndexOutOfBoundsException, which the try block in myInit catches.
     */
    private void setLegends() {
        jTextLegend1.setText(myTexts.Legends[0]);
        jTextLegend2.setText(myTexts.Legends[1]);
        jTextLegend3.setText(myTexts.Legends[2]);
        jTextLegend4.setText(myTexts.Legends[3]);
        jTextLegend5.setText(myTexts.Legends[4]);
        jTextLegend6.setText(myTexts.Legends[5]);
        jTextLegend7.setText(myTexts.Legends[6]);
        jTextLegend8.setText(myTexts.Legends[7]);
        jTextLegend9.setText(myTexts.Legends[8]);
        jTextLegend10.setText(myTexts.Legends[9]);
         
    } 
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds three areas: a heading label in the north, an absolutely positioned panel of
        // labels and text fields in the centre, and a button bar in the south. DIALOG_FONT is
        // already set by then, because instance field initializers run before the constructor
        // body.
        buttonGroupAverage = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextTitle = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextYAxis1 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jTextYAxis2 = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jLabelUnit1 = new javax.swing.JLabel();
        jLabelUnit2 = new javax.swing.JLabel();
        jLabelLegend1 = new javax.swing.JLabel();
        jTextLegend1 = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jLabelLegend2 = new javax.swing.JLabel();
        jTextLegend2 = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabelLegend3 = new javax.swing.JLabel();
        jTextLegend3 = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        jLabelLegend4 = new javax.swing.JLabel();
        jTextLegend4 = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabelLegend5 = new javax.swing.JLabel();
        jLabelLegend6 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jTextLegend5 = new javax.swing.JTextField();
        jTextLegend6 = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jLabelUnit3 = new javax.swing.JLabel();
        jTextYAxis3 = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        jLabelUnit4 = new javax.swing.JLabel();
        jTextYAxis4 = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jTextLegend7 = new javax.swing.JTextField();
        jTextLegend8 = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jTextLegend9 = new javax.swing.JTextField();
        jTextLegend10 = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Change Text");
        setResizable(false);
        jLabel1.setFont(new java.awt.Font("DialogInput", 1, 12));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // getBundle throws MissingResourceException if the bundle cannot be found, and getString
        // does the same for a missing key. Nothing catches it, so the constructor fails.
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        jLabel1.setText(bundle.getString("Change_Graphic_Text"));
        jLabel1.setPreferredSize(new java.awt.Dimension(133, 40));
        getContentPane().add(jLabel1, java.awt.BorderLayout.NORTH);

        // Every row has fixed pixel coordinates. Value-axis rows sit at y 70, 110, 150 and 190,
        // and legend rows from y 240 to 600 in steps of 40. Adding a row means moving the later
        // rows by hand and possibly raising HEIGHT.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setFont(DIALOG_FONT);
        jLabel2.setText("Title");
        // In AbsoluteConstraints, -1 for width or height means the component keeps its preferred
        // size in that direction.
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jPanel1.add(jTextTitle, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 20, 380, -1));

        jLabel5.setText("Value Axis 1");
        jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, -1, -1));

        jPanel1.add(jTextYAxis1, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 70, 300, -1));

        jLabel6.setText("Value Axis 2");
        jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 110, -1, -1));

        jPanel1.add(jTextYAxis2, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 110, 300, -1));

        jLabel7.setText("Legend 1");
        jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 240, -1, -1));

        jLabelUnit1.setFont(DIALOG_FONT);
        // The unit labels are green and sit between each axis label and its text field. Units 2 to
        // 4 start as a single space, and unit 1 gets no text.
        jLabelUnit1.setForeground(new java.awt.Color(0, 153, 0));
        jPanel1.add(jLabelUnit1, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 70, 90, 20));

        jLabelUnit2.setFont(DIALOG_FONT);
        jLabelUnit2.setForeground(new java.awt.Color(0, 153, 0));
        jLabelUnit2.setText(" ");
        jPanel1.add(jLabelUnit2, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 110, 90, 20));

        jLabelLegend1.setFont(DIALOG_FONT);
        jLabelLegend1.setText(" ");
        // There are only six of these legend side labels, at x 100 between the row label and its
        // field. Legend rows 7 to 10 have none.
        jPanel1.add(jLabelLegend1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 240, 120, -1));

        jPanel1.add(jTextLegend1, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 240, 300, -1));

        jLabel8.setText("Legend 2");
        jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 280, -1, -1));

        jLabelLegend2.setFont(DIALOG_FONT);
        jLabelLegend2.setText(" ");
        jPanel1.add(jLabelLegend2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 280, 120, -1));

        jPanel1.add(jTextLegend2, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 280, 300, -1));

        jLabel9.setText("Legend 3");
        jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 320, -1, -1));

        jLabelLegend3.setFont(DIALOG_FONT);
        jLabelLegend3.setText(" ");
        jPanel1.add(jLabelLegend3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 320, 120, -1));

        jPanel1.add(jTextLegend3, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 320, 300, -1));

        jLabel10.setText("Legend 4");
        jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 360, -1, -1));

        jLabelLegend4.setFont(DIALOG_FONT);
        jLabelLegend4.setText(" ");
        jPanel1.add(jLabelLegend4, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 360, 120, -1));

        jPanel1.add(jTextLegend4, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 360, 300, -1));

        jLabel11.setText("Legend 5");
        jPanel1.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 400, -1, -1));

        jLabelLegend5.setFont(DIALOG_FONT);
        jLabelLegend5.setText(" ");
        jPanel1.add(jLabelLegend5, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 400, 120, -1));

        jLabelLegend6.setFont(DIALOG_FONT);
        jLabelLegend6.setText(" ");
        jPanel1.add(jLabelLegend6, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 440, 120, -1));

        jLabel12.setText("Legend 6");
        jPanel1.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 440, -1, -1));

        jPanel1.add(jTextLegend5, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 400, 300, -1));

        jPanel1.add(jTextLegend6, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 440, 300, -1));

        jLabel13.setText("Value Axis 3");
        jPanel1.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 150, -1, -1));

        jLabelUnit3.setFont(DIALOG_FONT);
        jLabelUnit3.setForeground(new java.awt.Color(0, 153, 0));
        jLabelUnit3.setText(" ");
        jPanel1.add(jLabelUnit3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 150, 90, 20));

        jPanel1.add(jTextYAxis3, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 150, 300, -1));

        jLabel14.setText("Value Axis 4");
        jPanel1.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 190, -1, -1));

        jLabelUnit4.setFont(DIALOG_FONT);
        jLabelUnit4.setForeground(new java.awt.Color(0, 153, 0));
        jLabelUnit4.setText(" ");
        jPanel1.add(jLabelUnit4, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 190, 90, 20));

        jPanel1.add(jTextYAxis4, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 190, 300, -1));

        // The order components are added in does not matter under AbsoluteLayout. Legend 8 is
        // added before Legend 7 but still appears below it because of its larger y.
        jLabel15.setText("Legend 8");
        jPanel1.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 520, -1, -1));

        jLabel16.setText("Legend 7");
        jPanel1.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 480, -1, -1));

        jPanel1.add(jTextLegend7, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 480, 300, -1));

        jPanel1.add(jTextLegend8, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 520, 300, -1));

        jLabel17.setText("Legend 10");
        jPanel1.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 600, -1, -1));

        jLabel18.setText("Legend 9");
        jPanel1.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 560, -1, -1));

        jPanel1.add(jTextLegend9, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 560, 300, -1));

        jPanel1.add(jTextLegend10, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 600, 300, -1));

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 40));
        jButtonOK.setFont(DIALOG_FONT);
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.setPreferredSize(new java.awt.Dimension(80, 23));
        // Each button forwards to a private handler method, so its behaviour can be changed
        // without touching this layout code.
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setFont(DIALOG_FONT);
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 23));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // Right-aligns the buttons in the south bar with a stretchable leading gap of at least 472
        // pixels, OK at 88 wide, a standard unrelated gap, Cancel at 95 wide and a 24-pixel right
        // margin. These fixed widths take precedence over the 80-pixel preferred sizes set above.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(472, Short.MAX_VALUE)
                .add(jButtonOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jButtonCancel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonCancel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // Sizes the frame to fit its contents. myInit later overrides this with setBounds.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Copies the title, then the ten legends, into myTexts and swallows any exception. setTexts
     * still runs after a failure, so partial edits are kept. For example, with an 8-entry Legends
     * array, the title and legends 1 to 8 are written, index 8 throws, and the result is passed
     * on.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        
        try {
            //setting for Main View 
            myTexts.Title = jTextTitle.getText();
            getLegends();
            jTextYAxis1.getText();
        } catch (Exception e) {
        }
        
        // This sits outside the try block, so the shared Texts is always passed back through
        // CommonValue before the frame closes.
        theCommonValue.setTexts(myTexts, true);
        
        dispose();   
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * Reverses setLegends: text field i+1 is written into Legends[i]. It has the same 10-entry
     * requirement, and a shorter array throws partway through.
     */
    private void getLegends(){
         myTexts.Legends[0] = jTextLegend1.getText();
         myTexts.Legends[1] = jTextLegend2.getText();
         myTexts.Legends[2] = jTextLegend3.getText();
         myTexts.Legends[3] = jTextLegend4.getText();
         myTexts.Legends[4] = jTextLegend5.getText();
         myTexts.Legends[5] = jTextLegend6.getText();
         myTexts.Legends[6] = jTextLegend7.getText();
         myTexts.Legends[7] = jTextLegend8.getText();
         myTexts.Legends[8] = jTextLegend9.getText();
         myTexts.Legends[9] = jTextLegend10.getText();
    }
    
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Edits are written to myTexts only in the OK handler, so closing here leaves the Texts
        // unchanged. The window close button does the same, through DISPOSE_ON_CLOSE.
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    //Size of the Frame and Start positions
    private final int START_X = 210;
    private final int START_Y = 80;
    /**
     * WIDTH and HEIGHT hide the ImageObserver constants of the same names inherited through
     * Component. Inside this class they therefore mean 580 and 750, which myInit uses for the
     * window size.
     */
    private final int WIDTH = 580;
    private final int HEIGHT = 750;
    /**
     * An instance field, so each frame creates its own bold 10-point SansSerif font. It is used
     * for the title, unit and legend labels and both buttons.
     */
    private final Font DIALOG_FONT = new Font("SansSerif",Font.BOLD,10);
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupAverage;
    /**
     * These component fields are assigned only in initComponents and stay null until it has run.
     */
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelLegend1;
    private javax.swing.JLabel jLabelLegend2;
    private javax.swing.JLabel jLabelLegend3;
    private javax.swing.JLabel jLabelLegend4;
    private javax.swing.JLabel jLabelLegend5;
    private javax.swing.JLabel jLabelLegend6;
    private javax.swing.JLabel jLabelUnit1;
    private javax.swing.JLabel jLabelUnit2;
    private javax.swing.JLabel jLabelUnit3;
    private javax.swing.JLabel jLabelUnit4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextLegend1;
    private javax.swing.JTextField jTextLegend10;
    private javax.swing.JTextField jTextLegend2;
    private javax.swing.JTextField jTextLegend3;
    private javax.swing.JTextField jTextLegend4;
    private javax.swing.JTextField jTextLegend5;
    private javax.swing.JTextField jTextLegend6;
    private javax.swing.JTextField jTextLegend7;
    private javax.swing.JTextField jTextLegend8;
    private javax.swing.JTextField jTextLegend9;
    private javax.swing.JTextField jTextTitle;
    private javax.swing.JTextField jTextYAxis1;
    private javax.swing.JTextField jTextYAxis2;
    private javax.swing.JTextField jTextYAxis3;
    private javax.swing.JTextField jTextYAxis4;
    // End of variables declaration//GEN-END:variables
    
    private CommonValue theCommonValue;
    /**
     * The Texts object taken from CommonValue at construction. myInit reads it, the OK handler
     * writes into it, and it is then passed back through setTexts.
     */
    private Texts myTexts;
}
