package com.cs.common.dialog;

import com.cs.customized.CustomizedSettings;
import com.cs.license.LicenseConst;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Undecorated start-up screen: the customized welcome picture, up to three message rows and a bar.
 * While the program starts the bar is busy; in the trial period showProgress turns it into the
 * trial days left.
 */
public class StartupScreen extends JFrame {

    private final int WIDTH = 500;
    private final int HEIGHT = 345;

    public StartupScreen() {
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        jLabelPicture.setIcon(CustomizedSettings.STARTUP_ICON);
        jPanelMain.setBackground(CustomizedSettings.BACKGROUND_COLOR);
        jPanelRows.setBackground(CustomizedSettings.BACKGROUND_COLOR);
        jProgressBarMain.setForeground(CustomizedSettings.STARTPROGRESSBAR_COLOR);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
    }

    private void initComponents() {
        jPanelMain = new JPanel();
        jLabelPicture = new JLabel();
        jPanelRows = new JPanel();
        jLabelRow1 = new JLabel();
        jLabelRow2 = new JLabel();
        jLabelRow3 = new JLabel();
        jProgressBarMain = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);

        jPanelMain.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelMain.setLayout(new java.awt.BorderLayout());

        jLabelPicture.setHorizontalAlignment(SwingConstants.CENTER);
        jPanelMain.add(jLabelPicture, java.awt.BorderLayout.CENTER);

        jPanelRows.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 10, 5, 10));
        jPanelRows.setLayout(new java.awt.GridLayout(4, 1, 0, 2));
        jLabelRow1.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jPanelRows.add(jLabelRow1);
        jLabelRow2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanelRows.add(jLabelRow2);
        jLabelRow3.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jPanelRows.add(jLabelRow3);
        jProgressBarMain.setIndeterminate(true);
        jPanelRows.add(jProgressBarMain);
        jPanelMain.add(jPanelRows, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);
    }

    /** Shows the screen with one status row. */
    public void showUp(String message) {
        showUp(message, "", "");
    }

    /** Shows the screen with three rows (the trial message). */
    public void showUp(String row1, String row2, String row3) {
        jLabelRow1.setText(row1);
        jLabelRow2.setText(row2);
        jLabelRow3.setText(row3);
        setVisible(true);
    }

    /**
     * showBar true: the busy start-up bar. false: the bar shows the trial days left out of the
     * trial period, with the number written on it.
     */
    public void showProgress(boolean showBar, int daysLeft) {
        jProgressBarMain.setIndeterminate(showBar);
        jProgressBarMain.setStringPainted(!showBar);
        if (!showBar) {
            int trialDays = (int) (LicenseConst.EXPIRATION_PERIOD_MILLI / LicenseConst.ONE_DAY_MILLS);
            jProgressBarMain.setMaximum(Math.max(trialDays, daysLeft));
            jProgressBarMain.setValue(daysLeft);
            jProgressBarMain.setString(ResourceBundle.getBundle("com/cs/Main/eng").getString("Trial_days_left") + " " + daysLeft);
        }
    }

    public void unShow() {
        jProgressBarMain.setIndeterminate(false);
        dispose();
    }

    private JLabel jLabelPicture;
    private JLabel jLabelRow1;
    private JLabel jLabelRow2;
    private JLabel jLabelRow3;
    private JPanel jPanelMain;
    private JPanel jPanelRows;
    private JProgressBar jProgressBarMain;
}
