package app.maps;

import app.R;

/**
 * Base ids of the spoken plural strings; the forms are named "<entry>_<category>[_<language>]".
 */
public final class TtsIds {
    public static final int tts_hour = R.string.tts_hour;
    public static final int tts_minute = R.string.tts_minute;
    public static final int tts_second = R.string.tts_second;
}
