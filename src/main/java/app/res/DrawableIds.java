package app.res;

import app.R;

/**
 * State icons of the battery settings list.
 */
public final class DrawableIds {
    public static final int ic_done_black_24dp = R.drawable.ic_done_black_24dp;
    public static final int ic_help_black_24dp = R.drawable.ic_help_black_24dp;
    public static final int ic_warning_black_24dp = R.drawable.ic_warning_black_24dp;
}
