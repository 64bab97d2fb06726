/*
 * Input filter that removes every '|' from inserted text and keeps all other characters in order.
 */
package com.pellatec.base.widget;

import android.text.InputFilter;
import android.text.Spanned;

class PipeCharFilter implements InputFilter {

    final GeoEditDropdownSpinner spinner;

    PipeCharFilter(GeoEditDropdownSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String src = source.toString();
        // The check looks at the whole source; example: inserting a|b returns ab. Returning null
        // keeps the insertion unchanged.
        if (src.contains("|")) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (source.charAt(i) != '|') {
                    builder.append(source.charAt(i));
                }
            }
            return builder;
        }
        return null;
    }
}
