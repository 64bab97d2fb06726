/*
 * Shows the result of a three-point angle measurement: the clockwise angle at a center point, its
 * 360 complement, and the label and coordinates of each point. newInstance stores the measure in
 * the fragment's arguments, onCreate reads it back, and onCreateView inflates the layout and
 * writes each value through showValue. Views missing from the layout are skipped. A missing
 * measure or point leaves the layout's default texts.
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

public class AngleResultFragment extends Fragment {

    private View rootView;
    /**
     * Null until onCreate finds the "object" argument; while it is null, onCreateView writes no
     * values.
     */
    private MeasureElement.AngleMeasure angleData;

    /**
     * The measure travels as a Serializable under the key "object", which onCreate reads back, so
     * the two keys must match.
     */
    public static AngleResultFragment newInstance(MeasureElement.AngleMeasure data) {

        Bundle bundle = new Bundle();
        AngleResultFragment fragment = new AngleResultFragment();
        bundle.putSerializable("object", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so data comes
     * only through the arguments bundle.
     */
    public AngleResultFragment() {
        super();
        this.rootView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            this.angleData = (MeasureElement.AngleMeasure) arguments.getSerializable("object");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_cad_measure_result_angle, container, false);

        if (this.angleData != null) {

            // Entity 0 is the vertex, 1 the right leg and 2 the left leg; if any of them is null,
            // no value is written.
            LabeledPoint center = this.angleData.getEntityAt(0);
            LabeledPoint right = this.angleData.getEntityAt(1);
            LabeledPoint left = this.angleData.getEntityAt(2);
            if (center != null && right != null && left != null) {
                double azimuthOfRight = center.angleTo(right);
                double azimuthOfLeft = center.angleTo(left);

                // Left azimuth minus right azimuth, moved into the range (0, 360] when it is zero
                // or negative. Example: right 350 and left 20 give -330, which becomes 30; equal
                // azimuths give 0, which becomes 360.
                double angle = azimuthOfLeft - azimuthOfRight;
                if (angle <= 0) {
                    angle += 360;
                }
                AngleFormatter format = SystemConfig.getInstance().getAngleFormat();
                this.showValue(R.id.value_angle_clockwise, format.format(angle));
                // The complement is 360 minus the clockwise angle, so the two always sum to 360;
                // an angle of 30 shows a complement of 330.
                this.showValue(R.id.value_angle_compl, format.format(360 - angle));
                this.showValue(R.id.value_angle_point_center, center.label);
                // x fills the north field and y fills the east field.
                this.showValue(R.id.value_angle_point_center_north, StringFormatter.format(center.x));
                this.showValue(R.id.value_angle_point_center_east, StringFormatter.format(center.y));
                this.showValue(R.id.value_angle_point_center_height, StringFormatter.format(center.z));
                this.showValue(R.id.value_angle_point_1, right.label);
                this.showValue(R.id.value_angle_north1, StringFormatter.format(right.x));
                this.showValue(R.id.value_angle_east1, StringFormatter.format(right.y));
                this.showValue(R.id.value_angle_height1, StringFormatter.format(right.z));
                this.showValue(R.id.value_angle_point_2, left.label);
                this.showValue(R.id.value_angle_north2, StringFormatter.format(left.x));
                this.showValue(R.id.value_angle_east2, StringFormatter.format(left.y));
                this.showValue(R.id.value_angle_height2, StringFormatter.format(left.z));
            }
        }
        return rootView;
    }

    /**
     * Looks the view up in rootView, so it can only run after onCreateView has inflated the
     * layout.
     */
    private void showValue(int id, String text) {
        GeoValueView valueView = (GeoValueView) this.rootView.findViewById(id);
        if (valueView != null)
            valueView.setText(text);
    }
}
