/*
 * Shows the full result of a two-point distance measurement: plan and 3D distance, height
 * difference, azimuth, slope in percent, and each point's label and coordinates. The measure comes
 * from the arguments bundle read in onCreate. onCreateView writes every value through showValue
 * and formats the azimuth with the configured angle format.
 */
package com.pellatec.cad.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.cad.LabeledPoint;
import com.pellatec.cad.tools.MeasureElement;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class DistanceResultFragment extends Fragment {

    private View rootView;
    /**
     * Stays null if the fragment was created without arguments; onCreateView then leaves every
     * field at its layout default.
     */
    private MeasureElement.DistancePointMeasure distanceData;

    public static DistanceResultFragment newInstance(MeasureElement.DistancePointMeasure data) {

        Bundle bundle = new Bundle();
        DistanceResultFragment fragment = new DistanceResultFragment();
        bundle.putSerializable("object", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DistanceResultFragment() {
        super();
        this.rootView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            this.distanceData = (MeasureElement.DistancePointMeasure) arguments.getSerializable("object");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_cad_measure_result_distance, container, false);

        if (this.distanceData != null) {
            LabeledPoint firstPoint = this.distanceData.getEntityAt(0);
            LabeledPoint secondPoint = this.distanceData.getEntityAt(1);
            // Every value uses both points, so a missing one returns the layout unfilled.
            if ((firstPoint == null) || (secondPoint == null))
                return rootView;
            this.showValue(R.id.value_distance_2D, StringFormatter.format(firstPoint.distanceTo(secondPoint)));
            this.showValue(R.id.value_distance_3D, StringFormatter.format(firstPoint.distanceTo3D(secondPoint)));
            this.showValue(R.id.value_distance_height_diff, StringFormatter.format(firstPoint.z - secondPoint.z));
            // Azimuth from the first point toward the second.
            double azimuth = firstPoint.angleTo(secondPoint);
            AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
            this.showValue(R.id.angle_distance_azimuth, format.format(azimuth));
            // The zenith field gets placeholder text and is then hidden, so it never shows.
            this.showValue(R.id.value_distance_zenith, "zenith");
            this.rootView.findViewById(R.id.value_distance_zenith).setVisibility(View.GONE);
            // Absolute height difference over plan distance, times 100. Example: a rise of 2 over
            // a plan distance of 50 gives 4, shown with a percent sign. A zero plan distance makes
            // the double division give Infinity or NaN.
            double slope = 100.0D * (Math.abs(firstPoint.z - secondPoint.z) / firstPoint.distanceTo(secondPoint));
            this.showValue(R.id.value_distance_slope, StringFormatter.format(slope) + "%");
            this.showValue(R.id.value_distance_point_1, firstPoint.label);
            // x goes to the north field and y to the east field.
            this.showValue(R.id.value_distance_north1, StringFormatter.format(firstPoint.x));
            this.showValue(R.id.value_distance_east1, StringFormatter.format(firstPoint.y));
            this.showValue(R.id.value_distance_height1, StringFormatter.format(firstPoint.z));
            this.showValue(R.id.value_distance_point_2, secondPoint.label);
            this.showValue(R.id.value_distance_north2, StringFormatter.format(secondPoint.x));
            this.showValue(R.id.value_distance_east2, StringFormatter.format(secondPoint.y));
            this.showValue(R.id.value_distance_height2, StringFormatter.format(secondPoint.z));
        }
        return rootView;
    }

    /**
     * Must run after onCreateView sets rootView; ids missing from the layout are skipped.
     */
    private void showValue(int id, String text) {
        GeoValueView valueView = (GeoValueView) this.rootView.findViewById(id);
        if (valueView != null)
            valueView.setText(text);
    }

}
