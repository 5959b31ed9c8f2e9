package app.strings;

/**
 * Theme attributes, in res/values/frame.xml.
 */
public final class AttrRes {
    public static final int buttonsPanelBackground = R.attr.buttonsPanelBackground;
}
