/*
 * Abstract source of command lists for the instrument, with a static instance that setDeviceType
 * swaps; every device type, unknown included, maps to Kts440CommandSet.
 */
package app.gnss.command;

import java.util.ArrayList;

public abstract class CommandSet {
	
	private static CommandSet instance;

	public static CommandSet getInstance() {
		if(instance == null) {
			instance = new Kts440CommandSet();
		}
		return instance;
	}
	
	public void setDeviceType(DeviceType deviceType) {
		switch (deviceType) {
		case TYPE_KOLIDA_KTS440:
			instance = new Kts440CommandSet();
			break;
		default:
			instance = new Kts440CommandSet();
			break;
		}
	}
	
	public abstract ArrayList<Command> getInitCommands();
	public abstract ArrayList<Command> getHorizontalAngleCommands(double angleDegree);
	public abstract ArrayList<Command> getConnectTestCommands();
	public abstract ArrayList<Command> getAzimuthCommands();
	
	/**
	 * Subclasses append to this shared list and return it, so callers get the same list object
	 * each time.
	 */
	protected ArrayList<Command> commands = new ArrayList<Command>();
}
