/*
 * Device kinds with numeric codes: TYPE_UNKNOWN is -1 and the next constant takes 0 from the
 * nested counter.
 */
package app.gnss.command;

public enum DeviceType {
	TYPE_UNKNOWN(-1),
	TYPE_KOLIDA_KTS440;
	
	private final int code;
	DeviceType() {
		this.code = DeviceTypeCounter.nextOrdinal++;
	}
	
	DeviceType(int i) {
		this.code = i;
		DeviceTypeCounter.nextOrdinal = i + 1;
	}
	
	private static class DeviceTypeCounter {
		private static int nextOrdinal = 0;
	}
	
	public static DeviceType fromCode(int code) {
		// The position shortcut misses for 0 because slot 0 holds code -1, so fromCode(0) finds
		// TYPE_KOLIDA_KTS440 by the scan; unmatched codes give TYPE_UNKNOWN.
		DeviceType[] types = DeviceType.class.getEnumConstants();
		if (code < types.length 
			&& code >= 0
			&& types[code].code == code) {
			return types[code];
		}
		for(DeviceType type : types) {
			if (type.code == code) {
				return type;
			}
		}
		return TYPE_UNKNOWN;
	}
	
	public int getCode() {
		return this.code;
	}
	
}
