/*
 * Edits the base station's differential format, station ID, start mode and fixed position in the
 * shared work-mode config loaded in onCreate. initViews fills the spinners and fields from that
 * config, and the start-mode listener shows or hides the position fields. Two sub-screens are
 * opened with view IDs as request codes: antenna settings and point library selection.
 * onActivityResult refreshes the antenna label or copies a picked point into the fields. On OK,
 * saveBaseInfo checks the station ID against the chosen format, writes the values back and
 * finishes with result 100.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.model.AutoShowMode;
import app.model.DifferentialFormat;
import app.model.HeightMeasurement;
import app.model.WorkModeConfig;
import app.gnss.command.LinkController;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.setting.SettingBaseAntennaActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

public class UfoBaseInformationActivity extends GeoBaseActivity implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener
{
    private GeoTextViewLayoutSelect startModeSpinner;
    private GeoTextViewLayoutSelect difModeSpinner;
    /**
     * Filled in onCreate from GpsConfigStore; initViews reads it and saveBaseInfo writes it, so
     * both need it loaded first.
     */
    WorkModeConfig baseSetting = null;

    private void openAntennaSetting()
    {
        Intent intent = new Intent();
        intent.setClass(this, SettingBaseAntennaActivity.class);
        // The layout's view ID doubles as the request code, and onActivityResult matches on that
        // same ID to refresh the antenna label.
        startActivityForResult(intent, R.id.linearLayout_AntennaParam);
    }

    private void saveBaseInfo()
    {
        // The format is read from the spinner's visible label, not its item id, so labels must be
        // spellings that parseDiffMode recognises.
        int baseId = getIntValue(R.id.editText_BaseID);
        DifferentialFormat diffFormat = parseDiffMode(difModeSpinner.getText());
        // Station ID limits depend on the format: CMR 0–31, RTCM(RTK)/RTCM(RTD) 0–1023,
        // RTCM3/RTCM32 0–4095; other formats skip the check. For example, ID 40 with CMR shows the
        // dialog and nothing is saved.
        if ((diffFormat == DifferentialFormat.CMR && (baseId < 0 || baseId > 31)) ||
                (diffFormat == DifferentialFormat.RTCM_RTK && (baseId < 0 || baseId > 1023)) ||
                (diffFormat == DifferentialFormat.RTCM_RTD && (baseId < 0 || baseId > 1023)) ||
                (diffFormat == DifferentialFormat.RTCM3 && (baseId < 0 || baseId > 4095)) ||
                (diffFormat == DifferentialFormat.RTCM32 && (baseId < 0 || baseId > 4095)))
        {
            // The dialog lists every range so the user can pick a valid ID without leaving the
            // screen; it is not cancelable and needs OK.
            String msg = AppUtils.getStringById(R.string.string_base_id_over_limit) + "\r\n\r\n";
            msg += AppUtils.getStringById(R.string.string_base_id_range) + "\r\n";
            msg += "    RTCM23: 0-1023\r\n";
            msg += "    RTCM3: 0-4095\r\n";
            msg += "    RTCM3.2: 0-4095\r\n";
            msg += "    CMR:0-31\r\n";
            GeoDialogHelper dlg = new GeoDialogHelper(this, getString(R.string.dialog_prompt), msg, getString(R.string.button_ok), null);
            dlg.setCancelable(false);
            dlg.show2();
            return;
        }
        // Settings are only written after the ID check passes, so a rejected ID leaves the config
        // untouched.
        baseSetting.diffConfig.format = diffFormat;
        // The station ID is stored as a string, e.g. 1023 becomes "1023".
        baseSetting.baseConfig.stationId = baseId + "";
        baseSetting.baseConfig.repeatMode = AutoShowMode.fromCode(startModeSpinner.getSelectedId());
        // Only a fixed (Repeat) start writes the position, so saving in Single mode keeps the last
        // stored coordinates.
        if (baseSetting.baseConfig.repeatMode == AutoShowMode.Repeat) {
            baseSetting.baseConfig.position.setDLongitude(getAngleValue(R.id.editText_Longitude));
            baseSetting.baseConfig.position.setDLatitude(getAngleValue(R.id.editText_Latitude));
            // The stored altitude includes the base antenna height
            baseSetting.baseConfig.position.setDAltitude(getLengthInMeters(R.id.editText_Altitude) + AntennaConfig.getInstance().getBaseAntenna().computeLength());
        }

        // Result code 100 is set only on this save path; the back button finishes without setting
        // a result.
        this.setResult(100);
        this.finish();
    }

    protected void initViews()
    {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_GetLocationByLibrary, this);
        setClickListener(R.id.linearLayout_AntennaParam, this);

        difModeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DifMode);
        difModeSpinner.clear();

         // If the base config supplies a list of format names, only those are offered; otherwise
         // the fixed list of eight below is used.
         String[] visibleComm = LinkController.getInstance().config.baseConfig.tags;
        if (visibleComm == null) {
            difModeSpinner.addItemWithId("RTCM30", DifferentialFormat.RTCM3.getCode());
            difModeSpinner.addItemWithId("CMR", DifferentialFormat.CMR.getCode());
            difModeSpinner.addItemWithId("RTCM(RTK)", DifferentialFormat.RTCM_RTK.getCode());
            difModeSpinner.addItemWithId("RTCM(RTD)", DifferentialFormat.RTCM_RTD.getCode());
            difModeSpinner.addItemWithId("RTCA", DifferentialFormat.RTCA.getCode());
            difModeSpinner.addItemWithId("NOVAELX", DifferentialFormat.NOVATELX.getCode());
            difModeSpinner.addItemWithId("RTCM32", DifferentialFormat.RTCM32.getCode());
            difModeSpinner.addItemWithId("sCMRx", DifferentialFormat.sCMRx.getCode());
        }else{
            for(int i=0;i<visibleComm.length;i++)
            {
                // Each tag's id comes from parseDiffMode, so a name it does not recognise gets the
                // id of DifferentialFormat.NONE.
                difModeSpinner.addItemWithId(visibleComm[i], parseDiffMode(visibleComm[i]).getCode());
            }
        }

        // The saved format is preselected by its code, which must match an id added above.
        difModeSpinner.selectById(baseSetting.diffConfig.format.getCode());

        startModeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_StartMode);
        startModeSpinner.setOnItemSelectListener(this);
        startModeSpinner.clear();
        startModeSpinner.addItemWithId(getString(R.string.radio_base_start_use_single_point), AutoShowMode.Single.getCode());
        startModeSpinner.addItemWithId(getString(R.string.radio_base_start_use_setting_point), AutoShowMode.Repeat.getCode());
        startModeSpinner.selectById(baseSetting.baseConfig.repeatMode.getCode());

        setAngleText(R.id.editText_Latitude, baseSetting.baseConfig.position.getDLatitude());
        setAngleText(R.id.editText_Longitude, baseSetting.baseConfig.position.getDLongitude());
        // The field shows the stored altitude minus the antenna length, the reverse of
        // saveBaseInfo: stored 105.20 m with a 1.80 m antenna shows 103.40, and saving 103.40 adds
        // 1.80 back. The length used at save time is the one current then.
        setLengthText(R.id.editText_Altitude, baseSetting.baseConfig.position.getDAltitude() - AntennaConfig.getInstance().getBaseAntenna().computeLength());

        HeightMeasurement antenna = AntennaConfig.getInstance().getBaseAntenna();
        GeoEventLayout antennaParamLayout= (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
        // Label text is "height,measure-type label", rebuilt the same way in onActivityResult
        // after the antenna screen returns.
        String text = StringFormatter.format("%s,%s", antenna.getDisplayHeight(), antenna.getMeasureType().getLabel());
        antennaParamLayout.setValue(text);

        // In Single mode the fields show zeros and the position block is hidden; the stored
        // position is not changed and is reloaded if Repeat is picked.
        if (baseSetting.baseConfig.repeatMode == AutoShowMode.Single) {
            setAngleText(R.id.editText_Latitude, 0.0);
            setAngleText(R.id.editText_Longitude, 0.0);
            setLengthText(R.id.editText_Altitude, 0.0);
            setViewVisibility(R.id.layout_start_mode_repeat, View.GONE);
        }

        setTextValue(R.id.editText_BaseID, baseSetting.baseConfig.stationId);
    }

    @Override
    public void onOptionSelected(View view, String selectedValue, int itemId)
    {
        // Only the start-mode spinner has this listener; choosing Repeat shows the position block
        // and refills it from the stored position, minus the antenna length as in initViews.
        if (R.id.spinner_StartMode == view.getId()) {
            boolean requireGetPoint = (itemId == AutoShowMode.Repeat.getCode());
            setViewVisibility(R.id.layout_start_mode_repeat, requireGetPoint ? View.VISIBLE : View.GONE);
            if (requireGetPoint) {
                setAngleText(R.id.editText_Latitude, baseSetting.baseConfig.position.getDLatitude());
                setAngleText(R.id.editText_Longitude, baseSetting.baseConfig.position.getDLongitude());
                setLengthText(R.id.editText_Altitude, baseSetting.baseConfig.position.getDAltitude() - AntennaConfig.getInstance().getBaseAntenna().computeLength());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The antenna values come from the AntennaConfig singleton, not from the returned intent,
        // so the label is refreshed before the null check on data.
        if(R.id.linearLayout_AntennaParam==requestCode)
        {

            HeightMeasurement antenna = AntennaConfig.getInstance().getBaseAntenna();
            GeoEventLayout antennaParamLayout= (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
            String text = StringFormatter.format("%s,%s", antenna.getDisplayHeight(), antenna.getMeasureType().getLabel());
            antennaParamLayout.setValue(text);
        }
        if (data == null) {
            return;
        }
        // A point is applied only when the library returns result 998; its latitude, longitude and
        // height extras default to 0 if missing.
        if (resultCode == 998 && requestCode == R.id.button_GetLocationByLibrary) {
            setAngleText(R.id.editText_Latitude, data.getDoubleExtra("point_B", 0));
            setAngleText(R.id.editText_Longitude, data.getDoubleExtra("point_L", 0));
            // The picked height is shown as is, so saving it in Repeat mode adds the antenna
            // length on top.
            setLengthText(R.id.editText_Altitude, data.getDoubleExtra("point_H", 0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.linearLayout_AntennaParam: openAntennaSetting(); break;
            case R.id.button_GetLocationByLibrary: {
                Intent intent = new Intent(this, PointLibraryActivity.class);
                // Opens the point library in selection mode so it returns one point instead of
                // managing the list.
                intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                startActivityForResult(intent, R.id.button_GetLocationByLibrary);
                break;
            }
            case R.id.button_OK: saveBaseInfo(); break;
            case R.id.button_ufo_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_information);
        // Loaded after setContentView; the views are filled later by initViews.
        baseSetting = GpsConfigStore.getInstance().getConfig();
    }

    // 把字符串解析成差分格式
    private DifferentialFormat parseDiffMode(String str)
    {
        // Matching ignores case and accepts aliases such as RTCM30/RTCM3 and RTCM2; any other
        // string gives NONE, e.g. "rtcm(rtd)" gives RTCM_RTD and "XYZ" gives NONE.
        DifferentialFormat diffType = DifferentialFormat.NONE;
        if (str.equalsIgnoreCase("RTCM30")||str.equalsIgnoreCase("RTCM3")) {
            diffType = DifferentialFormat.RTCM3;
        }else if (str.equalsIgnoreCase("CMR")) {
            diffType = DifferentialFormat.CMR;
        }else if (str.equalsIgnoreCase("RTCA")) {
            diffType = DifferentialFormat.RTCA;
        }else if (str.equalsIgnoreCase("RTCM(RTK)")||str.equalsIgnoreCase("RTCM2") ) {
            diffType = DifferentialFormat.RTCM_RTK;
        }else if (str.equalsIgnoreCase("RTCM(RTD)")||str.equalsIgnoreCase("DGPS")) {
            diffType = DifferentialFormat.RTCM_RTD;
        }else if (str.equalsIgnoreCase("NOVATELX")) {
            diffType = DifferentialFormat.NOVATELX;
        }else if (str.equalsIgnoreCase("RTCM32")) {
            diffType = DifferentialFormat.RTCM32;
        }else if (str.equalsIgnoreCase("sCMRx")) {
            diffType = DifferentialFormat.sCMRx;
        }else if (str.equalsIgnoreCase("ROX")) {
            diffType = DifferentialFormat.ROX;
        }else if (str.equalsIgnoreCase("CMR+")||str.equalsIgnoreCase("CMRPLUS") ) {
            diffType = DifferentialFormat.CMRPlus;
        }
        return diffType;
    }
}
