/*
 * Plain holder pairing a text label with two double values through final accessors.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

public class LabeledValues implements Serializable {

	private double valueB;
	private double valueA;

	private String label;
	public LabeledValues() {

	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setValueB(double valueB) {
		this.valueB = valueB;
	}

	public final double getValueA() {
		return valueA;
	}

	public final double getValueB() {
		return valueB;
	}

	public final String getLabel() {
		return label;
	}

	/**
	 * Returns the label itself, which is null until setLabel is called.
	 */
	@Override
	public String toString() {
		return label;
	}

	public final void setValueA(double valueA) {
		this.valueA = valueA;
	}

}
