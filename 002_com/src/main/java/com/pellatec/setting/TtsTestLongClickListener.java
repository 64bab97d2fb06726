/*
 * Speaks a fixed test phrase through the shared VoicePrompter on a long press and returns true, so
 * the press counts as handled.
 */
package com.pellatec.setting;

import android.view.View;

import com.pellatec.software.VoicePrompter;

class TtsTestLongClickListener implements View.OnLongClickListener {
	final SettingSystemActivity activity;
	
	TtsTestLongClickListener(SettingSystemActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public boolean onLongClick(View buttonView) {
		VoicePrompter.getInstance().speak("TTS测试");
		
		return true;
	}
}
