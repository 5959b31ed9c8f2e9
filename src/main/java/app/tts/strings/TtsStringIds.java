/*
 * Maps the app's string resource ids for spoken messages to the ids to use for the current speech
 * language. When languageCode is "en", an id is returned unchanged. For any other language the id
 * is looked up in resourceIds, which starts empty. ttsIds lists every spoken-message id from
 * StringResourceIds that this mapping covers.
 */
package app.tts.strings;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import app.core.common.resources.text.holder.ContextHolder;
import app.locale.Language;
import app.maps.StringResourceIds;

public class TtsStringIds {
    public final Context context;
    public final Resources resources;
    public Language locale = Language.ENGLISH;
    /**
     * Computed once from the initial locale, so giving locale a new value later does not change
     * languageCode; both must be set together.
     */
    public String languageCode = this.locale.getLocaleTag();
    /**
     * A SparseIntArray returns 0 for a key it does not hold, so with a non-English language an
     * unmapped id comes back as 0.
     */
    public SparseIntArray resourceIds = new SparseIntArray();
    public final String packageName;

    public TtsStringIds(ContextHolder contextHolder) {
        this.context = contextHolder.getContext();
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    // English ids are used as they are; other languages go through the id map.
    public int toTtsStringId(int id) {
        if ("en".equals(this.languageCode))  {
            return id;
        }
        return resourceIds.get(id);
    }

    /**
     * A fixed list of the spoken-message ids, from start and pause prompts through interval
     * reports to GPS status.
     */
    public static final int[] ttsIds = new int[]{
            StringResourceIds.tts_start,
            StringResourceIds.tts_pause,
            StringResourceIds.tts_resume,
            StringResourceIds.tts_pause_auto,
            StringResourceIds.tts_workout_summary,
            StringResourceIds.tts_goal_complete,
            StringResourceIds.tts_goal_half,
            StringResourceIds.tts_interval_info_distance,
            StringResourceIds.tts_interval_info_time,
            StringResourceIds.tts_interval_info_calorie,
            StringResourceIds.tts_interval_info_speed,
            StringResourceIds.tts_interval_info_avg_speed,
            StringResourceIds.tts_interval_info_distance_split,
            StringResourceIds.tts_interval_info_time_split,
            StringResourceIds.tts_interval_info_calorie_split,
            StringResourceIds.tts_interval_info_avg_speed_split,
            StringResourceIds.tts_interval_info_avg_pace_km,
            StringResourceIds.tts_interval_info_avg_pace_mi,
            StringResourceIds.tts_interval_info_avg_pace_split_km,
            StringResourceIds.tts_interval_info_avg_pace_split_mi,
            StringResourceIds.tts_gps_connected,
            StringResourceIds.tts_gps_disconnected,
            StringResourceIds.tts_no_gps_signal
    };
}
