/*
 * Keeps acquisition settings in static fields shared by the whole process and derives calibration
 * values from them. snapshot packs the current values into a TimeBase and applySettings unpacks
 * one back. Changing the pulse width reruns recalcTables for the gain, loss and span factors and
 * recalcOffsets for the coarse and fine offsets; changing the average time reruns only
 * recalcOffsets, and setPulseMode derives resolution from the mode and the current range. The
 * other setters store their value with no recalculation.
 */
package au.com.pridero.otdr.belcore;

import au.com.pridero.otdr.trace.TimeBase;

public final class TraceSettings
{
    private static int pulseWidth      = 500;
    private static int averageTime     = 30;
    private static int wavelength      = 1310;
    private static int rangeMetres     = 125000;
    private static int pulseMode       = 0;
    /**
     * The factors and offsets start at 0 and stay there until a recalculation runs; the defaults
     * here do not trigger one.
     */
    private static double lossFactor   = 0.0D;
    private static double gainFactor   = 0.0D;
    private static double coarseOffset = 0.0D;
    private static double fineOffset   = 0.0D;
    private static double spanFactor   = 0.0D;
    /**
     * This default equals what setPulseMode(0) gives for the default range of 125000 metres.
     */
    private static double resolution         = 0.5D;
    private static double indexOfRefraction  = 1.475D;
    private static double backscatterLimit   = 80D;

    /**
     * All state is static, so every instance sees the same values.
     */
    public TraceSettings()
    {
    }
    
    /**
     * Argument order must match the TimeBase constructor.
     */
    public static TimeBase snapshot()
    {
        return new TimeBase(wavelength, pulseWidth, resolution, pulseMode, rangeMetres, averageTime, indexOfRefraction, backscatterLimit);
    }

    /**
     * pulseWidth is assigned before the recalculations below because both of them read it.
     */
    public static void applySettings(TimeBase traceSettings)
    {
        wavelength = traceSettings.getWavelength();
        pulseWidth = traceSettings.getPulseWidth();
        resolution = traceSettings.getSampleSpacing();
        pulseMode = traceSettings.getResolutionMode();
        rangeMetres = traceSettings.getRangeMetres();
        averageTime = traceSettings.getDurationSeconds();
        indexOfRefraction = traceSettings.getRefractiveIndex();        
        backscatterLimit = traceSettings.getBackscatter();
        // Both recalculations use the pulse width just assigned, and the offsets use the new
        // average time.
        recalcTables();
        recalcOffsets(averageTime);
    }

    public static void setPulseWidth(int i)
    {
        pulseWidth = i;
        recalcTables();
        recalcOffsets(averageTime);
    }

    /**
     * Only the offsets depend on average time; the tables depend on pulse width alone.
     */
    public static void setAverageTime(int i)
    {
        averageTime = i;
        recalcOffsets(i);
    }

    public static void setWavelength(int i)
    {
        wavelength = i;
    }

    /**
     * Resolution is not recomputed here. Set the range before calling setPulseMode.
     */
    public static void setRangeMetres(int i)
    {
        rangeMetres = i;
    }

    /**
     * Resolution depends on both pulse mode and range.
     */
    public static void setPulseMode(int i)
    {
        pulseMode = i;
        if(i == 0)
        {
            // Mode 0 mixes upper bounds and exact matches: 40000 is neither at most 25000 nor
            // exactly 50000, so it gets 0.5, and 200000 gets 2.0 because only exactly 250000 gives
            // 1.0.
            if(rangeMetres <= 25000)
                resolution = 0.125D;
            else if(rangeMetres == 50000)
                resolution = 0.25D;
            else if(rangeMetres <= 125000)
                resolution = 0.5D;
            else if(rangeMetres == 250000)
                resolution = 1.0D;
            else
                resolution = 2.0D;
        }
        else if(pulseMode == 1)
        {
            // Mode 1 uses upper bounds only; e.g. 50000 gives 1.0.
            if(rangeMetres <= 5000)
                resolution = 0.5D;
            else if(rangeMetres <= 50000)
                resolution = 1.0D;
            else if(rangeMetres <= 125000)
                resolution = 2D;
            else
                resolution = 4D;
        }
        else
        {
            // Any mode other than 0 and 1 uses this table; e.g. 100000 gives 8.
            if(rangeMetres <= 5000)
                resolution = 2D;
            else if(rangeMetres <= 50000)
                resolution = 4D;
            else if(rangeMetres <= 125000)
                resolution = 8D;
            else
                resolution = 16D;
        }
    }

    public static void setIndexOfRefraction(double d)
    {
        indexOfRefraction = d;
    }

    public static void setBackscatterLimit(double d)
    {
        backscatterLimit = d;
    }

    public static int getPulseWidth()
    {
        return pulseWidth;
    }

    public static int getAverageTime()
    {
        return averageTime;
    }

    public static int getWavelength()
    {
        return wavelength;
    }

    public static int getRangeMetres()
    {
        return rangeMetres;
    }

    public static int getPulseMode()
    {
        return pulseMode;
    }

    public static double getResolution()
    {
        return resolution;
    }

    public static double getIndexOfRefraction()
    {
        return indexOfRefraction;
    }

    public static double getBackscatterLimit()
    {
        return backscatterLimit;
    }

    public static double getCoarseOffset()
    {
        return coarseOffset;
    }

    public static double getFineOffset()
    {
        return fineOffset;
    }

    public static double getLossFactor()
    {
        return lossFactor;
    }

    public static double getSpanFactor()
    {
        return spanFactor;
    }

    public static double getGainFactor()
    {
        return gainFactor;
    }

    /**
     * Only the listed pulse widths set factors. Any other pulse width keeps the previous gain, loss and span
     * factors.
     */
    public static void recalcTables()
    {
        if(pulseWidth == 5)
        {
            gainFactor = 6.1D;
            lossFactor = 12.505D;
            spanFactor = 0.5D;
        }
        else if(pulseWidth == 10)
        {
            gainFactor = 6.4000000000000004D;
            lossFactor = 11.276D;
            spanFactor = 0.5416667D;
        }
        else if(pulseWidth == 20)
        {
            gainFactor = 7.2999999999999998D;
            lossFactor = 10.209D;
            spanFactor = 0.58333300000000002D;
        }
        else if(pulseWidth == 50)
        {
            gainFactor = 13D;
            lossFactor = 9.2490000000000006D;
            spanFactor = 0.625D;
        }
        else if(pulseWidth == 100)
        {
            gainFactor = 19D;
            lossFactor = 7.0890000000000004D;
            spanFactor = 0.66666700000000001D;
        }
        else if(pulseWidth == 200)
        {
            gainFactor = 28.390000000000001D;
            lossFactor = 6.5780000000000003D;
            spanFactor = 0.7083333D;
        }
        else if(pulseWidth == 500)
        {
            gainFactor = 54.229999999999997D;
            lossFactor = 4.1799999999999997D;
            spanFactor = 0.75D;
        }
        else if(pulseWidth == 1000)
        {
            gainFactor = 98.939999999999997D;
            lossFactor = 3.2639999999999998D;
            spanFactor = 0.7916667D;
        }
        else if(pulseWidth == 2000)
        {
            gainFactor = 190.82499999999999D;
            lossFactor = 2.1219999999999999D;
            spanFactor = 0.83333300000000002D;
        }
        else if(pulseWidth == 5000)
        {
            gainFactor = 542.39999999999998D;
            lossFactor = 1.151D;
            spanFactor = 1.0625D;
        }
        else if(pulseWidth == 10000)
        {
            gainFactor = 1226.635D;
            lossFactor = 3.1023000000000001D;
            spanFactor = 1.2166667D;
        }
        else if(pulseWidth == 20000)
        {
            gainFactor = 2116.8139999999999D;
            lossFactor = 2.78D;
            spanFactor = 0.9583333D;
        }
        else if(pulseWidth == 30000)
        {
            gainFactor = 3111.8710000000001D;
            lossFactor = 1.05D;
            spanFactor = 1.333D;
        }
    }

    public static void recalcOffsets(int i)
    {
        // Only the upper end is clamped: 300 becomes 180, giving d = 1, while a negative value
        // gives a negative d.
        if(i > 180)
            i = 180;
        
        // E.g. 90 at a 500 ns pulse width gives d = 0.5, a coarse offset of 20.5 and a fine offset of
        // 32.5.
        double d = (double)i / 180D;
        // Three pulse width bands: below 1000, 1000 up to 9999, and 10000 or more; e.g. 180 at a
        // pulse width of 2000 gives offsets of 27 and 41.
        if(pulseWidth < 1000)
        {
            coarseOffset = 5D * d + 18D;
            fineOffset = 9D * d + 28D;
        }
        else if(pulseWidth < 10000)
        {
            coarseOffset = 5D * d + 22D;
            fineOffset = 10D * d + 31D;
        }
        else
        {
            coarseOffset = 18D * d + 27D;
            fineOffset = 29D * d + 28D;
        }
    }
}
