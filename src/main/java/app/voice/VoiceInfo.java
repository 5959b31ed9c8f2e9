/*
 * Summarizes a text-to-speech Voice from its feature strings, compared without regard to case.
 * installed starts true and turns false on a notInstalled feature. male and female are set
 * independently, so both or neither may be true. The Voice class needs API 21, which matches the
 * TargetApi annotation.
 */
package app.voice;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.Voice;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VoiceInfo {
    public VoiceInfo(Voice voice) {
        this.voice = voice;
        installed = true;
        for (String feature : voice.getFeatures()) {
            if ("notInstalled".equalsIgnoreCase(feature)) {
                installed = false;
            }
            "legacySetLanguageVoice".equalsIgnoreCase(feature);
            if ("male".equalsIgnoreCase(feature)) {
                male = true;
            }
            if ("female".equalsIgnoreCase(feature)) {
                female = true;
            }
        }
    }

    public Voice voice;
    public boolean installed;
    public boolean male;
    public boolean female;

}
