/*
 * Projection types, each with a unique code from 0 to 13. fromCode returns the constant for a code
 * or null outside that set, and getCode gives the reverse mapping.
 */
package ZHD.Coordlib.types;

import java.io.Serializable;
import java.util.HashMap;

/** 投影类型
 */
public enum ProjectionType implements Serializable {
	Guas3(0),
	Guass6(1),
	Guass_Userdefine(2),
	Mecator(3), // 横轴墨卡托投影
	UTM(4),	
	TM_South(5),
	Lambert_1CCP(6),
	Lambert_2CCP(7),
	Oblique_Stereo(8), // 斜方位投影
	Mecator_Oblique(9), //斜轴墨卡托投影
	Mecator_Hotine_Oblique(10),//Hotine 斜轴墨卡托投影
	Double_Stereographic(11),
	CassiniSoldner(12),
	Web_Mecator(13); // Web 墨卡托投影

	private int code;

	ProjectionType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Stays null until the first constant's constructor calls getLookup; adding an initializer
	 * would replace the filled map after the constants are built.
	 */
	private static HashMap<Integer, ProjectionType> lookup;

	public static ProjectionType fromCode(int code) {
		return getLookup().get(code);
	}

	private static synchronized HashMap<Integer, ProjectionType> getLookup() {
		if (lookup == null) {
			lookup = new HashMap<Integer, ProjectionType>();
		}
		return lookup;
	}
	
	public int getCode() {
		return this.code;
	}
}
