/*
 * Keeps a point list for a UfoPointMapView. setPoints stores the list and forwards it when the
 * view exists. Each onCreateView builds a new view and hands it the stored list, so points set
 * earlier are not lost.
 */
package com.pellatec.project.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.cad.CadPoint;

import java.util.ArrayList;

public class PointMapFragment extends Fragment {
    private UfoPointMapView mapView = null;
    private ArrayList<CadPoint> pointsList = null;

    public void setPoints(ArrayList<CadPoint> pointsList) {
        this.pointsList = pointsList;
        if (mapView != null) {
            mapView.setPointsList(this.pointsList);
        }
    }

    public void selectPoint(int index) {
        // Has no null check, so it needs onCreateView to have run first.
        mapView.setSelectedIndex(index);
    }
    public void activateMapView() {
        if (mapView != null) {
            mapView.startAnimation();
        }
    }
    public void deactivateMapView() {
        if (mapView != null) {
            mapView.stopAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new UfoPointMapView(getActivity());
        mapView.setPointsList(pointsList);

        return mapView;
    }
}
