package app.welcome.animation.sprite;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;

public abstract class Sprite {
    //region Fields

    public Context context;
    public PointF position;
    public Paint paint;

    //endregion

    //region Constructor

    public Sprite(Context context) {
        this.context = context;
        // The default point is in raw units. setPosition instead converts dp to px.
        position = new PointF(100,100);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    //endregion

    //region Public

    public Sprite setPosition(int x, int y) {
        // Replaces the point object. MoveAnimator changes the existing one in place instead.
        position = new PointF(AppUtils.dpToPx((float) x, context), AppUtils.dpToPx((float) y, context));
        return this;
    }

    //endregion
}
