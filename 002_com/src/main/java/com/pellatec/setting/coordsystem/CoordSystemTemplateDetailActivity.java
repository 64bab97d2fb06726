/*
 * Shows the parameters of one coordinate-system template, received as the Serializable "item"
 * extra, as a label/value list. initData fills the titles and values lists in matching order, and
 * bindList, called after it in onCreate, shows them through getLabels and getValues. Lengths are
 * converted from meters to the configured length unit, and angles use the configured angle format,
 * so the figures follow the system settings.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoDetailListActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class CoordSystemTemplateDetailActivity extends GeoDetailListActivity {

    private CoordSystemConfig template;

    private ArrayList<String> titles = new ArrayList<String>();

    private ArrayList<String> values = new ArrayList<String>();

    /**
     * 初始数据
     */
    private void initData() {
        // If the extra holds null, both lists stay empty and no rows are shown.
        template = (CoordSystemConfig) getIntent().getExtras().getSerializable("item");
        if (null == template)
            return;

        AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();

        titles.add(getString(R.string.title_country));
        titles.add(getString(R.string.title_bridge_line_describe));
        // Titles and values are appended in separate blocks but must stay index-aligned, since
        // entry i of each list forms one row. Here the country title pairs with template.title and
        // the next title pairs with projectName.
        values.add(template.title);
        values.add(template.projectName);

        titles.add(getString(R.string.EllipsoidParameter_CE_Name));
        titles.add(getString(R.string.EllipsoidParameter_Axis));
        titles.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
        values.add(template.ellipsoidName);
        values.add(StringFormatter.format(template.semiMajorAxis));
        values.add(StringFormatter.format(template.flattening, 10));

        titles.add(getString(R.string.ProjectParameter_Type));
        titles.add(getString(R.string.ProjectParameter_CentralMeridian));
        titles.add(getString(R.string.ProjectParameter_Tx));
        titles.add(getString(R.string.ProjectParameter_Ty));
        // Projection types are compared as ints against the SWIG enum values. The scale-factor row
        // is skipped for PRJ_LAMBERT_CONFORMAL_CONIC_2SP, PRJ_OMERC and PRJ_SOMERC. The same
        // three-way test guards its value further down, and both tests must change together.
        if (template.projectType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue()
                && template.projectType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue()
                && template.projectType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
            titles.add(getString(R.string.ProjectParameter_TK));
        }
        titles.add(getString(R.string.ProjectParameter_ReferenceLatitude));

        // The row titled as projection type shows the template's remark text. The central meridian
        // uses longitude formatting.
        values.add(template.remark);
        values.add(angleFormatter.format(template.centralMeridian, AngleFormatter.LONGITUDE));
        values.add(StringFormatter.format(lengthUnit.fromMeters(template.translationX)));
        values.add(StringFormatter.format(lengthUnit.fromMeters(template.translationY)));
        if (template.projectType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue()
                && template.projectType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue()
                && template.projectType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
            values.add(StringFormatter.format(template.scaleFactor, 10));
        }
        values.add(angleFormatter.format(template.referenceLatitude, AngleFormatter.LATITUDE));
        // PRJ_OMERC and PRJ_SOMERC add azimuth and grid angle, PRJ_KROVAK adds azimuth only,
        // PRJ_LAMBERT_CONFORMAL_CONIC_2SP adds both parallels, and other types add nothing. For
        // example, a PRJ_LAMBERT_CONFORMAL_CONIC_2SP template with seven parameters in use shows 5
        // + 4 + 1 + 2 + 7 = 19 rows.
        if (template.projectType == CoordinateSystem_ProjectType.PRJ_OMERC.swigValue()
                || template.projectType == CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue()) {
            titles.add(getString(R.string.ProjectParameter_Azimuth));
            titles.add(getString(R.string.ProjectParameter_GridAngle));
            values.add(angleFormatter.format(template.azimuth));
            values.add(angleFormatter.format(template.gridAngle));
        } else if (template.projectType == CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue()) {
            titles.add(getString(R.string.ProjectParameter_Azimuth));
            values.add(angleFormatter.format(template.azimuth));
        }
        else if (template.projectType == CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue()) {
            titles.add(getString(R.string.ProjectParameter_Parallel1));
            titles.add(getString(R.string.ProjectParameter_Parallel2));
            values.add(angleFormatter.format(template.parallel1, AngleFormatter.LATITUDE));
            values.add(angleFormatter.format(template.parallel2, AngleFormatter.LATITUDE));
        }

        // These rows appear only when sevenParamUse is set. The three shifts are converted from
        // meters, the three rotations are printed as stored with a precision argument of 10, and
        // the scale uses 14.
        if (template.sevenParamUse) {
            titles.add(getString(R.string.SevenParameter_DX));
            titles.add(getString(R.string.SevenParameter_DY));
            titles.add(getString(R.string.SevenParameter_DZ));
            titles.add(getString(R.string.SevenParameter_RX));
            titles.add(getString(R.string.SevenParameter_RY));
            titles.add(getString(R.string.SevenParameter_RZ));
            titles.add(getString(R.string.SevenParameter_K));

            values.add(StringFormatter.format(lengthUnit.fromMeters(template.shiftX)));
            values.add(StringFormatter.format(lengthUnit.fromMeters(template.shiftY)));
            values.add(StringFormatter.format(lengthUnit.fromMeters(template.shiftZ)));
            values.add(StringFormatter.format(template.rotationX, 10));
            values.add(StringFormatter.format(template.rotationY, 10));
            values.add(StringFormatter.format(template.rotationZ, 10));
            values.add(StringFormatter.format(template.scalePpm, 14));
        }
    }

    @Override
    protected List<String> getLabels() {
        return titles;
    }

    @Override
    protected List<String> getValues() {
        return values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before bindList so the lists are already filled when they are bound.
        initData();
        bindList();
    }

}
