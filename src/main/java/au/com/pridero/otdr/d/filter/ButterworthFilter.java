/*
 * Designs a low pass IIR filter for a trace and passes its coefficients to the base class. The
 * constructor scales the cutoff by the trace's sample density, derives a gain, scales the binomial
 * numerator by it, places the poles, and multiplies the pole factors out into the denominator. It
 * then calls setCoefficients, after which apply can run. In the shown code the order stays at 2.
 */
package au.com.pridero.otdr.d.filter;

/** A low pass Butterworth filter
 */
public final class ButterworthFilter extends IirFilter
{
	private int order = 2;
	
	public ButterworthFilter(TraceSamples samples, double cutoffHz)
	{
		super(samples);
		
		// Dividing by half the points per metre puts the Nyquist limit at 1.0; 10 points per metre
		// and a cutoff of 2.5 give fNorm 0.5, the value traced below.
		double fNorm = cutoffHz * 2.0 / samples.getPointsPerMetre(); // normalised frequency
		
		final int n = this.order;
		
		// Calculate gain
		double gain = 1;
		{
			double numerator = Math.sin(fNorm * Math.PI);
			double denominator = 1;
			double numSum = (Math.PI / (2 * n));
			for (int i = 0; i < n / 2; i++)
			{
				denominator *= 1 + numerator * Math.sin((2 * i + 1) * numSum);
			}
			numerator = Math.sin(fNorm * Math.PI / 2);
			// Odd orders need one more first order factor; with order 2 this branch is not taken.
			if (n % 2 == 1)
			{
				denominator *= numerator + Math.cos(fNorm * Math.PI / 2);
			}
			// For n = 2 and fNorm 0.5 this is sin²(π/4) / (1 + sin(π/2)·sin(π/4)) = 0.5 / 1.7071 =
			// 0.2929.
			gain = Math.pow(numerator, n) / denominator;
		}
		
		// Calc butterworth coefficients
		double[] b = new double[order + 1];
		{
			// Binomial terms
			b[0] = 1;
			// The numerator is the binomial row of (1 + z⁻¹)ⁿ; for n = 2 the loop adds no middle
			// terms, giving [1, 2, 1] and, after the gain, [0.2929, 0.5858, 0.2929].
			b[1] = n;
			for (int k = 2; k < n / 2 + 1; k ++)
			{	
				b[k] = b[k - 1] * (n - k + 1) / k;
				b[n - k] = b[k];
			}
			b[n - 1] = n;
			b[n] = 1;
			
			// apply gain
			for (int i = 0; i < b.length; i++)
			{
				b[i] *= gain;
			}

		}
		
		// Interleaved complex poles
		// [2*l] is real [2*l + 1] is imaginary
		double[] polesStore;
		{
			int n_poles = order;
			double[] tempStorage = new double[2 * n_poles];
			double numerator = Math.sin(fNorm * Math.PI);
			double numerator2 = Math.cos(fNorm * Math.PI);
			
			for (int i = 0; i < n_poles; i++) 
			{
				// At fNorm 0.5 the sine is 1 and the cosine 0, so the stored values are 0 -
				// 0.4142i and 0 + 0.4142i, a conjugate pair.
				double denominator = Math.sin((Math.PI * (2 * i + 1)) / (2 * n_poles));
				double denominator2 = Math.cos((Math.PI * (2 * i + 1)) / (2 * n_poles));
				
				// Real part of pole
				tempStorage[2 * i] = -numerator2 / (1 + numerator * denominator);
				
				// Imaginary part of pole
				tempStorage[2 * i + 1] = -(numerator * denominator2) / (1 + numerator * denominator);
			}
			polesStore = tempStorage;
		}
		
		// compute polynomial using polynomial multiplication
		double[] a;
		{
			double[] poles = polesStore;
			double[] polynomial;
			
			int n_poles = poles.length / 2;
			double[] out = new double[2 * n_poles];
			
			for (int i = 0; i < n_poles; i++)
			{
				
				
				// Each pass multiplies the running product by (1 + p·x) from the top coefficient
				// down, so lower ones are read before they change; out[2k] and out[2k+1] hold
				// coefficient k + 1, ending as [0, 0, 0.1716, 0] for the pair above.
				for (int k = i; k > 0; k--)
				{
					// Multiplied polynomial by pole, real and imaginary parts multiplied separately then added
					out[2 * k] += (poles[2 * i] * out[2 * (k - 1)] - poles[2 * i + 1] * out[2 * (k - 1) + 1]);
					out[2 * k + 1] += (poles[2 * i] * out[2 * (k - 1) + 1] + poles[2 * i + 1] * out[2 * (k - 1)]);
					
				}
				out[0] += poles[2 * i];
				out[1] += poles[2 * i + 1];
			}
			polynomial = out;
			// Keep only the real coefficients
			double[] outPolynomial = new double[n_poles + 1];
			// Conjugate imaginary parts cancel, giving a = [1, 0, 0.1716]; b and a then both sum
			// to 1.1716, so a constant input passes unchanged. Index 2 needs at least two poles.
			outPolynomial[0] = 1;
			outPolynomial[1] = polynomial[0];
			outPolynomial[2] = polynomial[2];
			for (int i = 3; i < n_poles + 1; i++)
				outPolynomial[i] = polynomial[2 * i - 2];
			
			a = outPolynomial;
		}
		
		// a[0] is already 1, so setCoefficients leaves both arrays as they are.
		this.setCoefficients(b, a);
	}
	
	@Override
	public final String toString()
	{
		return "Butterworth filter n = " + this.order + " " + super.toString();
	}
}
