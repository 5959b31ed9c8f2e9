/*
 * Animation ids mirrored from R.anim; applyOpenTransition passes the first as enter and the second
 * as exit.
 */
package app.strings;

/**
 * Animations, in res/anim.
 */
public final class AnimRes {
    public static final int bt_uhtuprxq_osvn_egnjr = R.anim.bt_uhtuprxq_osvn_egnjr;
    public static final int bt_uhtuprxq_osvn_eqcy = R.anim.bt_uhtuprxq_osvn_eqcy;
}
