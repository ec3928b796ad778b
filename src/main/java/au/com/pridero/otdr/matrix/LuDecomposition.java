package au.com.pridero.otdr.matrix;

import java.io.Serializable;

public final class LuDecomposition implements Serializable
{
	/**
	 * LU Decomposition with partial pivoting.
	 * <P>
	 * The decomposition gives a unit lower triangular matrix L, an upper
	 * triangular matrix U and a pivot vector piv so that A(piv,:) = L*U.
	 * It is used to solve square systems of simultaneous linear equations;
	 * solving fails if isNonsingular() returns false.
	 */
	
	/** Array for internal storage of decomposition.
	 *   @serial internal array storage.
	 */
	private double[][] lu;

	/** Row and column dimensions, and pivot sign.
	 *   @serial row dimension.
	 *   @serial column dimension.
	 *   @serial pivot sign.
	 */
	private int rows, cols, pivotSign;

	/** Internal storage of pivot vector.
	 *   @serial pivot vector.
	 */
	private int[] pivot;

	/** LU Decomposition
	 *   @param  matrix   Matrix to decompose
	 */
	public LuDecomposition(Matrix matrix)
	{
		// Works on a copy, so the source matrix is unchanged. L and U share this array, and L's
		// unit diagonal is implied.
		lu = matrix.getArrayCopy();
		rows = matrix.getRowCount();
		cols = matrix.getColumnCount();
		pivot = new int[rows];
		for (int i = 0; i < rows; i++)
			pivot[i] = i;
		pivotSign = 1;
		double[] LUrowi;
		double[] LUcolj = new double[rows];
		
		// Outer loop.
		for (int j = 0; j < cols; j++)
		{
			// Make a copy of the j-th column to localize references.
			for (int i = 0; i < rows; i++)
				LUcolj[i] = lu[i][j];
			
			// Apply previous transformations.
			for (int i = 0; i < rows; i++)
			{
				LUrowi = lu[i];
				
				// Most of the time is spent in the following dot product.
				int kmax = Math.min(i,j);
				double s = 0.0;
				for (int k = 0; k < kmax; k++)
					s += LUrowi[k]*LUcolj[k];
				// The result goes both into lu and into the column copy, because the pivot search
				// below reads the copy.
				LUrowi[j] = LUcolj[i] -= s;
			}
		
		   // Find pivot and exchange if necessary.
			int p = j;
			// Partial pivoting picks the largest magnitude at or below the diagonal. For example,
			// column values 1, -4, 3 select the -4 row.
			for (int i = j+1; i < rows; i++)
				if (Math.abs(LUcolj[i]) > Math.abs(LUcolj[p]))
					p = i;
		   if (p != j)
		   {
				for (int k = 0; k < cols; k++)
				{
					double t = lu[p][k]; lu[p][k] = lu[j][k]; lu[j][k] = t;
				}
		      int t = pivot[p]; pivot[p] = pivot[j]; pivot[j] = t;
		      // Each row swap flips pivotSign.
		      pivotSign = -pivotSign;
		   }

			// Compute multipliers.
			if ((j < rows) & (lu[j][j] != 0.0))
				for (int i = j+1; i < rows; i++)
					lu[i][j] /= lu[j][j];
		}
	}

	/**
	 * Only an exact zero on U's diagonal counts as singular, so tiny nonzero pivots pass. Indexing
	 * lu[i][i] up to cols assumes a square matrix.
	 */
	private boolean isNonsingular()
	{
		for (int i = 0; i < cols; i++)
			if (lu[i][i] == 0)
				return false;
		return true;
	}

	/** Solve A*X = B
	 *   @param  matrix   A Matrix with as many rows as A and any number of columns.
	 *   @return     X so that L*U*X = B(piv,:)
	 *   @exception  IllegalArgumentException Matrix row dimensions must agree.
	 *   @exception  RuntimeException  Matrix is singular.
	 */
	public final Matrix solve(Matrix matrix)
	{
		if (matrix.getRowCount() != rows)
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		if (!isNonsingular())
			throw new RuntimeException("Matrix is singular.");

		// Copy right hand side with pivoting
		int nx = matrix.getColumnCount();
		// B's rows are reordered by the pivot vector, so the triangular solves run on B(piv,:).
		Matrix x = matrix.getSubmatrixRows(pivot, nx - 1);
		double[][] matrxA = x.getArray();

		// Solve L*Y = B(piv,:)
		for (int k = 0; k < cols; k++)
			for (int i = k + 1; i < cols; i++)
				for (int j = 0; j < nx; j++)
					matrxA[i][j] -= matrxA[k][j] * lu[i][k];
		// Solve U*X = Y;
		for (int k = cols - 1; k >= 0; k--)
		{
			// Back substitution divides by U's diagonal. The forward step above needs no division
			// because L's diagonal is 1.
			for (int j = 0; j < nx; j++)
				matrxA[k][j] /= lu[k][k];
			for (int i = 0; i < k; i++)
				for (int j = 0; j < nx; j++)
					matrxA[i][j] -= matrxA[k][j] * lu[i][k];
		}
		return x;
	}
}
