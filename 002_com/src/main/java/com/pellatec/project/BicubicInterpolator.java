/*
 * Evaluates a bicubic surface over the inner cell of a 4x4 block of grid node values. The sixteen
 * inputs are read as four groups of four: a step of one within a group moves along the first axis,
 * and a step of four moves to the next group along the second axis, so slots 6, 7, 10 and 11 are
 * the cell corners. Corner values and finite-difference slopes become sixteen polynomial
 * coefficients, which are then multiplied term by term with the caller's monomial terms and
 * summed. GridModel and GridShiftModel supply both arrays.
 */
package com.pellatec.project;

class BicubicInterpolator {

	/**
	 * Holds the value from the latest interpolate call; interpolate resets it to zero before
	 * summing, so one instance can be reused for several evaluations.
	 */
	private double result;

	public double getResult() {
		return result;
	}

	/**
	 * Both arrays use slots 1 to 16 and leave slot 0 unused, so each needs at least 17 elements.
	 * Slot k of interpolatedValues must hold the monomial p^a q^b where k-1 = a + 4b.
	 * tableOfValues is overwritten with the coefficients, so it no longer holds node data
	 * afterwards. Example: if all sixteen node values equal c, every slope is zero, only
	 * coefficient 1 stays c, and the result is c times monomial slot 1, which GridModel sets to 1.
	 */
	public void interpolate(double interpolatedValues[], double tableOfValues[]) {
		double coefficientMatrix[] = new double[17];
		// Corner values and finite-difference derivatives of the inner grid cell
		coefficientMatrix[1] = tableOfValues[6];
		coefficientMatrix[2] = tableOfValues[7];
		coefficientMatrix[3] = tableOfValues[10];
		coefficientMatrix[4] = tableOfValues[11];
		// Slots 5 to 8 are slopes along the step-of-one axis at the four corners, using
		// three-point one-sided differences that stay inside the 4x4 block, e.g. forward at slot 6
		// from nodes 7 and 8, backward at slot 7 from nodes 6 and 5.
		coefficientMatrix[5] = ((-tableOfValues[8] + 4.0 * tableOfValues[7] - 3.0 * tableOfValues[6]) / 2.0);
		coefficientMatrix[6] = ((3.0 * tableOfValues[7] - 4.0 * tableOfValues[6] + tableOfValues[5]) / 2.0);
		coefficientMatrix[7] = ((-tableOfValues[12] + 4.0 * tableOfValues[11] - 3.0 * tableOfValues[10]) / 2.0);
		coefficientMatrix[8] = ((3.0 * tableOfValues[11] - 4.0 * tableOfValues[10] + tableOfValues[9]) / 2.0);
		// Slots 9 to 12 are the same one-sided slopes along the step-of-four axis, e.g. forward at
		// slot 6 from nodes 10 and 14, backward at slot 10 from nodes 6 and 2.
		coefficientMatrix[9] = ((-tableOfValues[14] + 4.0 * tableOfValues[10] - 3.0 * tableOfValues[6]) / 2.0);
		coefficientMatrix[10] = ((-tableOfValues[15] + 4.0 * tableOfValues[11] - 3.0 * tableOfValues[7]) / 2.0);
		coefficientMatrix[11] = ((3.0 * tableOfValues[10] - 4.0 * tableOfValues[6] + tableOfValues[2]) / 2.0);
		coefficientMatrix[12] = ((3.0 * tableOfValues[11] - 4.0 * tableOfValues[7] + tableOfValues[3]) / 2.0);
		// Slots 13 to 16 are cross slopes from the four diagonal neighbours of each corner, e.g.
		// for corner 6: (node 1 + node 11 - node 3 - node 9) / 4.
		coefficientMatrix[13] = ((tableOfValues[1] + tableOfValues[11] - (tableOfValues[3] + tableOfValues[9])) / 4.0);
		coefficientMatrix[14] = ((tableOfValues[2] + tableOfValues[12] - (tableOfValues[4] + tableOfValues[10])) / 4.0);
		coefficientMatrix[15] = ((tableOfValues[5] + tableOfValues[15] - (tableOfValues[7] + tableOfValues[13])) / 4.0);
		coefficientMatrix[16] = ((tableOfValues[6] + tableOfValues[16] - (tableOfValues[8] + tableOfValues[14])) / 4.0);
		// Polynomial coefficients are written back into tableOfValues
		tableOfValues[1] = coefficientMatrix[1];
		tableOfValues[2] = coefficientMatrix[5];
		tableOfValues[3] = -3.0 * coefficientMatrix[1] + 3.0 * coefficientMatrix[2] - 2.0 * coefficientMatrix[5] - coefficientMatrix[6];
		tableOfValues[4] = 2.0 * coefficientMatrix[1] - 2.0 * coefficientMatrix[2] + coefficientMatrix[5] + coefficientMatrix[6];
		tableOfValues[5] = coefficientMatrix[9];
		tableOfValues[6] = coefficientMatrix[13];
		tableOfValues[7] = -3.0 * coefficientMatrix[9] + 3.0 * coefficientMatrix[10] - 2.0 * coefficientMatrix[13] - coefficientMatrix[14];
		tableOfValues[8] = 2.0 * coefficientMatrix[9] - 2.0 * coefficientMatrix[10] + coefficientMatrix[13] + coefficientMatrix[14];
		tableOfValues[9] = -3.0 * coefficientMatrix[1] + 3.0 * coefficientMatrix[3] - 2.0 * coefficientMatrix[9] - coefficientMatrix[11];
		tableOfValues[10] = -3.0 * coefficientMatrix[5] + 3.0 * coefficientMatrix[7] - 2.0 * coefficientMatrix[13] - coefficientMatrix[15];
		tableOfValues[11] = 9.0 * coefficientMatrix[1] - 9.0 * coefficientMatrix[2] - 9.0 * coefficientMatrix[3] + 9.0 * coefficientMatrix[4] + 6.0 * coefficientMatrix[5] + 3.0 * coefficientMatrix[6] - 6.0 * coefficientMatrix[7] - 3.0 * coefficientMatrix[8] + 6.0 * coefficientMatrix[9] - 6.0
				* coefficientMatrix[10] + 3.0 * coefficientMatrix[11] - 3.0 * coefficientMatrix[12] + 4.0 * coefficientMatrix[13] + 2.0 * coefficientMatrix[14] + 2.0 * coefficientMatrix[15] + coefficientMatrix[16];
		tableOfValues[12] = -6.0 * coefficientMatrix[1] + 6.0 * coefficientMatrix[2] + 6.0 * coefficientMatrix[3] - 6.0 * coefficientMatrix[4] - 3.0 * coefficientMatrix[5] - 3.0 * coefficientMatrix[6] + 3.0 * coefficientMatrix[7] + 3.0 * coefficientMatrix[8] - 4.0 * coefficientMatrix[9] + 4.0
				* coefficientMatrix[10] - 2.0 * coefficientMatrix[11] + 2.0 * coefficientMatrix[12] - 2.0 * coefficientMatrix[13] - 2.0 * coefficientMatrix[14] - coefficientMatrix[15] - coefficientMatrix[16];
		tableOfValues[13] = 2.0 * coefficientMatrix[1] - 2.0 * coefficientMatrix[3] + coefficientMatrix[9] + coefficientMatrix[11];
		tableOfValues[14] = 2.0 * coefficientMatrix[5] - 2.0 * coefficientMatrix[7] + coefficientMatrix[13] + coefficientMatrix[15];
		tableOfValues[15] = -6.0 * coefficientMatrix[1] + 6.0 * coefficientMatrix[2] + 6.0 * coefficientMatrix[3] - 6.0 * coefficientMatrix[4] - 4.0 * coefficientMatrix[5] - 2.0 * coefficientMatrix[6] + 4.0 * coefficientMatrix[7] + 2.0 * coefficientMatrix[8] - 3.0 * coefficientMatrix[9] + 3.0
				* coefficientMatrix[10] - 3.0 * coefficientMatrix[11] + 3.0 * coefficientMatrix[12] - 2.0 * coefficientMatrix[13] - coefficientMatrix[14] - 2.0 * coefficientMatrix[15] - coefficientMatrix[16];
		tableOfValues[16] = 4.0 * coefficientMatrix[1] - 4.0 * coefficientMatrix[2] - 4.0 * coefficientMatrix[3] + 4.0 * coefficientMatrix[4] + 2.0 * coefficientMatrix[5] + 2.0 * coefficientMatrix[6] - 2.0 * coefficientMatrix[7] - 2.0 * coefficientMatrix[8] + 2.0 * coefficientMatrix[9] - 2.0
				* coefficientMatrix[10] + 2.0 * coefficientMatrix[11] - 2.0 * coefficientMatrix[12] + coefficientMatrix[13] + coefficientMatrix[14] + coefficientMatrix[15] + coefficientMatrix[16];
		result = 0.0D;

		// Evaluate the bicubic polynomial with the given monomial terms
		for (int i = 1; i < coefficientMatrix.length; i++) {
			result = result + tableOfValues[i] * interpolatedValues[i];
		}
	}
}
