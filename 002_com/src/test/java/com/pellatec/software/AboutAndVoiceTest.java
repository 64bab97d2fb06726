/*
 * Robolectric tests that open the about screen from the tools menu's logo and check the spoken
 * solution prompts. The first test follows each started intent by building the named activity from
 * it. It checks the about screen's version, device code and date fields, then its update-check and
 * help buttons, and polls the help web view until it has loaded the English index page. The second
 * test gives the voice prompter a context and switches prompts on in the system settings. It then
 * fires the speech engine's init callback, changes the solution type and counts what the shadow
 * engine recorded as spoken.
 */
package com.pellatec.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.setting.SettingSystemActivity;
import com.pellatec.software.help.HelpActivity;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.surpad.ToolsEventActivity;
import com.pellatec.ufopad.R;

import app.incline.GnssPositionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** S56, S57 and S58: help and about from the title's logo, and the spoken survey prompts. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndVoiceTest {

    @Test
    public void theTitlesLogoOpensAboutWhichOpensTheUnpackedHelpAndTheUpdateCheck() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist and
        // clicks reach live listeners.
        Activity menu = Robolectric.buildActivity(ToolsEventActivity.class).setup().get();
        menu.findViewById(R.id.button_logo).performClick();
        // getNextStartedActivity pops the intent that the click queued, and building the about
        // screen from that intent carries over whatever the menu put in it.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutProgramActivity.class, opened).setup().get();
        assertEquals(AppUtils.version, text(about, R.id.textView_Version));
        assertEquals(RestrictedRegionChecker.getInstance().getDeviceCode(), text(about, R.id.textview_id));
        // The date field is expected to hold the not-enabled string rather than a date.
        assertEquals(about.getString(R.string.SYS_FS_NOT_ENABLED), text(about, R.id.textview_DateTime));
        about.findViewById(R.id.button_check_update).performClick();
        assertEquals(CheckUpdateActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.button_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The page URL shows up only after some looper time, so each turn sleeps 50 ms and runs 50
        // ms of the main looper, for at most 400 turns or about 20 s.
        for (int i = 0; i < 400 && shadowOf((WebView) help.findViewById(R.id.web_view_help)).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        File page = new File(ProjectManager.getInstance().getHelpDir(), "En/index.html");
        // Any doubled slash before the En folder in the loaded URL is collapsed before it is
        // compared with the file's path.
        assertEquals("file://" + page.getPath(), shadowOf((WebView) help.findViewById(R.id.web_view_help)).getLastLoadedUrl().replace("//En", "/En"));
        // A non-empty file shows the help was really written to the help directory, not only
        // pointed at.
        assertTrue(page.length() > 0);
    }

    @Test
    public void aChangedSolutionIsSpokenOnceWhilePromptsAreOn() {
        VoicePrompter.getInstance().init(Robolectric.buildActivity(Activity.class).get());
        ShadowLooper.idleMainLooper();
        SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        GeoCheckButton tts = settings.findViewById(R.id.checkButton_tts_enable);
        // Clicked only when unchecked, so prompts end up on whatever state earlier tests left in
        // the shared settings.
        if (!tts.isChecked()) tts.performClick();
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        GnssPositionManager position = GnssPositionManager.getInstance();
        position.setSolutionType(GnssSolutionStatus.ST_INVALID_FIX);
        position.getSolutionText(); // no fix yet, while the engine starts
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the phone's speech engine is ready

        position.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
        position.getSolutionText();
        position.getSolutionText();
        // Reading the same fixed solution twice gives one utterance, so an unchanged solution is
        // not spoken again.
        assertEquals(1, speech.getSpokenTextList().size());
        assertEquals(settings.getString(R.string.string_solution_fixed), speech.getLastSpokenText());

        // Switched off, nothing more is spoken.
        tts.performClick();
        // With prompts off, this further change of solution must leave the count at one.
        position.setSolutionType(GnssSolutionStatus.ST_GPS_FIX);
        position.getSolutionText();
        assertEquals(1, speech.getSpokenTextList().size());
    }

    /**
     * Returns a TextView's current text as a String for equality checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
