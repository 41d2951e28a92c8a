/*
 * Shows a list of JasperReports prints in one window, one print at a time, paged as if they were a
 * single run of pages. The frame holds a MyJRViewer for the print at index. When the user steps
 * past the first or last page of that print, the navigation handlers replace the viewer with one
 * for the neighbouring print and carry over the zoom. The inner viewer trims the standard JRViewer
 * toolbar and adds Print all, Previous and Next buttons that call back into the frame. Print all
 * sends every print in the list to one printer chosen in the system print dialog.
 */
package com.cs.consumption.logic;

import com.cs.common.dialog.NewWaitingDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.swing.JRViewer;

public class MyReportViewer extends javax.swing.JFrame {

    /**
     * initComponents must run first, since it creates pnlMain and gives it the BorderLayout the
     * viewer is added to. The list must hold at least one print, because the first one is opened
     * at once. Passing a null zoom makes the viewer start at its fixed zoom with Previous
     * disabled.
     */
    public MyReportViewer(List<JasperPrint> jasperPrints) {
        initComponents();
        this.jasperPrints = jasperPrints;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        //Calculate the frame location
        setSize(new Dimension(800, 600));
        // The offset is computed from 750 × 550 rather than the 800 × 600 size, so the window sits
        // 25 pixels right of and below exact centre.
        setLocation((screenSize.width - 750) / 2, (screenSize.height - 550) / 2);
        mjr = new MyJRViewer(jasperPrints.get(0), 0, jasperPrints.size(), null);
        pnlMain.add(mjr, BorderLayout.CENTER);
        setVisible(true);
    }
    /**
     * The viewer currently in pnlMain. It is replaced, not reused, whenever navigation crosses
     * into another print.
     */
    private MyJRViewer mjr = null;

   

    /**
     * Prints every JasperPrint in the list in one export, not only the one on screen. The task
     * closes the waiting dialog first, and if the user cancels the print dialog nothing is
     * printed.
     */
    void printAllActionPerformed(ActionEvent evt) {
        final PrinterJob pj = PrinterJob.getPrinterJob();
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUp("Loading printer ....", new TimerTask() {

            @Override
            public void run() {
                dlg.unShow();
                if (!pj.printDialog()) {
                    return;
                }
                JRPrintServiceExporter exporter = new JRPrintServiceExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, jasperPrints);

                PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();

                try {
                    // The printer was already chosen in pj.printDialog, so JasperReports is told
                    // to show neither its print dialog nor its page dialog. The empty attribute
                    // set adds no further settings.
                    exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, pj.getPrintService());
                    exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);
                    exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, printServiceAttributeSet);
                    exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
                    exporter.exportReport();
                } catch (JRException ex) {
                    // Print failures go to the console and are shown to the user.
                    System.out.println(ex.getMessage());
                    JOptionPane.showMessageDialog(MyReportViewer.this, "Printing failed: " + ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
                }
            }

        });

    }

    /**
     * partIndex is the position of this viewer's print in the list and partCount is the list size.
     * Together they turn page numbers within this print into numbers across all prints.
     */
    class MyJRViewer extends JRViewer {

        private JButton btnPrintAll;
        private JButton btnPrevious;
        private JButton btnNext;
        private JPanel pnlSep02;
        private int partIndex;
        private int partCount;

        public MyJRViewer(JasperPrint jp, int partIndex, int partCount, Float zoom) {
            super(jp);
            this.partCount = partCount;
            this.partIndex = partIndex;
            // Each remove shifts later items left. This sequence (index 0, then 1, then 0 eight
            // times) therefore takes out originals 0, 2, 1 and 3 to 9, which is the first ten
            // toolbar components. The new buttons are appended after whatever remains.
            tlbToolBar.remove(0);
            tlbToolBar.remove(1);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            tlbToolBar.remove(0);
            // The overall numbering assumes every print has as many pages as this one. With 3
            // prints of 4 pages each, the second print (partIndex 1) opens at "Page 5 of 12".
            lblStatus.setText("Page " + (1 + getPageCount() * this.partIndex) + " of " + this.partCount * viewerContext.getPageCount());
            pnlSep02 = new JPanel();
            pnlSep02.setMaximumSize(new Dimension(10, 10));
            btnPrintAll = new JButton();
            // Button texts come from the com/cs/Main/eng bundle. A missing key throws
            // MissingResourceException while the viewer is being built.
            btnPrintAll.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_report_Print_all"));
            btnPrintAll.setMargin(new Insets(2, 2, 2, 2));
            btnPrintAll.setMaximumSize(new Dimension(60, 23));
            btnPrintAll.setMinimumSize(new Dimension(60, 23));
            btnPrintAll.setPreferredSize(new Dimension(60, 23));
            btnPrintAll.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    printAllActionPerformed(evt);
                }
            });
            tlbToolBar.add(btnPrintAll);
            tlbToolBar.add(pnlSep02);

            btnPrevious = new JButton();
            btnPrevious.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_report_Previous"));
            btnPrevious.setMargin(new Insets(2, 2, 2, 2));
            btnPrevious.setMaximumSize(new Dimension(60, 23));
            btnPrevious.setMinimumSize(new Dimension(60, 23));
            btnPrevious.setPreferredSize(new Dimension(60, 23));
            btnPrevious.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    previousActionPerformed(evt);
                }
            });
            tlbToolBar.add(btnPrevious);
            btnNext = new JButton();
            btnNext.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_report_Next"));
            btnNext.setMargin(new Insets(2, 2, 2, 2));
            btnNext.setMaximumSize(new Dimension(60, 23));
            btnNext.setMinimumSize(new Dimension(60, 23));
            btnNext.setPreferredSize(new Dimension(60, 23));
            btnNext.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    nextActionPerformed(evt);
                }
            });
            tlbToolBar.add(btnNext);

            // A zoom is passed when replacing a viewer, so the new print opens at the user's
            // current zoom. Null is passed only for the first print, which starts at a fixed zoom
            // on the first page of the first print; that is why Previous is disabled.
            if (zoom != null) {
                viewerContext.setZoomRatio(zoom);
            } else {
                float z = 0.5763f;
                setZoomRatio(z);
                btnPrevious.setEnabled(false);
            }
            // Next is disabled only when this is the last print and it is on its last page, for
            // example a single one-page print.
            if (partIndex + 1 == partCount && viewerContext.getPageIndex() + 1 == viewerContext.getPageCount()) {
                btnNext.setEnabled(false);
            }
        }

        /**
         * Moves within this print and recomputes the status text and both buttons. Next is
         * disabled only on the very last page across all prints, and Previous only on the very
         * first.
         */
        public void setPageIndex(int pageIndex) {
            viewerContext.setPageIndex(pageIndex);
            viewerContext.refreshPage();
            viewerContext.getPageCount();
            lblStatus.setText("Page " + (pageIndex + 1 + getPageCount() * this.partIndex) + " of " + this.partCount * viewerContext.getPageCount());
            if (partIndex + 1 == partCount && viewerContext.getPageIndex() + 1 == viewerContext.getPageCount()) {
                btnNext.setEnabled(false);
            } else {
                btnNext.setEnabled(true);
            }
            if (partIndex == 0 && viewerContext.getPageIndex() == 0) {
                btnPrevious.setEnabled(false);
            } else {
                btnPrevious.setEnabled(true);
            }
        }

        public int getPageCount() {
            return viewerContext.getPageCount();
        }

        /**
         * True on the last page of this print. The frame then decides whether a following print
         * exists.
         */
        public boolean isEndOfPage() {
            return viewerContext.getPageIndex() + 1 == viewerContext.getPageCount();
        }

        public boolean isBeginOfPage() {
            return viewerContext.getPageIndex() == 0;
        }

        /**
         * Read from the old viewer while the next one is built, so the zoom survives a switch
         * between prints.
         */
        public float getZoomRatio() {
            return viewerContext.getZoom();
        }

        public void makeEnableNextBut(boolean en) {
            btnNext.setEnabled(en);
        }
    }

    /**
     * A step back from the first page of a print opens the previous print on its last page.
     * mjr.getZoomRatio() is evaluated on the old viewer before mjr is reassigned. removeAll keeps
     * a single viewer in pnlMain, and validate lays out the new one.
     */
    void previousActionPerformed(ActionEvent evt) {
        if (!mjr.isBeginOfPage()) {
            mjr.setPageIndex(mjr.getPageIndex() - 1);
        } else if (index > 0) {
            index--;
            pnlMain.removeAll();
            mjr = new MyJRViewer(jasperPrints.get(index), index, jasperPrints.size(), mjr.getZoomRatio());
            // Besides jumping to the last page, this sets both buttons; the constructor alone
            // would leave Previous enabled for any non-null zoom.
            mjr.setPageIndex(mjr.getPageCount() - 1);
            pnlMain.add(mjr, BorderLayout.CENTER);
            pnlMain.validate();
        }
    }

    /**
     * Past the last page of a print, the next print opens on its first page; on the last page of
     * the last print nothing happens. No setPageIndex call follows, so the buttons keep the
     * constructor's states: Previous enabled, and Next disabled only when the new print is the
     * last one and has a single page.
     */
    void nextActionPerformed(ActionEvent evt) {
        if (!mjr.isEndOfPage()) {
            mjr.setPageIndex(mjr.getPageIndex() + 1);
        } else if (index < jasperPrints.size() - 1) {
            index++;
            pnlMain.removeAll();
            mjr = new MyJRViewer(jasperPrints.get(index), index, jasperPrints.size(), mjr.getZoomRatio());
            pnlMain.add(mjr, BorderLayout.CENTER);
            pnlMain.validate();
        }
    }
    /**
     * Position in jasperPrints of the print now shown. Only the two navigation handlers change it.
     */
    private int index = 0;
    private List<JasperPrint> jasperPrints;
    private JButton exitBut;
    private JPanel jPanel1;
    private JPanel pnlMain;

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {
        pnlMain = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        exitBut = new javax.swing.JButton();

        // Closing the window disposes this frame only.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Consumption_Report_Print_Preview"));

        pnlMain.setPreferredSize(new Dimension(800, 600));

        javax.swing.GroupLayout pnlMainLayout = new javax.swing.GroupLayout(pnlMain);
        pnlMain.setLayout(pnlMainLayout);
        pnlMainLayout.setHorizontalGroup(
                pnlMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 643, Short.MAX_VALUE));
        pnlMainLayout.setVerticalGroup(
                pnlMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 360, Short.MAX_VALUE));

        exitBut.setText(bundle.getString("Consumption_Report_exit"));
        exitBut.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    exitButActionPerformed(evt);
                }
            });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(536, Short.MAX_VALUE)
                .addComponent(exitBut, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(19, 19, 19))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(exitBut)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlMain, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlMain, javax.swing.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Replaces the GroupLayout built above with a BorderLayout, so the viewer added at CENTER
        // fills pnlMain.
        pnlMain.setLayout(new java.awt.BorderLayout());
        
        // The size chosen by pack is later overridden by the constructor's setSize to 800 × 600.
        pack();
    }

    private void exitButActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

}
