/*
 * Conversion modes with fixed integer codes; fromCode maps a code back to its constant, or null
 * for an unknown code.
 */
package ZHD.Coordlib.types;

import java.io.Serializable;
import java.util.HashMap;

public enum ConversionMode implements Serializable {
	None(0), 
	HFix(1), // 固定高
	TGO(2),//参数转换
	Grid(3), // 格网转换
	FreeSurvey(4);//自由测站

	private int code;

	ConversionMode(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * No initializer here: the constants fill the map while they are built, and an initializer
	 * would run afterwards and replace it.
	 */
	private static HashMap<Integer, ConversionMode> lookup;

	public static ConversionMode fromCode(int code) {
		return getLookup().get(code);
	}

	private static synchronized HashMap<Integer, ConversionMode> getLookup() {
		if (lookup == null) {
			lookup = new HashMap<Integer, ConversionMode>();
		}
		return lookup;
	}
	
	public int getCode() {
		return this.code;
	}
}
