/*
 * Reformats the registration code in an editable field into groups of four characters, four groups
 * per line, and caps it at 64 characters. It enables the activate button only when exactly 64
 * characters remain. The watcher rewrites the very text it watches, so the formatting flag blocks
 * the nested afterTextChanged calls that its own clear and append cause.
 */
package com.pellatec.software.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

class RegisterCodeWatcher implements TextWatcher {
    final RegisterOfflineActivity activity;
    boolean formatting;

    RegisterCodeWatcher(RegisterOfflineActivity activity)
    {
        this.activity = activity;
        formatting = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting == false)
            return;

        formatting = false;

        // Spaces and newlines left by earlier formatting are removed, so the raw code is regrouped
        // from scratch on every edit.
        String codeString = editable.toString().replace(" ", "").trim().replaceAll("\\n", "");
        if (codeString.length() > 64)
            codeString = codeString.substring(0, 64);
        if (codeString.length() == 64) {
            activity.setViewEnabled(R.id.button_activate, true);
        } else {
            activity.setViewEnabled(R.id.button_activate, false);
        }
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        // i counts characters already appended, so a space follows the 4th, 8th and 12th
        // characters and a newline follows the 16th; 64 characters give four lines, each ending in
        // a newline.
        while(i < codeString.length()) {
            stringBuffer.append(codeString.charAt(i++));
            if (i % 16 == 0)
                stringBuffer.append("\n");
            else if (i % 4 == 0)
                stringBuffer.append(" ");
        }
        editable.clear();
        editable.append(stringBuffer.toString());
        formatting = true;
    }

}
