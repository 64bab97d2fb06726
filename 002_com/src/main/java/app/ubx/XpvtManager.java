/*
 * Lazily created single access point to an XpvtEngine: the first getInstance call builds the
 * engine and registers an OwnerCallback on it. Each method reaches the engine through
 * getInstance(), so calls act on the shared instance's engine. The constellation flags are kept
 * here and passed to the engine only when start runs.
 */
package app.ubx;

import app.gnss.sim.DataListener;

import com.pellatec.xpvt.XpvtCallback;
import com.pellatec.xpvt.XpvtEngine;

public class XpvtManager {
	private static XpvtManager instance;
	private XpvtEngine engine = null;
	private DataListener listener = null;
	XpvtCallback callback = new OwnerCallback(this);

	private boolean useGps = true;
	private boolean useGlonass = true;
	private boolean useGalileo = true;
	private boolean useBeidou = true;

	public static XpvtManager getInstance() {
		if (instance == null) {
			instance = new XpvtManager();
			instance.engine = new XpvtEngine();
			instance.engine.setCallback(instance.callback);
		}
		return instance;
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		if (getInstance().engine != null) {
			return getInstance().engine.isReady();
		}
		return false;
	}

	public boolean start() {
		if (getInstance().engine != null) {
			// All four flags default to true; a setConstellations call takes effect at the next
			// start.
			getInstance().engine.setConstellations(useGps, useGlonass, useGalileo, useBeidou);
			return getInstance().engine.start();
		}
		return false;
	}

	public void sendData(byte[] sourceData, int len) {
		// Calls with len of zero or less are dropped and never reach the engine.
		if (getInstance().engine != null && len > 0) {
			getInstance().engine.sendData(sourceData, len);
		}
	}

	public void feedData(byte[] data, int len) {
		if (getInstance().engine != null && len > 0) {
			getInstance().engine.feedData(data, len);
		}
	}

	public void setConstellations(boolean gps, boolean glonass, boolean galileo, boolean beidou) {
		useGps = gps;
		useGlonass = glonass;
		useGalileo = galileo;
		useBeidou = beidou;
	}
}
