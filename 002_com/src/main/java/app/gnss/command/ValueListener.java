/*
 * Abstract callback whose subclasses handle each float passed to onValueChanged.
 */
package app.gnss.command;

public abstract class ValueListener {
	public abstract void onValueChanged(float value);
}
