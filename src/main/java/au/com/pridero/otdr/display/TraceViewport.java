package au.com.pridero.otdr.display;

import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;

import java.awt.Color;
import java.awt.Point;

/**
 * Static holder of the coordinate mapping between pixel coordinates on
 * the plot canvas and the underlying sample space of the currently
 * visible traces.
 *
 * <p>The viewport stores the visible window in <em>sample coordinates</em>
 * ({@code minX .. maxX} on the horizontal axis, {@code minY .. maxY} on
 * the vertical axis). Any change to the visible window must go through
 * one of the zoom/pan methods so the derived {@code spanX}/{@code spanY}
 * stay in sync.
 *
 * <p>Cursors are stored in two parallel coordinate spaces:
 * <ul>
 *   <li><strong>Pixel index</strong> ({@code cursorIndex1..cursorIndex4})
 *       &mdash; integer pixel indices on the plot canvas, used by the
 *       renderer and by hit-testing.</li>
 *   <li><strong>Sample coordinate</strong> ({@code cursorX1..cursorY2})
 *       &mdash; floating-point sample / level values.</li>
 * </ul>
 * The setters keep the two spaces coherent with the current zoom mode:
 * when {@link #followX} is on, moving cursor 1 also moves cursor 2 so
 * the sample-space distance between them stays constant.
 */
public final class TraceViewport {

    // region Viewport bounds (sample-index space)

    private static double minX;
    private static double maxX;
    /**
     * Cached maxX - minX. getXStep, the transforms and the bound helpers rewrite it, so a direct
     * write to minX or maxX leaves it stale until one of them runs.
     */
    private static double spanX;
    private static double minY;
    private static double maxY;
    private static double spanY;

    // endregion

    // region Cursor anchors in sample space

    /** Sample-space x coordinate of cursor 1. */
    private static double cursorX1;
    private static double cursorX2;
    private static double cursorY1;
    private static double cursorY2;

    /** Lowest range start across all currently displayed traces. */
    private static int minSample;
    /** Highest range end across all currently displayed traces. */
    private static int maxSample;
    /** Largest range in metres across all currently displayed traces. */
    private static int peak;

    // endregion

    // region Public-facing viewport state

    /** 0 = from the origin, 1 = centred on cursor 1, 2 = centred on cursor 2, 3 = anywhere. */
    private static int zoomMode = 0;
    private static int lossMode = 0;
    /** 0 re-derives cursor pixels from their sample values; any other value keeps the pixels. */
    private static int syncMode = 0;
    private static int dragMode = 0;

    /** Rotating colour cycle for new trace attachments. */
    private static Color[] palette;
    private static int paletteIndex = 0;
    private static MainPanel panel;

    // endregion

    // region Pixel-index cursor state

    private static int cursorIndex1 = 0;
    private static int cursorIndex2 = 0;
    /**
     * Default highlight widths in pixels. The margin setters never let either fall below 5.
     */
    private static int leftMargin = 20;
    private static int rightMargin = 20;
    /** Auxiliary cursor tracking cursor 1's y value when {@link #trackCursorA} is on. */
    private static int cursorIndex3 = 0;
    /** Auxiliary cursor tracking cursor 2's y value when {@link #trackCursorB} is on. */
    private static int cursorIndex4 = 0;

    // endregion

    // region Display-toggle flags

    private static boolean placingAVertical;
    private static boolean placingBVertical;
    private static boolean placingAHorizontal;
    private static boolean placingBHorizontal;
    private static boolean trackCursorA;
    private static boolean trackCursorB;
    /**
     * Shows the horizontal cursors 3 and 4, and gates their tracking. There is no separate flag for each.
     */
    private static boolean showHorizontalCursors = false;
    private static boolean followX = false;
    private static boolean followY = false;
    private static boolean showEventIcons = true;

    // endregion

    // region Lifecycle

    /**
     * Installs the panel reference and builds the colour palette. Must be
     * called before any other method, because every viewport query reads
     * the panel dimensions.
     *
     * @param mainPanel the root panel providing the plot canvas.
     */
    public static void setPanel(MainPanel mainPanel) {
        panel = mainPanel;
        // Until this runs, palette is null and nextColor throws NullPointerException. Color(int)
        // uses only the low 24 bits and is always opaque, so the leading FF bytes have no effect.
        palette = new Color[]{
                new Color(0xFF3232FF),
                new Color(0xFF009632),
                new Color(0xFFC80000),
                new Color(0xFFFA00D2),
                new Color(0xFF003232),
                new Color(0xFF00E632),
                new Color(0xFFFFAA00),
        };
    }

    /** @return the currently installed {@link MainPanel}. */
    public static MainPanel getPanel() {
        return panel;
    }

    // endregion

    // region Coordinate mapping

    /**
     * @return sample units represented by one pixel column on the current
     * canvas, computed as {@code spanX / plotWidth}. Side-effects
     * {@code spanX} so that subsequent reads see a consistent value.
     */
    private static double getXStep() {
        // Recomputed on every call so the step matches the latest bounds. For example, a span of
        // 1000 over a 500-pixel plot gives 2 samples per pixel. A zero plot width gives Infinity
        // or NaN rather than an exception.
        spanX = maxX - minX;
        return spanX / panel.getPlot().getPlotWidth();
    }

    /**
     * @return sample units represented by one pixel row on the current
     * canvas, computed as {@code spanY / plotHeight}. Side-effects
     * {@code spanY} so that subsequent reads see a consistent value.
     */
    public static double getYStep() {
        spanY = maxY - minY;
        return spanY / panel.getPlot().getPlotHeight();
    }

    /**
     * Converts a pixel-index x-coordinate into a sample-space x value.
     *
     * @param index plot-canvas pixel index.
     * @return sample-space x value.
     */
    public static double pixelToX(int index) {
        // Not clamped, unlike pixelToY. With minX 100, step 2 and index 50 the result is 200.
        return minX + (getXStep() * index);
    }

    /**
     * Converts a sample-space x value into a clamped pixel-index value.
     *
     * @param value sample-space x value (may be outside the visible window).
     * @return pixel-index in {@code [0, plotWidth]}.
     */
    public static int xToPixel(double value) {
        // The cast truncates toward zero. With minX 100 and step 2, a value of 151 gives 25.
        int val = (int) ((value - minX) / getXStep());

        if (val < 0) val = 0;
        // The upper clamp is plotWidth itself, inclusive.
        if (val > panel.getPlot().getPlotWidth()) val = panel.getPlot().getPlotWidth();

        return val;
    }

    /**
     * Converts a pixel-index y-coordinate into a sample-space y value.
     * The pixel index is clamped to {@code [0, plotHeight]} first.
     *
     * @param index plot-canvas pixel index.
     * @return sample-space y value.
     */
    public static double pixelToY(int index) {
        if (index < 0) index = 0;
        if (index > panel.getPlot().getPlotHeight()) index = panel.getPlot().getPlotHeight();

        return minY + (getYStep() * index);
    }

    /**
     * Converts a sample-space y value into an integer pixel-index value.
     *
     * @param value sample-space y value (may be outside the visible window).
     * @return pixel-index value (may be negative or beyond the canvas).
     */
    public static int yToPixel(double value) {
        // No clamp, so cursors 3 and 4 can sit off the canvas. If both spanY and the plot height
        // are 0 the step is NaN, and the cast gives 0.
        return (int) ((value - minY) / getYStep());
    }

    // endregion

    // region Bounds and accessors

    /**
     * Recomputes {@code minX/maxX/minY/maxY} by scanning every displayed
     * trace and applies the current zoom mode's anchoring. Any pan / zoom
     * the user had performed is reset.
     */
    public static void refreshBounds() {
        // These are sentinels. With no displayed traces, minSample stays Integer.MAX_VALUE and
        // maxSample and peak stay 0.
        minSample = Integer.MAX_VALUE;
        maxSample = 0;
        peak = 0;

        for (Trace trace : TraceRegistry.getDisplayed()) {
            if (trace.getTimeBase().getRangeMetres() > peak) peak = trace.getTimeBase().getRangeMetres();
            if (trace.getMinSample() < minSample) minSample = trace.getMinSample();
            if (trace.getMaxSample() > maxSample) maxSample = trace.getMaxSample();
        }

        // resetBounds uses the old maxX, so spanX has to be recomputed once maxX is replaced.
        resetBounds();
        maxX = peak;
        spanX = maxX - minX;
        // setMinY derives spanY from the old maxY. Only the recompute after maxY is assigned makes
        // spanY current.
        setMinY(zoomMode == 0 ? 0 : minSample);
        maxY = maxSample;
        spanY = maxY - minY;

        // The centring routines end in applyScale themselves. With no selected trace they return
        // first, and the cursors are not re-projected. Mode 3 takes the same path as mode 0.
        if (zoomMode == 1) {
            centerOnCursor1();
        } else if (zoomMode == 2) {
            centerOnCursor2();
        } else {
            applyScale();
        }
    }

    /** @return the current X-axis lower bound in sample space. */
    public static double getMinX() {
        return minX;
    }

    /** @return the current X-axis upper bound in sample space. */
    public static double getMaxX() {
        return maxX;
    }

    /** @return the current Y-axis lower bound in sample space. */
    public static double getMinY() {
        return minY;
    }

    /** @return the current zoom mode (0 origin, 1 cursor 1, 2 cursor 2, 3 anywhere). */
    public static int getZoomMode() {
        return zoomMode;
    }

    /** @return the loss mode: 0 two point, 1 LSA, 2 two point corrected. */
    public static int getLossMode() {
        return lossMode;
    }

    /** @return the mouse drag mode: 0 drag zoom, 1 square zoom, 2 hand. */
    public static int getDragMode() {
        return dragMode;
    }

    /** @return pixel-index of cursor 1 (primary left cursor). */
    public static int getCursorIndex1() {
        return cursorIndex1;
    }

    /** @return pixel distance from the left margin to cursor 1 (at least 5). */
    public static int getLeftMargin() {
        return leftMargin;
    }

    /** @return auxiliary cursor used when {@link #trackCursorA} is on and cursors attach to the selected trace. */
    public static int getCursorIndex3() {
        return cursorIndex3;
    }

    /** @return sample-space x-value of cursor 1. */
    public static double getCursorX1() {
        return cursorX1;
    }

    /** @return sample-space y-value of cursor 3. */
    public static double getCursorY1() {
        return cursorY1;
    }

    /** @return pixel-index of cursor 2. */
    public static int getCursorIndex2() {
        return cursorIndex2;
    }

    /** @return right-margin offset for cursor 2. */
    public static int getRightMargin() {
        return rightMargin;
    }

    /** @return auxiliary cursor used when {@link #trackCursorB} is on. */
    public static int getCursorIndex4() {
        return cursorIndex4;
    }

    /** @return sample-space x-value of cursor 2. */
    public static double getCursorX2() {
        return cursorX2;
    }

    /** @return sample-space y-value of cursor 4. */
    public static double getCursorY2() {
        return cursorY2;
    }

    /** @return whether the next click places the A vertical cursor. */
    public static boolean isPlacingAVertical() {
        return placingAVertical;
    }

    /** @return whether the next click places the B vertical cursor. */
    public static boolean isPlacingBVertical() {
        return placingBVertical;
    }

    /** @return whether the next click places the A horizontal cursor. */
    public static boolean isPlacingAHorizontal() {
        return placingAHorizontal;
    }

    /** @return whether the next click places the B horizontal cursor. */
    public static boolean isPlacingBHorizontal() {
        return placingBHorizontal;
    }

    /** @return whether the horizontal cursors are shown (and may track the trace). */
    public static boolean isShowHorizontalCursors() {
        return showHorizontalCursors;
    }

    /** @return whether follow-mode horizontal alignment is active. */
    public static boolean isFollowX() {
        return followX;
    }

    /** @return whether follow-mode vertical alignment is active. */
    public static boolean isFollowY() {
        return followY;
    }

    /** @return whether the horizontal cursor 3 tracks cursor 1. */
    public static boolean isTrackCursorA() {
        return trackCursorA;
    }

    /** @return whether the horizontal cursor 4 tracks cursor 2. */
    public static boolean isTrackCursorB() {
        return trackCursorB;
    }

    /** @return whether event icons are drawn on the traces. */
    public static boolean isShowEventIcons() {
        return showEventIcons;
    }

    /** @return the active cursor-sync mode; 0 means not synced. */
    public static int getSyncMode() {
        return syncMode;
    }

    // endregion

    // region Palette

    /**
     * Cycles to the next colour in the rotating attachment palette.
     *
     * @return next trace colour.
     */
    public static Color nextColor() {
        // The index is incremented before the read. Because it starts at 0, the first colour
        // returned is palette[1], and palette[0] only comes up after a full cycle.
        paletteIndex++;
        if (paletteIndex >= palette.length) paletteIndex = 0;
        return palette[paletteIndex];
    }

    // endregion

    // region Internal bounds helpers

    private static void resetBounds() {
        minX = 0;
        // Uses whatever maxX holds now. A caller that replaces maxX afterwards must recompute
        // spanX.
        spanX = maxX - minX;
    }

    private static void setMinY(double min) {
        minY = min;
        // Uses the current maxY. A caller that replaces maxY afterwards must recompute spanY.
        spanY = maxY - minY;
    }

    // endregion

    // region Public setters

    /** @param b whether follow-mode horizontal alignment is active. */
    public static void setFollowX(boolean b) {
        followX = b;
    }

    /** @param b whether follow-mode vertical alignment is active. */
    public static void setFollowY(boolean b) {
        followY = b;
    }

    /** @param mode the cursor-sync mode; 0 means not synced. */
    public static void setSyncMode(int mode) {
        syncMode = mode;
    }

    /**
     * Switches to the given zoom mode and re-anchors the visible window
     * accordingly. Mode 0 resets the horizontal and vertical lower bounds;
     * modes 1 and 2 centre on cursor 1 or cursor 2; any other mode keeps
     * the current window.
     *
     * @param mode the new zoom mode.
     */
    public static void setZoomMode(int mode) {
        zoomMode = mode;
        // Mode 0 only resets the lower bounds and keeps both upper bounds. For example, a window
        // of 200..600 becomes 0..600. Mode 3 and any other value leave the window untouched.
        if (mode == 0) {
            resetBounds();
            setMinY(0);
            applyScale();
        } else if (zoomMode == 1) {
            centerOnCursor1();
        } else if (zoomMode == 2) {
            centerOnCursor2();
        }
    }

    /** @param mode the loss mode. */
    public static void setLossMode(int mode) {
        lossMode = mode;
    }

    /** @param index the mouse drag mode. */
    public static void setDragMode(int index) {
        dragMode = index;
    }

    /**
     * Moves cursor 1 to the given pixel index. With {@link #followX} on,
     * cursor 2 follows at the same sample-space distance; with
     * {@link #trackCursorA} and {@link #showHorizontalCursors} on, cursor 3 is set
     * to the selected trace's value at the new position. Every displayed
     * trace then updates its cursor shift.
     *
     * @param index pixel-index of cursor 1.
     * @param set   {@code true} to also update {@code cursorX1}
     *              (sample-space). Pass {@code false} to preserve the
     *              sample anchor while re-attaching to a new pixel
     *              position.
     */
    public static void setCursorIndex1(int index, boolean set) {
        cursorIndex1 = index;
        if (set) {
            // Zoom mode 2 pins cursor 2 to the centre column, so cursor 2 is not dragged along in
            // that mode.
            if (followX && zoomMode != 2) {
                // The distance is taken before cursorX1 changes. With cursorX1 100 and cursorX2
                // 250 the distance is 150, so moving cursor 1 to 300 puts cursor 2 at 450.
                double diff = cursorX2 - cursorX1;
                cursorX1 = pixelToX(cursorIndex1);
                cursorX2 = cursorX1 + diff;
                // false keeps the computed cursorX2 instead of re-deriving it from the clamped
                // pixel. This keeps the sample distance even when cursor 2 ends up off the canvas.
                setCursorIndex2(xToPixel(cursorX2), false);
            } else {
                cursorX1 = pixelToX(cursorIndex1);
            }
            panel.getPlot().getStatusPanel().refresh();
        }

        Trace trace = TraceRegistry.getSelected();

        if (trackCursorA && showHorizontalCursors && trace != null) {
            // The trace value at the pixel is mapped to a row. setCursorIndex3 with true then
            // derives cursorY1 back from that row.
            int newY = trace.sampleAtPixel(cursorIndex1);
            newY = yToPixel(newY);
            setCursorIndex3(newY, true);
        }

        // Update the cursor shifts
        for (Trace displayed : TraceRegistry.getDisplayed()) {
            // Runs even when set is false, so re-attaching at the same pixel still updates every
            // displayed trace.
            displayed.updateCursorShift();
        }
    }

    /**
     * Sets the width of cursor 1's left-hand highlight margin, measured in
     * pixels to the left of cursor 1.
     *
     * @param index pixel-index of the left edge of the margin.
     */
    public static void setLeftMargin(int index) {
        // Stored as a width relative to cursor 1. With the cursor at 200, an edge at 180 gives 20.
        // An edge at 198, or to the right of the cursor, gives the minimum of 5.
        leftMargin = cursorIndex1 - index;
        if (leftMargin < 5) leftMargin = 5;
        panel.getPlot().getStatusPanel().refresh();
    }

    /**
     * Sets the attached cursor 3 to the given pixel index. When
     * {@link #followY} is on and {@code set} is true, keeps the
     * cursor 3 vs cursor 4 sample distance constant.
     *
     * @param index pixel-index of cursor 3.
     * @param set   {@code true} to also update {@code cursorY1}.
     */
    public static void setCursorIndex3(int index, boolean set) {
        cursorIndex3 = index;
        if (set) {
            // Only this branch reaches setCursorIndex4, which refreshes the status panel.
            // Otherwise this method never refreshes it.
            if (followY) {
                double diff = cursorY2 - cursorY1;
                cursorY1 = pixelToY(cursorIndex3);
                cursorY2 = cursorY1 + diff;
                setCursorIndex4(yToPixel(cursorY2), false);
            } else {
                cursorY1 = pixelToY(cursorIndex3);
            }
        }
    }

    /**
     * Moves cursor 2 to the given pixel index.
     *
     * @param index pixel-index of cursor 2.
     * @param set   {@code true} to also update {@code cursorX2}.
     */
    public static void setCursorIndex2(int index, boolean set) {
        cursorIndex2 = index;
        if (set) {
            // Same formula as pixelToX. There is no follow logic here, so moving cursor 2 never
            // moves cursor 1.
            cursorX2 = minX + (getXStep() * cursorIndex2);
        }
        Trace trace = TraceRegistry.getSelected();

        if (trackCursorB && showHorizontalCursors && trace != null) {
            int newY = trace.sampleAtPixel(cursorIndex2);
            newY = yToPixel(newY);
            setCursorIndex4(newY, true);
        }
        // Refreshes every time, unlike setCursorIndex1, which refreshes only when set is true.
        panel.getPlot().getStatusPanel().refresh();
    }

    /**
     * Sets the width of cursor 2's right-hand highlight margin, measured
     * in pixels to the right of cursor 2.
     *
     * @param index pixel-index of the right edge of the margin.
     */
    public static void setRightMargin(int index) {
        // Width to the right of cursor 2. With the cursor at 300, an edge at 340 gives 40.
        // Anything under 5 becomes 5.
        rightMargin = index - cursorIndex2;
        if (rightMargin < 5) rightMargin = 5;
        panel.getPlot().getStatusPanel().refresh();
    }

    /**
     * Moves cursor 4 to the given pixel index and optionally re-derives
     * its sample-space y value.
     *
     * @param index pixel-index of cursor 4.
     * @param set   {@code true} to also update {@code cursorY2}.
     */
    public static void setCursorIndex4(int index, boolean set) {
        cursorIndex4 = index;
        if (set) {
            // pixelToY clamps the row first. For example, index -10 is treated as row 0 and gives
            // minY.
            cursorY2 = pixelToY(cursorIndex4);
        }
        panel.getPlot().getStatusPanel().refresh();
    }

    /** @param b whether the next click places the A vertical cursor. */
    public static void setPlacingAVertical(boolean b) {
        placingAVertical = b;
    }

    /** @param b whether the next click places the B vertical cursor. */
    public static void setPlacingBVertical(boolean b) {
        placingBVertical = b;
    }

    /** @param b whether the next click places the A horizontal cursor. */
    public static void setPlacingAHorizontal(boolean b) {
        placingAHorizontal = b;
    }

    /** @param b whether the next click places the B horizontal cursor. */
    public static void setPlacingBHorizontal(boolean b) {
        placingBHorizontal = b;
    }

    /**
     * Toggles the lock state for cursor 1. When enabled, re-attaches
     * cursor 1 to its current pixel index so the selected trace's sample
     * at that pixel drives cursor 3 immediately.
     *
     * @param b the new lock state.
     */
    public static void setTrackCursorA(boolean b) {
        trackCursorA = b;
        // false keeps cursorX1, so locking does not move cursor 1 in sample space. It only re-runs
        // the attachment and the cursor-shift updates. Unlocking changes nothing else.
        if (b) setCursorIndex1(cursorIndex1, false);
    }

    /**
     * Toggles the lock state for cursor 2. When enabled, re-attaches
     * cursor 2 to its current pixel index so the selected trace's sample
     * at that pixel drives cursor 4 immediately.
     *
     * @param b the new lock state.
     */
    public static void setTrackCursorB(boolean b) {
        trackCursorB = b;
        // false keeps cursorX2. Enabling only re-runs the cursor 4 attachment. Disabling leaves
        // cursor 4 where it is.
        if (b) setCursorIndex2(cursorIndex2, false);
    }

    /** @param b whether event icons are drawn on the traces. */
    public static void setShowEventIcons(boolean b) {
        showEventIcons = b;
    }

    /** @param b whether the horizontal cursors are shown (and may track the trace). */
    public static void setShowHorizontalCursors(boolean b) {
        showHorizontalCursors = b;
    }

    // endregion

    // region Viewport transforms

    /**
     * Zooms to the rectangle described by a mouse drag, re-applies the
     * current zoom mode and re-syncs {@code spanX/spanY}.
     *
     * @param start initial mouse-down point (pixel coords).
     * @param end   final mouse-up point (pixel coords).
     */
    public static void zoomToRegion(Point start, Point end) {
        // Both steps are read before any bound changes.
        double xStep = getXStep();
        double yStep = getYStep();

        if (end.getX() > start.getX()) {
            // maxX is assigned first because both lines offset from the old minX. With minX 0 and
            // step 2, a drag from 50 to 150 gives a window of 100..300. Either drag direction
            // yields min < max.
            maxX = minX + (xStep * end.getX());
            minX = minX + (xStep * start.getX());
        } else {
            maxX = minX + (xStep * start.getX());
            minX = minX + (xStep * end.getX());
        }

        // Rows count up from minY here, so the larger row becomes maxY.
        if (end.getY() > start.getY()) {
            maxY = minY + (yStep * end.getY());
            minY = minY + (yStep * start.getY());
        } else {
            maxY = minY + (yStep * start.getY());
            minY = minY + (yStep * end.getY());
        }
        // The centring routines keep spanY, so it takes the dragged height first.
        spanY = maxY - minY;

        if (zoomMode == 1) {
            centerOnCursor1();
        } else if (zoomMode == 2) {
            centerOnCursor2();
        } else {
            applyScale();
        }
        // Recomputed after the mode hand-off, because the centring routines may move minY and maxY
        // or return early.
        spanX = maxX - minX;
        spanY = maxY - minY;
    }

    /**
     * Pans the visible window by a pixel delta and then re-applies the
     * current zoom mode.
     *
     * @param deltaX horizontal pixel delta.
     * @param deltaY vertical pixel delta.
     */
    public static void pan(int deltaX, int deltaY) {
        // Deltas are subtracted. A drag of 10 pixels right at 2 samples per pixel moves the window
        // 20 samples left.
        double xStep = getXStep() * deltaX;
        double yStep = getYStep() * deltaY;

        minX -= xStep;
        maxX -= xStep;
        minY -= yStep;
        maxY -= yStep;

        // Both edges moved by the same amount, so the spans only change by rounding.
        spanX = maxX - minX;
        spanY = maxY - minY;

        if (zoomMode == 1) {
            centerOnCursor1();
        } else if (zoomMode == 2) {
            centerOnCursor2();
        } else {
            applyScale();
        }
    }

    /**
     * Centres the view on cursor 1, keeping the current vertical span.
     * Side-effect: re-writes {@code cursorIndex1} to the horizontal-centre
     * pixel column before applying the scale.
     */
    public static void centerOnCursor1() {
        Trace traceInfo = TraceRegistry.getSelected();
        // Without a selected trace nothing changes, not even the cursor re-projection.
        if (traceInfo == null) return;

        // Only cursorX1 changes here. It becomes the sample under the middle column,
        // integer-halved (801 pixels gives column 400), and the horizontal window itself stays
        // put.
        setCursorIndex1(panel.getPlot().getPlotWidth() / 2, true);

        // The vertical window is placed half of spanY on each side of the trace's value there. A
        // value of 30 with spanY 10 gives 25..35.
        double cursor = traceInfo.sampleAt(cursorX1);
        minY = cursor - spanY / 2;
        maxY = cursor + spanY / 2;
        spanY = maxY - minY;

        applyScale();
    }

    /**
     * Centres the view on cursor 2, keeping the current vertical span.
     */
    public static void centerOnCursor2() {
        Trace traceInfo = TraceRegistry.getSelected();
        if (traceInfo == null) return;

        // As with cursor 1, cursorX2 takes the sample under the middle column. With trackCursorB
        // and showHorizontalCursors on, this also re-attaches cursor 4.
        setCursorIndex2(panel.getPlot().getPlotWidth() / 2, true);

        double cursor = traceInfo.sampleAt(cursorX2);
        minY = cursor - spanY / 2;
        maxY = cursor + spanY / 2;
        spanY = maxY - minY;

        applyScale();
    }

    /**
     * Re-projects all four cursors into the current viewport. With sync
     * mode 0 each pixel index is re-derived from its stored sample value
     * (except for a cursor that the zoom mode keeps centred); with any
     * other sync mode every cursor keeps its pixel index and its sample
     * value is re-derived from it.
     */
    private static void applyScale() {
        // Sync mode 0 re-derives pixels with set=false, so the stored sample values never change
        // in this branch.
        if (syncMode == 0) {
            // Free zoom or lock: re-derive the cursors associated with the zoom mode
            if (zoomMode == 0 || zoomMode == 3) {
                // Modes 1 and 2 skip their centred cursor, because the centring routine has just
                // placed it on the middle column.
                setCursorIndex1(xToPixel(cursorX1), false);
                setCursorIndex2(xToPixel(cursorX2), false);
            } else if (zoomMode == 1) {
                setCursorIndex2(xToPixel(cursorX2), false);
            } else if (zoomMode == 2) {
                setCursorIndex1(xToPixel(cursorX1), false);
            }
            // Rows come from yToPixel unclamped, so cursors 3 and 4 may lie off the canvas.
            setCursorIndex3(yToPixel(cursorY1), false);
            setCursorIndex4(yToPixel(cursorY2), false);
        } else {
            // Any other sync mode: keep every cursor's pixel index and
            // re-derive its sample value from it.
            setCursorIndex1(cursorIndex1, true);
            setCursorIndex2(cursorIndex2, true);
            setCursorIndex3(cursorIndex3, true);
            setCursorIndex4(cursorIndex4, true);
        }
    }

    /**
     * Applies a multiplicative zoom factor on the X axis. In zoom mode 0
     * only the upper bound moves; in the other modes both bounds move
     * symmetrically.
     *
     * @param f signed zoom factor &mdash; positive widens, negative shrinks.
     */
    public static void zoomX(double f) {
        if (zoomMode == 0) {
            // Mode 0 moves only maxX. With span 1000, f 0.5 gives minX + 1500 and f -0.5 gives
            // minX + 500. f at or below -1 gives a zero or reversed span. spanX is left as it was
            // here, and is refreshed by the getXStep calls inside applyScale.
            maxX = minX + (spanX * (f + 1));
        } else if (zoomMode == 1) {
            // Each edge moves by half of f times the span. With span 1000 and f 0.2 the window
            // grows by 100 on each side, to 1200.
            minX -= spanX * (f / 2);
            maxX += spanX * (f / 2);
            spanX = maxX - minX;
            // In modes 1 and 2, applyScale runs twice: once inside the centring routine and again
            // below.
            centerOnCursor1();
        } else if (zoomMode == 2) {
            minX -= spanX * (f / 2);
            maxX += spanX * (f / 2);
            spanX = maxX - minX;
            centerOnCursor2();
        } else if (zoomMode == 3) {
            minX -= spanX * (f / 2);
            maxX += spanX * (f / 2);
            spanX = maxX - minX;
        }
        applyScale();
    }

    /**
     * Applies a multiplicative zoom factor on the Y axis. In zoom mode 0
     * only the upper bound moves; in the other modes both bounds move
     * symmetrically.
     *
     * @param f signed zoom factor &mdash; positive shrinks, negative widens.
     */
    public static void zoomY(double f) {
        if (zoomMode == 0) {
            // The sign is the reverse of zoomX. With span 200, f 0.5 gives a span of 100, a zoom
            // in.
            maxY = minY + (spanY * (1 - f));
        } else if (zoomMode == 1) {
            // Positive f pulls both edges inward. With span 200 and f 0.1, each edge moves 10,
            // leaving 180.
            minY += spanY * (f / 2);
            maxY -= spanY * (f / 2);
            spanY = maxY - minY;
            centerOnCursor1();
        } else if (zoomMode == 2) {
            minY += spanY * (f / 2);
            maxY -= spanY * (f / 2);
            spanY = maxY - minY;
            centerOnCursor2();
        } else if (zoomMode == 3) {
            minY += spanY * (f / 2);
            maxY -= spanY * (f / 2);
            spanY = maxY - minY;
        }
        applyScale();
    }

    // endregion
}
