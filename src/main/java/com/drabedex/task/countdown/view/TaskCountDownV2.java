/*
 * Draws a circular countdown. A faint full ring sits under a progress arc that starts at twelve
 * o'clock and sweeps animatedPosition/maxPosition of the circle, with a dot and halo at the arc's
 * end and two centred text lines. The constructor reads colours and sizes from XML attributes.
 * onLayout builds drawRecF, which stays null until the first layout and which onDraw and drawTexts
 * both use. setProgress jumps straight to a value, while animateTo moves animatedPosition toward
 * the target through the animator runnable, one step every frameDelay ms with a redraw each time.
 * Unless custom text is on, both methods format position and maxPosition as durations in seconds.
 */
package com.drabedex.task.countdown.view;

import androidx.core.view.ViewCompat;
import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.common.time.Duration;
import app.strings.StyleableRes;

public class TaskCountDownV2 extends View
{
  public RectF  drawRecF;
  public Paint  backgroundPaint;
  public Paint  progressPaint;
  public Paint  circlePaint;
  public Paint  haloPaint;
  public Paint  bigTextPaint;
  public Paint  smallTextPaint;
  public int    position;
  public float  animatedPosition;
  public int    maxPosition;
  public String timeText;
  public float  animVelocity;
  public int    animTime      = 320;
  public int    frameDelay    = 24;
  public boolean useCustomText = false;

  public String smallText = "";
  public String bigText   = "";

  public TaskCountDownV2(Context c, AttributeSet a)
  {
    super(c, a);

    TypedArray ta = c.obtainStyledAttributes(a, StyleableRes.TaskCountDown);

    int textColor = ta.getColor(StyleableRes.TaskCountDown_textColor, Color.BLACK);
    bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bigTextPaint.setTextSize(ta.getDimension(StyleableRes.TaskCountDown_bigTextHeight, 44));
    bigTextPaint.setColor(textColor);
    bigTextPaint.setTextAlign(Paint.Align.CENTER);

    // The copy keeps the anti-alias flag, centre alignment and colour of the big text; only the
    // size is then changed.
    smallTextPaint = new Paint(bigTextPaint);
    smallTextPaint.setColor(textColor);
    smallTextPaint.setTextSize(ta.getDimension(StyleableRes.TaskCountDown_smallTextHeight, 26));

    // Typeface loading is skipped in the layout editor, and if it throws, both paints keep their
    // default typeface.
    if(!isInEditMode())
    {
      try
      {
        bigTextPaint.setTypeface(AppUtils.getRobotoLightTypeface(c));
        smallTextPaint.setTypeface(AppUtils.getRobotoLightTypeface(c));
      }
      catch(Exception e)
      {
      }
    }

    float progressStrokeWidth = ta.getDimension(StyleableRes.TaskCountDown_strokeWidth, AppUtils.dpToPx(12, c));
    // Field initializers run before this body, so this value replaces the default of 40. It also
    // drives the layout inset and the dot sizes.
    strokeWidth = progressStrokeWidth;

    int progColor = ta.getColor(StyleableRes.TaskCountDown_circleColor, 0xff952426);
    int backColor = ta.getColor(StyleableRes.TaskCountDown_circleBackgroundColor, 0xff000000);

    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(progColor);
    circlePaint.setStyle(Paint.Style.FILL);

    haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    haloPaint.setColor(progColor);
    haloPaint.setAlpha(128);
    haloPaint.setStyle(Paint.Style.FILL);

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(backColor);
    backgroundPaint.setAlpha(60);
    backgroundPaint.setStrokeWidth(progressStrokeWidth);
    backgroundPaint.setStyle(Paint.Style.STROKE);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(progColor);
    progressPaint.setStrokeWidth(progressStrokeWidth);
    progressPaint.setStyle(Paint.Style.STROKE);

    ta.recycle();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);

    // The inset is 1.6 stroke widths, so the ring stroke and the halo (radius 1.5 stroke widths,
    // centred on the ring) stay inside the view. For example, a 12 px stroke gives a 19.2 px
    // inset.
    float offset = strokeWidth * 1.6f;
    drawRecF = new RectF(offset, offset, getWidth() - offset, getHeight() - offset);
  }

  public void drawTexts(final Canvas canvas)
  {
    // Adding the descent places the big text's baseline just below the centre. The small text sits
    // one small-text size lower.
    float baseY = drawRecF.centerY() + bigTextPaint.getFontMetrics().descent;
    canvas.drawText(bigText, drawRecF.centerX(), baseY, bigTextPaint);
    canvas.drawText(smallText, drawRecF.centerX(), baseY + smallTextPaint.getTextSize(), smallTextPaint);
  }

  public void setProgress(final int iPosition, int iMax)
  {
    // animatedPosition is set equal to the target, so this change shows at once without animation.
    if(position != iPosition || maxPosition != iMax)
    {
      position = iPosition;
      animatedPosition = iPosition;
      maxPosition = iMax;

      if(!useCustomText)
      {
        // Positions are seconds. Multiplying by 1000L gives milliseconds in long arithmetic; for
        // example, 90 becomes 90000 ms.
        bigText = new Duration(position * 1000L).format(false, true, true, false, getContext());
        smallText = new Duration(maxPosition * 1000L).format(false, true, true, false, getContext());
      }
      // timeText is rebuilt even with custom text, from whatever bigText and smallText hold at
      // that moment.
      timeText = bigText + "/" + smallText;
      postInvalidate();
    }
  }

  public int getMaxPosition()
  {
    return maxPosition;
  }

  public int getPosition()
  {
    return position;
  }

  public String getTime()
  {
    return timeText;
  }

  @Override
  public void onDraw(final Canvas canvas)
  {
    // The angle is in degrees, clockwise from the top. For example, 30 of 120 gives 90°, so the
    // arc runs from -90 to 0 (three o'clock).
    float angle = animatedPosition / maxPosition * 360;
    // Subtracting 90 turns the angle into canvas terms, where 0 points right. At angle 90 the
    // radians are 0 and the dot sits at the right middle of drawRecF. Using half the width and
    // half the height keeps the dot on the oval if drawRecF is not square.
    float radians = (float) Math.toRadians(angle - 90);
    canvas.drawArc(drawRecF, 0, 360, false, backgroundPaint);
    canvas.drawArc(drawRecF, -90, angle, false, progressPaint);

    float bx = (float)(drawRecF.centerX() + Math.cos(radians)*0.5*drawRecF.width());
    float by = (float)(drawRecF.centerY() + Math.sin(radians)*0.5*drawRecF.height());
    // The halo is drawn before the solid dot so the dot stays on top.
    canvas.drawCircle(bx, by, strokeWidth*1.5f, haloPaint);
    canvas.drawCircle(bx, by, strokeWidth*0.8f, circlePaint);
    drawTexts(canvas);
  }

  public void setAnimTime(int iAnimTime)
  {
    animTime = iAnimTime;
  }

  public void setBigText(String bigText)
  {
    this.bigText = bigText;
  }

  public void setSmallText(String smallText)
  {
    this.smallText = smallText;
  }

  public void setUseCustomText(boolean useCustomText)
  {
    this.useCustomText = useCustomText;
  }

  public float strokeWidth = 40;


  public final Runnable animator = new Runnable()
  {
    @Override
    public void run()
    {
      // Each run adds animVelocity. Once animatedPosition reaches or passes position in the
      // direction of travel, it snaps to position and stops rescheduling. Every run, including the
      // last one, requests a redraw.
      animatedPosition += animVelocity;
      if((animVelocity >= 0 && animatedPosition >= position) || (animVelocity < 0 && animatedPosition <= position))
      {
        animatedPosition = position;
      }
      else
      {
        ViewCompat.postOnAnimationDelayed(TaskCountDownV2.this, this, frameDelay);
      }

      ViewCompat.postInvalidateOnAnimation(TaskCountDownV2.this);
    }
  };

  public void animateTo(final int iPosition, int iMax)
  {
    if(position != iPosition || maxPosition != iMax)
    {
      // The target is clamped to iMax. The second check repeats the comparison with the clamped
      // value, so asking for 130 of 120 while already at 120 does nothing.
      final int pos = iPosition > iMax ? iMax : iPosition;
      if(position != pos || maxPosition != iMax)
      {
        // The animation starts from the previous target position, not from wherever an interrupted
        // animation had reached.
        animatedPosition = position;
        position = pos;
        maxPosition = iMax;

        // Any pending frame is dropped so only one animator chain runs at a time.
        removeCallbacks(animator);

        if(!useCustomText)
        {
          bigText = new Duration(position * 1000L).format(false, true, true, false, getContext());
          smallText = new Duration(maxPosition * 1000L).format(false, true, true, false, getContext());
        }
        timeText = bigText + "/" + smallText;

        // steps is the number of 24 ms frames in animTime; 320 ms gives about 13.3. A step of
        // iMax/360 is one degree of the circle.
        float steps = animTime / 24f; //42fps
        float limit = iMax / 360f; //1 degree change per frame min
        animVelocity = (position - animatedPosition) / steps;

        // A step smaller than one degree is raised to one degree, and the frame delay is stretched
        // toward animTime, with a cap of 100 ms. For example, with iMax 3600 and a move from 0 to
        // 10: the velocity is 0.75, the limit is 10, so the move takes 1 frame; the delay would be
        // 320 ms and is capped to 100.
        if(animVelocity != 0 && Math.abs(animVelocity) < limit)
        {
          animVelocity = animVelocity > 0 ? limit : -1 * limit;

          float frames = Math.abs(position - animatedPosition) / Math.abs(animVelocity);

          int nDelay = (int) (animTime / frames);
          frameDelay = Math.min(nDelay, 100); //cap to 100 ms /10fps/
        }
        else
        {
          // A zero velocity also lands here, when only the maximum changed. The first animator run
          // then snaps, stops and redraws once.
          frameDelay = 24;
        }

        // The first step runs on the next animation frame rather than after frameDelay.
        ViewCompat.postOnAnimation(this, animator);
      }
    }
  }
}
