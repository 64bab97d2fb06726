/*
 * XpvtCallback subclass that keeps a reference to the XpvtManager it was created for.
 */
package app.ubx;

import com.pellatec.xpvt.XpvtCallback;

class OwnerCallback extends XpvtCallback  {
	final XpvtManager owner;

	OwnerCallback(final XpvtManager owner) {
		super();
		this.owner = owner;
	}
};
