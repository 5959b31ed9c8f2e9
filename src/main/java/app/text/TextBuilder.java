package app.text;

import android.os.Bundle;

/**
 * Small string-building helpers used for preference keys, tags, log lines and messages.
 */
public final class TextBuilder {

    private TextBuilder() {
    }

    /** Joins the parts with nothing between them. */
    public static String build(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(Object first, Object second) {
        return build(first, second);
    }

    public static String join(Object first, Object second) {
        return build(first, second);
    }

    /** A builder that starts with the given text. */
    public static StringBuilder start(Object text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder create(Object text) {
        return start(text);
    }

    public static StringBuilder startBuilder(Object text) {
        return start(text);
    }

    public static StringBuilder builderOf(Object text) {
        return start(text);
    }

    /** The class's name followed by the suffix, written into the given builder. */
    public static String buildTag(Class<?> cls, StringBuilder builder, String suffix) {
        return builder.append(cls.getName()).append(suffix).toString();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
