/*
 * Edits the satellite options of the shared work-mode config, with fields that depend on the work
 * mode. initViews fills a shared numeric field, the system check boxes and, for Base with an RTK
 * type whose isRtkGeo() is true or for Static, the PDOP field. saveSettings reads the same fields
 * back into the config, rejects a PDOP outside 0–99.9 with a dialog, and finishes with result 100.
 * onCreate must load the config before initViews reads it.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.view.View;

import app.gnss.command.LinkController;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

public class UfoSatelliteSettingsActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Loaded in onCreate; initViews and saveSettings both need it set.
     */
    WorkModeConfig settings = null;
    private void saveSettings()
    {
        // One field serves two settings: staticConfig.maxSats in Static mode, diffConfig.interval
        // in any other mode, matching how initViews filled it.
        GeoTextViewLayoutSelectEdit spinner = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_CutAngle);
        if (this.settings.workMode == WorkMode.Static) {
            this.settings.staticConfig.maxSats = spinner.getIntValue();
        }else{
            this.settings.diffConfig.interval = spinner.getIntValue();
        }
        // The base-only fields are saved only under the same conditions that made initViews show
        // them.
        if (this.settings.workMode == WorkMode.Base && GpsSettings.getInstance().getRtkType().isRtkGeo()) {
            GeoTextViewLayoutSelectEdit basePDOP = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_PDOP);
            double pdop = basePDOP.getDoubleValue();
            // The accepted range is 0.0 to 99.9 inclusive: 99.9 passes, 100 or -0.5 show the
            // dialog and return before the result and finish.
            if ((pdop > 99.9) || (pdop < 0.0)) {
                GeoDialogHelper dlg = new GeoDialogHelper(this, getString(R.string.dialog_prompt), getString(R.string.prompt_podp_limit), getString(R.string.button_ok), null);
                dlg.setCancelable(false);
                dlg.show2();
                return;
            }
            // Stores the L-Band check box and sets dirty to false.
            this.settings.dataLinkConfig.online = isCheckedValue(R.id.checkButton_Lband);
            this.settings.dataLinkConfig.dirty = false;
            // The PDOP value is written to baseConfig.heightMeters, the same field initViews shows
            // in editText_PDOP for Base.
            this.settings.baseConfig.heightMeters = pdop;
            spinner = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Delay);
            this.settings.baseConfig.interval = spinner.getIntValue();
        }

        // Static mode reuses editText_PDOP with the same 0–99.9 check, storing it in
        // staticConfig.antennaHeight.
        if (this.settings.workMode == WorkMode.Static) {
            GeoTextViewLayoutSelectEdit staticPDOP = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_PDOP);
            double pdop = staticPDOP.getDoubleValue();
            if ((pdop > 99.9) || (pdop < 0.0)) {
                GeoDialogHelper dlg = new GeoDialogHelper(this, this.getString(R.string.dialog_prompt), this.getString(R.string.prompt_podp_limit), this.getString(R.string.button_ok), null);
                dlg.setCancelable(false);
                dlg.show2();
                return;
            }
            this.settings.staticConfig.antennaHeight = pdop;
        }


        // The system check boxes are saved in every mode, after any PDOP check has passed.
        this.settings.filterConfig.gps = isCheckedValue(R.id.checkButton_GPS);
        this.settings.filterConfig.glonass = isCheckedValue(R.id.checkButton_GLONASS);
        this.settings.filterConfig.beidou = isCheckedValue(R.id.checkButton_BeiDou);
        this.settings.filterConfig.galileo = isCheckedValue(R.id.checkButton_GALILEO);
        this.settings.filterConfig.sbas = isCheckedValue(R.id.checkButton_SBAS);


        this.setResult(100);
        this.finish();
    }

    protected void initViews()
    {
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        GeoTextViewLayoutSelectEdit spinner = (GeoTextViewLayoutSelectEdit) this.findViewById(R.id.editText_CutAngle);
        // These are preset choices; setValue below can show a saved value that is not in the list.
        spinner.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "35", "40", "45"});
        if (this.settings.workMode == WorkMode.Static) {
            spinner.setValue("" + this.settings.staticConfig.maxSats);
        }else{
            spinner.setValue("" + this.settings.diffConfig.interval);
        }


        if (this.settings.workMode == WorkMode.Base) {



            // PDOP and delay fields are made visible only for a Base on an RTK type whose
            // isRtkGeo() is true; otherwise they keep their layout visibility.
            if (GpsSettings.getInstance().getRtkType().isRtkGeo()) {

            setViewVisibility(R.id.editText_PDOP, View.VISIBLE);

            setViewVisibility(R.id.editText_Delay, View.VISIBLE);

            GeoTextViewLayoutSelectEdit basePDOP = (GeoTextViewLayoutSelectEdit) this.findViewById(R.id.editText_PDOP);
            basePDOP.addOptions(new String[]{"0.5", "1.0", "2.0", "3.0", "5.0", "10.0", "15.0", "20.0", "50.0", "99.9"});
            basePDOP.setValue(String.valueOf(this.settings.baseConfig.heightMeters));

            GeoTextViewLayoutSelectEdit baseDelay = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Delay);
            baseDelay.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"});
            baseDelay.setValue(String.valueOf(this.settings.baseConfig.interval));
            setCheckedValue(R.id.checkButton_Lband, this.settings.dataLinkConfig.online);
            // The L-Band row is shown only when isGnssReady() is true; the check box is set either
            // way.
            setViewVisibility(R.id.layout_lband, LinkController.getInstance().isGnssReady() ? View.VISIBLE : View.GONE);
        }

        }

        // Static mode shows only the PDOP field, filled from staticConfig.antennaHeight, the field
        // saveSettings writes back.
        if (this.settings.workMode == WorkMode.Static) {
            setViewVisibility(R.id.editText_PDOP, View.VISIBLE);
            GeoTextViewLayoutSelectEdit basePDOP = (GeoTextViewLayoutSelectEdit) this.findViewById(R.id.editText_PDOP);
            basePDOP.addOptions(new String[]{"0.5", "1.0", "2.0", "3.0", "5.0", "10.0", "15.0", "20.0", "50.0", "99.9"});
            basePDOP.setValue(String.valueOf(this.settings.staticConfig.antennaHeight));
        }

        setCheckedValue(R.id.checkButton_GPS, this.settings.filterConfig.gps);
        setCheckedValue(R.id.checkButton_GLONASS, this.settings.filterConfig.glonass);
        setCheckedValue(R.id.checkButton_BeiDou, this.settings.filterConfig.beidou);
        setCheckedValue(R.id.checkButton_GALILEO, this.settings.filterConfig.galileo);
        setCheckedValue(R.id.checkButton_SBAS, this.settings.filterConfig.sbas);



        // The GALILEO row is shown only while isPaused() is true; its check box is still saved
        // from whatever state it holds.
        setViewVisibility(R.id.layout_galileo, LinkController.getInstance().isPaused() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK: saveSettings(); break;
            case R.id.button_ufo_back: finish(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite_settings);
        // Loaded after setContentView so the views exist.
        settings = GpsConfigStore.getInstance().getConfig();
    }
}
