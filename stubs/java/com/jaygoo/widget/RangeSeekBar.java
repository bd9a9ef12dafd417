// Stand-in for the unserved RangeSeekBar library (com.jaygoo.widget): a range between two thumbs
// that keeps at least minInterval between them; dragging moves the nearer thumb.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint rangePaint = new Paint();
    private float minValue = 0f, maxValue = 100f, minInterval = 0f;
    private OnRangeChangedListener listener;
    private SeekBar dragging;

    /**
     * Reads none of the library's rsb_ XML attributes, so the range, minimum interval and colours
     * stay at these defaults until setRange is called; the real view takes them from the layout.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setColor(0x553EC2C7);
        rightSeekBar.value = maxValue;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setRange(float min, float max, float minInterval) {
        this.minValue = min;
        this.maxValue = max;
        this.minInterval = minInterval;
        setProgress(leftSeekBar.value, rightSeekBar.value);
    }

    /** Clamps both values into the range, keeping minInterval between them, and reports them. */
    public void setProgress(float leftValue, float rightValue) {
        float left = Math.max(minValue, Math.min(leftValue, maxValue - minInterval));
        float right = Math.min(maxValue, Math.max(rightValue, left + minInterval));
        leftSeekBar.value = left;
        rightSeekBar.value = right;
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float toX(float value) {
        float span = maxValue - minValue;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (span <= 0 ? 0 : (value - minValue) / span * width);
    }

    private float toValue(float x) {
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float fraction = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(value - leftSeekBar.value) <= Math.abs(value - rightSeekBar.value)
                        ? leftSeekBar : rightSeekBar;
                if (listener != null) listener.onStartTrackingTouch(this, dragging == leftSeekBar);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) return false;
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == null) return false;
                moveThumb(value);
                if (listener != null) listener.onStopTrackingTouch(this, dragging == leftSeekBar);
                dragging = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (dragging == leftSeekBar) {
            leftSeekBar.value = Math.max(minValue, Math.min(value, rightSeekBar.value - minInterval));
        } else {
            rightSeekBar.value = Math.min(maxValue, Math.max(value, leftSeekBar.value + minInterval));
        }
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(leftSeekBar.value), right = toX(rightSeekBar.value);
        canvas.drawRect(left, 0, right, getHeight(), rangePaint);
        leftSeekBar.draw(canvas, left, getHeight());
        rightSeekBar.draw(canvas, right, getHeight());
    }
}
