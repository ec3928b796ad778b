/*
 * Holds the acquisition settings of one trace: wavelength, pulse width, range, duration,
 * resolution mode, sample spacing, refractive index and backscatter. Trace divides range by sample
 * spacing to size its sample data and divides metre positions by it to find sample indices.
 * toString and getDurationText build a short text name from these settings. Only duration,
 * refractive index and pulse width can change after construction.
 */
package au.com.pridero.otdr.trace;

public final class TimeBase
{
    private int wavelength;                         //wavelength in nanometres
    /**
     * Shown with an nS suffix in toString.
     */
    private int pulseWidth;
    private int rangeMetres;                         //fiber length in Meters
    private int durationSeconds;                      //duration in seconds
    private int resolutionMode;                         //0 fine, 1 medium, 2 coarse
    /**
     * Metres per sample: Trace divides range by it for the sample count and divides metre
     * positions by it for sample indices.
     */
    private double sampleSpacing;                      //meters between samples
    private double refractiveIndex;                    //index of refraction
    private double backscatter;

    @Override
    public final String toString()
    {        
        // For example, wavelength 1310, pulse width 50, range 20000 and duration 90 give
        // "1310.50nS.20Km.1Min-30Sec". Range is integer-divided, so 1500 m shows as 1Km.
        return new StringBuilder()
                .append(this.wavelength).append(".")
                .append(this.pulseWidth).append("nS.")
                .append(this.rangeMetres/1000).append("Km.")
                .append(this.getDurationText()).toString();
    }

    /**
     * Parameter order differs from field order: sampleSpacing comes before resolutionMode and range.
     */
    public TimeBase(int wavelength, int pulseWidth, double sampleSpacing, 
                          int resolutionMode, int range, int duration, double refIndex, double backscatter)
    {
        this.wavelength = wavelength;
        this.pulseWidth = pulseWidth;
        this.sampleSpacing = sampleSpacing;
        this.resolutionMode = resolutionMode;
        this.rangeMetres = range;
        this.durationSeconds = duration;
        this.refractiveIndex = refIndex;
        this.backscatter = backscatter;
    }
    
    /**
     * Copies all eight fields, so later setter calls on either object leave the other unchanged.
     */
    public TimeBase(TimeBase tSettings)
    {
        this.wavelength = tSettings.wavelength;
        this.pulseWidth = tSettings.pulseWidth;
        this.rangeMetres = tSettings.rangeMetres;
        this.durationSeconds = tSettings.durationSeconds;
        this.resolutionMode = tSettings.resolutionMode;
        this.sampleSpacing = tSettings.sampleSpacing;
        this.refractiveIndex = tSettings.refractiveIndex;
        this.backscatter = tSettings.backscatter;
    }
    
    public final int getWavelength()
    { return this.wavelength; }
    
    public final int getPulseWidth()
    { return this.pulseWidth; }
    
    public final double getSampleSpacing()
    { return this.sampleSpacing; }
    
    public final int getResolutionMode()
    { return this.resolutionMode; }
    
    public final int getRangeMetres()
    { return this.rangeMetres; }
    
    public final int getDurationSeconds()
    { return this.durationSeconds; }
    
    /**
     * Minutes and seconds come from integer division and remainder. For example, 90 gives
     * "1Min-30Sec", 60 gives "1Min-0Sec" and 45 gives "45Sec"; the minutes part appears only from
     * 60 seconds up.
     */
    public final String getDurationText()
    {
        int duration = this.durationSeconds;
        int minutes = duration / 60;
        int seconds = duration % 60;
        String durationText;

        if (duration >= 60)
            durationText = minutes + "Min-" + seconds + "Sec";
        else
            durationText = seconds + "Sec";
        return durationText;
    }
    
    public final double getRefractiveIndex()
    { return this.refractiveIndex; }
    
    public final double getBackscatter()
    { return this.backscatter; }
    
    public final void setDurationSeconds(int seconds)
    { this.durationSeconds = seconds; }
    
    public final void setRefractiveIndex(double index)
    { this.refractiveIndex = index; }
    
    public final void setPulseWidth(int width)
    { this.pulseWidth = width; }
}
