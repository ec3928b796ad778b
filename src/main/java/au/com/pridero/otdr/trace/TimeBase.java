package au.com.pridero.otdr.trace;

/**
 * Acquisition settings for a trace. The copy constructor copies every field.
 */
public final class TimeBase
{
    private int pulseWidthNs;                         //pulse duration in Nanoseconds
    private int pulseWidthFraction;
    private int rangeMetres;                         //fiber length in Meters
    private int durationSeconds;                      //duration in seconds
    private int pointCount;                         //array size (extent)
    private double sampleSpacing;                      //meters between samples
    private double refractiveIndex;                    //index of refraction
    private double sampleTime;

    @Override
    public final String toString()
    {        
        // For example, width 10, fraction 5, range 20000 and duration 90 give
        // "10.5nS.20Km.1Min-30Sec". Range is integer-divided, so 1500 m shows as 1Km.
        return new StringBuilder()
                .append(this.pulseWidthNs).append(".")
                .append(this.pulseWidthFraction).append("nS.")
                .append(this.rangeMetres/1000).append("Km.")
                .append(this.getDurationText()).toString();
    }

    /**
     * Parameter order differs from field order: sampleSpacing comes before points and range.
     */
    public TimeBase(int width, int fraction, double sampleSpacing, 
                          int points, int range, int duration, double refIndex, double sampleTime)
    {
        this.pulseWidthNs = width;
        this.pulseWidthFraction = fraction;
        this.sampleSpacing = sampleSpacing;
        this.pointCount = points;
        this.rangeMetres = range;
        this.durationSeconds = duration;
        this.refractiveIndex = refIndex;
        this.sampleTime = sampleTime;
    }
    
    public TimeBase(TimeBase tSettings)
    {
        this.pulseWidthNs = tSettings.pulseWidthNs;
        this.pulseWidthFraction = tSettings.pulseWidthFraction;
        this.rangeMetres = tSettings.rangeMetres;
        this.durationSeconds = tSettings.durationSeconds;
        this.pointCount = tSettings.pointCount;
        this.sampleSpacing = tSettings.sampleSpacing;
        this.refractiveIndex = tSettings.refractiveIndex;
        this.sampleTime = tSettings.sampleTime;
    }
    
    public final int getPulseWidthNs()
    { return this.pulseWidthNs; }
    
    public final int getPulseWidthFraction()
    { return this.pulseWidthFraction; }
    
    public final double getSampleSpacing()
    { return this.sampleSpacing; }
    
    public final int getPointCount()
    { return this.pointCount; }
    
    public final int getRangeMetres()
    { return this.rangeMetres; }
    
    public final int getDurationSeconds()
    { return this.durationSeconds; }
    
    /**
     * For example, 125 gives "2Min-5Sec" and 45 gives "45Sec".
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
    
    public final double getSampleTime()
    { return this.sampleTime; }
    
    public final void setDurationSeconds(int seconds)
    { this.durationSeconds = seconds; }
    
    public final void setRefractiveIndex(double index)
    { this.refractiveIndex = index; }
    
    public final void setPulseWidthFraction(int width)
    { this.pulseWidthFraction = width; }
}
