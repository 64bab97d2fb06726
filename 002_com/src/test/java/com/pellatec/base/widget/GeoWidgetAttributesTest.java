/*
 * Builds each labelled widget from a hand-made attribute set and checks the text, colour and size
 * its inner title view ends up with. The attribute sets use the platform's text, textColor and
 * textSize attributes. The radio group's selection getters are checked, and so is whether the
 * colour field keeps its value through disabling and enabling.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The widgets read their layout attributes by index from the styleables in res/values/attrs.xml
 * and fill the layouts they inflate.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoWidgetAttributesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the title view inside the layout the widget inflates.
     */
    private static String title(android.view.View widget) {
        return ((TextView) widget.findViewById(R.id.textView_Title)).getText().toString();
    }

    @Test
    public void eachWidgetShowsTheLabelItsLayoutGives() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Height").build();
        assertEquals("Height", new GeoValueView(context, attrs).getLabelText());
        assertEquals("Height", new GeoValueView48(context, attrs).getLabelText());
        assertEquals("Height", title(new GeoEventLayout(context, attrs)));
        assertEquals("Height", title(new GeoLabelLayout(context, attrs)));
        assertEquals("Height", title(new GeoResultLayout(context, attrs)));
    }

    @Test
    public void eventLabelTakesItsColourAndSizeFromTheirIndexes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ff0000")
                .addAttribute(android.R.attr.textSize, "30px").build();
        TextView label = new GeoEventLayout(context, attrs).findViewById(R.id.textView_Title);
        // #ff0000 has no alpha digits, so it is parsed as opaque red, 0xffff0000.
        assertEquals(0xffff0000, label.getCurrentTextColor());
        // 30px is a raw pixel size, so getTextSize returns 30 with no density scaling.
        assertEquals(30f, label.getTextSize(), 0.01f);
    }

    @Test
    public void aCheckedButtonGivesItsIdAndLabel() {
        GeoRadioGroup group = new GeoRadioGroup(context, null);
        for (String label : new String[] {"Bluetooth", "Serial"}) {
            RadioButton button = new RadioButton(context);
            // The ids are the label lengths, 9 and 6; they differ, so the id alone tells the
            // buttons apart.
            button.setId(label.length());
            button.setText(label);
            group.addView(button, new ViewGroup.MarginLayoutParams(100, 40));
        }
        group.getChildAt(1).performClick();
        assertEquals("Serial".length(), group.getSelectedId());
        assertEquals("Serial", group.getSelectedLabel());
    }

    @Test
    public void aColourKeepsItsValueWhenTheFieldIsDisabledAndEnabled() {
        GeoTextViewLayoutColor colour = new GeoTextViewLayoutColor(context);
        // The value is Color.BLUE as a decimal int string, which is negative (-16776961) because
        // the alpha byte is set.
        colour.setValue(String.valueOf(Color.BLUE));
        colour.setEnabled(false);
        assertEquals(String.valueOf(Color.BLUE), colour.getText());
        colour.setEnabled(true);
        assertEquals(String.valueOf(Color.BLUE), colour.getText());
    }
}
