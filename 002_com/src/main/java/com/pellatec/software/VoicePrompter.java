package com.pellatec.software;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.pellatec.base.AppUtils;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

/**
 * Spoken prompts through Android's TextToSpeech, on while the TTS setting is on.
 */
public class VoicePrompter implements TextToSpeech.OnInitListener {
    private static final VoicePrompter instance = new VoicePrompter();

    private Context context;
    private TextToSpeech tts;
    private boolean ready;
    private boolean enabled;

    public static VoicePrompter getInstance() {
        return instance;
    }

    /** Starts the speech engine; the TTS setting decides whether prompts are spoken. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        enabled = SystemConfig.getInstance().isTtsEnable();
        shutdown();
        tts = new TextToSpeech(this.context, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS && tts != null;
        if (ready) {
            tts.setLanguage(AppUtils.getLocale());
        }
    }

    /** Restarts the engine, after its settings or the app's language changed. */
    public void refresh() {
        if (context != null) {
            init(context);
        }
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && tts != null) {
            tts.stop();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Queues the text after what is being spoken. */
    public void speak(String text) {
        say(text, TextToSpeech.QUEUE_ADD);
    }

    /** Speaks the text at once, cutting off what is being spoken. */
    public void speakImmediately(String text) {
        say(text, TextToSpeech.QUEUE_FLUSH);
    }

    /** A repeated guidance hint: dropped while another prompt is still being spoken. */
    public void speakHint(String text) {
        if (tts != null && !tts.isSpeaking()) {
            say(text, TextToSpeech.QUEUE_ADD);
        }
    }

    private void say(String text, int queueMode) {
        if (enabled && ready && text != null && !text.isEmpty()) {
            tts.speak(text, queueMode, null, null);
        }
    }

    /** The engine and its language, as the settings show them. */
    public String getStatusText() {
        if (!ready) {
            return "Not available";
        }
        Locale language = tts.getVoice() != null ? tts.getVoice().getLocale() : AppUtils.getLocale();
        return tts.getDefaultEngine() + " (" + language.getDisplayName() + ")";
    }
}
