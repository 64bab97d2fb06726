/*
 * Inserts dashes into the registration code as it grows, using the text and length that
 * beforeTextChanged saves on the activity to tell typing from deletion.
 */
package com.pellatec.device.settings;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterCodeWatcher implements TextWatcher {
    // save context
    final InstrumentRegisterActivity activity;

    RegisterCodeWatcher(InstrumentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (activity.previousLength
                < activity.codeInput.getText().toString().length()) {
            String content = activity.codeInput.getText().toString();
            // Fires when the text has grown to a length of 5, 10, 15 and so on: ABCDE becomes
            // ABCD-E, and typing on to ABCD-EFGHI gives ABCD-EFGH-I, so groups hold four
            // characters.
            if (content.length() >= 5 && (content.length() - 5) % 5 == 0) {
                String last = content.substring(content.length() - 1);
                String first = content.substring(0, content.length() - 1);

                activity.codeInput.setText(first + "-" + last);
                // The cursor goes after the moved last character; the nested setText re-enters
                // this watcher, but the new length is one past a multiple of five, so it stops
                // there.
                activity.codeInput.setSelection(first.length() + 2);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        activity.previousText = activity.codeInput.getText().toString();
        activity.previousLength = activity.previousText.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() < activity.previousLength && activity.previousText.endsWith(" ")) {
            activity.previousText = activity.previousText.substring(0, activity.previousLength - 2);

            activity.codeInput.setText(activity.previousText);
            activity.codeInput.setSelection(activity.previousText.length() - 1);
        }
    }
}
