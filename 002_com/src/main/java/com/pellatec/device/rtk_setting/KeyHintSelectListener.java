/*
 * Relabels the key and secret fields when an option is picked. Position 0 labels them App Key and
 * App Secret and masks the key field as a password. Any other position gives both fields
 * Chinese-text labels and makes the key field plain visible text. Only the key field's input type
 * changes; the secret field keeps its own.
 */
package com.pellatec.device.rtk_setting;

import android.text.InputType;
import android.view.View;

import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class KeyHintSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final SettingQianxunActivity activity;
    KeyHintSelectListener( SettingQianxunActivity activity ){this.activity=activity;}
    @Override public void onOptionSelected(View view, String option, int position ) {
        if (position == 0) {
            GeoPasswordEditText edit = activity.findViewById(R.id.edit_key);
            edit.setLabel("App Key");
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edit = activity.findViewById(R.id.edit_secret);
            edit.setLabel("App Secret");
        } else {
            GeoPasswordEditText edit = activity.findViewById(R.id.edit_key);
            edit.setLabel("设备服务号");
            edit.setInputType(InputType.TYPE_CLASS_TEXT);
            edit = activity.findViewById(R.id.edit_secret);
            edit.setLabel("设备服务密钥");
        }
    }
}
