/*
 * Shows an area measurement's results: the area, two lengths and the vertex count, each formatted
 * and written into the area result layout. The measure comes in through the arguments bundle under
 * "object", as in the other result fragments. Nothing is filled when the measure is absent.
 */
package com.pellatec.cad.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.cad.tools.MeasureElement;
import com.pellatec.ufopad.R;

public class AreaResultFragment extends Fragment {

    private View rootView;
    private MeasureElement.AreaMeasure areaData;

    public static AreaResultFragment newInstance(MeasureElement.AreaMeasure data) {
        Bundle bundle = new Bundle();
        AreaResultFragment fragment = new AreaResultFragment();
        bundle.putSerializable("object", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AreaResultFragment() {
        super();
        this.rootView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.areaData = (MeasureElement.AreaMeasure) arguments.getSerializable("object");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_cad_measure_result_area, container, false);

        if (this.areaData != null) {
            this.showValue(R.id.value_area_area, StringFormatter.format(this.areaData.getArea()));
            // The 2D perimeter field is filled from getMinOffset, and the 3D one from get3DLength.
            this.showValue(R.id.value_area_perimeter_2d, StringFormatter.format(this.areaData.getMinOffset()));
            this.showValue(R.id.value_area_perimeter_3d, StringFormatter.format(this.areaData.get3DLength()));
            // The count becomes text by concatenation with an empty string rather than through the
            // number formatter.
            this.showValue(R.id.value_area_vertexes, this.areaData.getPointCount() + "");
        }
        return rootView;
    }

    /**
     * Looks the view up in rootView, so it can only run after onCreateView has inflated the
     * layout; ids absent from the layout are ignored.
     */
    private void showValue(int id, String text) {
        GeoValueView valueView = (GeoValueView) this.rootView.findViewById(id);
        if (valueView != null)
            valueView.setText(text);
    }

}
