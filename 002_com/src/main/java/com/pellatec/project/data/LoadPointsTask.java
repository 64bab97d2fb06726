/*
 * Background job that fills the point library. It may first reload StakeoutManager, then picks a
 * source list by search text and mode. It refills the activity's points in place and posts message
 * 1, so that LibraryHandler sorts and shows them.
 */
package com.pellatec.project.data;

import com.pellatec.cad.CadPoint;

import java.util.ArrayList;

class LoadPointsTask implements Runnable {
    final PointLibraryActivity activity;
    final boolean reload;

    LoadPointsTask(PointLibraryActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void run() {
        // The reload runs first so that the getters below return the refreshed lists.
        if (this.reload) {
            StakeoutManager.getInstance().reloadPoints();
        }

        ArrayList<CadPoint> loaded = null;
        // An empty search uses StakeoutManager's lists. A search goes to SurveyDatabase: over
        // all points in survey-point mode, and over visible points otherwise.
        if (this.activity.searchText.isEmpty()) {
            if (activity.mode == PointMode.MODE_SELECT_SURVEY_POINT) {
                loaded = StakeoutManager.getInstance().getSurveyPoints();
            } else {
                loaded = StakeoutManager.getInstance().getPoints();
            }
        } else if (activity.mode == PointMode.MODE_SELECT_SURVEY_POINT) {
            loaded = SurveyDatabase.getInstance().searchAllPoints(this.activity.searchText);
        } else {
            loaded = SurveyDatabase.getInstance().searchVisiblePoints(this.activity.searchText);
        }

        // The activity's list object is kept and refilled, so anything holding the same reference
        // sees the new points.
        this.activity.points.clear();
        this.activity.points.addAll(loaded);
        // This is sent only after the list is full, so the handler sorts the complete set.
        this.activity.handler.sendEmptyMessage(1);
    }
}
