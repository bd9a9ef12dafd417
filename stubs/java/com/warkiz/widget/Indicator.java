// Stand-in for the unserved IndicatorSeekBar library: the indicator shows the given content view
// in a popup above the seek bar's thumb while the bar is on screen.
package com.warkiz.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Indicator {
    private final IndicatorSeekBar seekBar;
    private PopupWindow popup;
    private View contentView;

    Indicator(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        hide();
        contentView = view;
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        follow();
    }

    void follow() {
        if (popup == null || !seekBar.isAttachedToWindow() || seekBar.getWidth() == 0) return;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int x = seekBar.getPaddingLeft() + track * seekBar.getProgress() / Math.max(1, seekBar.getMax())
                - contentView.getMeasuredWidth() / 2;
        int y = -seekBar.getHeight() - contentView.getMeasuredHeight();
        if (popup.isShowing()) popup.update(seekBar, x, y, -1, -1);
        else popup.showAsDropDown(seekBar, x, y);
    }

    void hide() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }
}
