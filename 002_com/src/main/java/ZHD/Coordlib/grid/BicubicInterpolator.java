/*
 * Interpolates one value inside a grid cell from a 4×4 block of nodes. It builds a bicubic
 * polynomial from the four centre values, finite-difference slopes and mixed differences. It then
 * sums its sixteen coefficients times caller-supplied monomial weights. Arrays are used at slots 1
 * to 16; slot 0 is ignored.
 */
package ZHD.Coordlib.grid;

import java.io.Serializable;

/**
 * 双三次插值法 16点插值
 */

public class BicubicInterpolator implements Serializable {
	private double result;

	public BicubicInterpolator() {

	}

	/**
	 * 格网插值算法
	 * @param w 16个点的权
	 * @param v 16个点的格网值（计算后被改写为多项式系数）
	 */
	public final void interpolate(double[] w, double[] v) {
        // a[1..4] are the centre values v[6], v[7], v[10], v[11]; a[5..8] are second-order
        // one-sided slopes along rows and a[9..12] along columns at those nodes; a[13..16] are
        // diagonal mixed differences, e.g. a[13] uses v[1], v[3], v[9], v[11] around v[6].
        double[] a = new double[17];
        
        a[1] = v[6];
        a[2] = v[7];
        a[3] = v[10];
        a[4] = v[11];
        a[5] = (-v[8] + 4 * v[7] - 3 * v[6]) / 2;
        a[6] = (3 * v[7] - 4 * v[6] + v[5]) / 2;
        a[7] = (-v[12] + 4 * v[11] - 3 * v[10]) / 2;
        a[8] = (3 * v[11] - 4 * v[10] + v[9]) / 2;
        a[9] = (-v[14] + 4 * v[10] - 3 * v[6]) / 2;
        a[10] = (-v[15] + 4 * v[11] - 3 * v[7]) / 2;
        a[11] = (3 * v[10] - 4 * v[6] + v[2]) / 2;
        a[12] = (3 * v[11] - 4 * v[7] + v[3]) / 2;
        a[13] = (v[1] + v[11] - (v[3] + v[9])) / 4;
        a[14] = (v[2] + v[12] - (v[4] + v[10])) / 4;
        a[15] = (v[5] + v[15] - (v[7] + v[13])) / 4;
        a[16] = (v[6] + v[16] - (v[8] + v[14])) / 4;
        // 多项式系数写回 v
        v[1] = a[1];
        v[2] = a[5];
        v[3] = (-3 * a[1] + 3 * a[2] - 2 * a[5] - a[6]);
        v[4] = (2 * a[1] - 2 * a[2] + a[5] + a[6]);
        v[5] = a[9];
        v[6] = a[13];
        v[7] = (-3 * a[9] + 3 * a[10] - 2 * a[13] - a[14]);
        v[8] = (2 * a[9] - 2 * a[10] + a[13] + a[14]);
        v[9] = (-3 * a[1] + 3 * a[3] - 2 * a[9] - a[11]);
        v[10] = (-3 * a[5] + 3 * a[7] - 2 * a[13] - a[15]);
        v[11] = (9 * a[1] - 9 * a[2] - 9 * a[3] + 9 * a[4] + 6 * a[5] + 3 * a[6] - 6 * a[7] - 3 * a[8] + 6 * a[9] - 6 * a[10] + 3 * a[11] - 3 * a[12] + 4 * a[13] + 2 * a[14] + 2 * a[15] + a[16]);
        v[12] = (-6 * a[1] + 6 * a[2] + 6 * a[3] - 6 * a[4] - 3 * a[5] - 3 * a[6] + 3 * a[7] + 3 * a[8] - 4 * a[9] + 4 * a[10] - 2 * a[11] + 2 * a[12] - 2 * a[13] - 2 * a[14] - a[15] - a[16]);
        v[13] = (2 * a[1] - 2 * a[3] + a[9] + a[11]);
        v[14] = (2 * a[5] - 2 * a[7] + a[13] + a[15]);
        v[15] = (-6 * a[1] + 6 * a[2] + 6 * a[3] - 6 * a[4] - 4 * a[5] - 2 * a[6] + 4 * a[7] + 2 * a[8] - 3 * a[9] + 3 * a[10] - 3 * a[11] + 3 * a[12] - 2 * a[13] - a[14] - 2 * a[15] - a[16]);
        v[16] = (4 * a[1] - 4 * a[2] - 4 * a[3] + 4 * a[4] + 2 * a[5] + 2 * a[6] - 2 * a[7] - 2 * a[8] + 2 * a[9] - 2 * a[10] + 2 * a[11] - 2 * a[12] + a[13] + a[14] + a[15] + a[16]);

        // The loop runs over slots 1 to 16 because a has length 17; each call replaces the
        // previous result rather than adding to it.
        this.result = 0;
        for (int i = 1; i < a.length; i++) {
			this.result = this.result + v[i] * w[i];
		}
    }

	/**
	 * @return 计算结果值
	 */
	public final double getResult() {
		return result;
	}
}
