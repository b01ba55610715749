/*
 * Switch drawn entirely in onDraw as a rounded track with a white round knob. A tap travels
 * through onTouchEvent and performClick. The listener is chosen by the current isOn, and nothing
 * redraws until setState changes that field.
 */
package com.norvilio.getmsg.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：开时绿色轨道、圆钮在右；关时灰色轨道、圆钮在左。
 * 点击只通知监听器（toggleToOn / toggleToOff），显示状态由监听器调用 setState 改变。
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    private boolean isOn;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density converts the dp sizes below into pixels.
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    /**
     * 设置显示的状态，不回调监听器。
     */
    public void setState(boolean isOn) {
        // Setting the same state again is a no-op, so repeated calls do not redraw.
        if (this.isOn != isOn) {
            this.isOn = isOn;
            invalidate();
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 50 by 30 dp plus padding, rounded to the nearest pixel, and
        // resolveSize lets an exact or smaller parent size win. At density 2 with no padding that
        // comes to 100 by 60.
        int width = (int) (50 * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Padding that leaves no drawing area skips drawing altogether, so no negative radius is
        // used.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the smaller side as corner radius makes both ends fully round. A 100 by 60 area
        // gives radius 30.
        float radius = Math.min(right - left, bottom - top) / 2f;
        track.set(left, top, right, bottom);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);

        float gap = 2 * density;
        // The knob is 2 dp smaller than the track end, leaving a margin, and Math.max keeps it
        // from going negative. In the 100 by 60 example at density 2, the knob radius is 26,
        // centred at x 70 when on and x 30 when off.
        float knobRadius = Math.max(0, radius - gap);
        float cx = isOn ? right - radius : left + radius;
        float cy = (top + bottom) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch does not consume touches, so they pass on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // The click only fires when the finger lifts inside the view, so dragging out
                // cancels it.
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    /**
     * 点击：当前为关则回调 toggleToOn，为开则回调 toggleToOff。
     */
    @Override
    public boolean performClick() {
        // super runs any OnClickListener and the accessibility click handling first.
        boolean handled = super.performClick();
        if (listener != null) {
            if (isOn) {
                listener.toggleToOff();
            } else {
                listener.toggleToOn();
            }
            // isOn is not changed here. The listener has to call setState for the switch to move.
            return true;
        }
        return handled;
    }

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }
}
