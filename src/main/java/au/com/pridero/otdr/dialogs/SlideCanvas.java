/*
 * Paints the frame's current PDF page, re-rendering it with the frame's renderer on every repaint
 * and centring it in the panel. It reads document, renderer and pageIndex straight from
 * SlideShowFrame; any exception, such as no loaded document, is printed and the panel shows only
 * its background.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDPage;

final class SlideCanvas extends JPanel {
    private SlideShowFrame frame;

    SlideCanvas(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D)graphics;

        try {
            PDPage page = this.frame.document.getPage(this.frame.pageIndex);
            float pageHeight = page.getMediaBox().getHeight();
            float pageWidth = page.getMediaBox().getWidth();
            int canvasHeight = this.frame.slideCanvas.getHeight();
            int canvasWidth = this.frame.slideCanvas.getWidth();
            float scaleX = (float)canvasWidth / pageWidth;
            float scaleY = (float)canvasHeight / pageHeight;
            // A 612 by 792 page on an 818 by 598 panel gives ratios 1.34 and 0.76; the smaller,
            // 0.76, is then raised to 1.
            float scale = scaleX < scaleY ? scaleX : scaleY;
            // Never render below the page's native size
            scale = scale < 1.0F ? 1.0F : scale;
            BufferedImage image = this.frame.renderer.renderImage(this.frame.pageIndex, scale);
            // Centre the image, without pushing it past the top-left corner
            float offsetX = (float)((canvasWidth - image.getWidth()) / 2);
            float offsetY = (float)((canvasHeight - image.getHeight()) / 2);
            offsetX = offsetX < 0.0F ? 0.0F : offsetX;
            offsetY = offsetY < 0.0F ? 0.0F : offsetY;
            g2.drawImage(image, new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, offsetX, offsetY), null);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }
}
