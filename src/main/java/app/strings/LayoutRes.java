package app.strings;

/**
 * Layouts, in res/layout.
 */
public final class LayoutRes {
    public static final int drabedex_dialog = R.layout.drabedex_dialog;
}
