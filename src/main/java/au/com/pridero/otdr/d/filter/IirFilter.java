package au.com.pridero.otdr.d.filter;

import java.util.Arrays;

/**
 * Coefficients must be set before apply. History and ring indices persist between apply calls, so
 * a second call continues from the first call's state.
 */
public class IirFilter
{
	/** Applies an Infinite Impulse Response filter e.g. butterworth
	 */
	
	private TraceSamples samples;
	private double[] numerator;	// b 
	private double[] denominator; // a
	
	private double[] inputHistory;
	private double[] outputHistory;
	
	private int inputIndex;
	private int outputIndex;
	private double[] input;
	
	protected IirFilter(TraceSamples newSamples)
	{
		this.samples = newSamples;
	}
	
	/** Set the filter coefficients
	 * 
	 * @param newNumerator numerator (b) coefficients
	 * @param newDenominator denominator (a) coefficients
	 */
	public final void setCoefficients(double[] newNumerator, double[] newDenominator)
	{
		// The caller's arrays are kept and scaled in place; a[0] itself is left unchanged, so the
		// numerator loop still divides by its original value.
		this.numerator = newNumerator;
		this.denominator = newDenominator;
		
		this.inputHistory = new double[this.numerator.length + 1];
		this.outputHistory = new double[this.denominator.length + 1];
		
		// normalize coefficients
		if (newDenominator[0] != 1)
		{
			for (int i = 1; i < newDenominator.length; i++)
			{
				newDenominator[i] /= newDenominator[0];
			}
			
			for (int i = 0; i < newNumerator.length; i++)
			{
				newNumerator[i] /= newDenominator[0];
			}
		}
	}
	
	public final double[] apply()
	{
		this.input = samples.getSamples();	// get samples to filter
		double[] output = new double[this.input.length]; // create output array
		
		for (int i = 0; i < output.length; i++) // for each sample
		{
			// record the input in the input history array
			inputHistory[inputIndex] = input[i];
			
			// calculate output from every input coefficient, indexing
			// backwards and wrapping around
			output[i] = numerator[0] * inputHistory[inputIndex];
			for (int j = 1; j < numerator.length; j++)
			{
				// Adding the length keeps the index non-negative, since Java's % keeps the sign;
				// index 0, j = 2, length 4 gives 2.
				output[i] += numerator[j] * inputHistory[(inputIndex - j + inputHistory.length) % inputHistory.length];
			}

			// do that same for the output coefficients
			for (int j = 1; j < denominator.length; j++)
			{
				// Starts at 1 because a[0] is taken as 1 after normalising.
				output[i] -= denominator[j] * outputHistory[(outputIndex - j + outputHistory.length) % outputHistory.length];
			}
			
			// save the result in the output history array
			outputHistory[outputIndex] = output[i];
			
			// increment input and output index, wrapping to start
			inputIndex = (inputIndex + 1) % inputHistory.length;
			outputIndex = (outputIndex + 1) % outputHistory.length;
		}
		
		// return the output array
		return output;
	}
	
	@Override
	public String toString()
	{
		return "b = " + Arrays.toString(numerator) + " a = " + Arrays.toString(denominator);
	}
}
