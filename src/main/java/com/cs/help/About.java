/*
 * Shows a splash-style About frame with the configured icon and colours that closes itself after
 * two seconds or at the first mouse press. Both closing paths remove the frame's dialogName entry
 * from the opened-window list held by CommonValue. The caller should set dialogName before the
 * frame closes so that the removal finds the entry. The label text is rebuilt from an integer
 * table at construction and is left empty unless the license constant equals 3.
 */
package com.cs.help;

import com.cs.common.logic.CommonValue;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class About extends JFrame {

    public About(CommonValue commonValue) {
        this.myCommonValue = commonValue;

        initComponents();

        // A visible glass pane covers the whole frame, so a press anywhere closes it early and
        // cancels the auto-close timer.
        getGlassPane().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                timer.stop();
                myCommonValue.getOpenedWindowList().remove(getDialogName());
                dispose();
            }
        });
        getGlassPane().setVisible(true);

        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

        jLabelMain.setIcon(CustomizedSettings.ABOUT_ICON);
        jLabelMain.setBackground(CustomizedSettings.BACKGROUND_COLOR);
        jPanelMain.setBackground(CustomizedSettings.BACKGROUND_COLOR);
        jPanelBottom.setBackground(CustomizedSettings.BACKGROUND_COLOR);

        // setting copyright claimer
        setCRClaimer();

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is centred horizontally and placed at one third of the height: on 1920x1080 it
        // sits at x=710, y=245.
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3,
                WIDTH, HEIGHT);

        // setUndecorated must be called while the frame is not displayable, which holds here
        // because the constructor never packs or shows it.
        setUndecorated(true);

        initTimer();
    }

    /**
     * Entry i minus i*1000 is narrowed to a byte and then appended as a char. The result is
     * replaced by an empty string unless CS_OR_CSITEC_VERSION is 3.
     */
    private void setCRClaimer() {
        String cr = "";
        for (int i = 0; i < CR_BYTES.length; i++) {
            byte b = (byte) (CR_BYTES[i] - i * 1000);
            cr += (char) b;
        }
        if (CSMLicenseConst.CS_OR_CSITEC_VERSION != 3) {
            cr = "";
        }

        jLabelMain.setText(cr);
    }

    /**
     * Returns the unsigned value of a byte, so (byte) -1 gives 255.
     */
    private int byteToInt(byte b) {
        return 0xFF & b;
    }

    private void initTimer() {
        Action refreshAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                myCommonValue.getOpenedWindowList().remove(getDialogName());
                dispose();
            }
        };

        // Stopping an earlier timer prevents two pending auto-close actions.
        if (timer != null) {
            timer.stop();
        }
        timer = new Timer(2000, refreshAction);
        // The timer fires a single time, 2000 ms after start.
        timer.setRepeats(false);
        timer.start();
    }

    private void initComponents() {
        jPanelMain = new JPanel();
        jLabelMain = new JLabel();
        jPanelBottom = new JPanel();

        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("About"));
        setFont(new java.awt.Font("Dialog", 0, 12));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanelMain.setLayout(new java.awt.BorderLayout());

        jLabelMain.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabelMain.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelMain.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelMain.setVerticalTextPosition(SwingConstants.BOTTOM);
        jPanelMain.add(jLabelMain, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanelBottom, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Only removes the list entry; closing the frame itself is left to the default close
     * behaviour.
     */
    private void formWindowClosing(WindowEvent evt) {
        myCommonValue.getOpenedWindowList().remove(getDialogName());
    }

    private final int WIDTH = 500;
    private final int HEIGHT = 345;
    private String dialogName;
    private Timer timer;
    private final CommonValue myCommonValue;

    /**
     * Each entry carries an offset of 1000 times its index, which setCRClaimer subtracts.
     */
    private final int[] CR_BYTES = {67, 1111, 2112, 3121, 4114, 5105, 6103,
            7104, 8116, 9032, 10050, 11048, 12048, 13054, 14032, 15067, 16083,
            17032, 18073, 19110, 20115, 21116, 22114, 23117, 24109, 25101, 26110,
            27116, 28115, 29032, 30040, 31032, 32065, 33115, 34105, 35097, 36032,
            37041, 38032, 39067, 40111, 41046, 42044, 43032, 44076, 45116, 46100,
            47046};

    private JLabel jLabelMain;
    private JPanel jPanelBottom;
    private JPanel jPanelMain;

    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }
}
