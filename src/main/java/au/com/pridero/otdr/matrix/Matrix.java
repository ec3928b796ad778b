package au.com.pridero.otdr.matrix;

import java.io.Serializable;

/**
 *  A dense real matrix backed by a two-dimensional array of doubles, with
 *  element access, copies, submatrices and the solution of linear systems
 *  by LU or QR decomposition.
 */

public final class Matrix implements Serializable, Cloneable
{
	/**
	 * Elements are indexed data[row][column].
	 */
	private double[][] data;
	private int rowCount, colCount;
	
	/** Construct an m-by-n matrix of zeros.
	    @param rowCount    Number of rows.
	    @param colCount    Number of colums.
	 */
	public Matrix(int rowCount, int colCount)
	{
		this.rowCount = rowCount;
		this.colCount = colCount;
		data = new double[rowCount][colCount];
	}

	/** Construct a matrix quickly without checking arguments.
	    @param array          Two-dimensional array of doubles.
	    @param rowCount       Number of rows.
	    @param columnCount    Number of colums.
	 */
	public Matrix(double[][] array, int rowCount, int columnCount)
	{
		// The array is wrapped without copying, so changes show through both ways. The dimensions
		// are not checked against it.
		data = array;
		this.rowCount = rowCount;
		this.colCount = columnCount;
	}

	/** Set a single element.
	    @param i    Row index.
	    @param j    Column index.
	    @param s    A(i,j).
	 */
	public final void set(int i, int j, double s)
	{
		data[i][j] = s;
	}

	/** Solve A*X = B, by LU decomposition if A is square and by QR
	    least squares otherwise.
	    @param B    right hand side with as many rows as A
	    @return     solution X
	 */
	public final Matrix solve(Matrix B)
	{
		// Square matrices are solved by LU and others by QR least squares. B must have rowCount
		// rows, or the solver throws IllegalArgumentException.
		if(rowCount == colCount)
			return (new LuDecomposition(this)).solve(B);
		else
			return (new QrDecomposition(this)).solve(B);
	}

	/** Make a one-dimensional row packed copy of the internal array.
	    @return     Matrix elements packed in a one-dimensional array by rows.
	 */
	public final double[] getRowPackedCopy()
	{
		double[] vals = new double[rowCount*colCount];
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < colCount; j++)
			{
				// In a 2-by-3 matrix, element (1,2) lands at index 1*3+2 = 5.
				vals[i*colCount + j] = data[i][j];
			}
		}
		return vals;
	}
	
	/** Make a deep copy of the internal array
     */
	public final double[][] getArrayCopy()
	{
		double[][] C = new double[rowCount][colCount];
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < colCount; j++)
				C[i][j] = data[i][j];
		return C;
	}

	/** Access the internal two-dimensional array.
	    @return     Pointer to the two-dimensional array of matrix elements.
	 */
	public final double[][] getArray()
	{
		// Returns the live array, so writes to it change this matrix.
		return data;
	}

	/** Get row dimension.
	    @return     m, the number of rows.
	 */
	public final int getRowCount()
	{
		return rowCount;
	}

	/** Get column dimension.
	    @return     n, the number of columns.
	 */
	public final int getColumnCount()
	{
		return colCount;
	}

	/** Get a submatrix.
	    @param i0   Last row index
	    @param j0   Last column index
	    @return     A(0:i0,0:j0)
	    @exception  ArrayIndexOutOfBoundsException Submatrix indices
	 */
	public final Matrix getSubmatrix(int i0, int j0)
	{
		// The bounds are inclusive, so i0 = 1 and j0 = 1 give a 2-by-2 result.
		Matrix X = new Matrix(i0+1, j0+1);
		double[][] v = X.getArray();
		try
		{
			for (int i = 0; i <= i0; i++)
				for (int j = 0; j <= j0; j++)
					v[i][j] = data[i][j];
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			// Any out-of-range index is reported with this message only.
			throw new ArrayIndexOutOfBoundsException("Submatrix indices");
		}
		return X;
	}

	/** Get a submatrix.
	    @param r    Array of row indices.
	    @param c1   Last column index.
	    @return     A(r(:),0:c1)
	    @exception  ArrayIndexOutOfBoundsException Submatrix indices
	 */
	public final Matrix getSubmatrixRows(int[] r, int c1)
	{
		// Rows are taken in the order given in r and may repeat. LU relies on this to apply its
		// pivot order.
		Matrix X = new Matrix(r.length, c1 + 1);
		double[][] v = X.getArray();
		try
		{
			for (int i = 0; i < r.length; i++)
				for (int j = 0; j <= c1; j++)
					v[i][j] = data[r[i]][j];
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			throw new ArrayIndexOutOfBoundsException("Submatrix indices");
		}
		return X;
	}
}
