/*
 * Runnable that converts all point coordinates with a new PointCoordConverter and then reloads the
 * stakeout points, in that order.
 */
package com.pellatec.project;

import com.pellatec.project.data.PointCoordConverter;
import com.pellatec.project.data.StakeoutManager;

class DataInitTask implements Runnable {

	final CoordinateSystemManager outer;

	DataInitTask(CoordinateSystemManager manager) {
		outer = manager;
	}

	@Override
	public void run() {
		PointCoordConverter converter = new PointCoordConverter();
		converter.convertAll();
		
		StakeoutManager.getInstance().reloadPoints();
	}

}
