/*
 * Lists the interior vertices of the current electric line so one can be picked as a turning
 * point. For the pick, it works out the deflection, the inner and outer angles and their halves
 * from the azimuths of the two adjoining segments, and shows them in a dialog. The dialog is given
 * the vertex and the bisector azimuth, and startStakeout turns those into a 100 m line along the
 * bisector. That line is handed to ElectricLineStakeout after switching the work mode to line
 * stakeout.
 */
package com.pellatec.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadPoint;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ElectricToolCalculateAngleBisectorActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Only interior vertices are kept, so list position p is vertex p+1 of the line.
     */
    private ArrayList<CadPoint> points = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electric_tools_inflexion;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_electric_tools_inflexion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadPoints();
    }

    private void loadPoints() {
        //创建监听器
        setClickListener(R.id.button_Calculate, this);
        setClickListener(R.id.button_ufo_back, this);

        //设置到列表上
        ArrayList<CadPoint> items = ElectricLineStakeout.getInstance().getItems();
        if (items != null) {
            points.clear();
            // Skips the first and last points; a line with fewer than three points gives an empty
            // list.
            for (int i = 1; i < items.size() - 1; i++) {
                points.add(items.get(i));
            }
        }
    }

    /**
     * For list position pos, the previous point, the vertex and the next point are polyline
     * indices pos, pos+1 and pos+2, read from the line fetched again here.
     */
    private void calculateBisector() {
        int pos = this.getSelectedPosition();
        if (pos < 0) {
            showToast(R.string.toast_select_a_point);
            return;
        }
        ArrayList<CadPoint> polylinePoints = ElectricLineStakeout.getInstance().getItems();
        AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();

        //计算线偏角
        CadPoint preTag = polylinePoints.get(pos);
        CadPoint curTag = polylinePoints.get(pos + 1);
        CadPoint nxtTag = polylinePoints.get(pos + 2);

        // The deflection is the change from the incoming to the outgoing azimuth, brought into
        // (-180,180]. A positive value is a clockwise turn and is labelled right deviation, e.g.
        // 30 then 70 gives 40 right.
        double preAzimuth = GeoUtils.azimuth(preTag.north, preTag.east, curTag.north, curTag.east);
        double curAzimuth = GeoUtils.azimuth(curTag.north, curTag.east, nxtTag.north, nxtTag.east);

        //线偏角
        double offsetAngle = curAzimuth - preAzimuth;
        while (offsetAngle <= -180.0) offsetAngle += 360.0;
        while (offsetAngle > 180.0) offsetAngle -= 360.0;
        String offsetAngleStr = getString(R.string.string_left_deviation);
        if (offsetAngle > 0.0) {
            offsetAngleStr = getString(R.string.string_right_deviation);
        }
        //计算角平分线的方位角
        double angleBisector = (curAzimuth + 180.0 + preAzimuth) / 2.0;
        //生成提示信息
        StringBuilder angleMessage = new StringBuilder();
        //偏角
        angleMessage.append(StringFormatter.format("%s(%s):%s\r\n",
                getString(R.string.ellectric_tool_offset_angle),
                offsetAngleStr,
                angleFormat.format(Math.abs(offsetAngle))));
        // Inner angle is 180 minus the absolute deflection and the outer angle makes up 360; a 40
        // deflection gives 140 and 220, and halves of 70 and 110.
        double withinAngle = 180.0 - Math.abs(offsetAngle);
        double withoutAngle = 360 - withinAngle;
        //内角
        angleMessage.append(StringFormatter.format("%s:%s\r\n", getString(R.string.ellectric_tool_within_angle),
                angleFormat.format(withinAngle)));
        //外角
        angleMessage.append(StringFormatter.format("%s:%s\r\n",
                getString(R.string.ellectric_tool_without_angle),
                angleFormat.format(withoutAngle)));
        //内半角
        angleMessage.append(StringFormatter.format("%s:%s\r\n",
                getString(R.string.ellectric_tool_semi_within_angle),
                angleFormat.format(withinAngle / 2.0)));
        //外半角
        angleMessage.append(StringFormatter.format("%s:%s\r\n",
                getString(R.string.ellectric_tool_semi_without_angle),
                angleFormat.format(withoutAngle / 2.0)));

        GeoDialogHelper dialogHelper = new GeoDialogHelper(this, getString(R.string.dialog_prompt),
                angleMessage.toString(),
                getString(R.string.button_stakeout), getString(R.string.button_cancel));

        // The bisector azimuth is the mean of the back azimuth (outgoing plus 180) and the
        // incoming azimuth, e.g. (70+180+30)/2 = 140.
        dialogHelper.setCallback(new AngleBisectorDialogListener(this, curTag, angleBisector));
        dialogHelper.show2();
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        ArrayList<TextView> textViews = new ArrayList<>();

        TextView textView_Name = (TextView) itemView.findViewById(R.id.textView_Name);
        TextView textView_North = (TextView) itemView.findViewById(R.id.textView_North);
        TextView textView_East = (TextView) itemView.findViewById(R.id.textView_East);
        TextView textView_Height = (TextView) itemView.findViewById(R.id.textView_Height);

        textViews.add(textView_Name);
        textViews.add(textView_North);
        textViews.add(textView_East);
        textViews.add(textView_Height);

        return textViews;
    }

    @Override
    protected int getItemCount() {
        return points.size();

    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        ArrayList<String> strings = new ArrayList<>();
        UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
        // Coordinates are converted from metres to the length unit in use and shown with three
        // decimals.
        CadPoint item = points.get(position);
        strings.add(item.name);
        String format = "%.3f";
        strings.add(StringFormatter.format(format, lenUnit.fromMeters(item.north)));
        strings.add(StringFormatter.format(format, lenUnit.fromMeters(item.east)));
        strings.add(StringFormatter.format(format, lenUnit.fromMeters(item.elevation)));
        strings.add(item.label);
        return strings;
    }

    @Override
    protected void deleteItem(int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Calculate:
                calculateBisector();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    void startStakeout(CadPoint tag, double angleBisector) {
        double rad = angleBisector * Math.PI / 180.0;
        //添加到放样列表上
        tagPolylineItem polyItem = new tagPolylineItem();
        polyItem.setName(getString(R.string.ellectric_tool_inflexion));
        polyItem.setStartName(getString(R.string.ellectric_tool_inflexion) + "-50");
        polyItem.setStartNorth(tag.north - 50.0 * Math.cos(rad));
        polyItem.setStartEast(tag.east - 50.0 * Math.sin(rad));
        polyItem.setStartHeight(tag.elevation);

        polyItem.setEndName(getString(R.string.ellectric_tool_inflexion) + "--50");
        polyItem.setEndNorth(tag.north + 50.0 * Math.cos(rad));
        polyItem.setEndEast(tag.east + 50.0 * Math.sin(rad));
        polyItem.setEndHeight(tag.elevation);
        WorkModeManager.getInstance().setMode(WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE);
        ElectricLineStakeout.getInstance().setLineManageItem(polyItem);
        //关闭Activity
        finish();
    }
}
