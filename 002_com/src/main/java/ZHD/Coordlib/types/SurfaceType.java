/*
 * Surface types with codes 0 to 3; the code is used only as the key that fromCode looks up, and
 * unknown codes give null.
 */
package ZHD.Coordlib.types;

import java.io.Serializable;
import java.util.HashMap;

public enum SurfaceType implements Serializable {
	None(0), 
	Constant(1),//常量面
	Pane(2), // 平面
	Curve(3); // 曲面

	private int code;

	SurfaceType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static HashMap<Integer, SurfaceType> lookup;

	/**
	 * Relies on the map that the constructors filled during class loading.
	 */
	public static SurfaceType fromCode(int code) {
		return getLookup().get(code);
	}

	private static synchronized HashMap<Integer, SurfaceType> getLookup() {
		if (lookup == null) {
			lookup = new HashMap<Integer, SurfaceType>();
		}
		return lookup;
	}
}
