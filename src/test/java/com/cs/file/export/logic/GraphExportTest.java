/*
 * Exports a graphic view holding one record made by GraphicViewTest.createRecord, once as JPEG and
 * once as PDF, and inspects the files. Each test gets a fresh database and view in its own
 * temporary folder, set up before the export.
 */
package com.cs.file.export.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.database.CSMDF;
import com.cs.view.graphic.GraphicView;
import com.cs.view.graphic.GraphicViewTest;
import com.lowagie.text.pdf.PdfReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GraphicView view;

    @Before
    public void setUp() throws Exception {
        CSMDF db = new CSMDF();
        view = BaseFixture.graphicView(new CommonValue(), db, tmp.newFolder("db"));
        // The record is opened before any export, so the graph has curves to draw.
        view.openRecordFiles(Collections.singletonList(GraphicViewTest.createRecord(db, "rec", 10)));
    }

    @Test
    public void jpegHoldsTheGraphWithItsCurves() throws Exception {
        File file = tmp.newFile("graph.jpg");
        assertTrue(JPEGExportAction.write(view, file));
        BufferedImage image = ImageIO.read(file);
        // The exported image is 1000 pixels wide whatever the window size.
        assertEquals(1000, image.getWidth());
        int blue = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // A pixel counts as blue when its blue byte exceeds both red and green by more
                // than 60. For example, 0x2040C0 has blue 192 against 32 + 60 and 64 + 60, so it
                // counts, while gray 0x808080 does not.
                if ((rgb & 0xff) > ((rgb >> 16) & 0xff) + 60 && (rgb & 0xff) > ((rgb >> 8) & 0xff) + 60) {
                    blue++;
                }
            }
        }
        assertTrue("the blue curve of the first channel", blue > 100);
    }

    @Test
    public void pdfIsOneLandscapePageWithTheGraph() throws Exception {
        File file = tmp.newFile("graph.pdf");
        assertTrue(PDFExportAction.write(view, file));
        PdfReader reader = new PdfReader(file.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // The page is landscape when its width, taken with rotation applied, exceeds its height.
        assertTrue(reader.getPageSizeWithRotation(1).getWidth() > reader.getPageSizeWithRotation(1).getHeight());
        // More than 5000 bytes of page content separates a drawn graph from an almost empty page.
        assertTrue(reader.getPageContent(1).length > 5000);
        reader.close();
    }
}
