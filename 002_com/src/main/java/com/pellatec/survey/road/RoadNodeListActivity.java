/*
 * Shows the stake nodes of the road currently held by RoadDesignManager as a read-only list. Each
 * row gives the name, mileage, north, east and azimuth. Values are formatted with the length unit,
 * angle format and mileage format taken from SystemConfig.
 */
package com.pellatec.survey.road;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 转点列表查看管理工具类
 */
public class RoadNodeListActivity extends CommonListActivity implements View.OnClickListener {

    //绑定按钮事件
    private void bindButtons(){
        setClickListener(R.id.button_ufo_back,this);
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        ArrayList<TextView> textViewList = new ArrayList<TextView>();
        textViewList.add((TextView)itemView.findViewById(R.id.textView_Name));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_Mileage));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_North));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_East));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_Azimuth));
        return textViewList;
    }

    @Override
    protected int getItemCount() {
        // The row count comes straight from the design manager, so the list reflects whatever road
        // is loaded when it is drawn.
        return RoadDesignManager.getInstance().GetRoadNodeCount();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_road_node_list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_road_node_list;
    }

    @Override
    protected void deleteItem(int selectedPosition) {

    }

    @Override
    protected ArrayList<String> getItemTexts(int selectedPosition) {
        // A new node object is filled by GetRoadNodeItem for each row, so no row shares state with
        // another.
        tagStakeNode roadNode = new tagStakeNode();
        RoadDesignManager.getInstance().GetRoadNodeItem(selectedPosition,roadNode);

        // The formats are read again for every row, so a later refresh picks up any change to the
        // unit settings.
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
        MileageType mileageFormat = SystemConfig.getInstance().getMileageType();

        ArrayList<String> itemTextList = new ArrayList<String>();//保存items信息
        itemTextList.add(roadNode.getName());
        itemTextList.add( mileageFormat.format(roadNode.getMileage()));
        // Coordinates are stored in meters and converted to the configured length unit, then
        // printed with three decimals.
        itemTextList.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(roadNode.getNorth())));
        itemTextList.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(roadNode.getEast())));
        itemTextList.add(angleFormat.format( roadNode.getAzimuth()));
        return itemTextList;
    }

    @Override
    protected void loadData()
    {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No data loading is needed here, because CommonListActivity pulls rows through
        // getItemCount and getItemTexts.
        super.onCreate(savedInstanceState);

        bindButtons();
    }

}
