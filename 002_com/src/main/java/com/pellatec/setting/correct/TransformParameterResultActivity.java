/*
 * Shows every parameter of the coordinate system that ConvertPointStore has calculated as a
 * read-only list of label and value rows: ellipsoid, projection, seven-parameter, four-parameter,
 * height fitting, vertical adjustment and correction values. onCreate calls loadParameters to
 * append rows to two parallel lists, then calls bindList. getLabels and getValues hand those lists
 * to the base class, and getValueColor colours a value red when its index was recorded while
 * loading. Lengths are shown in the configured length unit and angles through the configured angle
 * formatter. The OK button closes the screen with result code 100.
 */
package com.pellatec.setting.correct;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoDetailListActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class TransformParameterResultActivity extends GeoDetailListActivity implements View.OnClickListener {
    /**
     * Parallel row lists: index i of labelList pairs with index i of valueList, so every branch of
     * loadParameters must add the same number of entries to both. A section header is a row whose
     * label is empty and whose value is the section title.
     */
    private List<String> labelList;
    private List<String> valueList;

    /**
     * Indices into valueList whose values getValueColor draws in red. Only the seven-parameter
     * rotation checks fill it, and nothing clears it.
     */
    private List<Integer> hightlightRows;

    /**
     * The lists are created here so that getLabels and getValues return empty lists rather than
     * null if they are called before loadParameters runs.
     */
    public TransformParameterResultActivity() {
        labelList = new ArrayList<>();
        valueList = new ArrayList<>();

        hightlightRows = new ArrayList<>();
    }

    // 从基类继承，获取标签名列表
    @Override
    protected List<String> getLabels()
    {
        return labelList;
    }

    // 从基类继承，获取值列表
    @Override
    protected List<String> getValues()
    {
        return valueList;
    }

    /**
     * Reads the calculated coordinate system once and appends one block of rows per parameter
     * group, in a fixed order. A group whose use flag is off adds only its header row and a single
     * 'not used' row. The lists are only ever appended to, so each further call adds another full
     * set of rows after the first.
     */
    public void loadParameters(){

        // Lengths are converted from meters into this unit before they are formatted. Scale
        // factors, slopes and polynomial coefficients are formatted as stored.
        UnitType unitType=SystemConfig.getInstance().getLengthUnit();
        AngleFormatter angleFormatter=SystemConfig.getInstance().getAngleFormat();

        CoordinateSystem_Parameter cardinateSystem = ConvertPointStore.getInstance().GetCalculateCoordinateSystem();

        // 椭球参数
        CoordinateSystem_EllipsoidParameter ellipsoidParameter = cardinateSystem.getEllipsoidPar();
        labelList.add("");
        valueList.add(getString(R.string.title_ellipsoid_param));
        labelList.add(getString(R.string.EllipsoidParameter_CE_Name));
        labelList.add(getString(R.string.EllipsoidParameter_Axis));
        labelList.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
        valueList.add(ellipsoidParameter.getStrName());
        valueList.add(StringFormatter.format(unitType.fromMeters(ellipsoidParameter.getDa())));
        valueList.add(StringFormatter.format(ellipsoidParameter.getDf()) );

        // 投影参数
        CoordinateSystem_ProjectParameter projectParameter = cardinateSystem.getProjectPar();
        labelList.add("");
        valueList.add(getString(R.string.title_project_param));

        // 投影类型
        labelList.add(getString(R.string.ProjectParameter_Type));

        // The native integer is mapped to the enum so the switch can pick a localized name. A type
        // without a case shows an empty value, but it still adds a row, which keeps the two lists
        // aligned.
        CoordinateSystem_ProjectType type = CoordinateSystem_ProjectType.swigToEnum(projectParameter.getNType());
        String typeName = null;
        switch (type){
            case ProjectType_GAUSS:typeName=getString(R.string.spinner_item_projection_type_gaussian);break;
            case PRJ_UTM:typeName=getString(R.string.spinner_item_projection_type_utm);break;
            case PRJ_UTM_SOUTH:typeName=getString(R.string.spinner_item_projection_type_utm_south);break;
            case PRJ_TRANSVERSE_MERCATOR:typeName=getString(R.string.spinner_item_projection_type_tm);break;
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:typeName=getString(R.string.spinner_item_projection_type_tm_south);break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:typeName=getString(R.string.spinner_item_projection_type_Lambert_1);break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:typeName=getString(R.string.spinner_item_projection_type_Lambert_2);break;
            case PRJ_STERE:typeName=getString(R.string.spinner_item_projection_type_stereo);break;
            case PRJ_STEREA:typeName=getString(R.string.spinner_item_projection_type_stereoa);break;
            case PRJ_CASSINI:typeName=getString(R.string.spinner_item_projection_type_cassini_soldner);break;
            case PRJ_SOMERC:typeName=getString(R.string.spinner_item_projection_type_oblique_mercator);break;
            case PRJ_OMERC:typeName=getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);break;
            case PRJ_KROVAK:typeName=getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);break;

            default:typeName="";break;
        }
        valueList.add(typeName);

        // 中央子午线
        labelList.add(getString(R.string.title_central_meridian));
        // Angles go through the configured formatter, and LONGITUDE or LATITUDE tells it which
        // kind of angle it is formatting.
        valueList.add(angleFormatter.format(projectParameter.getDCentralMeridian(),AngleFormatter.LONGITUDE));

        labelList.add(getString(R.string.title_project_parameter_tx));
        valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(projectParameter.getDTx())));

        labelList.add(getString(R.string.title_project_parameter_ty));
        valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(projectParameter.getDTy())));

        labelList.add(getString(R.string.ProjectParameter_TK));
        valueList.add(StringFormatter.format("%.6f",projectParameter.getDTK()));

        labelList.add(getString(R.string.ProjectParameter_ProjectionHeight));
        valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(projectParameter.getDProjectionHeight())));

        labelList.add(getString(R.string.title_project_parameter_referenceLatitude));
        valueList.add(angleFormatter.format(projectParameter.getDReferenceLatitude(),AngleFormatter.LATITUDE));

        labelList.add(getString(R.string.title_project_parameter_parallel1));
        valueList.add(angleFormatter.format(projectParameter.getDParallel1(),AngleFormatter.LATITUDE));

        labelList.add(getString(R.string.title_project_parameter_parallel2));
        valueList.add(angleFormatter.format(projectParameter.getDParallel2(),AngleFormatter.LATITUDE));

        //七参数
        CoordinateSystem_SevenParameter sevenParameter=cardinateSystem.getSevenPar();
        labelList.add("");
        valueList.add(getString(R.string.title_seven_param));
        // 是否使用七参数
        labelList.add(getString(R.string.check_yes_no_enable));
        // When the group is enabled, a mode row and seven value rows follow. Their labels are
        // added as one block and their values afterwards, so the lists stay aligned only while
        // both blocks keep the same order and count.
        if (sevenParameter.getBUse()){
            valueList.add(getString(R.string.string_use));

            labelList.add(getString(R.string.SevenParameter_mode));
            String workModeValue = "";
            // Modes 0, 1 and 2 get names. Any other mode leaves the value empty but still adds its
            // row.
            switch (sevenParameter.getNMode()){
                case 0:workModeValue=getString(R.string.spinner_item_7parameter_mode_bursa);break;
                case 1:workModeValue=getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);break;
                case 2:workModeValue=getString(R.string.spinner_item_7parameter_mode_helmert);break;

            }
            valueList.add(workModeValue);

            labelList.add(getString(R.string.SevenParameter_DX));
            labelList.add(getString(R.string.SevenParameter_DY));
            labelList.add(getString(R.string.SevenParameter_DZ));
            labelList.add(getString(R.string.SevenParameter_RX));
            labelList.add(getString(R.string.SevenParameter_RY));
            labelList.add(getString(R.string.SevenParameter_RZ));
            labelList.add(getString(R.string.SevenParameter_K));
            valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(sevenParameter.getDdX())));
            valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(sevenParameter.getDdY())));
            valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(sevenParameter.getDdZ())));

            // Rotations are multiplied by 3600 for display with ten decimals; for example, a
            // stored RX of 0.02 is shown as 72.0000000000.
            String rxStr = StringFormatter.format("%.10f",sevenParameter.getDRX() * 3600.0);
            String ryStr = StringFormatter.format("%.10f",sevenParameter.getDRY() * 3600.0);
            String rzStr = StringFormatter.format("%.10f",sevenParameter.getDRZ() * 3600.0);
            // 布尔莎模式下旋转角超过1分时高亮显示
            if(sevenParameter.getNMode() == 0 && Math.abs(sevenParameter.getDRX() * 60.0) > 1){
                // valueList.size() read before the add is the index the next value will take,
                // which is its row index. Continuing the example, 0.02 × 60 = 1.2 exceeds 1, so
                // the RX row is recorded and later drawn red. Modes 1 and 2 never record a row.
                hightlightRows.add(valueList.size());
            }
            valueList.add(rxStr);
            if(sevenParameter.getNMode() == 0 && Math.abs(sevenParameter.getDRY() * 60.0) > 1){
                hightlightRows.add(valueList.size());
            }
            valueList.add(ryStr);
            if(sevenParameter.getNMode() == 0 && Math.abs(sevenParameter.getDRZ() * 60.0) > 1){
                hightlightRows.add(valueList.size());
            }
            valueList.add(rzStr);
            // The scale is shown multiplied by 1E6 with 14 decimals; for example, a stored
            // 0.0000025 appears as 2.50000000000000.
            valueList.add(StringFormatter.format("%.14f",sevenParameter.getDK() * 1E6));
        }
        else {
            valueList.add(getString(R.string.string_not_use));
        }

        //四参数
        CoordinateSystem_FourParameter fourParameter=cardinateSystem.getFourPar();
        labelList.add("");
        valueList.add(getString(R.string.title_four_param));
        // 是否使用四参数
        labelList.add(getString(R.string.check_yes_no_enable));
        // Follows the same pattern as the seven-parameter group: six labels, then six values in
        // matching order. The rotation Ca uses the angle formatter's default form, and the scale
        // Ck is printed as stored.
        if (fourParameter.getBUse()){
            valueList.add(getString(R.string.string_use));

            labelList.add(getString(R.string.FourParameter_Cx));
            labelList.add(getString(R.string.FourParameter_Cy));
            labelList.add(getString(R.string.FourParameter_Ca));
            labelList.add(getString(R.string.FourParameter_K));
            labelList.add(getString(R.string.FourParameter_CF_Orgx));
            labelList.add(getString(R.string.FourParameter_CF_Orgy));

            valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(fourParameter.getDCx())));
            valueList.add(StringFormatter.format("%.6f",unitType.fromMeters(fourParameter.getDCy())));
            valueList.add(angleFormatter.format(fourParameter.getDCa()));
            valueList.add(StringFormatter.format("%.14f",fourParameter.getDCk()));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(fourParameter.getDOrgx())));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(fourParameter.getDOrgy())));

        }
        else {
            valueList.add(getString(R.string.string_not_use));
        }

        //高程拟合参数
        CoordinateSystem_HeightFittingParameter heightFittingParameter=cardinateSystem.getHeightFittingPar();
        labelList.add("");
        valueList.add(getString(R.string.title_height_fitting_param));
        // 是否使用高程拟合
        labelList.add(getString(R.string.check_yes_no_enable));
        // Adds eight rows. Coefficients A0 to A5 are printed unconverted, with more decimals for
        // the higher-order terms, and the origin X0 and Y0 are converted to the length unit.
        if (heightFittingParameter.getBUse()){
            valueList.add(getString(R.string.string_use));

            labelList.add(getString(R.string.HeightFittingParameter_A0));
            labelList.add(getString(R.string.HeightFittingParameter_A1));
            labelList.add(getString(R.string.HeightFittingParameter_A2));
            labelList.add(getString(R.string.HeightFittingParameter_A3));
            labelList.add(getString(R.string.HeightFittingParameter_A4));
            labelList.add(getString(R.string.HeightFittingParameter_A5));
            labelList.add(getString(R.string.HeightFittingParameter_X0));
            labelList.add(getString(R.string.HeightFittingParameter_Y0));

            valueList.add(StringFormatter.format("%.6f",heightFittingParameter.getA0()));
            valueList.add(StringFormatter.format("%.10f",heightFittingParameter.getA1()));
            valueList.add(StringFormatter.format("%.10f",heightFittingParameter.getA2()));
            valueList.add(StringFormatter.format("%.14f",heightFittingParameter.getA3()));
            valueList.add(StringFormatter.format("%.14f",heightFittingParameter.getA4()));
            valueList.add(StringFormatter.format("%.14f",heightFittingParameter.getA5()));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(heightFittingParameter.getX0())));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(heightFittingParameter.getY0())));

        }
        else {
            valueList.add(getString(R.string.string_not_use));
        }

        //垂直平差参数
        CoordinateSystem_VerticalBalancingParameter verticalParameter=cardinateSystem.getVerPar();
        labelList.add("");
        valueList.add(getString(R.string.title_vertical_param));
        // 是否使用垂直平差
        labelList.add(getString(R.string.check_yes_no_enable));
        // The offset and the origin are converted to the length unit, and the two slopes are
        // printed as stored. The origin rows reuse the four-parameter origin labels.
        if (verticalParameter.getBUse()){
            valueList.add(getString(R.string.string_use));

            labelList.add(getString(R.string.VerticalParameter_DH));
            labelList.add(getString(R.string.VerticalParameter_NorthSlope));
            labelList.add(getString(R.string.VerticalParameter_EastSlope));
            labelList.add(getString(R.string.FourParameter_CF_Orgx));
            labelList.add(getString(R.string.FourParameter_CF_Orgy));

            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(verticalParameter.getDdH())));
            valueList.add(StringFormatter.format("%.4f",verticalParameter.getDNorthSlope()));
            valueList.add(StringFormatter.format("%.4f",verticalParameter.getDEastSlope()));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(verticalParameter.getDOrgx())));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(verticalParameter.getDOrgy())));

        }
        else {
            valueList.add(getString(R.string.string_not_use));
        }


        //改正数平差参数
        CoordinateSystem_CorrectParameter correctParameter=cardinateSystem.getCorrectPar();
        labelList.add("");
        valueList.add(getString(R.string.title_correct_param));
        // 是否使用改正数平差参数
        labelList.add(getString(R.string.check_yes_no_enable));
        // All three offsets are converted to the length unit.
        if (correctParameter.getBUse()){
            valueList.add(getString(R.string.string_use));

            labelList.add(getString(R.string.CorrectParameter_dx));
            labelList.add(getString(R.string.CorrectParameter_dy));
            labelList.add(getString(R.string.CorrectParameter_dh));

            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(correctParameter.getDdx())));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(correctParameter.getDdy())));
            valueList.add(StringFormatter.format("%.4f",unitType.fromMeters(correctParameter.getDdh())));

        }
        else {
            valueList.add(getString(R.string.string_not_use));
        }

    }

    @Override
    protected int getValueColor(int nIndex) {
        // nIndex is compared with the valueList positions recorded in loadParameters. contains
        // boxes the int, so it matches an Integer of equal value.
        if(hightlightRows.contains(nIndex))
            return Color.RED;
        return Color.BLACK;
    }

    public void onClick(View v) {
        // Only the OK button is handled. Result code 100 is what the calling activity receives
        // when the list is closed through it.
        if (R.id.button_OK == v.getId()) {
            setResult(100);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout's header section is hidden here.
        setViewVisibility(R.id.linearLayout_Header, View.GONE);

        // Rows must be loaded before bindList, or the list would be bound while both lists are
        // still empty.
        loadParameters();
        setClickListener(R.id.button_OK, this);

        bindList();
    }

    @Override
    protected int getLayoutId(){

        return R.layout.activity_detail_parameter;
    }
}
