/*
 * Computes the points around a tower foundation and lets the user commit them to the current
 * electric line. The tower point, foundation length and width, angle and four/eight-point mode
 * arrive as intent extras and are shown in the configured length unit. Calculate passes the tower
 * point, the length and width fields read through getLengthInMeters, the angle and the mode into a
 * CirclePointGenerator, whose points fill the list. OK writes the length and width to
 * ElectricLineManager and replaces its line with the generator. The overridden finish saves the
 * manager's library on every exit.
 */
package com.pellatec.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPoint;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TowerCalculateActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Null until a calculation succeeds. getItemCount, getItemTexts and saveResult all treat null
     * as nothing calculated.
     */
    private CirclePointGenerator calculator = null;
    /**
     * Filled once from intent extras. The name, code and coordinate fields on screen are never
     * read back, so editing them does not change the calculation.
     */
    private CadPoint towerPoint = new CadPoint();
    private double towerAngle = 0.0;

    /**
     * Read once when the activity object is created. Coordinates stay in meters and are converted
     * with it only for display.
     */
    UnitType coordFormatter = SystemConfig.getInstance().getLengthUnit();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tower_calculate;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tower_list_head;
    }

    @Override
    protected void loadData() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIntentData();
    }

    @Override
    protected void deleteItem( int index) {
        // do nothing
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View layout) {
        ArrayList<TextView> list = new ArrayList<TextView>();

        list.add((TextView)layout.findViewById(R.id.textView_Name));
        list.add((TextView)layout.findViewById(R.id.textView_North));
        list.add((TextView)layout.findViewById(R.id.textView_East));
        list.add((TextView)layout.findViewById(R.id.textView_Height));
        // The fifth column shows each point's label.
        list.add((TextView)layout.findViewById(R.id.textView_Mileage));

        return list;
    }

    @Override
    public void finish() {
        // Runs on every finish, including the back button and the path after saveResult, so the
        // library is saved even when no result was accepted.
        ElectricLineManager.getInstance().saveLibrary();
        super.finish();
    }
    
    @Override
    protected int getItemCount() {
        if(calculator == null) {
            return 0;
        }
        return calculator.getPointCount();
    }

    @Override
    protected ArrayList<String> getItemTexts( int index) {
        ArrayList<String> list = new ArrayList<String>();

        // An out-of-range index, or no calculation, yields an empty row list.
        if(calculator != null && index >= 0 && index < calculator.getPointCount()) {

            CadPoint p = calculator.getPoint(index);

            list.add(p.name);
            // Point values are kept in meters and shown in the configured unit to three decimals.
            list.add(StringFormatter.format("%.3f", coordFormatter.fromMeters(p.north)));
            list.add(StringFormatter.format("%.3f", coordFormatter.fromMeters(p.east)));
            list.add(StringFormatter.format("%.3f", coordFormatter.fromMeters(p.elevation)));
            list.add(p.label);
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_Calculate:
                calculate();
                break;
            case R.id.button_OK:
                saveResult();
                break;
            default:
                break;
        }
    }


    /**
     * Tapping OK before a successful Calculate does nothing, because the generator is still null.
     */
    private void saveResult() {
        // 尚未计算则不保存
        if(calculator == null)
            return ;

        // 设置输入数据中的塔基长宽
        ElectricLineManager.getInstance().setTowerLength(
                getLengthInMeters(R.id.editText_Length));
        ElectricLineManager.getInstance().setTowerWidth(
                getLengthInMeters(R.id.editText_Width));

        // 保存结果
        ElectricLineManager.getInstance().replaceLine(calculator);

        // Only this path sets result code 998; every other exit leaves the default
        // RESULT_CANCELED.
        setResult(998);
        finish();
    }


    private void loadIntentData() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_Calculate, this);
        setClickListener(R.id.button_OK, this);

        towerPoint.name = getIntent().getStringExtra("PointName");
        towerPoint.label = getIntent().getStringExtra("PointCode");
        towerPoint.north = getIntent().getDoubleExtra("PointCoordN", 0);
        towerPoint.east = getIntent().getDoubleExtra("PointCoordE", 0);
        towerPoint.elevation = getIntent().getDoubleExtra("PointCoordH", 0);
        double length = getIntent().getDoubleExtra("TowerLength", 0);
        double width = getIntent().getDoubleExtra("TowerWidth", 0);
        towerAngle = getIntent().getDoubleExtra("TowerAngle", 0);
        // Missing numeric extras default to 0, which means four-point mode, zero angle and sizes,
        // and a tower at the coordinate origin. Missing name or code extras come back as null.
        int mode = getIntent().getIntExtra("EightMode", 0);

        setupModeSpinner(mode);

        setTextValue(R.id.editText_Name, towerPoint.name);
        setTextValue(R.id.editText_Code, towerPoint.label);
        setTextValue(R.id.editText_North, StringFormatter.format(coordFormatter.fromMeters(towerPoint.north)));
        setTextValue(R.id.editText_East, StringFormatter.format(coordFormatter.fromMeters(towerPoint.east)));
        setTextValue(R.id.editText_Height, StringFormatter.format(coordFormatter.fromMeters(towerPoint.elevation)));
        setTextValue(R.id.editText_Length, StringFormatter.format(coordFormatter.fromMeters(length)));
        setTextValue(R.id.editText_Width, StringFormatter.format(coordFormatter.fromMeters(width)));
    }

    private void setupModeSpinner(int indexSelected) {
        GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.Spinner_EightMode);

        // Ids 0 and 1 match the EightMode extra and the 1 == modeEight test in calculate.
        spinner.addItemWithId(
                getString(R.string.activity_tower_caculate_mode_four), 0);
        spinner.addItemWithId(
                getString(R.string.activity_tower_caculate_mode_eight), 1);

        spinner.selectById(indexSelected);
    }

    private void calculate() {
        GeoTextViewLayoutSelect modeSpinner
                = (GeoTextViewLayoutSelect) findViewById(R.id.Spinner_EightMode);
        int modeEight = modeSpinner.getSelectedId();

        calculator = new CirclePointGenerator();
        // generate returning 0 keeps the new generator and shows its points. The last argument is
        // true only when the eight-point entry (id 1) is selected.
        if(0 == calculator.generate(towerPoint, 0, getLengthInMeters(R.id.editText_Length),
                getLengthInMeters(R.id.editText_Width), towerAngle, 1 == modeEight))
            refreshList();
        else {
            // Any non-zero return discards the generator, so getItemCount returns 0, the list
            // empties and OK saves nothing.
            calculator = null;
            refreshList();
        }
    }
}
