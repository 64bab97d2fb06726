/*
 * Sends one geodetic point to the server through the owner's client and passes the first returned
 * sample to the owner's listener. The solving flag skips a run while another is active, and
 * requestSeq gives each request a new sequence number.
 */
package com.pellatec.project;

import app.coord.service.CoordTransformer;
import app.device.protocol.BaseProtocol;
import app.device.protocol.SampleData;
import app.device.protocol.SampleProtocol;
import app.device.protocol.TrackPoint;
import app.util.ref.Holder;

import java.util.List;

class PointSolveTask implements Runnable {
	final GeoConvertClient owner;
	final double latitude;
	final double longitude;
	final double elevation;
	PointSolveTask(GeoConvertClient owner, double latitude, double longitude, double elevation) {
		this.owner = owner;
		this.latitude = latitude;
		this.longitude = longitude;
		this.elevation = elevation;
	}

	@Override
	public void run() {
		if (owner.solving) {
			return;
		}
		owner.solving = true;
		Holder<Integer> replyCode = new Holder<>(0);
		int clientSeq = ++owner.requestSeq;
		// Latitude and longitude arrive in degrees and are sent in radians, e.g. 45 becomes about
		// 0.785.
		TrackPoint pt = new TrackPoint(clientSeq, 0, owner.datumId, latitude / 180 * Math.PI, longitude / 180 * Math.PI, elevation);
		pt.flag = false;
		BaseProtocol reply = owner.client.queryDatum(pt, replyCode);
		if (reply.isEnabled()) {
			SampleData sampleData = (SampleData) reply.getData();
			List<TrackPoint> list = sampleData.getExtraSamples();
			// When the reply is disabled or holds no samples, no callback is made, but the flag is
			// still cleared.
			if (list.size() > 0) {
				TrackPoint ans = list.get(0);
				if (SampleProtocol.extendedFormat) {
					// extra is multiplied by 100 and the reply code divided by 1000 before
					// reporting.
					owner.listener.onResult(ans.valueX, ans.valueY, ans.valueZ, ans.extra * 100, replyCode.value / 1000.0);
				} else {
					// Report the result relative to the transformed input point
					TrackPoint origin = new TrackPoint(0, 0, 0, 0, 0, 1e-6);
					CoordTransformer.transform(pt, origin);
					owner.listener.onResult(ans.valueX - origin.valueX, ans.valueY - origin.valueY, ans.valueZ - origin.valueZ, ans.extra * 100, replyCode.value / 1000.0);
				}
			}
		}
		owner.solving = false;
	}
}
