/*
 * Resolves a context's theme attribute to the resource id it refers to.
 */
package ui.util;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.HashMap;

public class ThemeAttrs {

    static {
        new HashMap<>();
        new HashMap<>();
        try {
            Class.forName("com.android.internal.R$styleable");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defValue when the theme leaves the attribute unset. The TypedArray is recycled
     * before returning.
     */
    public static int getResourceId2(Context context, int key, int defValue) {
        TypedArray attr = context.getTheme().obtainStyledAttributes(new int[]{key});
        int resId = attr.getResourceId(0, defValue);
        attr.recycle();
        return resId;
    }
}
