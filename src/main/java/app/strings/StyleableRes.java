package app.strings;

/**
 * Attribute sets of the custom views, declared in res/values/uileaves.xml.
 */
public final class StyleableRes {
    public static final int[] SimpleProgressBar = R.styleable.SimpleProgressBar;
    public static final int SimpleProgressBar_cxProgressBackgroundColor = R.styleable.SimpleProgressBar_cxProgressBackgroundColor;
    public static final int SimpleProgressBar_cxProgressColor = R.styleable.SimpleProgressBar_cxProgressColor;
}
