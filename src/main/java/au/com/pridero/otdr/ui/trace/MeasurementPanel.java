package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import au.com.pridero.otdr.matrix.Matrix;
import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;

/**
 * Its child components are created and laid out once in the constructor, and the two table rows
 * are then reached through the index-parallel arrays declared first below.
 */
public final class MeasurementPanel extends JPanel {
    /**
     * One picker per table row, each holding its own model of displayed traces.
     */
    private JComboBox[] traceSelectors;
    private JLabel[] xOffsetLabels;
    /**
     * aPositionLabels is the A dB column and bPositionLabels the B dB column, with one label per
     * row; diffLabels and slopeLabels hold the A-B dB and dB/km columns.
     */
    private JLabel[] aPositionLabels;
    private JLabel[] bPositionLabels;
    private JLabel[] diffLabels;
    private JLabel[] slopeLabels;
    /**
     * Levels at cursor A and cursor B, and B minus A, for the row refresh is filling, in the
     * integer units sampleAt returns; the labels divide them by 1000.
     */
    private int levelA;
    private int levelB;
    private int levelDiff;
    /**
     * Cursor X values captured at the start of refresh; spanKm is their difference divided by
     * 1000, so 1500 and 3500 give 2.0, and it is the divisor of the dB/km figure.
     */
    private double startDistance;
    private double endDistance;
    private double spanKm;
    /**
     * Trace of the row being processed; refresh and updateOffsetLabels set it, and the fallbacks
     * in fittedLevelA and fittedLevelB read it.
     */
    private Trace currentTrace;
    private JComboBox selectorA;
    private JComboBox selectorB;
    private JLabel aKmTitle;
    private JLabel diffKmTitle;
    private JLabel diffLabelA;
    private JLabel diffLabelB;
    private JLabel aKmValue;
    private JLabel aPositionLabelA;
    private JLabel aPositionLabelB;
    private JLabel bKmTitle;
    private JLabel diffKmValue;
    private JLabel bKmValue;
    private JLabel bPositionLabelA;
    private JLabel bPositionLabelB;
    private JLabel currentTraceTitle;
    private JLabel cursorTitle;
    private JLabel selectedTraceTitle;
    private JLabel aDbTitle;
    private JLabel bDbTitle;
    private JLabel diffDbTitle;
    private JLabel dbPerKmTitle;
    private JLabel xOffsetTitle;
    private JLabel laserStatus;
    private JLabel remainingTimeTitle;
    private JLabel remainingTime;
    private JLabel xOffsetLabelA;
    private JLabel xOffsetLabelB;
    private JLabel slopeLabelA;
    private JLabel slopeLabelB;
    private JPanel cursorPanel;
    private JPanel currentTracePanel;
    private JPanel tracePanel;

    /**
     * Creates every child first, then configures and lays out the three boxed sub-panels, and only
     * at the end groups the row components into the arrays that refresh and refreshSelectors
     * index; every value label starts as a placeholder until refresh writes it.
     */
    public MeasurementPanel() {
        currentTracePanel = new JPanel();
        currentTraceTitle = new JLabel();
        laserStatus = new JLabel();
        remainingTimeTitle = new JLabel();
        remainingTime = new JLabel();
        cursorPanel = new JPanel();
        cursorTitle = new JLabel();
        aKmValue = new JLabel();
        bKmValue = new JLabel();
        diffKmValue = new JLabel();
        aKmTitle = new JLabel();
        bKmTitle = new JLabel();
        diffKmTitle = new JLabel();
        tracePanel = new JPanel();
        selectedTraceTitle = new JLabel();
        selectorA = new JComboBox<>();
        selectorB = new JComboBox<>();
        aDbTitle = new JLabel();
        diffLabelB = new JLabel();
        slopeLabelB = new JLabel();
        slopeLabelA = new JLabel();
        dbPerKmTitle = new JLabel();
        bPositionLabelB = new JLabel();
        diffDbTitle = new JLabel();
        diffLabelA = new JLabel();
        bDbTitle = new JLabel();
        bPositionLabelA = new JLabel();
        aPositionLabelA = new JLabel();
        aPositionLabelB = new JLabel();
        xOffsetTitle = new JLabel();
        xOffsetLabelA = new JLabel();
        xOffsetLabelB = new JLabel();

        // A null maximum lets the Swing default apply, while the minimum and preferred sizes pin
        // the strip at 600 by 100 pixels.
        setMaximumSize(null);
        setMinimumSize(new Dimension(600, 100));
        setPreferredSize(new Dimension(600, 100));

        currentTracePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        currentTraceTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        currentTraceTitle.setHorizontalAlignment(SwingConstants.CENTER);
        currentTraceTitle.setText("Current Trace");

        laserStatus.setFont(new Font("Arial", 1, 14)); // NOI18N
        laserStatus.setForeground(new Color(0, 255, 0));
        laserStatus.setHorizontalAlignment(SwingConstants.CENTER);
        laserStatus.setText("LASER OFF");

        remainingTimeTitle.setText("Remaining Time:");

        remainingTime.setText("N/A");

        // Stacks the title, laser state, remaining-time caption and value from top to bottom; the
        // closing stretchable gap keeps them at the top as the box grows.
        GroupLayout currentTracePanelLayout = new GroupLayout(currentTracePanel);
        currentTracePanel.setLayout(currentTracePanelLayout);
        // laserStatus gets its own row at a fixed 104-pixel width with no container gap, while the
        // other three labels span the width between container gaps.
        currentTracePanelLayout.setHorizontalGroup(
            currentTracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(currentTracePanelLayout.createSequentialGroup()
                .addComponent(laserStatus, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(currentTracePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(currentTracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(remainingTimeTitle, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(remainingTime, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(currentTraceTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        currentTracePanelLayout.setVerticalGroup(
            currentTracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(currentTracePanelLayout.createSequentialGroup()
                .addComponent(currentTraceTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(laserStatus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remainingTimeTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(remainingTime)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        cursorPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        cursorTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cursorTitle.setHorizontalAlignment(SwingConstants.CENTER);
        cursorTitle.setText("Cursor Distance");

        aKmValue.setText("N/A");

        bKmValue.setText("N/A");

        diffKmValue.setText("N/A");

        aKmTitle.setText("A kms:");

        bKmTitle.setText("B kms:");

        diffKmTitle.setText("A-B kms:");

        GroupLayout cursorPanelLayout = new GroupLayout(cursorPanel);
        cursorPanel.setLayout(cursorPanelLayout);
        // Two columns: right-aligned captions, with a 57-pixel preferred width on the A-B caption,
        // and values that stretch; a stretchable gap with a 25-pixel preferred width pushes the
        // title to the right.
        cursorPanelLayout.setHorizontalGroup(
            cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(cursorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(cursorPanelLayout.createSequentialGroup()
                        .addGap(0, 25, Short.MAX_VALUE)
                        .addComponent(cursorTitle))
                    .addGroup(cursorPanelLayout.createSequentialGroup()
                        .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(aKmTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(bKmTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(diffKmTitle, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(diffKmValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(bKmValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(aKmValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Each caption shares a baseline with its value, and the rows follow in the order A, B,
        // A-B.
        cursorPanelLayout.setVerticalGroup(
            cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(cursorPanelLayout.createSequentialGroup()
                .addComponent(cursorTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(aKmValue)
                    .addComponent(aKmTitle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bKmValue)
                    .addComponent(bKmTitle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(cursorPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(diffKmValue)
                    .addComponent(diffKmTitle))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        tracePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // All three size hints of the measurement box are set to 370 by 100 pixels.
        tracePanel.setMaximumSize(new Dimension(370, 100));
        tracePanel.setMinimumSize(new Dimension(370, 100));
        tracePanel.setPreferredSize(new Dimension(370, 100));

        selectedTraceTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        selectedTraceTitle.setHorizontalAlignment(SwingConstants.CENTER);
        selectedTraceTitle.setText("Selected Measured Trace");

        // The models start empty; refreshSelectors installs models filled with the displayed
        // traces.
        selectorA.setModel(new DefaultComboBoxModel<>());
        selectorA.setMaximumSize(new Dimension(100, 50));
        // Null minimum and preferred sizes leave those values to the combo box's UI.
        selectorA.setMinimumSize(null);
        selectorA.setPreferredSize(null);
        // Each selection change in the first row redraws all measurements through refresh.
        selectorA.addActionListener(new SelectorAListener(this));

        selectorB.setModel(new DefaultComboBoxModel<>());
        selectorB.setMaximumSize(new Dimension(100, 50));
        selectorB.setMinimumSize(null);
        selectorB.setPreferredSize(null);
        // The second row registers its own listener class.
        selectorB.addActionListener(new SelectorBListener(this));

        aDbTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        aDbTitle.setHorizontalAlignment(SwingConstants.CENTER);
        aDbTitle.setText("A dB");

        // The lowercase n/a placeholders are replaced by refresh, which writes N/A for a row
        // without a displayed trace.
        diffLabelB.setHorizontalAlignment(SwingConstants.CENTER);
        diffLabelB.setText("n/a");

        slopeLabelB.setHorizontalAlignment(SwingConstants.CENTER);
        slopeLabelB.setText("n/a");

        slopeLabelA.setHorizontalAlignment(SwingConstants.CENTER);
        slopeLabelA.setText("n/a");

        dbPerKmTitle.setFont(new Font("Tahoma", 1, 11));
        dbPerKmTitle.setHorizontalAlignment(SwingConstants.CENTER);
        dbPerKmTitle.setText("dB/km");

        bPositionLabelB.setHorizontalAlignment(SwingConstants.CENTER);
        bPositionLabelB.setText("n/a");

        diffDbTitle.setFont(new Font("Tahoma", 1, 11));
        diffDbTitle.setHorizontalAlignment(SwingConstants.CENTER);
        diffDbTitle.setText("A-B dB");

        diffLabelA.setHorizontalAlignment(SwingConstants.CENTER);
        diffLabelA.setText("n/a");

        bDbTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        bDbTitle.setHorizontalAlignment(SwingConstants.CENTER);
        bDbTitle.setText("B dB");

        bPositionLabelA.setHorizontalAlignment(SwingConstants.CENTER);
        bPositionLabelA.setText("n/a");

        aPositionLabelA.setHorizontalAlignment(SwingConstants.CENTER);
        aPositionLabelA.setText("n/a");

        aPositionLabelB.setHorizontalAlignment(SwingConstants.CENTER);
        aPositionLabelB.setText("n/a");

        xOffsetTitle.setFont(new Font("Tahoma", 1, 11));
        xOffsetTitle.setHorizontalAlignment(SwingConstants.CENTER);
        xOffsetTitle.setText("X Offset");

        xOffsetLabelA.setHorizontalAlignment(SwingConstants.CENTER);
        xOffsetLabelA.setText("n/a");

        xOffsetLabelB.setHorizontalAlignment(SwingConstants.CENTER);
        xOffsetLabelB.setText("n/a");

        GroupLayout tracePanelLayout = new GroupLayout(tracePanel);
        tracePanel.setLayout(tracePanelLayout);
        // Columns from left to right: the title and the two pickers, the X Offset column with a
        // 68-pixel preferred width, then four 60-pixel columns (A dB, B dB, A-B dB, dB/km) shared
        // by the header and both rows; the second row's dB/km label may stretch, while the first
        // row's stays at 60.
        tracePanelLayout.setHorizontalGroup(
            tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tracePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(tracePanelLayout.createSequentialGroup()
                        .addComponent(selectedTraceTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(2, 2, 2))
                    .addComponent(selectorB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(selectorA, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(xOffsetTitle, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE)
                    .addComponent(xOffsetLabelA, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(xOffsetLabelB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(1, 1, 1)
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(tracePanelLayout.createSequentialGroup()
                            .addComponent(aPositionLabelB, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(bPositionLabelB, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(diffLabelB, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(slopeLabelB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(GroupLayout.Alignment.TRAILING, tracePanelLayout.createSequentialGroup()
                            .addComponent(aPositionLabelA, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(bPositionLabelA, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(diffLabelA, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(slopeLabelA, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(tracePanelLayout.createSequentialGroup()
                        .addComponent(aDbTitle, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bDbTitle, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(diffDbTitle, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dbPerKmTitle, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addGap(27, 27, 27))
        );
        // Three bands: the headers, row A with selectorA and its labels on one baseline, and row
        // B, whose six components sit in two baseline groups aligned on their top edge; the
        // trailing gap of at least 32 pixels takes up spare height.
        tracePanelLayout.setVerticalGroup(
            tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tracePanelLayout.createSequentialGroup()
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(aDbTitle)
                        .addComponent(bDbTitle)
                        .addComponent(diffDbTitle)
                        .addComponent(dbPerKmTitle))
                    .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(selectedTraceTitle)
                        .addComponent(xOffsetTitle)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectorA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(aPositionLabelA)
                    .addComponent(bPositionLabelA)
                    .addComponent(diffLabelA)
                    .addComponent(slopeLabelA)
                    .addComponent(xOffsetLabelA))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(bPositionLabelB)
                        .addComponent(diffLabelB)
                        .addComponent(slopeLabelB)
                        )
                    .addGroup(tracePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(selectorB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(aPositionLabelB)
                        .addComponent(xOffsetLabelB)
                        ))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The laser box and cursor box keep their preferred widths, and the measurement box takes
        // all remaining width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(currentTracePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cursorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tracePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // All three boxes stretch to the full height of the strip.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(currentTracePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cursorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(tracePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        
        // One renderer instance serves both pickers.
        TraceListCellRenderer renderer = new TraceListCellRenderer();
        
        // In every array built here, index 0 is the first row (selectorA) and index 1 the second
        // (selectorB); refresh and updateOffsetLabels loop i over 0 and 1 and rely on this
        // pairing.
        traceSelectors = new JComboBox[] {selectorA, selectorB};
        selectorA.setRenderer(renderer);
        selectorB.setRenderer(renderer);
        
        xOffsetLabels = new JLabel[] {xOffsetLabelA, xOffsetLabelB};
        aPositionLabels = new JLabel[] {aPositionLabelA, aPositionLabelB};
        bPositionLabels = new JLabel[] {bPositionLabelA, bPositionLabelB};
        diffLabels = new JLabel[] {diffLabelA, diffLabelB};
        slopeLabels = new JLabel[] {slopeLabelA, slopeLabelB};
        
    }

    /**
     * Rebuilds both pickers from TraceRegistry.getDisplayed and restores a row's previous choice
     * only if that trace still reports isDisplayed; otherwise the row is left empty. For example,
     * if row B showed a trace that has since been hidden, row B ends at index -1 and the next
     * refresh writes N/A there.
     */
    public final void refreshSelectors() {
        Trace currentSelection;
        Trace[] displayed = TraceRegistry.getDisplayed();

        for (int i = 0; i < 2; i++) {
            // The choice is read before setModel, because the new model replaces the old one
            // together with its selection.
            currentSelection = (Trace)(traceSelectors[i].getSelectedItem());
            // A DefaultComboBoxModel built from a non-empty array starts with its first element
            // selected, which is why the empty case below clears it to -1.
            traceSelectors[i].setModel(new DefaultComboBoxModel<>(displayed));
            if (currentSelection == null || !currentSelection.isDisplayed()) {
            	traceSelectors[i].setSelectedIndex(-1);
            } else {
            	traceSelectors[i].setSelectedItem(currentSelection);
            }
        }
        repaint();
    }
    
    /**
     * Recomputes every label from current state: the cursors and loss mode from TraceViewport,
     * each row's trace from its picker, the cursor box only while TraceRegistry has a selected
     * trace, and the laser box from TraceAcquisition.
     */
    public final void refresh() {
        startDistance = TraceViewport.getCursorX1();
        endDistance = TraceViewport.getCursorX2();
        spanKm = (endDistance - startDistance) / 1000.0;
        for (int i = 0; i < 2; i++) {
            // A row counts as empty when its picker has no choice or the chosen trace is no longer
            // displayed; both cases clear the picker and put N/A in the four level columns, and
            // the X Offset column is left to updateOffsetLabels.
            if (traceSelectors[i].getSelectedItem() == null || !((Trace)(traceSelectors[i].getSelectedItem())).isDisplayed()) {
            	traceSelectors[i].setSelectedItem(null);
                aPositionLabels[i].setText("N/A");
                bPositionLabels[i].setText("N/A");
                diffLabels[i].setText("N/A");
                slopeLabels[i].setText("N/A");
            } else {
                currentTrace = (Trace)(traceSelectors[i].getSelectedItem());
                // Loss mode 0 reads the trace directly at both cursors. Modes 1 and 2 use
                // straight-line fits around the cursors. Any other mode leaves levelA,
                // levelB and levelDiff as the previous row or call left them.
                if (TraceViewport.getLossMode() == 0) {
                    // Mode 0 example: sampleAt giving 12000 at A and 15000 at B yields a levelDiff
                    // of 3000, which shows as -12.0, -15.0 and 3.0.
                    levelA = currentTrace.sampleAt(TraceViewport.getCursorX1());
                    levelB = currentTrace.sampleAt(TraceViewport.getCursorX2());
                    levelDiff = levelB - levelA;
                } else if (TraceViewport.getLossMode() == 1) {
                    // Mode 1 takes both levels from the line fits, and the labels then show their
                    // negation divided by 1000, as in mode 0.
                    levelA = fittedLevelA(currentTrace);
                    levelB = fittedLevelB(currentTrace);
                    levelDiff = levelB - levelA;
                } else if (TraceViewport.getLossMode() == 2) {
                    levelA = fittedLevelA(currentTrace);
                    levelB = fittedLevelB(currentTrace);
                    // Negating through a double matches plain int negation except for
                    // Integer.MIN_VALUE, which the cast back saturates to Integer.MAX_VALUE.
                    levelA = (int) -(double) levelA;
                    levelB = (int) -(double) levelB;
                    // The values are negated above, so the order is reversed here to keep the same
                    // sign as levelB - levelA.
                    levelDiff = levelA - levelB;
                    // Subtract the slope beyond cursor B, scaled to the A-B span
                    double b_x = TraceViewport.getCursorX2();
                    // y_b2 is the level at cursor B, read through endDistance, which holds the
                    // getCursorX2 value captured at the start of refresh.
                    int y_b2 = currentTrace.sampleAt(this.endDistance);
                    // new_x2 turns the pixel rightMargin pixels to the right of cursor B's index
                    // back into an X value, giving a second point beyond B.
                    double new_x2 = TraceViewport.pixelToX(TraceViewport.getCursorIndex2() + TraceViewport.getRightMargin());
                    int y_new = currentTrace.sampleAt(new_x2);
                    // d1 is the slope between those two points times the A-B span. Example: y_b2
                    // 20000, y_new 21000, b_x 5000, new_x2 6000 and cursors at 3000 and 5000 give
                    // a slope of 1.0 and d1 of 2000, so a levelDiff of 5000 becomes 3000. If
                    // new_x2 equals b_x, the division yields an infinity or NaN, which the int
                    // cast below turns into an int extreme or 0.
                    double d1 = ((double)y_new - (double)y_b2) / (new_x2 - b_x) * (endDistance - TraceViewport.getCursorX1());
                    levelDiff = (int)((double)levelDiff - d1);
                }
                // The labels show the negated level divided by 1000. Under loss mode 2 the double
                // negation brings back the fitted value.
                aPositionLabels[i].setText((double)(-1 * levelA) / 1000.0 + "");
                bPositionLabels[i].setText((double)(-1 * levelB) / 1000.0 + "");
                diffLabels[i].setText((double)levelDiff / 1000.0 + "");
                diffLabels[i].setText((double)levelDiff / 1000.0 + "");
                double db_km;
                // This is levelDiff/1000/spanKm rounded to two decimals. For example, levelDiff 5000
                // over spanKm 2.0 gives round(250) = 250, which shows as 2.5. With both cursors at
                // the same X, spanKm is 0: a zero levelDiff shows 0.0, and a nonzero one rounds an
                // infinity to Long.MAX_VALUE.
                db_km = (double)Math.round((double)levelDiff / spanKm / 10.0);

                slopeLabels[i].setText(db_km / 100.0 + "");
                // The picker's text turns red while its trace reports isSelected, and otherwise
                // takes the trace's own colour.
                traceSelectors[i].setForeground(currentTrace.isSelected() ? Color.RED : currentTrace.getColour());
            }
        }
        // The X Offset column is filled separately for both rows, including those the loop marked
        // N/A.
        updateOffsetLabels();
        // Each X value is rounded to a whole number before dividing by 1000, so 1234.6 shows as
        // 1.235 and a span of 1999.5 as 2.0.
        if (TraceRegistry.getSelected() != null) {
            double a = Math.round(startDistance);
        	aKmValue.setText(a/1000 + "");
            double b = Math.round(endDistance);
            bKmValue.setText(b/1000 + "");
            double diff = Math.round(endDistance - startDistance);
            diffKmValue.setText(diff/1000 + "");
        } else {
        	aKmValue.setText("N/A");
        	bKmValue.setText("N/A");
        	diffKmValue.setText("N/A");
        }
        // While acquisition runs, the laser label turns red and getRemaining is split into minutes
        // and seconds, each padded to two digits: 125 gives 02 Min 05 Sec, and 6000 gives 100 Min
        // 00 Sec, because only single digits get padded.
        if (TraceAcquisition.isRunning()) {
        	laserStatus.setText("LASER ON");
        	laserStatus.setForeground(Color.RED);
            int remaining = TraceAcquisition.getRemaining();
            String mins = (remaining / 60) + "";
            if (mins.length() < 2) {
                mins = "0" + mins;
            }
            String secs = (remaining % 60) + "";
            if (secs.length() < 2) {
                secs = "0" + secs;
            }

            String timeStr = mins + " Min " + secs + " Sec";
            remainingTime.setText(timeStr);
        } else {
        	// Otherwise the label goes back to green and the countdown to N/A.
        	laserStatus.setText("LASER OFF");
        	laserStatus.setForeground(Color.GREEN);
        	remainingTime.setText("N/A");
        }
        repaint();
    }

    /**
     * Fills the X Offset column with the shift offset of each row's trace, or N/A. This overwrites
     * currentTrace as a side effect.
     */
    private void updateOffsetLabels() {
        for (int i = 0; i < 2; i++) {
            // Uses the same emptiness test as refresh, so the X Offset column agrees with the
            // other columns of each row.
            if (traceSelectors[i].getSelectedItem() != null && ((Trace)(traceSelectors[i].getSelectedItem())).isDisplayed()) {
                currentTrace = (Trace)(traceSelectors[i].getSelectedItem());
                xOffsetLabels[i].setText(currentTrace.getShiftOffset() + "");
            } else {
            	xOffsetLabels[i].setText("N/A");
            }
        }
    }

    /**
     * Fits a line to the leftMargin samples ending at cursor 1 and returns its value at the
     * cursor, mapped by pixelToY. If too few samples are available, it falls back to the raw
     * level at cursor X1. The fallback reads currentTrace, so it relies on refresh having set that
     * to the same trace.
     */
    private int fittedLevelA(Trace trace) {
        boolean tooShort = false;
        // getPlotData gives two parallel arrays, row 0 the x positions compared against the cursor
        // index and row 1 the y values; x must be sorted ascending for the binary search below.
        int[][] points = trace.getPlotData();
        int[] x = points[0];
        int[] y = points[1];
        if (x.length < 2) {
            tooShort = true;
        }
        // The window is the leftMargin positions ending just before cursor index a. Example:
        // margin 10 and cursor 50 give start 40 and n 10; if x begins at 45, start becomes 45 and
        // n shrinks to 5.
        int n = TraceViewport.getLeftMargin();
        int a = TraceViewport.getCursorIndex1();
        int start = a - n;
        if (start < x[0]) {
            start = x[0];
            n = a - start;
        }
        // A cursor past the last plotted position, or fewer than two points after clamping, sends
        // the method to the fallback; a cursor left of x[0] makes n zero or negative, so it falls
        // back as well.
        if (a > x[x.length - 1]) {
            tooShort = true;
        }
        if (n < 2) {
            tooShort = true;
        }
        if (!tooShort) {
            Point[] p = new Point[n];
            // This needs start to be one of the values in x, since binarySearch otherwise returns
            // a negative insertion point; the loop then takes the n following y values and pairs
            // each with its offset 0 to n-1 instead of its x value.
            int j = Arrays.binarySearch(x, start);
            for (int i = 0; i < n; i++) {
                p[i] = new Point(i, y[j]);
                j++;
            }
            double[] regression = fitLine(p);
            double line_a = regression[0];
            double line_b = regression[1];
            // The line is evaluated at offset n, one step past the last sample, which is cursor
            // index a when positions run in steps of one; for example, intercept 100 and slope 2
            // over 10 points give va 120.
            double va = n * line_b + line_a;
            // va is truncated to int before pixelToY maps it into a level.
            return (int)TraceViewport.pixelToY((int)va);
        }
        return currentTrace.sampleAt(TraceViewport.getCursorX1());
    }

    /**
     * Mirrors fittedLevelA on the right: it fits the rightMargin samples starting at cursor 2 and
     * falls back to the raw level at cursor X2.
     */
    private int fittedLevelB(Trace trace) {
        boolean tooShort = false;
        int[][] points = trace.getPlotData();
        int[] x = points[0];
        int[] y = points[1];
        if (x.length < 2) {
            tooShort = true;
        }
        // The window starts at cursor index a and spans rightMargin positions, clamped to the last
        // plotted x: margin 10, cursor 200 and last x 205 give end 205 and n 5.
        int n = TraceViewport.getRightMargin();
        int a = TraceViewport.getCursorIndex2();
        int end = a + n;
        // A cursor left of x[0] falls back; one beyond the last x makes n negative, which the n <
        // 2 check also sends to the fallback.
        if (a < x[0]) {
            tooShort = true;
        }
        if (end > x[x.length - 1]) {
            end = x[x.length - 1];
            n = end - a;
        }
        if (n < 2) {
            tooShort = true;
        }
        if (!tooShort) {
            Point[] p = new Point[n];
            // Here the search needs a itself to be one of the x values.
            int j = Arrays.binarySearch(x, a);
            for (int i = 0; i < n; i++) {
                p[i] = new Point(i, y[j]);
                j++;
            }
            double[] regression = fitLine(p);
            double line_a = regression[0];
            // Only the intercept is used: it is the line's value at offset 0, which is cursor
            // index a, so the fitted slope does not change the result.
            return (int)TraceViewport.pixelToY((int)line_a);
        }
        return currentTrace.sampleAt(TraceViewport.getCursorX2());
    }

    // Straight-line fit through the points; returns {intercept, slope}, or null on failure
    private static double[] fitLine(Point[] p) {
        int n = p.length;
        Matrix x = new Matrix(n, 2);
        Matrix y = new Matrix(n, 1);
        // Builds an n-by-2 matrix whose column 0 is x to the power 0 and column 1 is x to the
        // power 1; Math.pow(0, 0) is 1, so column 0 is all ones, including the point at x 0.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < n; j++) {
                x.set(j, i, Math.pow(p[j].x, i));
            }
        }

        // y is the n-by-1 column of point heights.
        for (int i = 0; i < n; i++) {
            y.set(i, 0, p[i].y);
        }
        try {
            // The two solved coefficients come back in column order, which is why index 0 is the
            // intercept and index 1 the slope.
            return x.solve(y).getRowPackedCopy();
        } catch (RuntimeException exception) {
            // A RuntimeException from the solve is printed, and the method returns null instead of
            // passing it on.
            exception.printStackTrace();
        }
        return null;
    }
}
