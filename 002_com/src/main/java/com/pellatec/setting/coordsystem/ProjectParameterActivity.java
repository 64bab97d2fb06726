/*
 * Edits the map projection settings held by CoordinateSystemManager. onCreate reads an edit-mode
 * flag from the intent and the stored projection parameters, then setupViews fills the type list
 * and every field. Each type choice in onOptionSelected shows only the fields that type uses. OK
 * copies the type and all fields back into the manager's object, derives the south flag, and in
 * edit mode also calls the manager's saveParameters. The locate icon fills the central meridian
 * from the current GNSS longitude. In edit mode the GnssManager ready flag is raised on create and
 * lowered on destroy.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import app.gnss.command.GnssManager;
import app.incline.GnssPositionManager;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 投影参数界面
 *
 */
public class ProjectParameterActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    /** 投影参数 */
    private CoordinateSystem_ProjectParameter projectParameter = null;
    /** 当前是否是编辑模式 */
    boolean isEditMode = false;



    /** 通过当前位置经度计算中央经线 */
    private void calculateCentralMeridian() {
        // Reads the shared GNSS position singleton; only the longitude is used.
        final GnssPositionManager positionManager = GnssPositionManager.getInstance();
        // Needs a recent fix and a longitude not within 1e-8 of zero, so a zero reading counts as
        // no position. Otherwise a data-error toast is shown and the field is left as it was.
        if (positionManager.isRecentlyFixed() && Math.abs(positionManager.getLongitude()) > 1e-8) {

            // The formula depends on the type selected now, not on the stored one.
            GeoTextViewLayoutSelect textViewLayoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_project_type);
            double centralMeridian = 0;
            // 判断当前投影方式
            if (textViewLayoutSelect.getSelectedId() == CoordinateSystem_ProjectType.PRJ_UTM.swigValue() || textViewLayoutSelect.getSelectedId() == CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue()) {
                // Utm计算方式

                if (positionManager.getLongitude() < 0) {
                    // UTM zones are 6 degrees wide and the meridian is the zone centre. The cast
                    // truncates toward zero, so negative longitudes are mirrored to keep the same
                    // zones for western longitudes. For example, 116.4 gives 116.4/6=19.4, int 19,
                    // (19+0.5)*6=117. And -74.0 gives 74/6=12.33, int 12, 12.5*6=75, negated to
                    // -75.
                    centralMeridian = -((int) (-positionManager.getLongitude() / 6) + 0.5) * 6;
                } else {
                    centralMeridian = ((int) (positionManager.getLongitude() / 6) + 0.5) * 6;
                }
            } else {
                // 高斯投影计算中央经线
                if (positionManager.getLongitude() < 0) {
                    // Every type other than the two UTM ones takes the nearest multiple of 3
                    // degrees; adding 1.5 before truncating rounds to nearest. For example, 116.4
                    // gives (116.4+1.5)/3=39.3, int 39, times 3 is 117, and 118.4 gives 39.97,
                    // still 117. -74.0 gives (74+1.5)/3=25.17, int 25, 75, negated to -75.
                    centralMeridian = -(int) ((-positionManager.getLongitude() + 1.5d) / 3) * 3;
                } else {
                    centralMeridian = (int) ((positionManager.getLongitude() + 1.5d) / 3) * 3;
                }
            }


            // 设置中央经线控件内容
            setAngleText(R.id.editText_CentralMeridian, centralMeridian, AngleFormatter.LONGITUDE);

        } else {
            // 数据错误提示
            showToast(R.string.toast_data_error);
        }
    }

    /** 保存参数 */
    private void saveParameters() {
        // Fetches the manager's object afresh rather than using the field read in onCreate, fills
        // it from the controls and hands it back with setProjectPar.
        CoordinateSystem_ProjectParameter parameter = CoordinateSystemManager.getInstance().getProjectPar();
        GeoTextViewLayoutSelect textViewLayoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_project_type);
        // The type is stored first because the branches below read it back through getNType.
        parameter.setNType(textViewLayoutSelect.getSelectedId());

        // For these three types the stored central meridian is read from the reference-longitude
        // field instead. Both fields are filled from the same stored value in initViews.
        if (CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() == parameter.getNType()
                || CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() == parameter.getNType()
                || CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue() == parameter.getNType() ) {
            // 需要参照经度
            parameter.setDCentralMeridian(getAngleValue(R.id.editText_ReferenceLongitude));
        } else {
            // 需要中央经线
            parameter.setDCentralMeridian(getAngleValue(R.id.editText_CentralMeridian));
        }
        // The remaining fields are saved whether or not the current type shows them. Hidden fields
        // still hold the values setupViews loaded, so they are written back unchanged unless
        // edited before being hidden.
        parameter.setDTx(getLengthInMeters(R.id.editText_Tx));
        parameter.setDTy(getLengthInMeters( R.id.editText_Ty));
        parameter.setDTK(getDoubleValue(R.id.editText_TK));
        // Projection height goes through the length helper like Tx and Ty, while TK is read as a
        // plain number.
        parameter.setDProjectionHeight(getLengthInMeters(R.id.editText_ProjectionHeight));
        parameter.setDReferenceLatitude(getAngleValue(R.id.editText_ReferenceLatitude));
        parameter.setDParallel1(getAngleValue(R.id.editText_Parallel1));
        parameter.setDParallel2(getAngleValue(R.id.editText_Parallel2));
        parameter.setDAzimuth(getAngleValue(R.id.editText_Azimuth));
        parameter.setDGridAngle(getAngleValue(R.id.editText_GridAngle));

        // The south flag is derived from the type and is not a field of its own. Only transverse
        // Mercator south and Krovak set it true; every other type, the UTM south type included,
        // stores false.
        if (CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue() == parameter.getNType()
                || CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue() == parameter.getNType()) {
            parameter.setBSouth(true);
        } else {
            parameter.setBSouth(false);
        }

        // Hands the filled object back to the manager before the edit-mode save below and before
        // finish closes the screen.
        CoordinateSystemManager.getInstance().setProjectPar(parameter);

        // 如果当前是编辑项目参数，则保存
        if (isEditMode) {
            CoordinateSystemManager.getInstance().saveParameters();
        }

        // 退出
        finish();
    }

    /** 初始化各个控件 */
    private void setupViews() {
        // 设置响应事件
        setClickListener(R.id.imageView_CentralMeridian, this);
        // The locate icon and both buttons all route to onClick.
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 初始化投影方式列表
        GeoTextViewLayoutSelect textViewLayoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_project_type);
        // Registered before selectById below, so that selecting the stored type can reach
        // onOptionSelected and apply its field visibility.
        textViewLayoutSelect.setOnItemSelectListener(this);
        // Type values in display order. The loop maps each to its label and adds it with its enum
        // value as id, so the ids match what getNType and getSelectedId hold.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
        list.add(CoordinateSystem_ProjectType.ProjectType_Romania_70.swigValue());
        list.add(CoordinateSystem_ProjectType.ProjectType_Romania_30.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
        list.add(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
        // Adds one entry per listed value; labels come from string resources, so the list follows
        // the app's language.
        for (int i = 0; i < list.size(); i++) {
            // A value with no case here falls to default and is not added to the list.
            switch (CoordinateSystem_ProjectType.swigToEnum(list.get(i))) {
                case ProjectType_GAUSS:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_gaussian), CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
                    break;
                case PRJ_UTM:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_utm), CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
                    break;
                case PRJ_UTM_SOUTH:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_utm_south), CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue());
                    break;
                case PRJ_TRANSVERSE_MERCATOR:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_tm), CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
                    break;
                case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_tm_south), CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue());
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_Lambert_1), CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue());
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_Lambert_2), CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());
                    break;
                case PRJ_STERE:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_stereo), CoordinateSystem_ProjectType.PRJ_STERE.swigValue());
                    break;
                case PRJ_STEREA:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_stereoa), CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
                    break;
                case ProjectType_Romania_70:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_romania_70), CoordinateSystem_ProjectType.ProjectType_Romania_70.swigValue());
                    break;
                case ProjectType_Romania_30:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_romania_30), CoordinateSystem_ProjectType.ProjectType_Romania_30.swigValue());
                    break;
                case PRJ_CASSINI:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_cassini_soldner), CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue());
                    break;
                case PRJ_SOMERC:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_oblique_mercator), CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue());
                    break;
                case PRJ_OMERC:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_hotine_oblique_mercator), CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
                    break;
                case PRJ_KROVAK:
                    textViewLayoutSelect.addItemWithId(getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal), CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
                    break;
                default:
                    break;
            }
        }
        // Selects the stored type by its enum value, which the ids above were built from.
        textViewLayoutSelect.selectById(projectParameter.getNType());

        // 设置内容
        setAngleText(R.id.editText_CentralMeridian, projectParameter.getDCentralMeridian(), AngleFormatter.LONGITUDE);
        setAngleText(R.id.editText_ReferenceLongitude, projectParameter.getDCentralMeridian(), AngleFormatter.LONGITUDE);
        // Tx and Ty get 6 decimals and TK gets 8; projection height and the angles use the
        // helpers' default precision.
        setLengthText(R.id.editText_Tx, projectParameter.getDTx(), 6);
        setLengthText(R.id.editText_Ty, projectParameter.getDTy(), 6);
        setDecimalText(R.id.editText_TK, projectParameter.getDTK(), 8);
        setLengthText(R.id.editText_ProjectionHeight, projectParameter.getDProjectionHeight());
        setAngleText(R.id.editText_ReferenceLatitude, projectParameter.getDReferenceLatitude(), AngleFormatter.LATITUDE);
        setAngleText(R.id.editText_Parallel1, projectParameter.getDParallel1(), AngleFormatter.LATITUDE);
        setAngleText(R.id.editText_Parallel2, projectParameter.getDParallel2(), AngleFormatter.LATITUDE);
        // Azimuth and grid angle are shown without a latitude or longitude formatter.
        setAngleText(R.id.editText_Azimuth, projectParameter.getDAzimuth());
        setAngleText(R.id.editText_GridAngle, projectParameter.getDGridAngle());

        requestFocusOn(R.id.editText_CentralMeridian);
    }

    @Override
    public void onOptionSelected(View view, String optionContent, int optionId) {
        // Each case sets all eleven optional views, so the layout depends only on the chosen type,
        // never on the previous choice.
        switch (CoordinateSystem_ProjectType.swigToEnum(optionId)) {
            // Gauss and any unlisted value share this layout; it is the only layout that shows
            // projection height.
            case ProjectType_GAUSS:
            default:
            // 设置内容的可视性
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.VISIBLE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.VISIBLE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Both Romania types hide all eleven optional views.
            case ProjectType_Romania_70:
            case ProjectType_Romania_30:
                // 设置内容的可视性
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.GONE);
                setViewVisibility(R.id.editText_Tx, View.GONE);
                setViewVisibility(R.id.editText_Ty, View.GONE);
                setViewVisibility(R.id.editText_TK, View.GONE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.GONE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // UTM shows only the central meridian row, whose icon can compute it from the GNSS
            // position. Tx, Ty, TK and the rest stay hidden, though saveParameters still writes
            // their loaded values.
            case PRJ_UTM:
            case PRJ_UTM_SOUTH:
                // 设置内容的可视性
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.GONE);
                setViewVisibility(R.id.editText_Ty, View.GONE);
                setViewVisibility(R.id.editText_TK, View.GONE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.GONE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Transverse Mercator and its south form show the central meridian row, Tx, Ty, TK and
            // reference latitude. The south choice only differs when saveParameters sets the south
            // flag.
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.VISIBLE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // The two-parallel Lambert type swaps the central meridian row for reference
            // longitude, which saveParameters reads for this type, and adds both standard
            // parallels.
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                // 设置内容的可视性
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.GONE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.GONE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.VISIBLE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel2, View.VISIBLE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Same layout as transverse Mercator.
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_STERE:
            case PRJ_STEREA:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.VISIBLE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Cassini is the transverse Mercator layout without TK.
            case PRJ_CASSINI:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.GONE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Like the Hotine case below but without azimuth and grid angle. Reference longitude
            // replaces the central meridian row, as saveParameters expects for this type.
            case PRJ_SOMERC:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.GONE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.VISIBLE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.VISIBLE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.GONE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
            // Reference longitude replaces the central meridian row, plus azimuth and grid angle;
            // no other type shows the grid angle.
            case PRJ_OMERC:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.GONE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.VISIBLE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.VISIBLE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.VISIBLE);
                setViewVisibility(R.id.editText_GridAngle, View.VISIBLE);
                break;
            // Krovak keeps the central meridian row and adds azimuth, but not TK.
            case PRJ_KROVAK:
                setViewVisibility(R.id.linearLayout_CentralMeridian, View.VISIBLE);
                setViewVisibility(R.id.editText_Tx, View.VISIBLE);
                setViewVisibility(R.id.editText_Ty, View.VISIBLE);
                setViewVisibility(R.id.editText_TK, View.GONE);
                setViewVisibility(R.id.editText_ProjectionHeight, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLongitude, View.GONE);
                setViewVisibility(R.id.editText_ReferenceLatitude, View.VISIBLE);
                setViewVisibility(R.id.editText_Parallel1, View.GONE);
                setViewVisibility(R.id.editText_Parallel2, View.GONE);
                setViewVisibility(R.id.editText_Azimuth, View.VISIBLE);
                setViewVisibility(R.id.editText_GridAngle, View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three fall through to default and are ignored.
        switch(v.getId()) {
            // 计算中央经线
            case R.id.imageView_CentralMeridian:
                // Only fills the central meridian field; nothing is stored until OK.
                calculateCentralMeridian();
                break;
            // 返回
            case R.id.button_ufo_back:
                // Back closes without writing anything to the manager.
                finish();
                break;
            // 确认
            case R.id.button_OK:
                ProjectParameterActivity.this.saveParameters();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up the controls.
        setContentView(R.layout.activity_setting_coord_system_project);

        // The intent extra EditProjectParameter, false when absent, selects edit mode. It decides
        // both the extra save in saveParameters and the GnssManager ready flag raised here and
        // lowered in onDestroy.
        isEditMode = getIntent().getBooleanExtra("EditProjectParameter", false);
        if (isEditMode) {
            GnssManager.getInstance().setReady(true);
        }
        // Loaded before setupViews, which reads this field to fill the controls.
        projectParameter = CoordinateSystemManager.getInstance().getProjectPar();

        // 初始化各个UI控件
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: the ready flag is lowered only if it was raised there.
        if (isEditMode) {
            GnssManager.getInstance().setReady(false);
        }

        super.onDestroy();
    }
}
