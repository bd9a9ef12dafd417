/*
 * Draws a rounded progress bar. A stroked rounded track spans the width inside the horizontal
 * padding, and a filled rounded bar inside it is clipped to the progress fraction of the inner
 * width. Stroke width, colors and the initial progress come from XML attributes, and the initial
 * progress is clamped to 0 to 1. onDraw uses half the height as the corner radius, so both shapes
 * have semicircular ends.
 */
package com.example.musicstore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DisplayUtils;

public final class RoundCornerProgressBar extends View {
    public static final Companion Companion = new Companion(null);
    private final Paint backgroundPaint = new Paint();
    private int backgroundColor;
    private int progressColor;

    private final Path path = new Path();

    private final Paint progressPaint = new Paint();
    private float strokeWidth;

    private float progress;

        public RoundCornerProgressBar(Context context, AttributeSet attrs) {
            // Mask 12 sets bits 4 and 8, so defStyleAttr and defStyleRes become 0. Bit 2 is clear,
            // so attrs is kept.
            this(context, attrs, 0, 0, 12, null);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        }

        public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgressBar);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(attributes, "context.obtainStyledAttr…e.RoundCornerProgressBar)");
            // Defaults to 3dp when the attribute is absent.
            this.strokeWidth = attributes.getDimension(R.styleable.RoundCornerProgressBar_strokeWidth, DisplayUtils.dpToPx(3));
            this.backgroundColor = attributes.getColor(R.styleable.RoundCornerProgressBar_backgroundColor, -2432514);
            this.progressColor = attributes.getColor(R.styleable.RoundCornerProgressBar_progressColor, -10450981);
            float value = attributes.getFloat(R.styleable.RoundCornerProgressBar_progress, 0.0f);
            this.progress = value;
            // Clamps only the XML value. For example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
            if (value < 0.0f) {
                this.progress = 0.0f;
            } else if (value > 1.0f) {
                this.progress = 1.0f;
            }
            // Recycled once all attributes are read. They cannot be read after this.
            attributes.recycle();
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
            this.backgroundPaint.setStrokeWidth(this.strokeWidth);
            this.backgroundPaint.setColor(this.backgroundColor);
            this.backgroundPaint.setAntiAlias(true);
            this.progressPaint.setStyle(Paint.Style.FILL);
            this.progressPaint.setColor(this.progressColor);
            this.progressPaint.setAntiAlias(true);
        }

        public RoundCornerProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr, (defaultsMask & 8) != 0 ? 0 : defStyleRes);
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
                this();
            }
        }

        private final void drawBackground(Canvas canvas, float radius) {
            // Insetting by half the stroke keeps the whole stroke inside the view. Only start and
            // end padding are applied; top and bottom use no padding.
            canvas.drawRoundRect(((float) getPaddingStart()) + (this.strokeWidth / 2.0f), this.strokeWidth / 2.0f, ((float) getWidth()) - (((float) getPaddingEnd()) + (this.strokeWidth / 2.0f)), ((float) getHeight()) - (this.strokeWidth / 2.0f), radius, radius, this.backgroundPaint);
        }

        private final void drawProgress(Canvas canvas, float radius) {
            float left = ((float) getPaddingStart()) + this.strokeWidth;
            float top = this.strokeWidth;
            // Holds the bar's width, not a coordinate. With width 200, paddings 10 and 10, stroke
            // 3 and progress 0.5, it is (200 - 20 - 6) * 0.5 = 87, so the bar runs from 13 to 100.
            float right = (((((float) getWidth()) - ((float) getPaddingStart())) - ((float) getPaddingEnd())) - (2.0f * this.strokeWidth)) * this.progress;
            float offsetRight = left + right;
            float bottom = ((float) getHeight()) - this.strokeWidth;
            canvas.save();
            this.path.reset();
            this.path.addRect(left, top, offsetRight, bottom, Path.Direction.CW);
            // Clips at the true progress width, so progress 0 gives an empty clip and draws
            // nothing.
            canvas.clipPath(this.path);
            // Keep the rounded shape at least two radii wide; the clip hides the overflow
            if (offsetRight < (2.0f * radius) + left) {
                offsetRight = (radius * 2.0f) + left;
            }
            canvas.drawRoundRect(left, top, offsetRight, bottom, radius, radius, this.progressPaint);
            // Restoring removes the clip before any later drawing.
            canvas.restore();
        }

        public final float getProgress() {
            return this.progress;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
            super.onDraw(canvas);
            // Half the height makes each end a semicircle.
            float radius = getHeight() / 2.0f;
            drawBackground(canvas, radius);
            drawProgress(canvas, radius);
        }

        /**
         * Unlike the XML attribute, this value is not clamped, and invalidate schedules the
         * redraw.
         */
        public final void setProgress(float progress2) {
            this.progress = progress2;
            invalidate();
        }
}
