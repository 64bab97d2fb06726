/*
 * Shows the plan distance, 3D distance and height difference between the two points of an object
 * distance measurement. The measure is passed through the arguments bundle under "object" and read
 * in onCreate. onCreateView then fills the distance layout from it.
 */
package com.pellatec.cad.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.tools.MeasureElement;
import com.pellatec.ufopad.R;

public class DistanceObjectResultFragment extends Fragment {

    private View rootView;
    /**
     * Null when no arguments were set; the layout then keeps its default texts.
     */
    private MeasureElement.DistanceObjectMeasure distanceObjectData;

    public static DistanceObjectResultFragment newInstance(MeasureElement.DistanceObjectMeasure data) {
        Bundle bundle = new Bundle();
        DistanceObjectResultFragment fragment = new DistanceObjectResultFragment();
        bundle.putSerializable("object", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DistanceObjectResultFragment() {
        super();
        this.rootView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            this.distanceObjectData = (MeasureElement.DistanceObjectMeasure) arguments.getSerializable("object");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // localView and rootView hold the same inflated view, so either return gives the same
        // result.
        View localView = inflater.inflate(R.layout.layout_cad_measure_result_distance_object, container, false);
        this.rootView = localView;

        if (this.distanceObjectData != null) {
            Point3D firstPoint = this.distanceObjectData.getEntityAt(0);
            Point3D secondPoint = this.distanceObjectData.getEntityAt(1);
            // Every value needs both points, so a missing one returns the layout with nothing
            // filled.
            if ((firstPoint == null) || (secondPoint == null))
                return localView;
            this.showValue(R.id.value_distance_2D, StringFormatter.format(firstPoint.distanceTo(secondPoint)));
            this.showValue(R.id.value_distance_3D, StringFormatter.format(firstPoint.distanceTo3D(secondPoint)));
            // Signed as first minus second: heights 12.5 and 10.0 give 2.5, and the reverse order
            // gives -2.5.
            this.showValue(R.id.value_distance_height_diff, StringFormatter.format(firstPoint.z - secondPoint.z));
        }
        return rootView;
    }

    /**
     * Relies on rootView set in onCreateView; ids not found in the layout are skipped.
     */
    private void showValue(int id, String text) {
        GeoValueView valueView = (GeoValueView) this.rootView.findViewById(id);
        if (valueView != null)
            valueView.setText(text);
    }
}
