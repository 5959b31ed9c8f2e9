/*
 * Holds int identifiers named after drawable resources as public static final fields, with no
 * methods.
 */
package app.res.drawable;

public final class DrawableIds {
    public static final int material_blue_ripple = 2131231187;
    public static final int material_lightblue_ripple = 2131231188;
    public static final int list_divider_material_dark = 2131231172;
    public static final int list_divider_material_dark_inset = 2131231173;
    /**
     * A blank final set in the static block below, so unlike the others it is not a compile-time
     * constant.
     */
    public static final int list_divider_material_light;
    public static final int list_divider_material_light_inset = 2131231175;
    public static final int progress_horizontal_material_dark = 2131231279;
    public static final int progress_horizontal_material_light = 2131231280;

    static {
        list_divider_material_light = 2131231174;
    }
}
