package kgs.com.promobannerlibrary;

import android.view.View;

import media.DebouncedClickListener;

/**
 * The banner's click guard: the app's DebouncedClickListener, so a double tap on a banner opens one page.
 */
public abstract class OnSingleClickListenerBanner extends DebouncedClickListener {

    public abstract void onSingleClick(View v);

    @Override
    public final void onDebouncedClick(View v) {
        onSingleClick(v);
    }
}
