package app.strings;

/**
 * Styles and themes, in res/values/frame.xml.
 */
public final class StyleRes {
    public static final int drabedexDialog = R.style.drabedexDialog;
}
