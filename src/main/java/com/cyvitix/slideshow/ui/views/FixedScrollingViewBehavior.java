/*
 * Measures the scrolling content placed under an AppBarLayout in a CoordinatorLayout, giving a
 * match_parent child an exact height instead of the default one. The height is the parent space
 * left under the app bar plus the app bar's scroll range, capped by the space not already used.
 * Returning false hands the child back to CoordinatorLayout's default measuring, while true means
 * it was measured here. Other heights, a missing app bar, or an app bar not yet laid out all fall
 * back to the default.
 */
package com.cyvitix.slideshow.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixedScrollingViewBehavior() {
        super();
    }

    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(
            final CoordinatorLayout parent,
            final View child,
            final int parentWidthMeasureSpec,
            final int widthUsed,
            final int parentHeightMeasureSpec,
            final int heightUsed) {

        // Only children with a match_parent height are measured here
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {

            final List<View> dependencies = parent.getDependencies(child);
            if (dependencies.isEmpty()) {
                // With no dependencies there can be no app bar to size against.
                return false;
            }

            final AppBarLayout abl = findAppBarLayout(dependencies);
            if (abl == null || !ViewCompat.isLaidOut(abl)) {
                // An app bar that has not been laid out has no usable measured height, so default
                // measuring is used until it has.
                return false;
            }

            if (ViewCompat.getFitsSystemWindows(abl)) {
                // The child takes on the app bar's fitsSystemWindows so that both handle window
                // insets alike.
                ViewCompat.setFitsSystemWindows(child, true);
            }

            // Exact height: the space below the app bar plus as much of its scroll range as fits
            final int totalScrollRange = abl.getTotalScrollRange();
            // For example, a parent height of 1000, an app bar measuring 200, a scroll range of
            // 150 and heightUsed 0 give 1000 - 200 + min(150, 1000) = 950. The child fills the
            // area below the bar plus the part the bar can scroll away.
            parent.onMeasureChild(
                    child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    View.MeasureSpec.makeMeasureSpec(
                            parent.getHeight() - abl.getMeasuredHeight() + Math.min(
                                    totalScrollRange,
                                    parent.getHeight() - heightUsed),
                            View.MeasureSpec.EXACTLY
                    ), heightUsed);
            return true;
        }
        return false;
    }


    /**
     * Returns the first AppBarLayout among the dependencies, or null if there is none.
     */
    private static AppBarLayout findAppBarLayout(List<View> views) {
        final int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {

                return (AppBarLayout) view;
            }
        }
        return null;
    }

}
