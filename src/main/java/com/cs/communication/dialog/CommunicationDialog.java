/*
 * A modal Swing dialog that edits a private copy of the communication settings (bus type,
 * protocol, COM port and baud rate) and reports whether the user confirmed them. The constructors
 * copy the caller's Options into tempOptions, and myInit then builds the widgets through
 * initComponents, loads the current values and may lock the form. Each combo's action listener
 * writes its selection straight into tempOptions, so the selections made in myInit also pass
 * through those handlers. OK sets a shared configuration flag and closes with isOKSelected true,
 * while Cancel or the window close leaves it false; results are read through OKSelected and
 * getChangedOptions.
 */
package com.cs.communication.dialog;

import com.cs.base.Base;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.option.logic.Options;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * <p>Title: CommunicationDialog</p>
 * <p>Description: Handle communication options (bus type, COM port, etc) used when trying to communicate with devices.</p>
 *
 */
public class CommunicationDialog extends JDialog
{

    /**
     * Becomes true only in the OK handler; Cancel and the window close button both leave it false.
     */
    private boolean isOKSelected = false;
    /**
     * The Options instance that every handler writes to; it is separate from the one passed to the
     * constructor.
     */
    private Options tempOptions;
    private boolean atInit;
    private boolean isGoOnline;
    /**
     * Read only in myInit, where a logger read in progress locks the form.
     */
    private CommonValue commonValue;
    /**
     * Fixed dialog size in pixels, used by myInit to size and place the window after pack.
     */
    private static final int width = 400;
    private static final int height = 380;
    private Base theBase;

    /**
     * Constructor
     * @param base Base
     * @param options Options
     */
    public CommunicationDialog(Base base, Options options,
            boolean atInit, boolean toGoOnline, CommonValue currentCommonValue)
    {
        // The true argument makes the dialog modal; initComponents later replaces this title.
        super(base, ResourceBundle.getBundle("com/cs/Main/eng").
              getString("Communication_Options"), true);
        theBase = base;
        this.atInit = atInit;
        this.isGoOnline = toGoOnline;
        // Edits go into a new Options filled by copy, so the caller's object is not the one the
        // handlers change.
        this.tempOptions = new Options();
        this.tempOptions.copy(options);
        this.commonValue = currentCommonValue;
        this.myInit();
    }

    /**
     * Same setup as the five-argument constructor, with atInit fixed to false.
     */
    public CommunicationDialog(Base base, Options options,
            boolean toGoOnline, CommonValue currentCommonValue)
    {
        super(base, ResourceBundle.getBundle("com/cs/Main/eng").
              getString("Communication_Options"), true);
        theBase = base;
        this.atInit = false;
        this.isGoOnline = toGoOnline;
        this.tempOptions = new Options();
        this.tempOptions.copy(options);
        this.commonValue = currentCommonValue;
        this.myInit();
    }

    /**
     * Initialize necessary object
     */
    private void myInit()
    {
        // Must run first, because every statement below uses the combos and panels created there.
        this.initComponents();

        // Replaces the protocol list built in initComponents; only the first label depends on the
        // build constant, so index 0 and 1 keep the same meaning for setProtocolType.
        DefaultComboBoxModel aModel = new DefaultComboBoxModel(new String[]{"CS-iTEC", "Modbus/TCP"});
        if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 5)
        {
            aModel = new DefaultComboBoxModel(new String[]{"SUTO", "Modbus/TCP"});
        }

        this.jComboBoxProtocol.setModel(aModel);

        // COM_PORT is 1-based and the combo is 0-based, so COM_PORT 3 selects index 2, "COM3"; the
        // selection also fires the COM port handler, which writes the same value back.
        this.jComboCOMPort.setSelectedIndex(this.tempOptions.COM_PORT - 1);

        try
        {
            // Selecting an index fires jComboBusTypeActionPerformed, which sets the enabled and
            // visible state of the other controls and may reset the protocol.
            this.jComboBusType.setSelectedIndex(this.tempOptions.BUS_TYPE);

        }
        catch (Exception e)
        {
            // setSelectedIndex throws for an index outside the bus-type list; index 2 is then
            // used, and the handler writes 2 back into BUS_TYPE.
            this.jComboBusType.setSelectedIndex(2);
        }

        // By now the bus-type handler has run, and for any bus type other than 0 it has already
        // selected protocol index 0 and passed it to setProtocolType.
        this.jComboBoxProtocol.setSelectedIndex(this.tempOptions.getProtocolType());

        //--------------------------------------------------------------------------------
        int selectedBRIndex = 0;
        // Read before the items are added, because adding the first rate to the empty combo
        // selects it and fires the baud-rate handler, which would store index 0.
        selectedBRIndex = this.tempOptions.getBaudRateIndex();

        int[] baudRates = Options.BAUD_RATES;
        int brSize = baudRates.length;
        for (int i = 0; i < brSize; i++) {
            this.jComBoxBR.addItem(baudRates[i]);
        }

        // A negative stored index falls back to the first rate in Options.BAUD_RATES.
        if(selectedBRIndex < 0) {
            this.jComBoxBR.setSelectedIndex(0);
        } else {
         // The stored index must lie within BAUD_RATES, or setSelectedIndex throws.
         this.jComBoxBR.setSelectedIndex(selectedBRIndex);
        }
        //--------------------------------------------------------------------------------

        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog horizontally and puts it at two fifths of the spare height; on a
        // 1920x1080 screen x = (1920-400)/2 = 760 and y = (1080-380)*2/5 = 280.
        this.setBounds((dim.width - CommunicationDialog.width) / 2,
                       (dim.height - CommunicationDialog.height) * 2 / 5,
                       CommunicationDialog.width, CommunicationDialog.height);

        // While going online or reading the logger, the settings are shown read-only and OK is
        // disabled, so the dialog can only close with isOKSelected false.
        if (this.isGoOnline || this.commonValue.isReadLoggerInProgress())
        {
            this.jComboBusType.setEnabled(false);
            this.jComboCOMPort.setEnabled(false);
            this.jButtonOK.setEnabled(false);
            // Disabling a Swing panel does not disable its children, so the baud-rate combo inside
            // jPBR is disabled separately.
            this.jPBR.setEnabled(false);
            this.jComBoxBR.setEnabled(false);
            this.jComboBoxProtocol.setEnabled(false);
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jPanel6 = new JPanel();
        jPanel5 = new JPanel();
        jLabel12 = new JLabel();
        jPanel8 = new JPanel();
        jComboBusType = new JComboBox<>();
        jPanel3 = new JPanel();
        jPanel9 = new JPanel();
        jLabel2 = new JLabel();
        jPanel10 = new JPanel();
        jComboBoxProtocol = new JComboBox<>();
        jPanel7 = new JPanel();
        jPanel11 = new JPanel();
        jLabel11 = new JLabel();
        jPanel12 = new JPanel();
        jComboCOMPort = new JComboBox<>();
        jPBR = new JPanel();
        jLabel3 = new JLabel();
        jPanel14 = new JPanel();
        jComBoxBR = new JComboBox<>();
        jPanel4 = new JPanel();
        jButtonOK = new JButton();
        jButtonCanel = new JButton();

        // Closing the window only disposes it, so isOKSelected keeps its value of false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        // Overwrites the title set by the constructor's super call.
        setTitle(bundle.getString("Configuration_Dialog"));
        setAlwaysOnTop(true);
        jPanel1.setFont(new Font("Dialog", 0, 12));
        jPanel1.setPreferredSize(new Dimension(10, 80));
        // Alignment 1 is FlowLayout.CENTER; font style 0 is plain and 1 is bold.
        jPanel1.setLayout(new FlowLayout(1, 15, 30));

        jLabel1.setFont(new Font("Serif", 1, 14));
        jLabel1.setForeground(new Color(51, 51, 255));
        jLabel1.setText(bundle.getString("Communication_Options"));
        jPanel1.add(jLabel1);

        getContentPane().add(jPanel1, "North");

        jPanel2.setFont(new Font("Dialog", 0, 12));
        jPanel2.setPreferredSize(new Dimension(262, 600));
        // One column with as many rows as panels: bus type, protocol, and the COM port and baud
        // rate row.
        jPanel2.setLayout(new GridLayout(0, 1));

        jPanel6.setLayout(new GridBagLayout());

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel12.setFont(new Font("Dialog", 1, 12));
        jLabel12.setForeground(new Color(102, 102, 255));
        jLabel12.setText(bundle.getString("device_:")); // NOI18N
        jPanel5.add(jLabel12);

        jPanel6.add(jPanel5, new GridBagConstraints());

        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT));

        jComboBusType.setFont(new Font("Dialog", 0, 12));
        jComboBusType.setModel(new DefaultComboBoxModel<>(CustomizedSettings.BUS_TYPE_STRING));
        // Runs before the listener is added on the next line, so this call cannot change
        // tempOptions.
        jComboBusType.setSelectedItem(tempOptions.BUS_TYPE);
        jComboBusType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBusTypeActionPerformed(evt);
            }
        });
        jPanel8.add(jComboBusType);

        jPanel6.add(jPanel8, new GridBagConstraints());

        jPanel2.add(jPanel6);

        jPanel3.setLayout(new GridBagLayout());

        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel2.setFont(new Font("Dialog", 1, 12));
        jLabel2.setForeground(new Color(102, 102, 255));
        jLabel2.setText(bundle.getString("protocol_type")); // NOI18N
        jPanel9.add(jLabel2);

        jPanel3.add(jPanel9, new GridBagConstraints());

        jPanel10.setLayout(new FlowLayout(FlowLayout.LEFT));

        jComboBoxProtocol.setFont(new Font("Dialog", 0, 12));
        jComboBoxProtocol.setModel(new DefaultComboBoxModel<>(new String[] { "CS-iTEC", "Modbus/TCP" }));
        jComboBoxProtocol.setMinimumSize(new Dimension(99, 20));
        jComboBoxProtocol.setPreferredSize(new Dimension(130, 22));
        jComboBoxProtocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxProtocolActionPerformed(evt);
            }
        });
        jPanel10.add(jComboBoxProtocol);

        jPanel3.add(jPanel10, new GridBagConstraints());

        jPanel2.add(jPanel3);

        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel11.setFont(new Font("Dialog", 1, 12));
        jLabel11.setForeground(new Color(102, 102, 255));
        jLabel11.setText(bundle.getString("COM_port_number:")); // NOI18N
        jPanel11.add(jLabel11);

        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT));

        jComboCOMPort.setFont(new Font("Dialog", 0, 12));
        jComboCOMPort.setModel(new DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9" }));
        jComboCOMPort.setSelectedItem(tempOptions.COM_PORT - 1);
        jComboCOMPort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboCOMPortActionPerformed(evt);
            }
        });
        jPanel12.add(jComboCOMPort);

        jPanel11.add(jPanel12);

        // jPanel7 keeps its default FlowLayout, so the COM port group and the baud-rate panel sit
        // side by side in one row.
        jPanel7.add(jPanel11);

        jLabel3.setFont(new Font("Dialog", 1, 12));
        jLabel3.setForeground(new Color(102, 102, 255));
        jLabel3.setText("Baud rate:");
        jPBR.add(jLabel3);

        jComBoxBR.setFont(new Font("Dialog", 0, 12));
        jComBoxBR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComBoxBRActionPerformed(evt);
            }
        });
        jPanel14.add(jComBoxBR);

        jPBR.add(jPanel14);

        jPanel7.add(jPBR);

        jPanel2.add(jPanel7);

        getContentPane().add(jPanel2, "Center");

        jPanel4.setFont(new Font("Dialog", 0, 12));
        jPanel4.setPreferredSize(new Dimension(10, 60));
        // Alignment 2 is FlowLayout.RIGHT, which places OK and Cancel at the right edge.
        jPanel4.setLayout(new FlowLayout(2, 15, 20));

        jButtonOK.setFont(new Font("Dialog", 0, 12));
        jButtonOK.setText(bundle.getString("___OK___"));
        jButtonOK.setPreferredSize(new Dimension(100, 27));
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanel4.add(jButtonOK);

        jButtonCanel.setFont(new Font("Dialog", 0, 12));
        jButtonCanel.setText(bundle.getString("Cancel"));
        jButtonCanel.setPreferredSize(new Dimension(100, 27));
        jButtonCanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCanelActionPerformed(evt);
            }
        });
        jPanel4.add(jButtonCanel);

        getContentPane().add(jPanel4, "South");

        pack();
    }// </editor-fold>
    //GEN-END:initComponents

    private void jComboBusTypeActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jComboBusTypeActionPerformed
        //GEN-HEADEREND:event_jComboBusTypeActionPerformed
        this.tempOptions.BUS_TYPE = this.jComboBusType.getSelectedIndex(); //Save selected bus type to buffer
        // Only the RS-485 bus uses the COM port and baud rate
        if (this.jComboBusType.getSelectedIndex() == 1)
        {
            // Index 1 enables the COM port and shows the whole baud-rate panel, label included.
            this.jComboCOMPort.setEnabled(true);
            this.jPBR.setVisible(true);
        }
        else
        {
            this.jComboCOMPort.setEnabled(false);
            this.jPBR.setVisible(false);
        }
        // Protocol can only be chosen for the first bus type
        if(this.jComboBusType.getSelectedIndex()==0)
        {
            this.jComboBoxProtocol.setEnabled(true);
        }
        else
        {
            // The selection is made before disabling, and it fires the protocol handler, so
            // tempOptions also gets protocol 0.
            this.jComboBoxProtocol.setSelectedIndex(0);
            this.jComboBoxProtocol.setEnabled(false);
        }
        // Checked last so that it overrides the branches above: when the constant is 0, bus types
        // 4, 5 and 6 get the COM port enabled again while the baud rate stays hidden.
        if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE==0)
                  {
            if(this.jComboBusType.getSelectedIndex()==4||this.jComboBusType.getSelectedIndex()==5||this.jComboBusType.getSelectedIndex()==6)
            {

                this.jComboCOMPort.setEnabled(true);
                this.jPBR.setVisible(false);
            }
        }
    }//GEN-LAST:event_jComboBusTypeActionPerformed

    private void jComboCOMPortActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jComboCOMPortActionPerformed
        //GEN-HEADEREND:event_jComboCOMPortActionPerformed
        this.tempOptions.COM_PORT = this.jComboCOMPort.getSelectedIndex() + 1;
    }//GEN-LAST:event_jComboCOMPortActionPerformed

    private void jButtonCanelActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jButtonCanelActionPerformed
        //GEN-HEADEREND:event_jButtonCanelActionPerformed
        this.isOKSelected = false;
        // Closing the modal dialog ends the wait of the code that showed it; tempOptions keeps any
        // selections made before Cancel.
        this.dispose();
    }//GEN-LAST:event_jButtonCanelActionPerformed

    private void jButtonOKActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jButtonOKActionPerformed
        // A static flag shared with other code; only confirmation sets it, and nothing here clears
        // it.
        GUIConst.configChanged = true;
        this.isOKSelected = true;
        this.dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jComboBoxProtocolActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jComboBoxProtocolActionPerformed
        //GEN-HEADEREND:event_jComboBoxProtocolActionPerformed
        this.tempOptions.setProtocolType(this.jComboBoxProtocol.getSelectedIndex());
    }//GEN-LAST:event_jComboBoxProtocolActionPerformed

    private void jComBoxBRActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jComBoxBRActionPerformed
        //GEN-HEADEREND:event_jComBoxBRActionPerformed
        this.tempOptions.setBaudRateIndex(this.jComBoxBR.getSelectedIndex());
    }

    // <editor-fold defaultstate="collapsed" desc="get">

    /**
     * Get a results after user interaction
     * @return boolean
     */
    public boolean OKSelected()
    {
        // Meaningful only after the dialog has closed; it is false until OK is pressed.
        return this.isOKSelected;
    }

    /**
     * Get values of changed. This function is called when OKselected() is true.
     * @return Options
     */
    public Options getChangedOptions()
    {
        // Returns the same instance the handlers changed, whether the dialog was confirmed or
        // cancelled.
        return this.tempOptions;
    }

    // </editor-fold>

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCanel;
    private JButton jButtonOK;
    /**
     * Holds the Integer values of Options.BAUD_RATES, which myInit adds in array order.
     */
    private JComboBox jComBoxBR;
    private JComboBox jComboBoxProtocol;
    private JComboBox jComboBusType;
    private JComboBox jComboCOMPort;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * Holds the baud-rate label and combo so the bus-type handler can show or hide them together.
     */
    private JPanel jPBR;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel14;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    // End of variables declaration//GEN-END:variables
}
