// Stand-in for iwgang's CountdownView (com.github.iwgang:countdownview, not served): a text view
// that shows the time it is given as mm:ss (hh:mm:ss from one hour on). Only the member the app
// calls, updateShow(long), is here.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateShow(0L);
    }

    /** Shows the given time in milliseconds. */
    public void updateShow(long ms) {
        long seconds = Math.max(0L, ms) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long rest = seconds % 60;
        setText(hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest));
    }
}
