/*
 * Performs a depth-first, preorder search of a screen's view tree for the first Button whose text
 * equals the given string. A miss fails the test with an AssertionError naming the text.
 */
package com.cyvitix.slideshow.reorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Finds a button of a screen by its text. */
final class ViewGroupFinder {

    static Button button(Activity activity, String text) {
        Button found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no button " + text);
        return found;
    }

    private static Button find(View view, String text) {
        // contentEquals compares characters, so styled button text still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
