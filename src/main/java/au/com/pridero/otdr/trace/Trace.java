/*
 * Represents one loaded trace for display: it keeps its own event list laid out along the fibre,
 * its acquisition settings and display state, and turns sample data into plot points. The
 * constructor builds the event list in one of two orders depending on direction, then layoutEvents
 * assigns positions from summed extents. Sample data is held only while displayed: setDisplayed
 * reads it, counts it against a shared limit of 300 and drops it on hide, so sampleAt,
 * sampleAtPixel and getPlotData need a displayed trace. Selection, flipping, cursor alignment and
 * offsets feed updateCursorShift and getPlotData, while TraceRegistry holds the selected trace.
 */
package au.com.pridero.otdr.trace;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.swing.JOptionPane;

/**
 * A loaded trace with its own copy of the fibre, a derived event list and display state. Traces
 * sort by label, ignoring case.
 */
public final class Trace extends TraceSettings implements Comparable
{
    /**
     * Shared by every Trace and counts the traces currently displayed; setDisplayed and displayAll
     * check it against 300.
     */
    private static int displayedCount = 0;
    private VirtualFibre fibre;
    /**
     * Built in the constructor and not replaced afterwards; getLastEvent assumes it is not empty.
     */
    private Event[] events;
    private int totalLength;
    private boolean modified;
    private boolean selected;
    private boolean flipped;
    private boolean displayed;
    private boolean highlighted;
    /**
     * Changed only through setUseCursorA and setUseCursorB, which keep at most one of the two
     * flags true.
     */
    private boolean useCursorA;
    private boolean useCursorB;
    private String fileName;
    private String sourceName;
    private String label;
    private int verticalOffset;
    /**
     * Starts as range divided by sample spacing; getPlotData's unflipped branch then resets it to
     * the last index of the loaded samples.
     */
    private int sampleCount;
    private int minSample;
    private int maxSample;
    private int direction;
    private int eventIndex;
    /**
     * In plot pixel units, since updateCursorShift divides by the viewport's y step.
     */
    private double cursorShift = 0.0;
    private double endNoise;
    private double linkLossStop;
    private double linkLossStart;
    private final TimeBase timeBase;
    private Color colour;

    
    /**
     * The events are laid out by direction. With aEnd they keep fibre order and every
     * splitter tail is expanded; otherwise buildEventList picks the one tail at eventIndex.
     */
    public Trace(String fileName, String sourceName, String label, TimeBase timeBase,
                 VirtualFibre fibre, int minSample, int maxSample, Color colour, 
                 int direction, int eventIndex)
    {
        this.fibre = new VirtualFibre(fibre);
        this.fileName = fileName;
        this.sourceName = sourceName;
        this.timeBase = timeBase;
        this.direction = direction;
        // The int cast truncates; for example 20000 m at 2.5 m spacing gives 8000.
        this.sampleCount = (int)(timeBase.getRangeMetres() / timeBase.getSampleSpacing());
        // Operator and fiber id start as the fibre's customer and name, the same values getTitle
        // and getSubtitle fall back to.
        super.setOperator(this.fibre.getCustomer());
        super.setFiberId(this.fibre.getName());
        this.label = label;        
        this.minSample = minSample;
        this.maxSample = maxSample;
        this.verticalOffset = 0;
        this.colour = colour;
        this.eventIndex = eventIndex;
        if (direction == UserPaths.aEnd)
        {
            ArrayList list = new ArrayList();
            
            for (Event event : this.fibre.getEvents())
            {
                list.add(UiUtils.copyOf(event));
                
                if (event instanceof PonSplitter)
                {
                    PonSplitter splitter = (PonSplitter) UiUtils.copyOf(event);
                    SplitterTail[] tails = splitter.getTails(1);           //looping over all tails in the collection
                    int offset = 0;         //offset to add in so tails don't all start at the same position
                    int offsetStart = splitter.getStartPosition();
                    int offsetEnd = splitter.getEndPosition();
                    for (int i = 0; i < tails.length; i++) 
                    {
                        // Tail extents are read as running totals, and each new SplitterTail takes
                        // the step from the previous one. For example, tail extents 100 and 250
                        // give new tails of 100 and 150, since offset becomes 100 after the first.
                        int extent = tails[i].getExtent() - offset;
                        int icon = tails[i].getTailEnd().getSplitLoss();
                        offset += extent;
                        list.add(new SplitterTail(offsetStart, offsetEnd, (i + 1), extent, icon));
                        // The next tail's start and end are the splitter's positions moved by this
                        // tail's full extent; the first tail uses the splitter's own positions.
                        offsetStart = splitter.getStartPosition() + tails[i].getExtent();
                        offsetEnd = splitter.getEndPosition() - tails[i].getExtent();
                        // Each new tail is followed by its tail end, so the list reads splitter,
                        // tail 1, end 1, tail 2, end 2 and so on.
                        list.add(tails[i].getTailEnd());
                    }
                }
            }
            this.events = (Event[])list.toArray(new Event[list.size()]);
        }
        else
            this.buildEventList();
        // This runs for both kinds of list, so positions always come from summed extents and not
        // from the fibre.
        this.layoutEvents();
    }
    
    /**
     * The copy gets a new random file name, so removing it deletes its own file and not the
     * source's. The fibre and events array are shared by reference. Only timeBase is copied.
     */
    public Trace(Trace trace)
    {
        super(trace);
        this.fileName = UUID.randomUUID().toString();
        this.fibre = trace.fibre;
        this.events = trace.events;
        this.totalLength = trace.totalLength;
        this.modified = trace.modified;
        this.selected = trace.selected;
        this.flipped = trace.flipped;
        this.displayed = trace.displayed;
        this.highlighted = trace.highlighted;
        this.useCursorA = trace.useCursorA;
        this.useCursorB = trace.useCursorB;
        this.sourceName = trace.sourceName;
        this.label = trace.label;
        this.verticalOffset = trace.verticalOffset;
        this.sampleCount = (int)(trace.timeBase.getRangeMetres() / trace.timeBase.getSampleSpacing());
        this.minSample = trace.minSample;
        this.maxSample = trace.maxSample;
        this.direction = trace.direction;
        this.eventIndex = trace.eventIndex;
        this.cursorShift = trace.cursorShift;
        this.endNoise = trace.endNoise;
        this.linkLossStop = trace.linkLossStop;
        this.linkLossStart = trace.linkLossStart;
        this.timeBase = new TimeBase(trace.timeBase);
        this.colour = trace.colour;
    }

    @Override
    public final String toString()
    { return this.label; }
    
    /**
     * Walks the fibre events backwards. Each splitter is preceded by its tail end and then the
     * chosen tail: eventIndex into getTails(0), or the longest tail (the fibre's B end) when -1.
     */
    private void buildEventList()
    {
        ArrayList list = new ArrayList();
        Event[] waveEvents = this.fibre.getEvents();
        
        for (int i = waveEvents.length - 1; i >= 0; i--)
        {
            if (waveEvents[i] instanceof PonSplitter)
            {
                PonSplitter splitter = (PonSplitter)UiUtils.copyOf(waveEvents[i]);
                SplitterTail[] tails = splitter.getTails(0);             //looping over all tails in the collection
                // A negative eventIndex selects the longest tail; any other value must be a valid
                // index into getTails(0), or the array access throws.
                SplitterTail tail = this.eventIndex < 0 ? splitter.getLongestTail() : tails[this.eventIndex];
                list.add(tail.getTailEnd());
                list.add(tail);
            }
            list.add(UiUtils.copyOf(waveEvents[i]));
        }
        this.events = (Event[])list.toArray(new Event[list.size()]);
    }
    
    /**
     * The first pass stacks extents from 0 and sums them into totalLength. The second pass needs
     * that total, so the two passes cannot be merged. For example, extents 100 and 50 under
     * aEnd give starts 0 and 100, and ends 150 and 50.
     */
    private void layoutEvents()
    {
        int start = 0;
        
        for (Event event : this.events) 
        {
            if (this.direction == UserPaths.aEnd)
                event.setStartPosition(start);
            else
                event.setEndPosition(start);
            // An event whose getExtent returns 0, such as one keeping Event's default, takes no
            // length and shares its position with the next event.
            start += event.getExtent();
        }
        this.totalLength = start;

        for (Event event : this.events)
        {
            if (this.direction == UserPaths.aEnd)
                event.setEndPosition(this.totalLength - event.getStartPosition());
            else
                event.setStartPosition(this.totalLength - event.getEndPosition());
        }
    }
    
    public final TimeBase getTimeBase()
    { return this.timeBase; }
    
    public final void setSelected(boolean state)
    {
        if (state)
        {
            this.setFlipped(false);
            // deselectAll calls setSelected(false) on every registered trace, this one included,
            // which is why selected is assigned only after this block.
            TraceRegistry.deselectAll();
            TraceRegistry.setSelected(this);
        }
        this.selected = state;
        // Runs on both select and deselect, so deselectAll refreshes the selectors once per trace.
        TraceViewport.getPanel().getPlot().getStatusPanel().refreshSelectors();
    }
    
    public final void setLabel(String label)
    {
        this.label = label;
        // Marks the trace for writing out when it is next hidden.
        this.modified = true;
    }

    /**
     * Replaces the samples used by sampleAt and getPlotData without touching the displayed flag or
     * the shared count.
     */
    public final void setData(int[] samples, int minSample, int maxSample)
    {
        this.samples = samples;
        this.minSample = minSample;
        this.maxSample = maxSample;
    }

    /**
     * The selected trace is never drawn flipped. Flipping changes what sampleAt returns, so the
     * cursor shift is recomputed while displayed.
     */
    public final void setFlipped(boolean state)
    {
        if (this.selected)
            this.flipped = false;
        else
            this.flipped = state;
        if (this.displayed)
            this.updateCursorShift();
    }

    public final void setDisplayed(boolean state)
    {
        try 
        {
            if (state)
            {
                // The count is checked before the increment, so it stops at 300 and further
                // requests only show the message.
                if (Trace.displayedCount >= 300)
                {
                    JOptionPane.showMessageDialog(null, "You have reached the maximum number of displayed traces.", "Max Displayed Traces", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                else
                {
                    // Samples are read from the trace store on every show; if the read throws, the
                    // catch below leaves displayed and the count unchanged.
                    this.samples = Main.traceStore.readTraceData(this);
                    this.displayed = true;
                    Trace.displayedCount++;
                    // The first trace shown becomes the selected trace, and the viewport bounds
                    // and both cursors are reset for it.
                    if (Trace.displayedCount == 1)
                    {
                        this.setSelected(true);
                        TraceViewport.refreshBounds();
                        TraceViewport.setCursorIndex1(65, true);
                        TraceViewport.setCursorIndex2(110, true);
                    }                    
                }
            }
            else
            {
                // Writes out pending edits before the samples are dropped; a trace that is already
                // hidden is not written.
                if (this.modified && this.displayed) 
                    TraceExporter.writeTrace(this);
                this.samples = null;
                // Decrements only when the trace was displayed, so hiding a hidden trace leaves
                // the shared count as it is.
                if (this.displayed)
                    Trace.displayedCount--;
                this.displayed = false;
                // Runs after displayed is cleared, so the next selection that resetSelection picks
                // from getDisplayed cannot be this trace.
                if (this.selected) 
                    TraceRegistry.resetSelection();
            }
            TraceViewport.getPanel().getPlot().getStatusPanel().refreshSelectors();
        } 
        catch (Exception exception) 
        { exception.printStackTrace(); }
    }

    public final void setHighlighted(boolean state)
    { this.highlighted = state; }

    public final void setUseCursorA(boolean state)
    {
        this.useCursorA = state;
        // Cursor A and B alignment are exclusive: turning one on turns the other off, while
        // turning one off leaves the other as set.
        if (this.useCursorA)
            this.useCursorB = false;
        if (this.displayed)
            this.updateCursorShift();
    }

    public final void setUseCursorB(boolean state)
    {
        // The selected trace is the reference others align to in updateCursorShift, so it cannot
        // take cursor B alignment.
        if (!this.selected)
        {
            this.useCursorB = state;
            if (this.useCursorB)
                this.useCursorA = false;
            if (this.displayed)
                this.updateCursorShift();
        }
    }
    
    public final void setColour(Color colour)
    { 
        this.colour = colour;
        this.modified = true;
    }

    public final void setVerticalOffset(int vOffset)
    {
        // Clamped to -20..20; getPlotData multiplies it by 1000 before dividing by the y step.
        if (vOffset > 20)
            vOffset = 20;
        if (vOffset < -20)
            vOffset = -20;
        this.verticalOffset = vOffset;
    }

    public final void setSlideOffset(int slideOffset)
    {
        // Clamped to plus or minus 300000 and stored as calibrationTime, which sampleAt,
        // sampleAtPixel and getPlotData add to every x position in metres.
        if (slideOffset > 300000)
            slideOffset = 300000;
        if (slideOffset < -300000)
            slideOffset = -300000;
        this.calibrationTime = slideOffset;
        if (this.displayed)
            this.updateCursorShift();
        this.modified = true;
    }

    public final void setShiftOffset(int shiftOffset)
    {
        if (shiftOffset > 300000)
            shiftOffset = 300000;
        if (shiftOffset < -300000)
            shiftOffset = -300000;
        // Uses the same clamp and the same calibrationTime field as setSlideOffset, and both
        // getters return that field truncated to int.
        this.calibrationTime = shiftOffset;
        if (this.displayed)
            this.updateCursorShift();
        this.modified = true;
    }
    
    public final void setDescription(String comment)
    { 
        // Newlines are stored as a backslash followed by n, and getDescription returns that
        // escaped text.
        super.setTechnician(comment.replace("\n", "\\n"));
        this.modified = true;
    }
    
    /**
     * When a cursor flag is on but no trace is selected, no branch runs and the previous shift is
     * kept.
     */
    public final void updateCursorShift()
    {
        // The shift is the selected trace's sample at the cursor minus this trace's, divided by
        // the y step, so adding it lifts this trace onto the selected one at that x. For example,
        // readings 12000 and 10000 with a y step of 100 give 20.
        if (this.useCursorA && !this.selected && TraceRegistry.getSelected() != null)
        {
            this.cursorShift = TraceRegistry.getSelected().sampleAt(TraceViewport.getCursorX1());
            this.cursorShift -= this.sampleAt(TraceViewport.getCursorX1());
            this.cursorShift /= TraceViewport.getYStep();
        }
        else if (this.useCursorB && !this.selected && TraceRegistry.getSelected() != null)
        {
            this.cursorShift = TraceRegistry.getSelected().sampleAt(TraceViewport.getCursorX2());
            this.cursorShift -= this.sampleAt(TraceViewport.getCursorX2());
            this.cursorShift /= TraceViewport.getYStep();
        }
        else if (this.selected || (!this.useCursorA && !this.useCursorB))
            this.cursorShift = 0.0;
    }

    public final void setEndNoise(double x)
    { this.endNoise = x; }
    
    public final void setLinkLossStop(double x)
    { this.linkLossStop = UiUtils.roundTo(x, 3); }
    
    public final void setLinkLossStart(double x)
    { this.linkLossStart = UiUtils.roundTo(x, 3); }

    public final boolean isSelected()
    { return this.selected; }
    
    public final boolean isFlipped()
    { return this.flipped; }

    public final boolean isDisplayed()
    { return this.displayed; }

    public final boolean isHighlighted()
    { return this.highlighted; }

    public final int[][] getPlotData()
    {
        int pixels;                                                             // Number of pixels between min and max visible X
        int horzPixelIdx;                                                       // Counter Through Pixels
        int pixelMax;                                                           // Pixel position of the max visible X
        int[] plotYVals;
        int[] plotXVals;
        int absPixPosMin;                                                       // Pixel Min plus Offset
        int absPixPosMax;                                                       // Pixel Max plus Offset
        int pixelAbsOffset;
        double dataPointsPerPixel;
        double yStep = TraceViewport.getYStep();
        double minY = TraceViewport.getMinY();
        
        if (this.flipped && !this.selected)
        {
            // Calibration time in metres becomes a sample offset; for example 100 m at 2.5 m
            // spacing is 40 samples.
            pixelAbsOffset = (int)(this.calibrationTime / this.timeBase.getSampleSpacing());
            absPixPosMin = pixelAbsOffset + (int)(TraceViewport.getMinX() / this.timeBase.getSampleSpacing());
            if (absPixPosMin < 0)
                absPixPosMin = 0;
            // Start pixel: the first sample index, less the offset, turned back into metres and
            // then into a pixel.
            horzPixelIdx = TraceViewport.xToPixel((absPixPosMin - pixelAbsOffset) * this.timeBase.getSampleSpacing());
            absPixPosMax = pixelAbsOffset + (int)(TraceViewport.getMaxX() / this.timeBase.getSampleSpacing());
            // The flipped branch caps at sampleCount as it stands; the unflipped branch below
            // refreshes it from the data first.
            if (absPixPosMax > this.sampleCount)
                absPixPosMax = this.sampleCount;
            pixelMax = TraceViewport.xToPixel((absPixPosMax - pixelAbsOffset) * this.timeBase.getSampleSpacing());
            pixels = pixelMax - horzPixelIdx;
            // With zero pixels the arrays are empty and the loop never runs, so the infinite ratio
            // from dividing by zero is never used.
            if (pixels < 0)
                pixels = 0;
            // Samples per screen pixel; for example 800 samples over 400 pixels gives 2, so array
            // entry k reads sample absPixPosMin + 2k.
            dataPointsPerPixel = (double)(absPixPosMax - absPixPosMin) / pixels;
            plotYVals = new int[pixels];
            plotXVals = new int[pixels];
            // From here pixels holds the screen x and horzPixelIdx the array index, their roles
            // swapped from the unflipped branch.
            pixels = horzPixelIdx;
            horzPixelIdx = 0;

            this.updateCursorShift();
            // flipped traces are read from the far end of the sample data
            while (pixels < pixelMax)
            {
                // Y value: sample minus the viewport minimum, plus vertical offset times 1000,
                // divided by the y step; the sample index counts back from sampleCount - 1.
                plotYVals[horzPixelIdx] =  (int)((this.samples[this.sampleCount - 1 - (int)(absPixPosMin + (horzPixelIdx * dataPointsPerPixel))] - minY + this.verticalOffset * 1000) / yStep);
                if ((this.useCursorA || this.useCursorB) && !this.selected)
                    plotYVals[horzPixelIdx] += (int)this.cursorShift;
                plotXVals[horzPixelIdx] = pixels;
                pixels++;
                horzPixelIdx++;
            }
        }
        else
        {
            pixelAbsOffset = (int)(this.calibrationTime / this.timeBase.getSampleSpacing());
            absPixPosMin = pixelAbsOffset + (int)(TraceViewport.getMinX() / this.timeBase.getSampleSpacing());
            if (absPixPosMin < 0) 
                absPixPosMin = 0;
            horzPixelIdx = TraceViewport.xToPixel((absPixPosMin - pixelAbsOffset) * this.timeBase.getSampleSpacing());
            // Resets sampleCount to the last valid index of the loaded samples, and the flipped
            // branch uses that value on later calls.
            this.sampleCount = this.samples.length - 1;
            absPixPosMax = pixelAbsOffset + (int)(TraceViewport.getMaxX() / this.timeBase.getSampleSpacing());
            if (absPixPosMax > this.sampleCount)
                absPixPosMax = this.sampleCount;
            pixelMax = TraceViewport.xToPixel((absPixPosMax - pixelAbsOffset) * this.timeBase.getSampleSpacing());
            pixels = pixelMax - horzPixelIdx;
            if (pixels < 0)
                pixels = 0;
            dataPointsPerPixel = (double) (absPixPosMax - absPixPosMin) / pixels;
            plotYVals = new int[pixels];
            plotXVals = new int[pixels];
            // Here pixels is the array index and horzPixelIdx the screen x.
            pixels = 0;

            this.updateCursorShift();
            while (horzPixelIdx < pixelMax)
            {
                plotYVals[pixels] = (int) ((this.samples[(int)(absPixPosMin + (pixels * dataPointsPerPixel))] - minY + this.verticalOffset * 1000) / yStep);
                plotXVals[pixels] = horzPixelIdx;
                if ((this.useCursorA || this.useCursorB) && !this.selected)
                    plotYVals[pixels] += (int)this.cursorShift;
                horzPixelIdx++;
                pixels++;
            }
        }
        // Row 0 holds screen x and row 1 screen y, one entry per pixel column.
        return new int[][]{plotXVals, plotYVals};
    }
    
    public final int[] getData()
    { return this.samples; }
    
    /**
     * Falls back to the fibre customer when the operator is null or a single space.
     * TraceRegistry groups traces by this value.
     */
    public final String getTitle()
    {
        String title = null;
        
        if (super.getOperator() != null && !super.getOperator().equals(" "))
            title = super.getOperator();
        else
            title = this.fibre.getCustomer();
        return title;
    }
    
    /**
     * Same fallback, using fiber id and fibre name. Together with the title it forms the series
     * key.
     */
    public final String getSubtitle()
    {
        String title = null;
        
        if (super.getFiberId() != null && !super.getFiberId().equals(" "))
            title = super.getFiberId();
        else
            title = this.fibre.getName();
        return title;
    }

    public final String getLabel()
    { return this.label; }

    public final String getSourceName()
    { return this.sourceName; }

    public final String getDescription()
    { return super.getTechnician(); }

    public final Event[] getEvents()
    { return this.events; }
    
    /**
     * Throws when the event list is empty.
     */
    public final Event getLastEvent()
    { return this.events[this.events.length - 1]; }

    public final int getTotalLength()
    { return this.totalLength; }

    public final int getVerticalOffset()
    { return this.verticalOffset; }

    public final int getSlideOffset()
    { return (int)this.calibrationTime; }

    public final int getShiftOffset()
    { return (int)this.calibrationTime; }

    public final VirtualFibre getFibre()
    { return this.fibre; }
    
    public final Color getColour()
    { return this.colour; }

    public final int getDirection()
    { return this.direction; }
    
    public final int getEventIndex()
    { return this.eventIndex; }

    public final int getMinSample()
    { return this.minSample; }
    
    public final int getMaxSample()
    { return this.maxSample; }
    
    public final String getFileName()
    { return this.fileName; }

    public final double getCursorShift()
    { return this.cursorShift; }

    public final double getEndNoise()
    { return this.endNoise; }
    
    public final double getLinkLossStop()
    { return this.linkLossStop; }
    
    public final double getLinkLossStart()
    { return this.linkLossStart; }

    /**
     * xPos and calibrationTime are in metres, and the index is clamped into the loaded data. Needs
     * samples loaded, so a displayed trace, since hiding sets them to null. For example, with
     * spacing 2.5 and no offset, x 1000 reads sample 400 unflipped, and over a 20000 m range it
     * reads sample 7600 flipped.
     */
    public final int sampleAt(double xPos)
    {
        int index;                                       //sample index into the trace data
        double xll;

        if (this.flipped)
        {
            xll = this.timeBase.getRangeMetres() - (xPos + this.calibrationTime); //flipped traces are measured from the far end
            index = (int)(xll / this.timeBase.getSampleSpacing());
        }
        else
            index = (int)((xPos + this.calibrationTime) / this.timeBase.getSampleSpacing());
        if (index < 0)
            index = 0;
        if (index > this.samples.length - 1)
            index = this.samples.length - 1;
        return this.samples[index];
    }

    public final int sampleAtPixel(int index)
    {
        double xll = TraceViewport.pixelToX(index); //Amount along horizontal the trace data point is
        int samIdx = 0;                               //The trace data index position
        double traceRangeMeters;

        if (this.flipped)
        {
            traceRangeMeters = this.timeBase.getRangeMetres() - (xll + this.calibrationTime);
            if (traceRangeMeters < 0)
                traceRangeMeters = 0;
            // Clamping works on metres, down to range minus one metre, rather than on the sample
            // index.
            if (traceRangeMeters > this.timeBase.getRangeMetres() - 1)
                traceRangeMeters = this.timeBase.getRangeMetres() - 1;
            samIdx = (int)(traceRangeMeters / this.timeBase.getSampleSpacing());
        }
        else
        {
            traceRangeMeters = xll + this.calibrationTime;
            if (traceRangeMeters < 0)
                traceRangeMeters = 0;
            if (traceRangeMeters > this.timeBase.getRangeMetres() - 1)
                traceRangeMeters = this.timeBase.getRangeMetres() - 1;
            samIdx = (int)(traceRangeMeters / this.timeBase.getSampleSpacing());
        }
        return this.samples[samIdx];
    }
    
    public static void displayAll(Trace[] traces, boolean selection)
    {
        if (selection)
        {
            // One message covers the whole batch; the loop then stops at the limit instead of
            // letting setDisplayed show its own message for each trace.
            if (Trace.displayedCount + traces.length > 300)
            {
                String header = "<html><body><tr><td>";
                String content = "The selection will exceed the maximum number of traces that can be displayed.<br>";
                String footer = "Only the traces that fit within the maximum will be displayed</td></tr></body></html>";
            
                JOptionPane.showMessageDialog(null, header + content + footer, "Max Displayed Traces", JOptionPane.INFORMATION_MESSAGE);
            }
            // Sorts the caller's array in place by label, so the traces that fit are the first
            // alphabetically.
            Arrays.sort(traces);
            for (Trace trace : traces)
            {
                if (Trace.displayedCount < 300) 
                    trace.setDisplayed(selection);
                else 
                    break;
            }
        }
        else
        {
            for (Trace trace : traces) 
                trace.setDisplayed(selection);
        }
    }
    
    @Override
    public final int compareTo(Object obj)
    {
        // A non-Trace argument throws ClassCastException; comparison uses the label through
        // toString.
        Trace trace = (Trace)obj;
        return this.toString().compareToIgnoreCase(trace.toString());
    }
}
