/*
 * A sprite whose image is decoded once from a drawable resource when it is built, so the thread
 * that builds it bears the decoding cost.
 */
package app.welcome.animation.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSprite extends Sprite {
    //region Fields

    public final Bitmap bitmap;

    //endregion

    //region Constructor

    public BitmapSprite(Context context, int resForBitmap) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), resForBitmap);
    }

    //endregion
}
