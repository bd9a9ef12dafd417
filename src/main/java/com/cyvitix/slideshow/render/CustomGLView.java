/*
 * A GLSurfaceView that can force its measured size to a chosen width-to-height ratio.
 * setAspectRatio stores the ratio and requests a layout. onMeasure then narrows one side of the
 * padded content area, adds the padding back, makes both sizes even and passes exact specs to the
 * superclass. A ratio of zero or below, such as the default -1, leaves measurement unchanged.
 */
package com.cyvitix.slideshow.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CustomGLView extends GLSurfaceView {
  private double aspectRatio;

  // Shrinks one side so the content matches the aspect ratio; both sizes are kept even.
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    double aspectRatio = this.aspectRatio;
    if (aspectRatio > (double) 0) {
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
      int widthPadding = this.getPaddingLeft() + this.getPaddingRight();
      int heightPadding = this.getPaddingTop() + this.getPaddingBottom();
      widthSpecSize -= widthPadding;
      heightSpecSize -= heightPadding;
      double viewAspectRatio = (double) widthSpecSize / (double) heightSpecSize;
      // Example with ratio 16/9 and a 1080 by 1920 spec, no padding: the view ratio is 0.5625 and
      // the difference about 2.16. So the height becomes 1080 / 1.778 = 607, then 606 to be even,
      // and the width stays 1080.
      double aspectDifference = aspectRatio / viewAspectRatio - (double) 1;
      // When the difference is within 1%, the incoming specs, modes included, are passed on
      // unchanged.
      if (Math.abs(aspectDifference) > 0.01D) {
        if (aspectDifference > (double) 0) {
          heightSpecSize = (int) ((double) widthSpecSize / aspectRatio);
        } else {
          widthSpecSize = (int) ((double) heightSpecSize * aspectRatio);
        }

        widthSpecSize += widthPadding;
        heightSpecSize += heightPadding;
        if (widthSpecSize % 2 != 0) {
          widthSpecSize--;
        }

        if (heightSpecSize % 2 != 0) {
          heightSpecSize--;
        }

        // 1073741824 is the value of MeasureSpec.EXACTLY, so the superclass receives these sizes
        // as fixed.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, 1073741824);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, 1073741824);
      }
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public Map<Integer, View> viewsById;

  /**
   * Every call stores the ratio and requests a layout, even when the value is unchanged.
   */
  public final void setAspectRatio(double aspectRatio) {
    if (this.aspectRatio != aspectRatio) {
      this.aspectRatio = aspectRatio;
      this.requestLayout();
    }

    this.aspectRatio = aspectRatio;
    this.requestLayout();
  }

  public CustomGLView(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewsById = new LinkedHashMap<>();
    this.aspectRatio = (double) -1;
  }
}
