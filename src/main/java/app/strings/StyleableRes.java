package app.strings;

/**
 * Attribute sets of the custom views, declared in res/values/uileaves.xml.
 */
public final class StyleableRes {
    public static final int[] SimpleProgressBar = R.styleable.SimpleProgressBar;
    public static final int SimpleProgressBar_cxProgressBackgroundColor = R.styleable.SimpleProgressBar_cxProgressBackgroundColor;
    public static final int SimpleProgressBar_cxProgressColor = R.styleable.SimpleProgressBar_cxProgressColor;
    public static final int[] SlidingUpLayout = R.styleable.SlidingUpLayout;
    public static final int SlidingUpLayout_anchors = R.styleable.SlidingUpLayout_anchors;
    public static final int SlidingUpLayout_footerOverlay = R.styleable.SlidingUpLayout_footerOverlay;
    public static final int SlidingUpLayout_initAnchor = R.styleable.SlidingUpLayout_initAnchor;
    public static final int SlidingUpLayout_position = R.styleable.SlidingUpLayout_position;
    public static final int SlidingUpLayout_touchScrollArea = R.styleable.SlidingUpLayout_touchScrollArea;
}
