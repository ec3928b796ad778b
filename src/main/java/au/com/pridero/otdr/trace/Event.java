/*
 * Holds what every trace event shares: a label, start and end positions, losses per wavelength in
 * both directions, display width and marker state, plus the icon and position from IconMarker.
 * Subclasses supply the type name and code and may override the defaults for extent, backscatter,
 * connector type, cleanliness, quality and ghost. Trace sums getExtent to lay events out and then
 * rewrites each event's start and end positions.
 */
package au.com.pridero.otdr.trace;

import java.util.Arrays;

public abstract class Event extends IconMarker
{
    private int startPosition;
    private int endPosition;
    private int width;
    private int pixelWidth;
    private int markerIndex;
    private double lossDb;
    private String label;
    private double[] lossValues = new double[8];                                //index 0:1310 1:1490 2:1550 3:1625, +4 for the other mode
    private boolean enabled = false;

    public Event(String label, int start, int end, double loss)
    {
        this.label = label;
        this.startPosition = start;
        this.endPosition = end;
        // All eight slots, covering four wavelengths in both directions, get the same loss.
        Arrays.fill(this.lossValues, loss);
    }
    
    public Event(String label, int start, int end, double[] lossValues)
    {
        this.label = label;
        this.startPosition = start;
        this.endPosition = end;
        // The copy keeps the caller's length, and getLossAt reads indices up to 7, so an array
        // shorter than 8 makes some lookups throw.
        this.lossValues = Arrays.copyOf(lossValues, lossValues.length);
    }
    
    public abstract String getTypeName();
    
    public abstract int getTypeCode();

    public final String getLabel()
    { return this.label; }

    /**
     * Returns the stored array itself, so writes through it change this event.
     */
    public final double[] getLossValues()
    { return this.lossValues; }

    /**
     * Wavelengths not listed fall back to slot 0. A false aToB selects the upper half, so 1550
     * with false reads slot 6.
     */
    public double getLossAt(int wavelength, boolean aToB)
    {
        int index = 0;

        switch (wavelength) 
        {
            case 1310:
                index = 0;
                break;
            case 1490:
                index = 1;
                break;
            case 1550:
                index = 2;
                break;
            case 1625:
                index = 3;
                break;
        }
        if (!aToB)
            index += 4;
        return this.lossValues[index];
    }

    public final int getStartPosition()
    { return this.startPosition; }

    public final int getEndPosition()
    { return this.endPosition; }

    /**
     * Kept apart from lossValues; nothing here derives one from the other.
     */
    public final double getLossDb()
    { return this.lossDb; }

    public final int getWidth()
    { return this.width; }

    public final int getPixelWidth()
    { return this.pixelWidth; }

    public final int getMarkerIndex()
    { return this.markerIndex; }

    public final boolean isEnabled()
    { return this.enabled; }

    /**
     * Zero here means an event that does not override this adds no length when Trace stacks
     * extents.
     */
    public int getExtent()
    { return 0; }

    public double getBackscatter()
    { return 80d; }

    public String getConnectorType()
    { return "Angled"; }

    public int getCleanliness()
    { return 0; }

    public int getQuality()
    { return 0; }

    public boolean hasGhost()
    { return false; }

    public final void setLabel(String label)
    { this.label = label; }

    /**
     * Stores the given array as is, with no copy and no length check.
     */
    public final void setLossValues(double[] values)
    { this.lossValues = values; }

    public void setStartPosition(int start)
    { this.startPosition = start; }

    public final void setEndPosition(int end)
    { this.endPosition = end; }

    public final void setLossDb(double loss)
    { this.lossDb = loss; }

    public final void setWidth(int w)
    { 
        try { if (w < 0) throw new Exception(); }
        catch (Exception exception) { exception.printStackTrace(); }
        this.width = w; 
    }

    public final void setPixelWidth(int pixelWidth)
    { this.pixelWidth = pixelWidth; }

    public final void setMarkerIndex(int index)
    { this.markerIndex = index; }

    public final void setEnabled(boolean state)
    { this.enabled = state; }
}
