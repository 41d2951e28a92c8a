/*
 * Runs a low-priority background thread that animates a progress bar in a small always-on-top
 * window while other work goes on. The constructor builds the inner ProgressDialog. showUp sets
 * the text, shows the window and raises the toShow flag. The run loop wakes every
 * SLEEP_MILLI_SECONDS and advances the bar one step while that flag is set. unShow lowers the
 * flag, empties the bar and hides the window, and stopRunning ends the loop. The two volatile
 * flags are the only state shared between the calling thread and this thread, and the bar only
 * animates once the thread has been started.
 */
package com.cs.common.dialog;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

//Thread object used to display a progress dialog as an waiting gui for this software
public class WaitingDialog extends Thread {
    /**
     * The animation thread gets the lowest scheduling priority, so it yields to the work it is
     * waiting on.
     */
    private static final int PRIORITY = Thread.MIN_PRIORITY;

    public WaitingDialog() {
        dlg = new WaitingDialog.ProgressDialog();
        this.setPriority(PRIORITY);
    }

    /**
     * The message is set before the window becomes visible, so the first paint already shows it;
     * the flag is raised last, so the loop starts stepping a window that is already on screen.
     */
    public void showUp( String message ) {
        dlg.setMessage( message );
        dlg.setVisible( true );
        toShow = true;
    }

    /**
     * The flag is cleared first so the loop stops stepping, then the bar returns to zero so the
     * next showUp starts from an empty bar.
     */
    public void unShow() {
        toShow = false;
        dlg.resetStep();
        dlg.setVisible( false );
    }

    /**
     * The loop re-reads toRun after every sleep, and any exception from sleep is ignored, so an
     * interrupt only shortens one wait. At 500 ms per tick and a step of 5, the bar fills from 0
     * to 100 in 20 ticks (10 seconds) and then wraps.
     */
    public void run() {
        while ( toRun ) {
            try {
                sleep( SLEEP_MILLI_SECONDS );
            } catch ( Exception e ) {
            }
            if ( toShow ) {
                dlg.oneStepForward();
            }
        }
    }

    /**
     * The loop exits only after its current sleep ends; a Java thread cannot be started twice, so
     * this instance cannot animate again afterwards.
     */
    public void stopRunning() {
        toRun = false;
    }

    /**
     * This value is public, mutable and read on every pass of the loop, so a change takes effect
     * from the next sleep.
     */
    public static int SLEEP_MILLI_SECONDS = 500;
    /**
     * Both flags are volatile so that writes from the caller's thread are seen by the run loop
     * without further locking.
     */
    private volatile boolean toShow = false;
    private volatile boolean toRun = true;
    private WaitingDialog.ProgressDialog dlg;

    /**
     * The window is a fixed-size frame centred on the screen that stays above other windows and
     * ignores the close button, so only unShow can hide it.
     */
    private class ProgressDialog extends javax.swing.JFrame {
        private static final int WIDTH = 400;
        private static final int HEIGHT = 100;
        private static final int MAX_PROGRESS_VALUE = 100;
        private static final int MIN_PROGRESS_VALUE = 0;
        /**
         * With a step of 5 the bar shows 21 values from 0 to 100 before it wraps.
         */
        private static final int STEP = 5;

        /**
         * Creates new form WaintingDialog
         */
        public ProgressDialog() {
            initComponents();
            jProgressBarMain.setMaximum( MAX_PROGRESS_VALUE );
            jProgressBarMain.setMinimum( MIN_PROGRESS_VALUE );
            jProgressBarMain.setValue( 0 );
            setIconImage( com.cs.customized.CustomizedSettings.DIALOG_ICON_IMAGE );

            java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            // The window is centred on the primary screen size; for example, on a 1920x1080 screen
            // it is placed at x = (1920-400)/2 = 760 and y = (1080-100)/2 = 490.
            setBounds( ( dim.width - WIDTH ) / 2, ( dim.height - HEIGHT ) / 2, WIDTH, HEIGHT );
        }

        /**
         * This method is called from within the constructor to initialize the form.
         */
        private void initComponents() {

            jPanel1 = new javax.swing.JPanel();
            jLabelMessage = new javax.swing.JLabel();
            jProgressBarMain = new javax.swing.JProgressBar();
            jPanel2 = new javax.swing.JPanel();
            jPanel3 = new javax.swing.JPanel();
            jPanel4 = new javax.swing.JPanel();

            // The close button does nothing, so the user cannot dismiss the window while work is
            // still running.
            setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );

            // get the english resource bundle
            ResourceBundle bundle = ResourceBundle.getBundle( "com/cs/Main/eng" );
            this.setTitle( bundle.getString( "Message" ) ); // NOI18N

            setAlwaysOnTop( true );
            setFont( new java.awt.Font( "Dialog", 0, 10 ) ); // NOI18N
            setResizable( false );

            jPanel1.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jPanel1.setLayout( new java.awt.BorderLayout() );

            jLabelMessage.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jLabelMessage.setHorizontalAlignment( javax.swing.SwingConstants.CENTER );
            // This text is only the initial label; showUp replaces it through setMessage.
            jLabelMessage.setText( bundle.getString( "Please_wait_..." ) );  // NOI18N
            jLabelMessage.setPreferredSize( new java.awt.Dimension( WIDTH, 30 ) );
            jPanel1.add( jLabelMessage, java.awt.BorderLayout.NORTH );

            jProgressBarMain.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jPanel1.add( jProgressBarMain, java.awt.BorderLayout.CENTER );

            getContentPane().add( jPanel1, java.awt.BorderLayout.CENTER );

            // The empty WEST, EAST and SOUTH panels only reserve space, acting as margins around
            // the message and the bar in the centre.
            jPanel2.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jPanel2.setPreferredSize( new java.awt.Dimension( 20, 10 ) );
            getContentPane().add( jPanel2, java.awt.BorderLayout.WEST );

            jPanel3.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jPanel3.setPreferredSize( new java.awt.Dimension( 20, 10 ) );
            getContentPane().add( jPanel3, java.awt.BorderLayout.EAST );

            jPanel4.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
            jPanel4.setPreferredSize( new java.awt.Dimension( 10, 20 ) );
            getContentPane().add( jPanel4, java.awt.BorderLayout.SOUTH );

            // pack sizes the frame from its preferred sizes, but the constructor then overrides
            // this with setBounds to the fixed 400x100.
            pack();
        }

        private void initTimer() {
            Action refreshAction = new AbstractAction() {
                public void actionPerformed( ActionEvent e ) {
                    if ( ProgressDialog.this.isShowing() ) {
                        oneStepForward();
                    }
                }
            };
            timer = new Timer( 100, refreshAction );
            timer.start();
        }

        /**
         * Reads the current value, adds STEP and wraps to 0 once the sum passes the maximum: 95
         * becomes 100, which is kept, and 100 becomes 105, which is reset to 0.
         */
        public void oneStepForward() {
            int value = jProgressBarMain.getValue();
            value += STEP;
            if ( value > MAX_PROGRESS_VALUE ) {
                value = 0;
            }
            jProgressBarMain.setValue( value );
        }

        public void resetStep() {
            jProgressBarMain.setValue( 0 );
        }

        public void setMessage( String message ) {
            jLabelMessage.setText( message );
        }

        private javax.swing.JLabel jLabelMessage;
        private javax.swing.JPanel jPanel1;
        private javax.swing.JPanel jPanel2;
        private javax.swing.JPanel jPanel3;
        private javax.swing.JPanel jPanel4;
        private javax.swing.JProgressBar jProgressBarMain;
        private Timer timer;
    }

}
