package au.com.pridero.otdr.matrix;

import java.io.Serializable;

public final class QrDecomposition implements Serializable
{
	/**
	 * QR Decomposition, computed by Householder reflections.
	 * <P>
	 * For an m-by-n matrix A with m >= n, the QR decomposition is an m-by-n orthogonal matrix Q and an n-by-n upper triangular matrix R so that A = Q*R.
	 * <P>
	 * It is used for the least squares solution of nonsquare systems of simultaneous linear equations. 
	 */

	/** Array for internal storage of decomposition.
	 *  @serial internal array storage.
	 */
	private double[][] qr;
	
	/** Row and column dimensions.
	 *  @serial row dimension.
	 *  @serial column dimension.
	 */
	private int rows, cols;
	
	/** Array for internal storage of diagonal of R.
	 *  @serial diagonal of R.
	 */
	private double[] rDiag;

	/** QR Decomposition, computed by Householder reflections.
	 *  @param matrix    Matrix to decompose
	 */
	public QrDecomposition(Matrix matrix)
	{
		qr = matrix.getArrayCopy();
		rows = matrix.getRowCount();
		cols = matrix.getColumnCount();
		rDiag = new double[cols];

		// Main loop.
		for (int k = 0; k < cols; k++)
		{
			// Compute 2-norm of k-th column without under/overflow.
			double nrm = 0;
			// This is a hypot-style sum that keeps the larger magnitude outside the root. For
			// example, 3 and 4 give 4*sqrt(1+0.5625) = 5.
			for (int i = k; i < rows; i++)
			{
				double d1 = nrm;
				double d2 = qr[i][k];
				if (Math.abs(d1) > Math.abs(d2))
				{
					double d = d2 / d1;
					d2 = Math.abs(d1) * Math.sqrt(1 + d * d);
				}
				else
				{
					if (d2 != 0)
					{
						double d3 = d1 / d2;
						d2 = Math.abs(d2) * Math.sqrt(1 + d3 * d3);
					}
					else
						d2 = 0;
				}
				nrm = d2;
			}

			// An all-zero column leaves rDiag[k] at zero, and solve then reports the matrix as
			// rank deficient.
			if (nrm != 0)
			{
				// Form k-th Householder vector.
				if (qr[k][k] < 0)
					nrm = -nrm;
				// The norm takes the sign of the diagonal entry, so adding 1 below cannot cancel
				// to zero.
				for (int i = k; i < rows; i++)
					qr[i][k] /= nrm;
				qr[k][k] += 1;

				// Apply transformation to remaining columns.
				for (int j = k+1; j < cols; j++)
				{
					double t = 0;
					for (int i = k; i < rows; i++)
						t += qr[i][k]*qr[i][j];
					// Applies the reflection I - v*v'/v[k] to column j, with v stored in column k
					// from row k down.
					t = -t/qr[k][k];
					for (int i = k; i < rows; i++)
						qr[i][j] += t*qr[i][k];
				}
			}
			
			// R's diagonal is kept apart because column k, from the diagonal down, now holds the
			// Householder vector.
			rDiag[k] = -nrm;
		}
	}

	private boolean isFullRank()
	{
		for (int i = 0; i < cols; i++)
			if (rDiag[i] == 0)
				return false;
		return true;
	}

	/** Least squares solution of A*X = B
	 *  @param matrix    A Matrix with as many rows as A and any number of columns.
	 *  @return     X that minimizes the two norm of Q*R*X-B.
	 *  @exception  IllegalArgumentException  Matrix row dimensions must agree.
	 *  @exception  RuntimeException  Matrix is rank deficient.
	 */
	public final Matrix solve(Matrix matrix)
	{
		if (matrix.getRowCount() != rows)
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		if (!isFullRank())
			throw new RuntimeException("Matrix is rank deficient.");

		// Copy right hand side
		int nx = matrix.getColumnCount();
		// B is copied, so the caller's matrix is unchanged.
		double x[][] = matrix.getArrayCopy();

		// Compute Y = transpose(Q)*B
		for (int k = 0; k < cols; k++)
		{
			for (int j = 0; j < nx; j++)
			{
				double t = 0;
				for (int i = k; i < rows; i++)
					t += qr[i][k] * x[i][j];
				t = -t / qr[k][k];
				for (int i = k; i < rows; i++)
					x[i][j] += t * qr[i][k];
			}
		}
		// Solve R*X = Y;
		for (int k = cols - 1; k >= 0; k--)
		{
			for (int j = 0; j < nx; j++)
				x[k][j] /= rDiag[k];
			for (int i = 0; i < k; i++)
				for (int j = 0; j < nx; j++)
					x[i][j] -= x[k][j] * qr[i][k];
		}

		// Only the first cols rows hold the solution. The rows below carry residual terms and are
		// dropped.
		return (new Matrix(x, cols, nx).getSubmatrix(cols - 1, nx - 1));
	}
}
