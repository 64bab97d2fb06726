/*
 * Shows the seven-parameter, four-parameter and correction settings of the coordinate system held
 * by the CoordinateSystemManager singleton, each as a toggle plus a summary text. loadData sets
 * each toggle and the summary's visibility from the stored enable flag, then fills the summary. A
 * user press on a toggle writes the flag straight into the manager, which is why initViews has
 * nothing to save. Tapping a summary opens its editor activity with request code 1, 2 or 3, and
 * onActivityResult rebuilds only that summary's text from the manager.
 */
package com.pellatec.setting.coordsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.setting.coordsystem.FourParameterActivity;
import com.pellatec.setting.coordsystem.SevenParameterActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/*******************************************************************************
 * Description: 投影坐标系设置页面的 "转换参数"
 *******************************************************************************/
public class TransformationFragment extends BaseSettingFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * The layout is inflated once and reused. The three summary click listeners and the three
     * toggle listeners are reattached on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //使用rootView辅助状态的保存，只允许加载一次布局文件
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_transformation_fragment, container, false);
        }

        ((TextView) rootView.findViewById(R.id.editText_Seven_Message)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.editText_Four_Message)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.editText_Correct_Message)).setOnClickListener(this);

        ((ToggleButton) rootView.findViewById(R.id.checkButton_Seven)).setOnCheckedChangeListener(this);
        ((ToggleButton) rootView.findViewById(R.id.checkButton_Four)).setOnCheckedChangeListener(this);
        ((ToggleButton) rootView.findViewById(R.id.checkButton_Correct)).setOnCheckedChangeListener(this);

        return rootView;
    }

    /**
     * Left empty because toggle changes reach the manager as they happen, and parameter edits are
     * made in the editor activities.
     */
    @Override
    public void initViews()
    {
    }

    /**
     * Passes updateCheck = true so the toggles and summary visibility match the stored flags, not
     * just the text.
     */
    @Override
    public void loadData()
    {
        CoordinateSystem_Parameter coordPar = CoordinateSystemManager.getInstance();

        //显示七参数设置信息
        CoordinateSystem_SevenParameter sevenPar = coordPar.getSevenPar();
        updateSevenParameter(sevenPar, true);

        //显示四参数设置信息
        CoordinateSystem_FourParameter fourPar = coordPar.getFourPar();
        updateFourParameter(fourPar, true);

        //显示校正参数设置信息
        CoordinateSystem_CorrectParameter correctPar = coordPar.getCorrectPar();
        updateCorrectParameter(correctPar, true);
    }

    //根据七参数 是否显示七参数信息
    private void updateSevenParameter(CoordinateSystem_SevenParameter sevenPar, boolean updateCheck)
    {
        // With updateCheck true, the toggle and visibility are also synced from bUse. With false
        // (after an editor returns), only the text is rebuilt and the toggle stays as the user
        // left it.
        if (updateCheck)
        {
            setCheckedById(R.id.checkButton_Seven, sevenPar.getBUse());
            setVisibilityById(R.id.editText_Seven_Message, sevenPar.getBUse() ? View.VISIBLE : View.GONE);
        }

        UnitType unitLength = SystemConfig.getInstance().getLengthUnit();   //长度单位
        // Shifts are converted from meters to the configured length unit. Rotations are multiplied
        // by 3600 and the scale term by 1e6 before formatting; for example, a rotation of 0.0005
        // is shown as 1.8 and a scale of 3.2e-6 as 3.2.
        StringBuilder tempSB = new StringBuilder();
        //根据参数生成提示信息
        tempSB.append(StringFormatter.format(getString(R.string.text_projection_seven_parameter),
                getModeName(sevenPar.getNMode()),
                unitLength.fromMeters(sevenPar.getDdX()),
                unitLength.fromMeters(sevenPar.getDdY()),
                unitLength.fromMeters(sevenPar.getDdZ()),
                sevenPar.getDRX()*3600,      //RX
                sevenPar.getDRY()*3600,      //RY
                sevenPar.getDRZ()*3600,      //RZ
                sevenPar.getDK()*1e6));

        setTextById(R.id.editText_Seven_Message, tempSB.toString());
    }

    //获得模式的名称
    private String getModeName (int mode)
    {
        // Modes 0, 1 and 2 map to their names. Any other mode yields an empty string, so the
        // summary shows a blank mode name.
        String nodeName = "";

        switch (mode)
        {
            case 0:     //伯萨模式
                nodeName = getString(R.string.spinner_item_7parameter_mode_bursa);
                break;
            case 1:     // 伯萨计算模式
                nodeName = getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                break;
            case 2:     // 海模特计算模式
                nodeName = getString(R.string.spinner_item_7parameter_mode_helmert);
                break;
            default:
                break;
        }

        return  nodeName;
    }

    /**
     * Request codes match those sent from onClick. Only the summary text is refreshed, and
     * resultCode is not checked, so a cancelled editor still triggers the refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        CoordinateSystem_Parameter coordPar = CoordinateSystemManager.getInstance();

        switch (requestCode)
        {
            case 1:     //读取七参数设置信息
                updateSevenParameter(coordPar.getSevenPar(), false);
                break;
            case 2:     //读取四参数设置信息
                updateFourParameter(coordPar.getFourPar(), false);
                break;
            case 3:     //读取差改正参数设置信息
                //进行有效的设置
                coordPar.getCorrectPar().setBUse(true);
                // Returning from the correction editor forces the correction set on in the
                // manager. Because updateCheck is false, the toggle and summary visibility are not
                // changed at this point.
                updateCorrectParameter(coordPar.getCorrectPar(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Each summary text opens its editor with the code that onActivityResult maps back to the same
     * summary: 1 is seven-parameter, 2 is four-parameter and 3 is correction.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.editText_Seven_Message:    //七参数设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SevenParameterActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.editText_Four_Message:    //四参数设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FourParameterActivity.class);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.editText_Correct_Message: //校正参数设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CorrectParameterActivity.class);
                startActivityForResult(intent, 3);
                break;
            }
            default:
                break;
        }
    }

    //四参数的生效处理与锁定
    private void updateFourParameter(CoordinateSystem_FourParameter fourPar, boolean updateCheck)
    {
        // Follows the same updateCheck rule as the seven-parameter summary.
        if (updateCheck)
        {
            setCheckedById(R.id.checkButton_Four, fourPar.getBUse());
            setVisibilityById(R.id.editText_Four_Message, fourPar.getBUse() ? View.VISIBLE : View.GONE);
        }

        // The shifts and origin are converted from meters to the display unit. The rotation goes
        // through the angle formatter's format, and the scale dk is shown unconverted.
        UnitType unitLength = SystemConfig.getInstance().getLengthUnit();       //长度单位
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();

        //根据参数生成提示信息
        StringBuilder tempSB = new StringBuilder();
        tempSB.append(StringFormatter.format(getString(R.string.text_projection_four_parameter),
                unitLength.fromMeters(fourPar.getDCx()),     //dx
                unitLength.fromMeters(fourPar.getDCy()),     //dy
                formatter.format(fourPar.getDCa()),    //da
                fourPar.getDCk(),                           //dk
                unitLength.fromMeters(fourPar.getDOrgx()),   //原点x
                unitLength.fromMeters(fourPar.getDOrgy())));  //原点y

        setTextById(R.id.editText_Four_Message, tempSB.toString());
    }

    //差改正的生效处理与锁定
    private void updateCorrectParameter(CoordinateSystem_CorrectParameter correctPar, boolean updateCheck)
    {
        // Follows the same updateCheck rule as the other two summaries.
        if (updateCheck)
        {
            setCheckedById(R.id.checkButton_Correct, correctPar.getBUse());
            setVisibilityById(R.id.editText_Correct_Message, correctPar.getBUse() ? View.VISIBLE : View.GONE);
        }

        // The three correction offsets are converted from meters to the configured length unit.
        UnitType unitLength = SystemConfig.getInstance().getLengthUnit();   //长度单位
        StringBuilder tempSB = new StringBuilder();
        //根据参数生成提示信息
        tempSB.append(StringFormatter.format(getString(R.string.text_projection_correct_parameter),
                unitLength.fromMeters(correctPar.getDdx()),
                unitLength.fromMeters(correctPar.getDdy()),
                unitLength.fromMeters(correctPar.getDdh())));

        setTextById(R.id.editText_Correct_Message, tempSB.toString());
    }

    /**
     * Only a change made by pressing a toggle is kept: it stores the enable flag in the manager
     * and shows or hides the summary. Any other change, such as a programmatic setChecked, is
     * undone by setting the toggle back to the stored flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.checkButton_Seven:
            {
                //用户直接触发的才进行处理
                if(buttonView.isPressed())
                {
                    setVisibilityById(R.id.editText_Seven_Message, isChecked ? View.VISIBLE : View.GONE);
                    CoordinateSystemManager.getInstance().getSevenPar().setBUse(isChecked);
                }
                else
                {
                    //保持状态不变
                    buttonView.setOnCheckedChangeListener(null);
                    // The listener is removed around setChecked so that restoring the state does
                    // not re-enter this method; it is reattached right after.
                    buttonView.setChecked(CoordinateSystemManager.getInstance().getSevenPar().getBUse());
                    buttonView.setOnCheckedChangeListener(this);
                }
                break;
            }
            case R.id.checkButton_Four:
            {
                if(buttonView.isPressed())
                {
                    setVisibilityById(R.id.editText_Four_Message, isChecked ? View.VISIBLE : View.GONE);
                    CoordinateSystemManager.getInstance().getFourPar().setBUse(isChecked);
                }
                else
                {
                    //保持状态不变
                    buttonView.setOnCheckedChangeListener(null);
                    // Same revert for the four-parameter toggle.
                    buttonView.setChecked(CoordinateSystemManager.getInstance().getFourPar().getBUse());
                    buttonView.setOnCheckedChangeListener(this);
                }
                break;
            }
            case R.id.checkButton_Correct:
            {
                if(buttonView.isPressed())
                {
                    setVisibilityById(R.id.editText_Correct_Message, isChecked ? View.VISIBLE : View.GONE);
                    CoordinateSystemManager.getInstance().getCorrectPar().setBUse(isChecked);
                }
                else
                {
                    //保持状态不变
                    buttonView.setOnCheckedChangeListener(null);
                    // Same revert for the correction toggle.
                    buttonView.setChecked(CoordinateSystemManager.getInstance().getCorrectPar().getBUse());
                    buttonView.setOnCheckedChangeListener(this);
                }
                break;
            }
            default:
                break;
        }
    }
}
