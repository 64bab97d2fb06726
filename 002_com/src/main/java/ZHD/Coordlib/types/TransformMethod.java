package ZHD.Coordlib.types;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Transform methods with codes 0 to 4; fromCode maps a code to its constant, and any other code
 * gives null.
 */
public enum TransformMethod implements Serializable {
	None (0),
	Bursa(1),
	Modensky(2),
	Onetouch(3),
	PolynomialRegression(4);//多项式回归

	private int code;

	TransformMethod(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static HashMap<Integer, TransformMethod> lookup;
	
	public static TransformMethod fromCode(int code) {
		return getLookup().get( code );
	}
	
	/**
	 * Synchronized lazy creation, because the constructors call this before static field
	 * initialization would run.
	 */
	private static synchronized HashMap<Integer, TransformMethod> getLookup() {
		if( lookup == null ) {
			lookup = new HashMap<Integer, TransformMethod>();
		}
		return lookup;
	}
}
