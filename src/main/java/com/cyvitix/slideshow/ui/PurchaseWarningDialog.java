/*
 * Shows a borderless dialog with a free-trial button and a not-now link, each forwarding its tap
 * to a PurchaseWarningListener when one is set. Both handlers share lastClickTime, so any tap
 * within 1500 ms of the last accepted tap on either control is dropped.
 */
package com.cyvitix.slideshow.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kitegames.slideshow.maker.R;

public class PurchaseWarningDialog extends DialogFragment {

    @OnClick(R.id.button_free_trial)
    public void onFreeTrialButtonClicked() {
        // Ignore repeated taps within 1.5 seconds
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        // The time is stored only for accepted taps: after an accepted tap at 10000 ms, a tap at
        // 11200 ms (a gap of 1200) is dropped, and one at 11600 ms (a gap of 1600) is accepted.
        lastClickTime = SystemClock.elapsedRealtime();

        // With no listener the tap is still timed, so it also blocks the other control for 1500
        // ms.
        if (listener != null)
            listener.onFreeTrialClicked();
    }

    public interface PurchaseWarningListener {
        void onFreeTrialClicked();
        void onNotNowClicked();
    }

    private PurchaseWarningListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.tv_not_now)
    public void onNotNowClicked() {
        Log.d("===>", "onNotNowClicked: ");
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (listener != null)
            listener.onNotNowClicked();
    }

    /**
     * Starts at 0, and elapsedRealtime counts from boot, so the first tap is accepted.
     */
    private long lastClickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_purchase_skip, null);
        ButterKnife.bind(this, view);

        // The title is removed and the window background made transparent, so only the inflated
        // layout's own drawing is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return view;
    }
}
