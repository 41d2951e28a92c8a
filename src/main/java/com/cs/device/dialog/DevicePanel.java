/*
 * Swing panel that draws a device's front image under absolutely placed labels: two value rows
 * with units, the device name, a status light and four clickable icons. setDisplays reads the
 * Device and fills the rows starting at displayChannel1, which the up and down icons rotate
 * through the channel list; offline devices show a fixed text instead. Focus swaps between the
 * normal and highlighted background and records the device as selected in GUIConst.
 * changeDeviceLight either runs a ChangeDeviceLightThread for color 2 or sets a steady icon.
 */
package com.cs.device.dialog;

import com.cs.base.Base;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.device.Device;
import com.cs.device.logic.ChangeDeviceLightThread;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 *
 * Panel showing a device's front view, its measurement values and controls
 */
public class DevicePanel extends javax.swing.JPanel implements Serializable {

    /**
     *
     * @param device
     * @param base
     */
    public DevicePanel(Device device, Base base) {
        myDevice = device;
        theBase = base;
        // Builds every label before anything reads them; setDisplays and changeDeviceLight use
        // these fields.
        myInitComponents();

        setBackground();
    }

    @Override
    public void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        if (background != null) {
            // The image is scaled to 202 by 100 at the top-left corner, so it covers only the
            // upper part of the 220 by 212 panel.
            g.drawImage(background, 0, 0, 202, 100, null);
        }

    }

    /*
     * sets the background to default
     */
    public void setBackground() {
        // Loaded from the classpath; repaint makes paintComponent draw the new image.
        background = new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/FrontView.jpg")).getImage();
        this.repaint();
    }

    /*
     * sets the background to indicate highlight 
     */
    public void setHighLightBackground() {
        background = new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/FrontHigh.jpg")).getImage();
        this.repaint();
    }

    /**
     * initialise GUI components
     */
    public void myInitComponents() {
        // Created but not started, so changeDeviceLight can call isAlive on it from the first call
        // onward.
        myChangeDeviceLightThread = new ChangeDeviceLightThread(this);
        initComponents();
        // Length 3 with index 0 left empty, so the display rows 1 and 2 match the loop index in
        // setDisplays directly.
        jLabelValue = new JLabel[3];
        jLabelUnit = new JLabel[3];
        jLabelValue[1] = new JLabel();
        jLabelValue[1].setFont(new java.awt.Font("Arial_Narrow", 1, 16));
        jLabelValue[1].setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder only; setDisplays at the end of this method overwrites it.
        jLabelValue[1].setText("12345678.12");
        jLabelValue[1].setDebugGraphicsOptions(-1);

        add(jLabelValue[1]);
        // Positions are absolute because initComponents sets a null layout.
        jLabelValue[1].setBounds(30, 30, 100, 20);

        jLabelValue[2] = new JLabel();
        jLabelValue[2].setFont(new java.awt.Font("Arial_Narrow", 1, 16));
        jLabelValue[2].setHorizontalAlignment(SwingConstants.CENTER);
        jLabelValue[2].setDebugGraphicsOptions(-1);
        add(jLabelValue[2]);
        jLabelValue[2].setBounds(30, 60, 100, 20);

        jLabelUnit[1] = new JLabel();
        jLabelUnit[1].setFont(new java.awt.Font("Arial", 1, 12));
        jLabelUnit[1].setForeground(new Color(0, 90, 0));
        jLabelUnit[1].setHorizontalAlignment(SwingConstants.LEFT);
        add(jLabelUnit[1]);
        jLabelUnit[1].setBounds(118, 30, 50, 20);

        jLabelUnit[2] = new JLabel();
        jLabelUnit[2].setFont(new java.awt.Font("Arial", 1, 12));
        jLabelUnit[2].setForeground(new Color(0, 90, 0));
        jLabelUnit[2].setHorizontalAlignment(SwingConstants.LEFT);
        add(jLabelUnit[2]);
        jLabelUnit[2].setBounds(118, 60, 50, 20);

        jLabelLight.setVisible(false);

        setBackground();

        // Runs last because it needs jLabelName and both label arrays to exist.
        setDisplays();

    }

    /**
     * initialise GUI components
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabelLight = new JLabel();
        jLabelName = new JLabel();
        jLabelConfig = new JLabel();
        jLabelRotateDisplayChannels = new JLabel();
        jLabelReserved = new JLabel();
        jLabelRotateDown = new JLabel();
        jLabelReadLoggedData = new JLabel();

        jLabel1.setFont(new java.awt.Font("Arial", 0, 12));
        jLabel1.setText("    ");

        setFont(new java.awt.Font("Arial", 0, 12));
        setPreferredSize(new java.awt.Dimension(220, 212));
        // Focus drives both the highlight and the selected-device UUID; a mouse click requests
        // focus to start this.
        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                formFocusLost(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        // With no layout manager, each child only appears where its setBounds puts it.
        setLayout(null);

        jLabelLight.setFont(new java.awt.Font("Arial", 0, 10));
        jLabelLight.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/light_grey.gif")));
        add(jLabelLight);
        jLabelLight.setBounds(10, 10, 25, 20);

        jLabelName.setFont(new java.awt.Font("DialogInput", 1, 12));
        jLabelName.setForeground(new java.awt.Color(0, 153, 204));
        jLabelName.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelName.setText("Engine Room");
        add(jLabelName);
        jLabelName.setBounds(40, 145, 120, 20);

        jLabelConfig.setFont(new java.awt.Font("Arial", 0, 10));
        jLabelConfig.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelConfig.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/book.gif")));
        // Tooltips come from this bundle; a missing key throws a MissingResourceException while
        // the panel is built.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        jLabelConfig.setToolTipText(bundle.getString("Press_to_open_device_configuration_dialog."));
        
        jLabelConfig.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelConfig.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelConfigMouseClicked(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelConfigMousePressed(evt);
            }
        });
        add(jLabelConfig);
        jLabelConfig.setBounds(49, 107, 20, 20);

        jLabelRotateDisplayChannels.setFont(new java.awt.Font("Arial", 0, 12));
        jLabelRotateDisplayChannels.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/up.gif")));
        jLabelRotateDisplayChannels.setToolTipText(bundle.getString("Press_to_rotate_up"));
        jLabelRotateDisplayChannels.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelRotateDisplayChannels.setMaximumSize(new java.awt.Dimension(17, 17));
        jLabelRotateDisplayChannels.setMinimumSize(new java.awt.Dimension(17, 17));
        jLabelRotateDisplayChannels.setPreferredSize(new java.awt.Dimension(17, 17));
        jLabelRotateDisplayChannels.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelRotateDisplayChannelsMouseClicked(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelRotateDisplayChannelsMousePressed(evt);
            }
        });
        add(jLabelRotateDisplayChannels);
        jLabelRotateDisplayChannels.setBounds(79, 107, 20, 20);

        jLabelReserved.setFont(new java.awt.Font("Arial", 0, 12));
        add(jLabelReserved);
        jLabelReserved.setBounds(140, 130, 40, 30);

        jLabelRotateDown.setFont(new java.awt.Font("Arial", 0, 12));
        jLabelRotateDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/down.gif")));
        jLabelRotateDown.setToolTipText(bundle.getString("Press_to_rotate_down"));
        jLabelRotateDown.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelRotateDownMouseClicked(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelRotateDownMousePressed(evt);
            }
        });
        add(jLabelRotateDown);
        jLabelRotateDown.setBounds(108, 108, 20, 20);

        jLabelReadLoggedData.setFont(new java.awt.Font("Arial", 0, 12));
        jLabelReadLoggedData.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/memory.png")));
        jLabelReadLoggedData.setToolTipText(bundle.getString("Read_out_the_logged_data_from_memory."));
        jLabelReadLoggedData.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelReadLoggedData.setMaximumSize(new java.awt.Dimension(17, 17));
        jLabelReadLoggedData.setMinimumSize(new java.awt.Dimension(17, 17));
        jLabelReadLoggedData.setPreferredSize(new java.awt.Dimension(17, 17));
        jLabelReadLoggedData.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelReadLoggedDataMouseClicked(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelReadLoggedDataMousePressed(evt);
            }
        });
        add(jLabelReadLoggedData);
        jLabelReadLoggedData.setBounds(135, 107, 20, 20);
    }

    private void jLabelConfigMousePressed(java.awt.event.MouseEvent evt) {
        // Opens the configuration dialog on the panel's current Device object.
        DeviceDetails d = new DeviceDetails(getDevice(), theBase);
        d.setVisible(true);
    }

    private void jLabelRotateDownMousePressed(java.awt.event.MouseEvent evt) {

        // Steps back one channel and wraps: with 4 channels, 3 becomes 2 and 1 becomes 4.
        if (displayChannel1 > 1) {
            displayChannel1--;
        } else {
            displayChannel1 = myDevice.getChannelCount();
        }
        setDisplays();

    }

    private void jLabelRotateDisplayChannelsMousePressed(java.awt.event.MouseEvent evt) {
        // Steps forward one channel and wraps: with 4 channels, 3 becomes 4 and 4 becomes 1.
        if ((displayChannel1 + 1) <= myDevice.getChannelCount()) {
            displayChannel1++;
        } else {
            displayChannel1 = 1;
        }
        setDisplays();
    }

    private void jLabelReadLoggedDataMousePressed(java.awt.event.MouseEvent evt) {

        // Reading the logged data is left entirely to the Base given to the constructor.
        theBase.readLoggedData(getDevice());

    }

    private void jLabelReadLoggedDataMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void jLabelRotateDownMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void jLabelConfigMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void jLabelRotateDisplayChannelsMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void formFocusLost(java.awt.event.FocusEvent evt) {
        setBackground();
    }

    /*
     * make this panel as selected in main form
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        // Records this device as the selected one in the shared GUIConst state before
        // highlighting.
        GUIConst.selectedDeviceUUID = getUUID();
        setHighLightBackground();
    }

    private void formMouseClicked(java.awt.event.MouseEvent evt) {
        // Clicking only asks for focus; the highlight and selection then follow from focusGained.
        requestFocusInWindow();

    }

    private boolean setDisplayValue(int channel, double value) {
        try {
            // Two decimals in a 10-wide field, so 3.14159 becomes "      3.14"; a channel outside
            // 0 to 2 throws, is caught, and gives false.
            jLabelValue[channel].setText(String.format("%10.2f", value));
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }

    }

    private void setDisplayUnit(int channel, String unit) {
    }

    public String getDeviceName() {
        // Falls back to the UUID when the name is null or empty.
        if ((myDevice.getName() != null) && (myDevice.getName().length() > 0)) {
            return myDevice.getName();
        } else {
            return myDevice.getUUID();
        }

    }

    public boolean setDisplays() {
        jLabelName.setText(getDeviceName());

        // A status of -1 shows the offline text with light color 1 and clears the second row and
        // both units, skipping all channel reads.
        if (myDevice.getStatus() == -1) {
            //offline
            changeDeviceLight(1);
            jLabelValue[1].setText(GUIConst.OFFLINE);
            jLabelValue[2].setText("");
            jLabelUnit[1].setText("");
            jLabelUnit[2].setText("");
            return true;
        }

        try {
            for (int i = 1; i <= 2; i++) {
                double theValue = -9999.0;
                // A row is filled only when the device has at least that many channels, so for a
                // one-channel device row 2 keeps its old text.
                if ((myDevice.getChannelCount() >= i)) {
                    // Row 2 shows the next channel and wraps to 1: with 3 channels and
                    // displayChannel1 at 3, row 1 shows channel 3 and row 2 channel 1.
                    int channel = displayChannel1 + i - 1;
                    if (channel > myDevice.getChannelCount()) {
                        channel = 1;
                    }
                    theValue = myDevice.getMeasurementValue(channel);
                    // These four values are shown as INVALID_VALUE_STRING instead of a number.
                    if ((theValue != -9999.0) && (theValue != -8888.0) && (theValue != -8887.0) && (theValue != -8886.0)) {
                        // The channel's resolution sets the number of decimals: resolution 3 turns
                        // 12.5 into "    12.500".
                        String valueString = String.format("%10." + myDevice.getChannel(channel).getResolution() + "f", theValue);
                        if (valueString.length() > 10) {
                            // Keeps the last 10 characters, dropping leading digits:
                            // "12345678.123" becomes "345678.123".
                            valueString = valueString.substring(valueString.length() - 10);
                        }
                        //mark the value with a leading '»' when its status is 1
                        if (myDevice.getChannel(channel).getMeasurementValueStatus() == 1) {
                            // Replacing the first character, a padding space for short values,
                            // keeps the text 10 wide.
                            valueString = "" + (char) 187 + valueString.substring(1);
                        }

                        jLabelValue[i].setText(valueString);
                    } else {
                        jLabelValue[i].setText(INVALID_VALUE_STRING);
                    }
                    String theUnit = myDevice.getMeasurementUnit(channel);
                    // A null unit leaves the label's earlier unit in place.
                    if (theUnit != null) {
                        jLabelUnit[i].setText(theUnit);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a channel lookup throwing, is printed and reported as false
            // with the rows partly updated.
            System.out.println("setDisplays: " + e.getMessage());
            return false;
        }

    }

    public void changeDeviceLight(int color) {
        // Only the upper bound is checked against GUIConst.LIGHT_COLOR.
        if (color >= GUIConst.LIGHT_COLOR.length) {
            System.out.println(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("changeDeviceLight:_color_number_out_of_bound."));
            return;
        }
        lightColor = color;
        // Color 2 blinks through a ChangeDeviceLightThread, started anew each time it is set. Other
        // colors end that thread and set the icon directly.
        if (color == 2) {
            if (myChangeDeviceLightThread.isAlive()) {
                // notify needs the monitor of the object it is called on, hence the synchronized
                // block around it.
                synchronized (myChangeDeviceLightThread) {
                    myChangeDeviceLightThread.notify();
                }
            } else {
                // A finished Thread cannot be started again, so a new one is made.
                myChangeDeviceLightThread = new ChangeDeviceLightThread(this);
                myChangeDeviceLightThread.start();
            }
        } else {
            if (myChangeDeviceLightThread.isAlive()) {
                try {
                    myChangeDeviceLightThread.interrupt();
                    // join waits until the blinking thread has ended, so the steady icon set next
                    // is not replaced by it afterwards.
                    myChangeDeviceLightThread.join();
                } catch (InterruptedException e) {
                }
            }
            changeLightColor();
        }

    }

    public void changeLightColor() {
        // The icon file name is built from the LIGHT_COLOR entry for the current color, as
        // light_<name>.gif.
        java.lang.String fileName = new java.lang.String("/com/cs/gui/img/light_" + GUIConst.LIGHT_COLOR[lightColor] + ".gif");
        jLabelLight.setIcon(new javax.swing.ImageIcon(getClass().getResource(fileName)));
    }

    public void lightOff() {
        // Shows the color 1 icon unless the current color is 0, and leaves lightColor unchanged.
        if (lightColor != 0) {
            java.lang.String fileName = new java.lang.String("/com/cs/gui/img/light_" + GUIConst.LIGHT_COLOR[1] + ".gif");
            jLabelLight.setIcon(new javax.swing.ImageIcon(getClass().getResource(fileName)));
        }
    }

    public String getUUID() {
        return myDevice.getUUID();
    }

    public Device getDevice() {
        return myDevice;
    }

    public void setDevice(Device myDevice) {
        // Stores a copy made by the Device copy constructor, refreshes the rows and flags the
        // configuration as changed.
        this.myDevice = new Device(myDevice);
        setDisplays();
        GUIConst.configChanged = true;
    }

    public CSComm getComm() {
        return theComm;
    }

    public void setComm(CSComm theComm) {
        this.theComm = theComm;
    }

    /**
     * Writes the given texts straight into the labels, bypassing the Device, and sets light color
     * 0.
     */
    public void temp(String name, String value1, String unit1, String value2, String unit2) {
        jLabelName.setText(name);
        jLabelValue[1].setText(value1);
        jLabelUnit[1].setText(unit1);

        jLabelValue[2].setText(value2);
        jLabelUnit[2].setText(unit2);

        changeDeviceLight(0);


    }
    /**
     * One-based channel shown in the first row; row 2 shows the channel after it.
     */
    private int displayChannel1 = 1;
    /**
     * Index into GUIConst.LIGHT_COLOR; starts at 1 to match the grey icon set in initComponents.
     */
    private int lightColor = 1;
    private ChangeDeviceLightThread myChangeDeviceLightThread;
    private CSComm theComm;
    private Base theBase;
    /**
     * Transient, so it is not serialized with the panel; setBackground loads it again.
     */
    private transient Image background;
    private Device myDevice;
    private JLabel[] jLabelValue;
    private JLabel[] jLabelUnit;
    private final String INVALID_VALUE_STRING = "---.-";
    private JLabel jLabel1;
    private JLabel jLabelConfig;
    private JLabel jLabelLight;
    private JLabel jLabelName;
    private JLabel jLabelReadLoggedData;
    private JLabel jLabelReserved;
    private JLabel jLabelRotateDisplayChannels;
    private JLabel jLabelRotateDown;
}
