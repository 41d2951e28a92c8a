/*
 * Exports the graph to a PDF. The constructor gets a file from GraphExportFile.choose and passes
 * write's result to GraphExportFile.report. write opens a com.lowagie document on the file, paints
 * the graph through a Graphics2D onto the page's direct content, and closes the document. Any
 * DocumentException or IOException is logged and reported as a failure.
 */
package com.cs.file.export.logic;

import com.cs.base.Base;
import com.cs.file.export.dialog.ExportDialog;
import com.cs.view.graphic.GraphicView;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Exports the current graph of the main window's graphic view to a PDF file the user chooses: one
 * landscape A4 page, the graph drawn as vector graphics within half-inch margins.
 */
public class PDFExportAction {

    static Logger logger = Logger.getLogger(PDFExportAction.class.getName());

    /**
     * In PDF points, 72 to the inch, so 36 leaves half an inch on each side.
     */
    private static final float MARGIN = 36;

    public PDFExportAction(Base base, ExportDialog dialog) {
        File file = GraphExportFile.choose(dialog, "pdf", "PDF (*.pdf)");
        if (file != null) {
            GraphExportFile.report(dialog, write(base.getGraphicView(), file));
        }
    }

    static boolean write(GraphicView view, File file) {
        // rotate swaps A4's width and height, giving a landscape page of 842 x 595 points. The
        // margins then leave a drawing area of 770 x 523.
        Rectangle page = PageSize.A4.rotate();
        Document document = new Document(page);
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // The document has to be open before its direct content can be drawn on.
            document.open();
            // createGraphicsShapes draws text as shapes rather than embedded font text, and its
            // size matches the whole page, so the margins come only from the rectangle passed to
            // paintGraph.
            Graphics2D g2 = writer.getDirectContent().createGraphicsShapes(page.getWidth(), page.getHeight());
            view.paintGraph(g2, new Rectangle2D.Double(MARGIN, MARGIN,
                    page.getWidth() - 2 * MARGIN, page.getHeight() - 2 * MARGIN));
            // g2 is disposed before document.close, so its drawing is on the page when the
            // document is finished; the stream itself is closed by try-with-resources afterwards.
            g2.dispose();
            document.close();
            return true;
        } catch (DocumentException | IOException ex) {
            logger.error("PDF export failed: " + ex.getMessage());
            return false;
        }
    }
}
