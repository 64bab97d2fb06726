/*
 * Picks a brand preset on the default-radio screen and presses OK. It then checks that the command
 * send screen is started and that the expected commands were queued. The queue is a private list
 * in the CommandManager singleton, so it is read by reflection and cleared at the end for other
 * tests.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.ufopad.R;

/** Default radio: a brand's preset channels and protocol become the commands the send screen sends. */
@RunWith(RobolectricTestRunner.class)
public class ToolsRadioDefaultJobTest {
    @Test
    public void leicaPresetSendsSatelWithItsChannels() throws Exception {
        ToolsRadioDefaultActivity screen = Robolectric.buildActivity(ToolsRadioDefaultActivity.class).setup().get();
        GeoTextViewLayoutSelect brand = (GeoTextViewLayoutSelect) screen.findViewById(R.id.spinner_RTK_Mode);
        // Sets the widget to index 9, then calls the screen's selection callback by hand with the
        // same index so the preset is applied as it would be on a user's pick.
        brand.selectById(9);
        screen.onOptionSelected(brand, brand.getText(), 9);
        screen.findViewById(R.id.button_OK).performClick();

        assertEquals(CommandSendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The private commands list holds Command objects, and only their command strings are
        // compared.
        Field field = CommandManager.class.getDeclaredField("commands");
        field.setAccessible(true);
        List<String> sent = new ArrayList<>();
        for (Object c : (List<?>) field.get(CommandManager.getInstance())) {
            sent.add(((Command) c).command);
        }
        // The frequency command lists eight channels joined by '|', stepping by 0.125 from 445.000
        // to 445.875.
        assertTrue(sent.toString(), sent.contains("SET,RADIO.FREQUENCY,445.000|445.125|445.250|445.375|445.500|445.625|445.750|445.875"));
        assertTrue(sent.toString(), sent.contains("SET,RADIO.MODE,0"));
        CommandManager.getInstance().clearQueue();
    }
}
