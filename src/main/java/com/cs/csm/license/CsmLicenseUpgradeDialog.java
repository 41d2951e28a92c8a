/*
 * Shows a modal Swing dialog that upgrades a license in one of two ways. Online, it posts the
 * serial number and the entered upgrade code to a server over HTTP. Offline, it collects an
 * upgrade code plus an activation key. The constructors call myInit, which builds the layout
 * through initComponents, fills the read-only serial field from the License (computing a local ID
 * in some cases) and positions the window; they then attach a Paste popup to the key field. Each
 * button handler records the user's choice in the shared choice field and disposes the dialog; a
 * successful online request also stores the server's key in hiddenKey. Callers read getChoice,
 * getCode, getEnteredLicenseKey and getLicenseKeyFromServer once the modal setVisible(true) call
 * returns.
 */
package com.cs.csm.license;

import com.cs.license.License;
import com.cs.license.LicenseConst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Because the dialog is modal, setVisible(true) blocks the caller until a handler calls dispose,
 * so the result getters are only meaningful after that call returns.
 */
public class CsmLicenseUpgradeDialog extends JDialog implements ClipboardOwner {

    /**
     * Creates new form CsmLicenseUpgradeDialog
     */
    public CsmLicenseUpgradeDialog(Frame owner, License license) {

        // Passing true makes the dialog modal, which is what lets callers read the results right
        // after showing it.
        super(owner,"License Information",true);
        this.license = license;
        // myInit must run before the popup wiring below, because jTextLicenseKey only exists once
        // initComponents has created it.
        myInit();

        // The single Paste item runs the al listener, which replaces the key field's whole content
        // with the clipboard text.
        JMenuItem m= new JMenuItem(ResourceBundle.getBundle("com/cs/Main/eng").getString("Paste"));
        m.addActionListener(al);
        popup.add(m);
        PopupListener pl=new PopupListener();
        // The listener is added to both the dialog and the key field, but maybeShowPopup only
        // reacts when the event source is a JTextField, so right-clicking the dialog background
        // opens nothing.
        addMouseListener(pl);
        jTextLicenseKey.addMouseListener(pl);
    }
    
    /**
     *@return the serial number of your license
     */
    String getSerialNumber(){
        // Delegates to the License passed in, so this needs a non-null license.
        return license.getSerialNumber();
    }
    
    /**
     *@return the upgrade code entered by the user
     */
    String getCode(){
        return jTextCode.getText().trim();
    }
    /**
     * Shared by PopupListener, which shows it, and jTextLicenseKeyFocusLost, which checks whether
     * it is open.
     */
    private JPopupMenu popup=new JPopupMenu();
    class PopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // Both press and release are checked because Swing reports the popup trigger on press
            // on some platforms and on release on others.
            maybeShowPopup(e);
        }
        public void mouseReleased(MouseEvent e)
        {
             maybeShowPopup(e);
        }
        private void maybeShowPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                Object obj=e.getComponent();
                if(obj instanceof JTextField)
                {
                    JTextField objjt=(JTextField) obj;
                    // A disabled text field never gets the Paste menu.
                    if(objjt.isEnabled()==false) 
                    {
                        return;
                    }
                    // The menu opens at the click point, in the clicked component's coordinates.
                    popup.show(e.getComponent(),e.getX(), e.getY());
                }
            }
        }
    }
    
    ActionListener al=new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // The null argument is the requestor parameter of Clipboard.getContents.
            Transferable tf=Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            String text=null;
            try{
                // Clipboard content that is not plain text yields an empty string, so the key
                // field is cleared rather than left as it was.
                if(tf!=null&&tf.isDataFlavorSupported(DataFlavor.stringFlavor))
                {
                    text=(String) tf.getTransferData(DataFlavor.stringFlavor);
                }
                else text="";
            }catch(UnsupportedFlavorException |IOException  exxx){
            }
            // Overwrites the field instead of inserting at the caret; for example, pasting "ABC"
            // into a field holding "XY" leaves "ABC".
            jTextLicenseKey.setText(text);

        }
    };
   
    /**
     * Ownerless variant used by main. The (Frame) cast on null picks the JDialog(Frame, String,
     * boolean) overload over the Dialog one.
     */
    public CsmLicenseUpgradeDialog(License license) {

        super((Frame)null,"License Information",true);
        this.license = license;
        myInit();

        JMenuItem m= new JMenuItem(ResourceBundle.getBundle("com/cs/Main/eng").getString("Paste"));
        m.addActionListener(al);
        popup.add(m);
        PopupListener pl=new PopupListener();
        addMouseListener(pl);
        jTextLicenseKey.addMouseListener(pl);
    }
    
    
    private void myInit(){
        Class cls = CsmLicenseUpgradeDialog.class;
        cls.getName();
        initComponents();

        // Replaces the plain text set in initComponents: the upgrade URL constant is wrapped in
        // inline bold green font markup and placed between two bundle strings.
        jLabofflineregistartiontext.setText(
                        ResourceBundle.getBundle("com/cs/Main/eng").getString(
                                "license_dialog_registertype2_showinfo1")
                        + " <font style='font-size : 10.5px; color:#006633; font-weight:bold;'>"+LicenseConst.UPGRADE_URL+"</font> "
                        + ResourceBundle.getBundle("com/cs/Main/eng").getString("and_enter_upgrade_code_into_the_dialog"));
            
        // With a null license, as main passes, the serial field stays empty.
        if(license!=null){
            // When there is no local ID, a new one is computed and the field shows the local ID
            // itself; every other branch shows getSerialNumber instead.
            if(license.getLocalID()==null) {
                license.setLocalID(License.calculateLocalID());
                jTextSerialNumber.setText(license.getLocalID());
            }
            else{
                // A blank ID (only whitespace) is also recomputed, but this branch still falls
                // through to display the serial number.
                if("".equals(license.getLocalID().trim())){
                    license.setLocalID(License.calculateLocalID());
                }
                else{
                    // version 3.3 licenses without a key get a freshly calculated local ID
                    String curVersion=license.getVersion();
                    if(curVersion!=null){
                        // Commas are turned into dots so that a version stored as "3,3" matches
                        // "3.3".
                        curVersion=curVersion.replace(',','.');
                        // A null key and a blank key are handled the same way: the local ID is
                        // recomputed only when the version is exactly 3.3.
                        if(license.getLicenseKey()!=null){
                            if("".equals(license.getLicenseKey().trim())){
                                // compareTo()==0 is exact string equality, so "3.3.1" or "3.30"
                                // does not match.
                                if("3.3".compareTo(curVersion)==0)
                                    license.setLocalID(License.calculateLocalID());
                            }
                        }
                        else{
                            if("3.3".compareTo(curVersion)==0)
                                license.setLocalID(License.calculateLocalID());
                        }

                    }
                }
                jTextSerialNumber.setText(license.getSerialNumber());
            }
            
            if(license.getEmail()!=null){
            }
        }
       
        // The dialog icon is loaded from the classpath resource logo.png.
        this.setIconImage(
        new ImageIcon(getClass().getResource("/com/cs/img/logo.png")).getImage());

        // WIDTH and HEIGHT here are this class's private fields (680 and 580); they hide the
        // ImageObserver constants of the same names that Component inherits.
        Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920-wide screen, x = (1920 - 680) / 2 = 620, which centres the window.
        int x=(dim.width-WIDTH)/2;
        // The divisor is VERTICAL_GAP - 7 = 3, so the window sits one third of the way down the
        // spare height; on a 1080-high screen, y = (1080 - 580) / 3 = 166.
        int y=(dim.height-HEIGHT)/(VERTICAL_GAP-7);
        // The fixed bounds override the size that pack() computed in initComponents.
        this.setBounds(x,y,WIDTH,HEIGHT);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelBodyMain = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanelRegtype1 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        jPanelRegtype1brode = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        javax.swing.JLabel localID = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jTextSerialNumber = new javax.swing.JTextField();
        btnOnlineReg = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jTextCode = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jPanelRegtype2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabofflineregistartiontext = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jTextLicenseKey = new javax.swing.JTextField();
        btnOffLineReg = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // The window's close button does nothing, so the dialog is dismissed only through Cancel
        // or a successful registration path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("License Information");
        setBackground(BACKGROUND_COLOR);
        // AbsoluteLayout places each child at explicit (x, y, width, height) constraints, and -1
        // means the child's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelBodyMain.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanelBodyMain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel3.setFont(DIALOG_FONT);
        // Texts come from two bundles: com/cs/Main/eng and com/cs/cslibText. A key must exist in
        // the bundle it is looked up from.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        jLabel3.setText(bundle.getString("upgrade_dialog_showinfo2"));
        jPanelBodyMain.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 540, 19));

        jPanelRegtype1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel12.setFont(DIALOG_FONT);
        jLabel12.setText(bundle.getString("upgrade_dialog_registertype1_showinfo"));
        jPanelRegtype1.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 21, 595, 57));

        java.util.ResourceBundle bundle1 = java.util.ResourceBundle.getBundle("com/cs/cslibText");
        jPanelRegtype1brode.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle1.getString("registtype1_button"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 12))); // NOI18N
        jPanelRegtype1brode.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanelRegtype1brode.setPreferredSize(new java.awt.Dimension(332, 220));
        jPanelRegtype1brode.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        localID.setFont(new java.awt.Font("Dialog", 0, 12));
        localID.setText("                            ");
        jPanel4.add(localID, new org.netbeans.lib.awtextra.AbsoluteConstraints(264, 5, -1, -1));

        jPanelRegtype1brode.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(777, 350, 545, -1));

        jPanel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel9.setFont(DIALOG_FONT);
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel9.setText(bundle1.getString("Serial_Number:"));
        jLabel9.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jLabel9.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel6.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 7, -1, -1));

        jTextSerialNumber.setFont(new java.awt.Font("Dialog", 0, 12));
        // Disabled so that the serial number or local ID is shown read-only; this also keeps the
        // Paste menu off it.
        jTextSerialNumber.setEnabled(false);
        jTextSerialNumber.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel6.add(jTextSerialNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 0, 190, -1));

        jPanelRegtype1brode.add(jPanel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 24, 320, 30));

        btnOnlineReg.setFont(DIALOG_FONT);
        btnOnlineReg.setText(bundle.getString("registtype1_button"));
        btnOnlineReg.setPreferredSize(new java.awt.Dimension(150, 27));
        // The online path validates the upgrade code, contacts the server and maps its reply.
        btnOnlineReg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOnlineRegActionPerformed(evt);
            }
        });
        jPanelRegtype1brode.add(btnOnlineReg, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 90, -1, -1));

        jPanel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel7.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel10.setFont(DIALOG_FONT);
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel10.setText(bundle.getString("Upgrade_Code:"));
        jLabel10.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jLabel10.setPreferredSize(new java.awt.Dimension(180, 15));
        jPanel7.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 16, 94, -1));

        jTextCode.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextCode.setEnabled(true);
        jTextCode.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel7.add(jTextCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 10, 190, -1));

        jPanelRegtype1brode.add(jPanel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jPanelRegtype1.add(jPanelRegtype1brode, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 84, 605, 140));
        jPanelRegtype1brode.getAccessibleContext().setAccessibleName("Online Upgrade");

        jLabel13.setFont(DIALOG_FONT);
        jLabel13.setText(bundle.getString("upgrade_dialog_registertype1"));
        jPanelRegtype1.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 152, -1));

        jPanelBodyMain.add(jPanelRegtype1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 25, -1, 230));

        jPanelRegtype2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setFont(DIALOG_FONT);
        jLabel2.setText(bundle.getString("license_dialog_registertype2"));
        jPanelRegtype2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, -1, -1));

        jLabofflineregistartiontext.setFont(DIALOG_FONT);
        jLabofflineregistartiontext.setText(bundle.getString("license_dialog_registertype2_showinfo1"));
        jPanelRegtype2.add(jLabofflineregistartiontext, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 31, 557, 73));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle1.getString("registtype2_button"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 12))); // NOI18N
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel5.setFont(DIALOG_FONT);
        jLabel5.setText(bundle1.getString("Activation_Key:"));
        jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 36, -1, -1));

        jTextLicenseKey.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextLicenseKey.setPreferredSize(new java.awt.Dimension(200, 20));
        // When the key field loses focus it is checked, and a warning appears if it is blank.
        jTextLicenseKey.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextLicenseKeyFocusLost(evt);
            }
        });
        jPanel1.add(jTextLicenseKey, new org.netbeans.lib.awtextra.AbsoluteConstraints(116, 34, 244, -1));

        btnOffLineReg.setFont(DIALOG_FONT);
        btnOffLineReg.setText(bundle.getString("registtype2_button"));
        // The offline path only validates the fields and records the choice; the caller does the
        // actual work.
        btnOffLineReg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOffLineRegActionPerformed(evt);
            }
        });
        jPanel1.add(btnOffLineReg, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 32, -1, -1));

        jPanelRegtype2.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 500, 70));
        jPanel1.getAccessibleContext().setAccessibleName("Offline Upgrade");

        jPanelBodyMain.add(jPanelRegtype2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 605, -1));

        getContentPane().add(jPanelBodyMain, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 626, -1));

        jButton2.setFont(DIALOG_FONT);
        jButton2.setText(bundle1.getString("Cancel"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 470, 90, -1));

        // pack() sizes the dialog to its layout, but myInit later replaces that size with fixed
        // bounds.
        pack();
    }

    // </editor-fold>//GEN-END:initComponents
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch with no license, so myInit skips all local-ID handling.
        CsmLicenseUpgradeDialog clud=new CsmLicenseUpgradeDialog(null);
        clud.setVisible(true);
    }

    private void btnOffLineRegActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOffLineRegActionPerformed
        // The upgrade code is checked before the key. Each missing value shows a message and
        // returns, which leaves the dialog open for correction.
        String code=getCode();
        if(code==null){
            JOptionPane.showMessageDialog(this,
            ResourceBundle.getBundle("com/cs/Main/eng").getString("pls_input_code"));
            return;
        }
        if("".equals(code.trim())){
            JOptionPane.showMessageDialog(this,
            ResourceBundle.getBundle("com/cs/Main/eng").getString("pls_input_code"));
            return;
        }
        // The key is trimmed only for this emptiness test; getEnteredLicenseKey trims it again
        // when the caller reads it.
        String myLicKey=jTextLicenseKey.getText();
        if(myLicKey==null){
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/cslibText").getString("pls_input_lickey"));
            return;
        }
        if("".equals(myLicKey.trim())){
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/cslibText").getString("pls_input_lickey"));
            return;
        }

        // choice is set before dispose so that the caller sees it once the modal show returns.
        choice=OFFLINEREG_SELECTED;
        dispose();

    }//GEN-LAST:event_btnOffLineRegActionPerformed

    private void jTextLicenseKeyFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextLicenseKeyFocusLost
        // Focus lost while the Paste menu is open is ignored, so no warning pops up while the user
        // is pasting a key.
        if(popup.isShowing()) return;
        // A blank key only produces a warning here; focus is not pulled back and nothing is
        // blocked.
        String myLicKey=jTextLicenseKey.getText();
        if(myLicKey==null){
            JOptionPane.showMessageDialog(this,
                        ResourceBundle.getBundle("com/cs/cslibText").getString("pls_input_lickey"));
            return;
        }
        if("".equals(myLicKey.trim())){
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/cslibText").getString("pls_input_lickey"));
            return;
        }
    }//GEN-LAST:event_jTextLicenseKeyFocusLost

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Cancel is one of the few ways out of the dialog, because closing the window is disabled.
        choice=CANCEL_SELECTED;
        dispose();

    }//GEN-LAST:event_jButton2ActionPerformed

    private void btnOnlineRegActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOnlineRegActionPerformed
        // checkOnlineRegInfo builds the request parameters, or shows a message and returns false
        // when no code was entered.
        if(checkOnlineRegInfo()){
            
            // The progress text is painted straight onto the dialog. The request then runs
            // synchronously on the event thread, and showProgress(false) paints over the text
            // afterwards.
            showProgress(true);
            int myCheckCode = responseOnlineReg();
            showProgress(false);

            // ONLINE_UPGRADE_SUCC is the only outcome that keeps the application running;
            // hiddenKey was already set by responseOnlineReg.
            if(ONLINE_UPGRADE_SUCC==myCheckCode){
                choice=ONLINEREG_SELECTED;
                dispose();
            }else if(ONLINE_UPGRADE_WRONG_CODE==myCheckCode){
                JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Wrong_Code"));
                // Any reply other than success shows its message and then ends the whole process
                // with status -1.
                System.exit(-1);
            }else if(ONLINE_UPGRADE_WRONG_SN==myCheckCode){
                JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Online_upgrade_fail_Serial_Number_was_not_found."));
                System.exit(-1);
            }else {
                JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/cslibText").getString("online_reg_fail_others"));
                System.exit(-1);
            }
        }
    }//GEN-LAST:event_btnOnlineRegActionPerformed

    /**
     * Form-encoded POST body built by checkOnlineRegInfo. While it is empty, sendRequest returns
     * "" without contacting the server.
     */
    private String strUrlParam="";
    private int myCheckCode = 0;
    /**
     * Holds the key returned by the server; it stays null unless responseOnlineReg recognized a
     * success reply.
     */
    private String hiddenKey; 
    public boolean checkOnlineRegInfo(){
        String code = getCode();
        // getCode already trims, so the empty-string test also rejects input made only of spaces.
        if (code != null &&  !code.equals("" )) {
            // Values are appended as they are; for serial "ABC" and code "123" the body becomes
            // "SerialNumber=ABC&UpgradeCode=123".
            strUrlParam += "SerialNumber=" + license.getSerialNumber() ;
            strUrlParam += "&UpgradeCode=" + code ;
            return true ;
        }else{
            JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("pls_input_code"));
            return false;
        }
    }
    
    private boolean checkLocalID(String text) {
        if(text==null)return false;
        if("".equals(text.trim()))return false;
        return true;
    }
    /**
     * A serial number passes only if its characters at indexes 5 and 6 are "78" when
     * CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE is 0, and "79" otherwise. A non-blank text
     * shorter than 7 characters makes substring throw StringIndexOutOfBoundsException.
     */
    private boolean checkSN(String text){
        if(text==null)return false;
        if("".equals(text.trim()))return false;
        if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE==0){
            if(!text.substring(5,7).equals("78")) return false;
        }
        else{
            if(!text.substring(5,7).equals("79")) return false;
        }
        return true;
    }
    
    private boolean checkCompanyName(String text){
        if(text==null)return false;
        if("".equals(text.trim()))return false;
        return true;
    }

    
    private boolean checkUserName(String text){
        if(text==null)return false;
        if("".equals(text.trim()))return false;
        return true;
    }
    
    public boolean checkEmail(String text){
        if(text==null)return false;
        if("".equals(text.trim()))return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(text);
        if(!m.find())return false;
        return true;
    }
    
    /**
     * Sends strUrlParam as a POST body encoded in GBK and returns the reply as one string.
     * Connection failures are turned into the short codes "EM", "ES" or "EI", which
     * responseOnlineReg classifies as ONLINE_UPGRADE_FAIL_OTHERS.
     */
    private String sendRequest(){
        if("".equals(strUrlParam)) return "";
        String myRespond = "";
        try{
                URL url = new URL("http://upgrade-server.example:8880/upgrade/indexv3.php");
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();               
                // setDoOutput(true) is required before getOutputStream can be used to write the
                // body.
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setRequestMethod("POST");
                
                OutputStreamWriter wr = new OutputStreamWriter(httpUrlConnection.getOutputStream(), "gbk");
                wr.write(strUrlParam);
                wr.flush();
                // The writer is closed before the response is read, which completes the request
                // body.
                wr.close();

                // The reply is decoded with the platform default charset, not the GBK used for the
                // request.
                BufferedReader urlRespond = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                StringBuffer line = new StringBuffer();
                // Each line is trimmed and the lines are joined without separators; a reply of "ab
                // \n cd" becomes "abcd".
                while ((myRespond = urlRespond.readLine()) != null)  {
                    line.append(myRespond.trim());
                }
                urlRespond.close();
                
                myRespond = line.toString();

                return myRespond;
        }catch(MalformedURLException murle){
            //error code for malformed URL to the server.
            return "EM";
        }catch(SocketTimeoutException stoe){
            //error code for connect to a server timeout
            return "ES";            
        }catch(IOException ioe){
            //error code for IO connect error.
            ioe.printStackTrace();
            return "EI";
        }
    }
    
    /**
     * Classifies the server reply. Success requires the marker string anywhere in the reply, while
     * the two error replies must match the whole reply exactly.
     */
    public int responseOnlineReg(){
        String respCode = sendRequest();
        int indexOfCode = respCode.indexOf("798713f8c907dde6a0ab95bb775b8d16");
        if (indexOfCode != -1){
            // The key is the reply with the first occurrence of the marker removed; a reply made
            // of the marker followed by "XYZ" gives hiddenKey "XYZ". The marker has no regex
            // metacharacters, so replaceFirst treats it literally.
            hiddenKey = respCode.replaceFirst("798713f8c907dde6a0ab95bb775b8d16", "");
            return ONLINE_UPGRADE_SUCC ;
        }else if ("f3709292f0796148b5db95eb21177066".equals(respCode)){
            return ONLINE_UPGRADE_WRONG_CODE ;
        }else if("e5dc7f05bba49cb398b935cbdb75cf44".equals(respCode)){
            return ONLINE_UPGRADE_WRONG_SN ;
        }else{
            // Also covers "" for an empty request and the EM/ES/EI connection codes.
            return ONLINE_UPGRADE_FAIL_OTHERS ;
        }
    }
    public String getEnteredLicenseKey(){
        // The loop copies the trimmed text character by character, so the result equals the
        // trimmed field text.
        String key = jTextLicenseKey.getText().trim();
        String resultKey = "";
        char c;
        for (int i=0;i<key.length();i++){
            c=key.charAt(i);
            resultKey = resultKey+c;
        }
        return resultKey;   
    }
    
    private String getLoaclId(){
        // Returns whatever myInit put in the serial field: the local ID in one branch, the serial
        // number in the others.
        return jTextSerialNumber.getText().trim();
    }
    
    public void lostOwnership(Clipboard aClipboard,
                              Transferable aContents) {
        //do nothing
    }
    /**
     * Get the choice user made.
     * @return one of OFFLINEREG_SELECTED, CANCEL_SELECTED,ONLINEREG_SELECTED
     */
    public int getChoice(){
        // Returns 0, which matches none of the choice constants, if read before any button handler
        // set it.
        return choice;
    }
    
    /**
     * return the license key from the sever after online registration is finished
     * successfully.
     * @return the license key
     */
    public String getLicenseKeyFromServer(){
        // Only meaningful after getChoice returns ONLINEREG_SELECTED; otherwise it is null.
        return hiddenKey;
    }
    private final String GRAPHIC_REFRESH_TEXT = "Registering. Please wait ..." ;
    private final int GRAPHIC_REFRESH_TEXT_SIZE = 23;
    private final String FONT_NAME = "SansSerif";
    /**
     * Draws the text directly on the dialog's Graphics at (250, 310). It is removed by drawing the
     * same string in light gray over it, not by repainting.
     */
    private void showProgress(boolean value){
        Graphics2D g2 = (Graphics2D) getGraphics();
        if (value){
            g2.setColor(new Color(0,153,0));
        }else{
            Color bgcolor =  new Color(0xee,0xee,0xee);
            g2.setColor(bgcolor);
        }
        g2.setFont(new Font(FONT_NAME, Font.BOLD, GRAPHIC_REFRESH_TEXT_SIZE));
        g2.drawString(GRAPHIC_REFRESH_TEXT, 250, 310);
        
    }
    
    /**
     * Fixed window size used by myInit's setBounds.
     */
    private final int WIDTH=680;
    private final int HEIGHT=580;
    private final int HORIZONTAL_GAP=30;
    /**
     * myInit divides the spare height by VERTICAL_GAP - 7, so changing this value moves the window
     * vertically.
     */
    private final int VERTICAL_GAP=10;

    /**
     * The available choices
     */
    public static final int OFFLINEREG_SELECTED=1;
    public static final int CANCEL_SELECTED=2;
    public static final int ONLINEREG_SELECTED=3;

    /**
     * Results of responseOnlineReg. They range from 11 to 14 so they never collide with the choice
     * values 1 to 3, and only btnOnlineRegActionPerformed interprets them.
     */
    public static final int ONLINE_UPGRADE_SUCC = 11 ;
    public static final int ONLINE_UPGRADE_WRONG_SN = 12 ;
    public static final int ONLINE_UPGRADE_WRONG_CODE = 13 ;
    public static final int ONLINE_UPGRADE_FAIL_OTHERS = 14 ;
    
    /**
     * Applied to the dialog in initComponents.
     */
    private final Color BACKGROUND_COLOR = new Color(169,219,152);
    private final Font DIALOG_FONT=new Font("Dialog", Font.PLAIN, 12);
    
    private JButton btnOffLineReg;
    private JButton btnOnlineReg;
    private JButton jButton2;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JLabel jLabofflineregistartiontext;
    
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    
    private JPanel jPanelBodyMain;
    private JPanel jPanelRegtype1;
    private JPanel jPanelRegtype1brode;
    private JPanel jPanelRegtype2;
    private JTextField jTextCode;

    private JTextField jTextLicenseKey;
    private JTextField jTextSerialNumber;
    /**
     * May be null when the dialog is launched through main.
     */
    private License license;
    /**
     * Written only by the button handlers, just before dispose, and read through getChoice.
     */
    private int choice;
    
    
}
