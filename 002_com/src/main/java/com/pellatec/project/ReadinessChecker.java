/*
 * Asks a logged-in client for the datum list and posts a request-parameter event: 2 when there is
 * no logged-in client, 0 when the request succeeds, and 1 when it fails.
 */
package com.pellatec.project;

import com.pellatec.project.event.EventPoster;

class ReadinessChecker implements Runnable {
	final GeoConvertClient owner;
	ReadinessChecker(GeoConvertClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.client == null || !owner.client.isLoggedIn()) {
			EventPoster.postRequestParamEvent(2);
			return;
		}
		if(owner.client.requestDatumList()) {
			EventPoster.postRequestParamEvent(0);
		} else {
			EventPoster.postRequestParamEvent(1);
		}
	}
}
