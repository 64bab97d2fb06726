/*
 * Four public double components with a copying clone; TransformParams2 holds three instances and
 * updates their fields directly.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

public final class QuadValues implements Serializable {
	public QuadValues() {
	}

	@Override
	public QuadValues clone() {
		QuadValues qv = new QuadValues();
		qv.alpha = this.alpha;
		qv.beta = this.beta;
		qv.gamma = this.gamma;
		qv.delta = this.delta;
		return qv;
	}

	public double alpha;
	public double beta;
	public double gamma;
	public double delta;
}
