/*
 * Shows and edits the name, ellipsoid, ITRF conversion and projection of the coordinate system
 * held by the CoordinateSystemManager singleton. loadData copies that shared object into the
 * widgets, and initViews writes the name and the ITRF choice back. The two buttons open editor
 * activities; when one returns, onActivityResult reads the same object again and redisplays either
 * the ellipsoid name or the projection summary. showProjectionParameters builds that summary by
 * filling a per-type string resource template with the projection's parameters. loadData uses
 * rootView without checking it, so it must run after onCreateView; initViews returns early when
 * there is no view.
 */
package com.pellatec.setting.coordsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.gnss.command.LinkController;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.setting.coordsystem.EllipsoidActivity;
import com.pellatec.setting.coordsystem.ProjectParameterActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/*******************************************************************************
 * Description: 投影坐标系设置页面的 "投影参数"
 *******************************************************************************/
public class ProjectionFragment extends BaseSettingFragment implements View.OnClickListener
{
    /**
     * The click listeners are attached on every call, including when an existing rootView is
     * reused. Each call replaces the listener with this same fragment, so repeated calls leave one
     * listener per button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //使用rootView辅助状态的保存，只允许加载一次布局文件
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_projection_fragment, container, false);
        }

        ((Button) rootView.findViewById(R.id.button_Ellipsoid)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.button_Projection)).setOnClickListener(this);

        return rootView;
    }

    /**
     * Writes the page back into the shared coordinate system: the name text and the ITRF spinner
     * choice. Spinner ids map as 0 = off, 1 = type 3 and 2 = type 6. An enabled choice also sets
     * the source epoch to 2000, which is the value loadData requires before it will reselect that
     * item.
     */
    @Override
    public void initViews()
    {
        // Without an inflated view there are no widgets to read, so the stored values are left
        // untouched.
        if (null == rootView)
        {
            return;
        }

        //存储名称到配置
        CoordinateSystemManager.getInstance().setStrName(getTextById(R.id.editText_Name));

        //更改ITRF参数信息到配置
        CoordinateSystem_ITRFParameter itrfPar = CoordinateSystemManager.getInstance().getITRFPar();
        GeoDropDownSpinner spinnerIRTF = (GeoDropDownSpinner) rootView.findViewById(R.id.Spinner_IRTF);
        // Any nonzero id turns the conversion on. Id 0 turns it off but leaves the stored type and
        // epoch as they were.
        itrfPar.setBUse(spinnerIRTF.getSelectedId() != 0);

        if (itrfPar.getBUse())
        {
            if (spinnerIRTF.getSelectedId() == 1)
            {
                itrfPar.setNType(3);  //RTX转CGCS2000
            }
            else if (spinnerIRTF.getSelectedId() == 2)
            {
                itrfPar.setNType(6);  //中国精度转CG2000
            }

            itrfPar.setDSrcEph(2000);
        }

        // Setting the object back keeps the edit in the manager whether or not getITRFPar returned
        // a copy.
        CoordinateSystemManager.getInstance().setITRFPar(itrfPar);
    }

    /**
     * Fills every widget from the manager's current coordinate system. The ITRF spinner is rebuilt
     * on each call, so its ids are positional: 0 is off, 1 is RTX and 2 is the optional third
     * entry.
     */
    @Override
    public void loadData()
    {
        CoordinateSystem_Parameter coordPar = CoordinateSystemManager.getInstance();

        //显示名称
        setTextById(R.id.editText_Name, coordPar.getStrName());

        //显示椭球选择信息
        setTextById(R.id.editText_Ellipsoid, coordPar.getEllipsoidPar().getStrName());

        //初始化ITRF参数设置信息
        CoordinateSystem_ITRFParameter itrfPar = CoordinateSystemManager.getInstance().getITRFPar();
        GeoDropDownSpinner spinnerITRF = (GeoDropDownSpinner) rootView.findViewById(R.id.Spinner_IRTF);
        // Clearing first stops repeated loads from appending duplicate items.
        spinnerITRF.clearItems();

        spinnerITRF.addItem(getString(R.string.string_not_use));           //IRTF不使用
        spinnerITRF.addItem("RTX->CGCS2000");                              //默认添加RTX转换

        //GNSS就绪或已启用中国精度转换时添加中国精度选项
        if (LinkController.getInstance().isGnssReady() || (itrfPar.getBUse() && itrfPar.getNType() == 6))
        {
            // The third option exists only if the GNSS link reported ready at the moment the page
            // was loaded, or if the stored conversion already uses type 6.
            spinnerITRF.addItem("中国精度->CGCS2000");
        }

        //显示中已经有的选项
        int tempType = itrfPar.getNType();
        // An item is preselected only when the conversion is on, the type matches and the epoch is
        // within 0.0001 of 2000. For example, type 3 with epoch 2000.00005 selects id 1, while
        // type 3 with epoch 2010 falls through to id 0 even though the conversion is enabled.
        if (itrfPar.getBUse() && tempType == 3 && Math.abs(itrfPar.getDSrcEph() - 2000) < 0.0001)
        {
            spinnerITRF.selectById(1);  //RTX转CGCS2000
        }
        else if (itrfPar.getBUse() && tempType == 6 && Math.abs(itrfPar.getDSrcEph() - 2000) < 0.0001)
        {
            // The third item is always present when this branch is reached. The same stored state
            // (enabled, type 6) made the earlier check add it.
            spinnerITRF.selectById(2);  //中国精度转CG2000
        }
        else
        {
            spinnerITRF.selectById(0);  //默认不使用
        }

        //显示投影参数信息
        CoordinateSystem_ProjectParameter projectPar = coordPar.getProjectPar();
        showProjectionParameters(projectPar);
    }

    /**
     * Turns the stored projection type into a display name and a parameter summary, then writes
     * both to the two projection text fields. Each case passes its arguments in the order its
     * template's placeholders expect, so changing a template or reordering arguments must keep
     * them in step. Angles go through the configured AngleFormatter, using LONGITUDE for the
     * central meridian and LATITUDE for latitudes and parallels. Offsets and scale are passed as
     * raw numbers.
     */
    private void showProjectionParameters(CoordinateSystem_ProjectParameter projectPar)
    {
        CoordinateSystem_ProjectType prjType = CoordinateSystem_ProjectType.swigToEnum(projectPar.getNType());
        // Both strings start empty. A case that sets only the name, or a type with no case,
        // therefore clears the old text instead of leaving it on screen.
        String     strTypeName = "";
        String     strDescription = "";
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();

        switch (prjType)
        {
            case ProjectType_GAUSS:
                strTypeName = getString(R.string.spinner_item_projection_type_gaussian);
                strDescription = StringFormatter.format(getString(R.string.text_projection_gauss),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    projectPar.getDTK(),
                    projectPar.getDProjectionHeight(),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                    );
                break;
            // The two Romania types show only a name; their summary stays empty.
            case ProjectType_Romania_70: //罗马尼亚1970投影
                strTypeName = getString(R.string.spinner_item_projection_type_romania_70);
                break;
            case ProjectType_Romania_30:
                strTypeName = getString(R.string.spinner_item_projection_type_romania_30);
                break;
            // UTM north and south share one template that takes only the central meridian.
            case PRJ_UTM:
                strTypeName = getString(R.string.spinner_item_projection_type_utm);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_utm),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE)
                    );
                break;
            case PRJ_UTM_SOUTH:
                strTypeName = getString(R.string.spinner_item_projection_type_utm_south);
                strDescription = StringFormatter.format(
                        getString(R.string.text_projection_utm),
                        formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE)
                );
                break;
            // Transverse Mercator (north and south), Lambert 1SP and both stereographic types all
            // reuse the text_projection_mercator template. Its arguments are central meridian, Tx,
            // Ty, TK and reference latitude.
            case PRJ_TRANSVERSE_MERCATOR:
                strTypeName = getString(R.string.spinner_item_projection_type_tm);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_mercator),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    projectPar.getDTK(),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                    );
                break;
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                strTypeName = getString(R.string.spinner_item_projection_type_tm_south);
                strDescription = StringFormatter.format(
                        getString(R.string.text_projection_mercator),
                        formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                        projectPar.getDTx(),
                        projectPar.getDTy(),
                        projectPar.getDTK(),
                        formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                );
                break;
            // One-parallel Lambert uses the five-argument Mercator template, not the Lambert
            // template used for two parallels.
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                strTypeName = getString(R.string.spinner_item_projection_type_Lambert_1);
                strDescription = StringFormatter.format(
                        getString(R.string.text_projection_mercator),
                        formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                        projectPar.getDTx(),
                        projectPar.getDTy(),
                        projectPar.getDTK(),
                        formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                );
                break;
            // The two-parallel template takes both offsets first and then four angles, with no
            // scale factor.
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                strTypeName = getString(R.string.spinner_item_projection_type_Lambert_2);
                strDescription = StringFormatter.format(getString(R.string.text_projection_lambert),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE),
                    formatter.formatAngle(projectPar.getDParallel1(), AngleFormatter.LATITUDE),
                    formatter.formatAngle(projectPar.getDParallel2(), AngleFormatter.LATITUDE)
                    );
                break;
            case PRJ_STERE:
                strTypeName = getString(R.string.spinner_item_projection_type_stereo);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_mercator),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    projectPar.getDTK(),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                    );
                break;
            case PRJ_STEREA:
                strTypeName = getString(R.string.spinner_item_projection_type_stereoa);
                strDescription = StringFormatter.format(
                        getString(R.string.text_projection_mercator),
                        formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                        projectPar.getDTx(),
                        projectPar.getDTy(),
                        projectPar.getDTK(),
                        formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                );
                break;
            // Cassini passes offsets and two angles, with no scale factor.
            case PRJ_CASSINI:
                strTypeName = getString(R.string.spinner_item_projection_type_cassini_soldner);
                strDescription = StringFormatter.format(getString(R.string.text_projection_cassini),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                    );
                break;
            // Swiss oblique Mercator puts the offsets and scale before the two angles, the reverse
            // of the Mercator template order.
            case PRJ_SOMERC:
                strTypeName = getString(R.string.spinner_item_projection_type_oblique_mercator);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_oblique_mercator),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    projectPar.getDTK(),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE)
                    );
                break;
            // Azimuth and grid angle go through format, without the LONGITUDE/LATITUDE argument
            // used for the other angles.
            case PRJ_OMERC:
                strTypeName = getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_hotine_oblique_mercator),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    projectPar.getDTK(),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE),
                    formatter.format(projectPar.getDAzimuth()),
                    formatter.format(projectPar.getDGridAngle())
                    );
                break;
            // Krovak passes the azimuth through format as well, with no scale factor.
            case PRJ_KROVAK:
                strTypeName = getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                strDescription = StringFormatter.format(
                    getString(R.string.text_projection_krovak_oblique_conic_conformal),
                    formatter.formatAngle(projectPar.getDCentralMeridian(), AngleFormatter.LONGITUDE),
                    projectPar.getDTx(),
                    projectPar.getDTy(),
                    formatter.formatAngle(projectPar.getDReferenceLatitude(), AngleFormatter.LATITUDE),
                    formatter.format(projectPar.getDAzimuth())
                    );
                break;
            // An unmatched type leaves both strings empty, which blanks both fields.
            default:
                break;
        }

        setTextById(R.id.editText_Projection, strTypeName);
        setTextById(R.id.editText_Projection_Message, strDescription);
    }

    /**
     * Opens the ellipsoid editor with request code 1 or the projection editor with code 2.
     * onActivityResult uses these same codes to choose what to refresh, so the two must stay in
     * step.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_Ellipsoid: //椭球设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EllipsoidActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.button_Projection:    //投影参数设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProjectParameterActivity.class);
                startActivityForResult(intent, 2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Refreshes only the field the returning editor covers, reading it again from the manager.
     * resultCode is not checked, so a cancelled editor also redisplays the current stored values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        CoordinateSystem_Parameter coordPar = CoordinateSystemManager.getInstance();
        //更新椭球
        if (1 == requestCode)
        {
            setTextById(R.id.editText_Ellipsoid, coordPar.getEllipsoidPar().getStrName());
        }
        //更新投影参数
        if (2 == requestCode)
        {
            CoordinateSystem_ProjectParameter projectPar = coordPar.getProjectPar();
            showProjectionParameters(projectPar);
        }
    }
}
