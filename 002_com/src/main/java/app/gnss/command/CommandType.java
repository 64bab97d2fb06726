/*
 * Enum constructors cannot read the enum's own static fields, so the counter lives in a nested
 * class; codes run from GEO at 0 to UNKNOWN at 4.
 */
package app.gnss.command;

public enum CommandType {
	
	TYPE_COMMAND_GEO(0),
	TYPE_COMMAND_GEO_M5,
	TYPE_COMMAND_SOUTH_SIC,
	TYPE_COMMAND_SOUTH_HEX,
	UNKNOWN;

	private final int code;
	
	CommandType() {
		this.code = CommandTypeCounter.nextOrdinal++;		
	}
	
	CommandType(int i) {
		this.code = i;
		CommandTypeCounter.nextOrdinal = i+1;
	}
	
	private static class CommandTypeCounter {
		private static int nextOrdinal = 0;
	}
	
}
