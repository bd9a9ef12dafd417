/*
 * Lets the user pick a playback speed on a stepped seek bar and shows the resulting total
 * slideshow length in the bar's indicator. Seek bar progress is used directly as an index into
 * progressBasedDuration, a four-entry list of seconds per image. The shown length is the
 * PlayerInitInfo image count times that value, formatted as mm:ss. setupSeekBar restores the saved
 * progress, builds the indicator view and installs a listener: dragging refreshes the text with
 * haptic feedback, and releasing writes the progress back into PlayerInitInfo and passes the
 * per-image value to the SpeedChangeListener.
 */
package com.cyvitix.slideshow.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.binding.FragmentSpeedManipulationBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.landing.BaseLandingFragment;

public final class SpeedControlFragment extends BaseLandingFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Indexed by seek bar progress, so the bar must only produce values 0 to 3; higher progress
     * gives a shorter time per image, from 6 seconds down to 1.
     */
    private ArrayList<Float> progressBasedDuration = CollectionsKt.arrayListOf(new Float[]{6f, 3f, 1.5f, 1f});
    public FragmentSpeedManipulationBinding binding;
    /**
     * Stays null when the no-argument constructor is used, and every call site checks it before
     * use.
     */
    private SpeedChangeListener listener;
    public PlayerInitInfo playerInitInfo;
    /**
     * Created anew by updateIndicatorText and then installed as the content of the seek bar's
     * indicator.
     */
    public TextView indicatorTextView;


    public SpeedControlFragment() {

    }

    public SpeedControlFragment(SpeedControlFragment.SpeedChangeListener listener, PlayerInitInfo playerInitInfo) {
        this();
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(playerInitInfo, "playerInitInfo");
        this.listener = listener;
        setPlayerInitInfo(playerInitInfo);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final FragmentSpeedManipulationBinding getBinding() {
        FragmentSpeedManipulationBinding fragmentSpeedManipulationBinding = this.binding;
        if (fragmentSpeedManipulationBinding != null) {
            return fragmentSpeedManipulationBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final TextView getIndicatorTextView() {
        TextView textView = this.indicatorTextView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicatorTextView");
        return null;
    }

    public final SpeedControlFragment.SpeedChangeListener getListener() {
        return this.listener;
    }

    public final PlayerInitInfo getPlayerInitInfo() {
        PlayerInitInfo playerInitInfo = this.playerInitInfo;
        if (playerInitInfo != null) {
            return playerInitInfo;
        }
        Intrinsics.throwUninitializedPropertyAccessException("playerInitInfo");
        return null;
    }

    public final ArrayList<Float> getProgressBasedDuration() {
        return this.progressBasedDuration;
    }

    // Formats a number of seconds as mm:ss
    public final String formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String text = "";
        if (minutes < 10)
            text = text + 0;
        text = text + minutes + ":";
        if (seconds < 10)
            text = text + "0";
        text += seconds + "";
        return text;
    }

    public final void setBinding(FragmentSpeedManipulationBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    public final void setIndicatorTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.indicatorTextView = textView;
    }

    public final void setPlayerInitInfo(PlayerInitInfo playerInitInfo) {
        Intrinsics.checkNotNullParameter(playerInitInfo, "<set-?>");
        this.playerInitInfo = playerInitInfo;
    }

    public final void updateIndicatorText() {
        // Replaces any earlier indicator view with a new one, so setupSeekBar installs the
        // indicator only after calling this, to pick up the current instance.
        setIndicatorTextView(new TextView(requireContext()));
        getIndicatorTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getIndicatorTextView().setTextSize(15f);
        Float obj = this.progressBasedDuration.get(getBinding().speedSeekbar.getProgress());
        Intrinsics.checkNotNullExpressionValue(obj, "progressBasedDuration[bi\u2026.speedSeekbar!!.progress]");
        // Example: with 5 images at progress 2 the value is 1.5; 5 times 1.5 is 7.5, Math.round
        // gives 8, and the text reads 00:08.
        getIndicatorTextView().setText(formatTime(Math.round(getPlayerInitInfo().imagePaths.size() * obj)));
        getIndicatorTextView().setTextColor(Color.parseColor("#3EC2C7"));
    }

    public final void setupSeekBar() {
        getBinding().speedSeekbar.setEnabled(true);
        // Progress is set before updateIndicatorText reads it, so the first text matches the
        // restored speed; getPlayerInitInfo throws if no PlayerInitInfo was supplied.
        getBinding().speedSeekbar.setProgress(getPlayerInitInfo().getScaleMode());
        updateIndicatorText();
        getBinding().speedSeekbar.getIndicator().setContentView(getIndicatorTextView());
        getBinding().speedSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                Log.d("SamSpeedCheck", "on start");
                SpeedControlFragment.SpeedChangeListener listener = getListener();
                if (listener != null)
                    listener.onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                Intrinsics.checkNotNull(indicatorSeekBar);
                Log.d("SamSpeedCheck", "on stop " + indicatorSeekBar.getProgress());
                // Only the released position is stored in PlayerInitInfo; positions passed during
                // a drag only change the displayed text.
                getPlayerInitInfo().setScaleMode(indicatorSeekBar.getProgress());
                Float obj = progressBasedDuration.get(indicatorSeekBar.getProgress());
                Intrinsics.checkNotNullExpressionValue(obj, "progressBasedDuration[seekBar!!.progress]");
                getIndicatorTextView().setText(formatTime(Math.round(getPlayerInitInfo().imagePaths.size() * obj)));
                SpeedChangeListener listener = getListener();
                if (listener != null) {
                    Float obj2 = progressBasedDuration.get(indicatorSeekBar.getProgress());
                    Intrinsics.checkNotNullExpressionValue(obj2, "progressBasedDuration[seekBar!!.progress]");
                    // The listener receives seconds per image, not the total length shown in the
                    // indicator.
                    listener.onSpeedChanged(obj2);
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.d("SamSpeedCheck", "seeking");
                // Vibrates on every seek step, and the flag makes it ignore the system haptic
                // setting.
                getBinding().speedSeekbar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                Float obj = progressBasedDuration.get(getBinding().speedSeekbar.getProgress());
                Intrinsics.checkNotNullExpressionValue(obj, "progressBasedDuration[bi\u2026.speedSeekbar!!.progress]");
                getIndicatorTextView().setText(formatTime(Math.round(getPlayerInitInfo().imagePaths.size() * obj)));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentSpeedManipulationBinding inflate = FragmentSpeedManipulationBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater,container,false)");
        setBinding(inflate);
        View root = getBinding().getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The seek bar is configured only on a fresh start; when saved state is passed,
        // setupSeekBar is not called here, so the indicator text and listener are not installed in
        // that case.
        if (bundle == null) {
            setupSeekBar();
        }
    }


    /**
     * onSeekStart fires when a drag begins, and onSpeedChanged fires once when it ends with the
     * seconds-per-image value for the new position.
     */
    public interface SpeedChangeListener {
        void onSeekStart();

        void onSpeedChanged(float speed);
    }
}
