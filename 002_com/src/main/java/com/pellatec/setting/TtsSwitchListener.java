/*
 * Handles the voice-prompt switch in SettingSystemActivity. It stores the choice in SystemConfig,
 * enables or disables VoicePrompter to match, shows or hides the TTS settings panel, and asks the
 * activity to refresh those settings.
 */
package com.pellatec.setting;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

class TtsSwitchListener implements GeoCheckButton.OnCheckedChangeListener {

    final SettingSystemActivity activity;

    TtsSwitchListener(SettingSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(Button buttonView, boolean isChecked) {
        SystemConfig.getInstance().setTtsEnable(isChecked);
        VoicePrompter.getInstance().setEnabled(isChecked);
        // GONE is used rather than INVISIBLE, so the panel takes no layout space while voice
        // prompts are off.
        activity.setViewVisibility(R.id.eventLayout_tts_setting, isChecked ? View.VISIBLE : View.GONE);
        activity.refreshTtsSetting();
    }
}
