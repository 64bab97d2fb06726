/*
 * Fitting modes with fixed codes 0 to 5; fromCode returns the matching constant, or null when no
 * constant has that code.
 */
package ZHD.Coordlib.types;

import java.io.Serializable;
import java.util.HashMap;

public enum FittingMode implements Serializable {
	None(0), 
	Four(1), // 四参数
	TGO(2), //参数转换
	Grid(3), // 格网转换
	FreeSurvey(4),//自由测站
	PolynomialFitting(5);

	private int code;

	FittingMode(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static HashMap<Integer, FittingMode> lookup;

	public static FittingMode fromCode(int code) {
		return getLookup().get(code);
	}

	/**
	 * Created on first call because each constructor registers itself before the class's static
	 * initialization reaches this field.
	 */
	private static synchronized HashMap<Integer, FittingMode> getLookup() {
		if (lookup == null) {
			lookup = new HashMap<Integer, FittingMode>();
		}
		return lookup;
	}
	
	public int getCode() {
		return this.code;
	}
}
