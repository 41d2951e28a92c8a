/*
 * Shows a modal dialog for renaming a channel and choosing its legend text colour. The constructor
 * builds an editable field showing the name in the given colour, a colour chooser cut down to its
 * swatches panel, and OK/Cancel buttons, then shows itself. Because the dialog is modal, the
 * constructor does not return until the dialog is disposed. Callers then read isConfirm,
 * getChanelName and getMyColor. While the dialog is open, every chooser change recolours the field
 * through stateChanged.
 */
package com.cs.view.graphic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewLegendSettingDialog extends JDialog implements
        ChangeListener, ActionListener {
    protected JColorChooser tcc;

    protected JTextField banner;

    private final JButton jb1;
    private final JButton jb2;

    private static final int DEFAULT_WIDTH = 500;

    private static final int DEFAULT_HEIGHT = 400;

    /**
     * Stored by the constructor and the setter, but getChanelName returns the field text instead,
     * so the result is whatever the user typed.
     */
    private String chanelName = null;

    private boolean confirm = false;

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public Color getMyColor() {
        return myColor;
    }

    public void setMyColor(Color myColor) {
        this.myColor = myColor;
    }

    /**
     * Starts as the constructor colour and follows every chooser change, even if the user then
     * cancels, so callers should check isConfirm first.
     */
    private Color myColor = null;

    public String getChanelName() {
        return banner.getText();
    }

    public void setChanelName(String chanelName) {
        this.chanelName = chanelName;
    }

    public ViewLegendSettingDialog(String channel,Color color) {

        banner = new JTextField(channel, JTextField.CENTER);

        chanelName = channel;

        banner.setOpaque(true);

        banner.setFont(new Font("SansSerif", Font.BOLD, 18));

        banner.setPreferredSize(new Dimension(100, 65));

        banner.setForeground(color);

        JPanel bannerPanel = new JPanel(new BorderLayout());

        bannerPanel.add(banner, BorderLayout.CENTER);

        bannerPanel.setBorder(BorderFactory
                .createTitledBorder("Change display channel name."));

        myColor = color;

        // The chooser starts on the banner's foreground, which is the colour passed in.
        tcc = new JColorChooser(banner.getForeground());

        tcc.getSelectionModel().addChangeListener(this);

        tcc.setBorder(BorderFactory.createTitledBorder("Choose Text Color")); 

        AbstractColorChooserPanel[] panels = tcc.getChooserPanels();

        // Keeps only the panel whose display name equals the look-and-feel's swatches title and
        // removes every other panel.
        for (AbstractColorChooserPanel accp : panels) {
            if (!accp.getDisplayName().equals(UIManager.getString(
                    "ColorChooser.swatchesNameText", accp.getLocale()))) {
                tcc.removeChooserPanel(accp);
            }
        }

        // An empty preview replaces the default one; the banner itself shows the chosen colour.
        tcc.setPreviewPanel(new JPanel());

        JPanel controlP = new JPanel();
        controlP.setLayout(new FlowLayout());

        jb1 = new JButton("OK");
        jb2 = new JButton("Cancel");

        jb1.setPreferredSize(new Dimension(80, 21));
        jb2.setPreferredSize(new Dimension(80, 21));

        jb1.setFont(new Font("Dialog", Font.BOLD, 11));
        jb2.setFont(new Font("Dialog", Font.BOLD, 11));

        jb1.addActionListener(this);
        jb2.addActionListener(this);

        controlP.add(jb1);
        controlP.add(jb2);

        add(bannerPanel, BorderLayout.NORTH);
        add(tcc, BorderLayout.CENTER);
        add(controlP, BorderLayout.SOUTH);

        // Modal, so setVisible(true) below blocks the caller until actionPerformed disposes the
        // dialog.
        setModal(true);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The position centres a 500x400 box, but pack() then resizes the dialog to its preferred
        // size while keeping that top-left corner.
        setBounds((dim.width - DEFAULT_WIDTH) / 2,
                (dim.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH,
                DEFAULT_HEIGHT);
        setTitle("Channel setting");
        pack();
        setVisible(true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Color newColor = tcc.getColor();

        myColor = newColor;

        banner.setForeground(newColor);
    }

    private static void createAndShowGUI() {
        new ViewLegendSettingDialog("channel 1",Color.RED);
    }

    /**
     * Standalone launcher that builds the dialog on the Swing event thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createAndShowGUI();
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only OK sets confirm; Cancel and closing the window leave it false, and both buttons
        // dispose the dialog.
        if (e.getSource() == jb1) {
            confirm = true;
        }
        dispose();

    }
}
