// Stand-in for the unserved WaveformSeekBar library (com.masoudss.lib): draws the given samples
// as bars scaled to the largest one.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveformSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] sample = new int[0];

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public int[] getSample() {
        return sample;
    }

    public void setSample(int[] sample) {
        this.sample = sample == null ? new int[0] : sample;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample.length == 0) return;
        int max = 1;
        for (int s : sample) max = Math.max(max, Math.abs(s));
        float barWidth = (float) getWidth() / sample.length;
        float middle = getHeight() / 2f;
        for (int i = 0; i < sample.length; i++) {
            float half = Math.abs(sample[i]) * middle / max;
            canvas.drawRect(i * barWidth, middle - half, (i + 1) * barWidth - 1, middle + half, paint);
        }
    }
}
