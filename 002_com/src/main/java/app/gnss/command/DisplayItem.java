/*
 * A label and value pair that DisplayItemAdapter shows as one row.
 */
package app.gnss.command;

public class DisplayItem {
	public String label = "";
	public String value = "";
}
