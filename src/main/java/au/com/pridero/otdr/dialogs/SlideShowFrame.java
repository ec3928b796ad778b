/*
 * Shows one of seven PDF presentations held in a single bundled resource, one page at a time, with
 * first, previous, next, last and exit buttons. The constructor builds the layout, fills the table
 * of byte ranges and then loads the chosen presentation into document and renderer. The page
 * listeners change pageIndex directly and call updateNavigation, which clamps the index, sets
 * which buttons are enabled and repaints SlideCanvas. SlideCanvas renders the page at pageIndex on
 * every paint.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.varia.NullAppender;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public final class SlideShowFrame extends JFrame {
    /**
     * Parsed presentation, or null when loading failed; SlideCanvas reads it on every paint.
     */
    PDDocument document;
    /**
     * Built from document only after a successful load.
     */
    PDFRenderer renderer;
    /**
     * Zero-based page shown; listeners may push it out of range and rely on updateNavigation to
     * bring it back into 0 to lastPage.
     */
    int pageIndex = 0;
    /**
     * Page count minus one; stays 0 when loading fails.
     */
    int lastPage = 0;
    private JButton exitButton;
    private JButton previousButton;
    private JButton firstButton;
    private JButton lastButton;
    private JButton nextButton;
    private JLabel navLabel;
    /**
     * Package-private so SlideCanvas can read its size through the frame; it holds that same
     * SlideCanvas instance.
     */
    JPanel slideCanvas;
    private JPanel navPanel;
    /** Offset and length of each presentation inside the bundled resource. */
    private int[][] presentationRanges;

    /**
     * presentationIndex selects a row of presentationRanges, 0 to 6. Any other value throws inside
     * loadPresentation and is reported in the error dialog.
     */
    public SlideShowFrame(int presentationIndex) {
        this.navPanel = new javax.swing.JPanel();
        this.slideCanvas= new SlideCanvas(this);
        this.firstButton = new javax.swing.JButton();
        this.previousButton = new javax.swing.JButton();
        this.nextButton = new javax.swing.JButton();
        this.lastButton = new javax.swing.JButton();
        this.exitButton = new javax.swing.JButton();
        this.navLabel = new javax.swing.JLabel();

        // The title-bar close disposes the frame, while the Exit button's listener only hides it.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setAlwaysOnTop(true);
        this.setIconImage(UiUtils.loadIcon());
        // Slightly larger than the canvas minimum of 800 by 600, leaving room for the button row.
        this.setMinimumSize(new java.awt.Dimension(810, 760));

        this.slideCanvas.setBackground(new java.awt.Color(255, 255, 255));
        this.slideCanvas.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        this.slideCanvas.setMinimumSize(new java.awt.Dimension(800, 600));

        // The canvas has no child components; these gaps only give it a preferred size of 818 by
        // 598 that can grow without limit.
        javax.swing.GroupLayout slideCanvasLayout = new javax.swing.GroupLayout(slideCanvas);
        this.slideCanvas.setLayout(slideCanvasLayout);
        slideCanvasLayout.setHorizontalGroup(
            slideCanvasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 818, Short.MAX_VALUE)
        );
        slideCanvasLayout.setVerticalGroup(
            slideCanvasLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 598, Short.MAX_VALUE)
        );

        // None of the buttons keeps state of its own; each listener edits pageIndex and then calls
        // updateNavigation.
        this.firstButton.setText("<<<");
        this.firstButton.addActionListener(new FirstPageListener(this));

        this.previousButton.setText("<<");
        this.previousButton.addActionListener(new PreviousPageListener(this));

        this.nextButton.setText(">>");
        this.nextButton.addActionListener(new NextPageListener(this));

        this.lastButton.setText(">>>");
        this.lastButton.addActionListener(new LastPageListener(this));

        this.exitButton.setText("Exit");
        this.exitButton.addActionListener(new CloseListener(this));

        this.navLabel.setText("Slide Navigation:");

        javax.swing.GroupLayout navPanelLayout = new javax.swing.GroupLayout(this.navPanel);
        this.navPanel.setLayout(navPanelLayout);
        // The canvas spans the full width, and the stretchable container gap before the label
        // pushes the button row to the right edge.
        navPanelLayout.setHorizontalGroup(
            navPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.slideCanvas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, navPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.navLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 121, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.firstButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.previousButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.lastButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.exitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
        );
        // The canvas sits on top and takes the spare height, with all buttons and the label on one
        // baseline-aligned row below it.
        navPanelLayout.setVerticalGroup(
            navPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(navPanelLayout.createSequentialGroup()
                .addComponent(this.slideCanvas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(navPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.exitButton)
                    .addComponent(this.nextButton)
                    .addComponent(this.previousButton)
                    .addComponent(this.lastButton)
                    .addComponent(this.firstButton)
                    .addComponent(this.navLabel)
                )
            )
        );

        // The content pane holds only navPanel, with a container gap under it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.navPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(this.navPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );

        // Sizes the frame from the preferred sizes above before loading, so a load failure still
        // leaves a laid-out window behind the error dialog.
        this.pack();
        // Gives log4j's root logger an appender that discards every event.
        BasicConfigurator.configure(new NullAppender());
        // Each offset equals the previous offset plus its length, so the seven ranges sit back to
        // back: 0 + 1007975 = 1007975, and 1007975 + 1750826 = 2758801.
        this.presentationRanges = new int[7][];
        this.presentationRanges[0] = new int[]{0, 1007975};
        this.presentationRanges[1] = new int[]{1007975, 1750826};
        this.presentationRanges[2] = new int[]{2758801, 2489586};
        this.presentationRanges[3] = new int[]{5248387, 2245531};
        this.presentationRanges[4] = new int[]{7493918, 2243857};
        this.presentationRanges[5] = new int[]{9737775, 767848};
        this.presentationRanges[6] = new int[]{10505623, 2489677};
        // Must come after presentationRanges is filled, as loading reads it. On failure, document
        // stays null and lastPage stays 0.
        this.loadPresentation(presentationIndex);
        // Starts on the first page; updateNavigation then sets the button states and requests the
        // first paint.
        this.pageIndex = 0;
        this.updateNavigation();
    }

    /**
     * Reads the bundled resource, restores its byte order, cuts one presentation out and parses it
     * with PDFBox. Every step sits in one try block, so a missing resource (a null stream), an
     * index outside 0 to 6 or a parse error all end in the error dialog, with document, renderer
     * and lastPage left unchanged.
     */
    private void loadPresentation(int presentationIndex) {
        try {
            InputStream resourceStream = Main.classLoader.getResourceAsStream("au/com/pridero/otdr/resource/output10");
            int[][] ranges = this.presentationRanges;
            ZipInputStream zipStream = new ZipInputStream(resourceStream);
            // Positions the stream at the first entry; the loop below reads only that entry, up to
            // its end.
            zipStream.getNextEntry();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at the end of the entry.
            byte[] chunk = new byte[8192];

            int read;
            while((read = zipStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }

            resourceStream.close();
            byte[] data;
            // Same length as the decompressed data; the loop writes data[0] into the last slot, so
            // the bytes a b c become c b a.
            byte[] reversed = new byte[(data = buffer.toByteArray()).length];
            int i = 0;

            // The bundled data is stored byte-reversed
            for(int j = reversed.length - 1; i < reversed.length; --j) {
                reversed[j] = data[i];
                ++i;
            }

            // The range offsets index the reversed buffer. end is exclusive for copyOfRange, so
            // row 1 copies bytes 1007975 up to 2758801. A range ending past the buffer is padded
            // with zeros rather than throwing.
            int end = ranges[presentationIndex][0] + ranges[presentationIndex][1];
            // Parses the in-memory copy; the renderer must wrap this same document, and lastPage
            // is derived from its page count.
            this.document = PDDocument.load(Arrays.copyOfRange(reversed, ranges[presentationIndex][0], end));
            this.renderer = new PDFRenderer(this.document);
            // A 12-page presentation gives lastPage 11.
            this.lastPage = this.document.getNumberOfPages() - 1;
        } catch (Exception e) {
            // Shown with the frame as parent; the stack trace also goes to standard error.
            JOptionPane.showMessageDialog(this, "The presentation you request is not avaliable or caused an error.\nThe Error message was: " + e.getMessage(), "Presentation Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

    }

    /**
     * Clamps pageIndex into 0 to lastPage, lower bound first, then enables First and Previous only
     * past page 0 and Next and Last only before lastPage. For a 5-page document (lastPage 4), an
     * index of 7 becomes 4 and disables Next and Last, while index 0 disables First and Previous.
     * The constructor and every page listener call it, and its repaint makes SlideCanvas render
     * the new page.
     */
    final void updateNavigation() {
        this.pageIndex = this.pageIndex < 0 ? 0 : this.pageIndex;
        this.pageIndex = this.pageIndex > this.lastPage ? this.lastPage : this.pageIndex;
        this.previousButton.setEnabled(this.pageIndex > 0);
        this.firstButton.setEnabled(this.pageIndex > 0);
        this.nextButton.setEnabled(this.pageIndex < this.lastPage);
        this.lastButton.setEnabled(this.pageIndex < this.lastPage);
        this.slideCanvas.repaint();
    }
}
