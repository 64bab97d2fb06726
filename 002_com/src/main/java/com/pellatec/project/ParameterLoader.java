/*
 * Connects and logs in the owning client, posts a login result event, then requests the datum list
 * and applies the owner's datum name.
 */
package com.pellatec.project;

import com.pellatec.project.event.EventPoster;

class ParameterLoader implements Runnable {
	final GeoConvertClient owner;
	ParameterLoader(GeoConvertClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The running flag keeps a second run from starting while one is in progress; each exit
		// path below clears it.
		if(owner.running) {
			return;
		}
		owner.running = true;
		if(!owner.client.connect(owner.serverIp, owner.serverPort)) {
			// Result codes: 1 for a failed connection, 2 for a failed login, 0 for success.
			EventPoster.postLoginResultEvent(1);
			owner.running = false;
			return;
		}
		if(!owner.client.login(owner.userName, owner.password)) {
			EventPoster.postLoginResultEvent(2);
			owner.running = false;
			return;
		}
		EventPoster.postLoginResultEvent(0);
		owner.client.requestDatumList();
		GeoConvertClient.instance.setDatum(owner.datumName);
		owner.running = false;
	}
}
