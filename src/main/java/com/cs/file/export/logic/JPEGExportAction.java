/*
 * Exports the graph as a JPEG. The constructor asks for a target through GraphExportFile.choose;
 * when a file is chosen, write paints the graph into an offscreen RGB image and saves it, and
 * report shows the outcome.
 */
package com.cs.file.export.logic;

import com.cs.base.Base;
import com.cs.file.export.dialog.ExportDialog;
import com.cs.view.graphic.GraphicView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Exports the current graph of the main window's graphic view to a JPEG file the user chooses.
 */
public class JPEGExportAction {

    static Logger logger = Logger.getLogger(JPEGExportAction.class.getName());

    public JPEGExportAction(Base base, ExportDialog dialog) {
        File file = GraphExportFile.choose(dialog, "jpg", "JPEG (*.jpg)");
        if (file != null) {
            GraphExportFile.report(dialog, write(base.getGraphicView(), file));
        }
    }

    /** The graph at the view's size on screen (1000 x 600 while not shown). */
    static boolean write(GraphicView view, File file) {
        // A view that has not been laid out has a width or height of 0, which BufferedImage
        // rejects. Each side falls back on its own, so a view 800 wide and 0 high gives an 800 x
        // 600 image.
        int width = view.getWidth() > 0 ? view.getWidth() : 1000;
        int height = view.getHeight() > 0 ? view.getHeight() : 600;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        // TYPE_INT_RGB has no alpha, so the background is filled white first; otherwise areas the
        // graph does not paint would come out black.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, width, height);
        view.paintGraph(g2, new Rectangle2D.Double(0, 0, width, height));
        g2.dispose();
        try {
            // ImageIO.write returns false when no writer handles the format, and that counts as a
            // failed export just like an IOException.
            return ImageIO.write(image, "jpg", file);
        } catch (IOException ex) {
            logger.error("JPEG export failed: " + ex.getMessage());
            return false;
        }
    }
}
