/*
 * Stand-in for the PDF rendering engine the reader's maker ships with the reader (outside code,
 * not available here). It renders for real by handing on to Apache PDFBox: a patch of a page,
 * drawn at a given full page size, comes back as ARGB pixels.
 */
package example.pdf.engine;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PageRasterizer {

    /**
     * Renders the patch [patchX, patchX + patchWidth) x [patchY, patchY + patchHeight) of one page
     * scaled to pageWidth x pageHeight pixels, on white. Parts of the patch outside the page stay
     * white.
     *
     * @param pdf        the PDF file
     * @param pageNumber the page, 1-based
     * @return patchWidth * patchHeight ARGB pixels, row by row
     * @throws IOException if the file cannot be read or has no such page
     */
    public int[] renderPatch(File pdf, int pageNumber, int pageWidth, int pageHeight,
                             int patchX, int patchY, int patchWidth, int patchHeight) throws IOException {
        PDDocument document = PDDocument.load(pdf);
        try {
            if (pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
                throw new IOException("No page " + pageNumber + " in " + pdf.getPath());
            }
            PDPage page = document.getPage(pageNumber - 1);
            PDRectangle box = page.getCropBox();
            // A page turned by a quarter is shown with its sides swapped.
            boolean turned = page.getRotation() % 180 != 0;
            float boxWidth = turned ? box.getHeight() : box.getWidth();
            float boxHeight = turned ? box.getWidth() : box.getHeight();

            BufferedImage image = new BufferedImage(patchWidth, patchHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            try {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // PDFBox clears the page with the background colour before drawing it.
                graphics.setBackground(Color.WHITE);
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, patchWidth, patchHeight);
                graphics.translate(-patchX, -patchY);
                new PDFRenderer(document).renderPageToGraphics(pageNumber - 1, graphics,
                        pageWidth / boxWidth, pageHeight / boxHeight);
            } finally {
                graphics.dispose();
            }
            return image.getRGB(0, 0, patchWidth, patchHeight, null, 0, patchWidth);
        } finally {
            document.close();
        }
    }
}
