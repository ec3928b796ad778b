package au.com.pridero.otdr.d.filter;

import au.com.pridero.otdr.trace.Trace;

/** A tool to extract samples from a trace 
 */
public final class TraceSamples 
{
	private final Trace trace;
	private final double[] samples;
	private final int pointsPerMetre;
	private final int sampleCount;
	
	public final double[] getSamples() { return this.samples; }
	public final int getPointsPerMetre() { return this.pointsPerMetre; }
	
	/**
	 * Copies the trace data into its own array and derives how many samples fall in one metre from
	 * the time base.
	 */
	public TraceSamples(Trace newTrace)
	{
		trace = newTrace;
		
		sampleCount = (int) trace.getSerial();
		samples = new double[sampleCount];
		for (int i = 0; i < sampleCount; i++)
		{
			samples[i] = trace.getData()[i];
		}
		
		double timeBase = trace.getTimeBase().getSampleSpacing();
		// speed of light in a vacuum (m/s) divided by the refractive index
		double speedOfLightInFibre = 2.99792458E08 / trace.getTimeBase().getRefractiveIndex();
		double metersPerSample = timeBase / speedOfLightInFibre;
		// Truncated toward zero, so a spacing of more than one metre per sample gives 0.
		this.pointsPerMetre = (int) (1 / metersPerSample);
	}
}
