// Stand-in for the unserved RangeSeekBar library: one thumb of a RangeSeekBar.
package com.jaygoo.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SeekBar {
    private final RangeSeekBar owner;
    private Drawable thumb;
    float value;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setThumbDrawableId(int thumbDrawableId) {
        thumb = ContextCompat.getDrawable(owner.getContext(), thumbDrawableId);
        owner.invalidate();
    }

    public float getProgress() {
        return value;
    }

    void draw(Canvas canvas, float x, int height) {
        if (thumb == null) return;
        int half = Math.max(1, thumb.getIntrinsicWidth() / 2);
        thumb.setBounds((int) x - half, 0, (int) x + half, height);
        thumb.draw(canvas);
    }
}
