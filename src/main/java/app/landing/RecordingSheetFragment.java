/*
 * Records audio in a bottom-sheet dialog, plays the take back, and reports the outcome to a
 * RecordingListener. A start tap switches the UI to the recording state, starts the recorder and
 * builds a player on the recorder's file path. A stop tap enforces a three-second minimum, stops
 * the recorder, checks the file and autoplays it. The send tap hands the path and the player's
 * duration to onRecordingSaved, while close or back reports through onRecordingDismissed. The
 * isRecording and isPlaying flags are shared by the handlers and decide which branch runs; the
 * recorder is only created in onViewCreated.
 */
package app.landing;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import base.BaseBottomSheetFragment;

import cn.iwgang.countdownview.CountdownView;

import com.example.musicstore.AudioPlayer;
import com.example.musicstore.AudioRecorder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.binding.RecordLayoutBinding;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements PlayerListener so the player can push progress into the round progress bar through
 * setPlayProgress.
 */
public final class RecordingSheetFragment extends BaseBottomSheetFragment implements AudioPlayer.PlayerListener {
    private boolean isPlaying;
    /**
     * Drives the countdown loop and makes start taps no-ops, and send taps act as stop, while
     * true.
     */
    private boolean isRecording;
    /**
     * Wall-clock start in milliseconds, used for the three-second minimum, the live counter and
     * the "Recorded" label.
     */
    private long recordingStartTime;

    private long lastClickTime;
    private long lastToastTime;
    /**
     * Becomes true once a recording has been started and is passed to the listener on dismissal.
     */
    private boolean saveRequested;

    private AudioPlayer audioPlayer;
    private AudioRecorder audioRecorder;
    private RecordingListener listener;
    public RecordLayoutBinding binding;
    /**
     * Emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache;

    public RecordingSheetFragment() {
        viewCache = new LinkedHashMap();
    }

    public RecordingSheetFragment(RecordingListener listener) {
        this();
        this.listener = listener;
    }

    /**
     * Order matters: playback of an earlier take is paused before the recorder starts, and the
     * player is built only after startRecording, so it reads the recorder's path as it stands once
     * recording has begun.
     */
    public final void beginRecordingFlow() {
        if (!isRecording) {
            saveRequested = true;
            showRecordingState();
            pausePlayback();
            startRecording();
            setupPlayer();
        }
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    // Refreshes the elapsed-time counter every 200 ms while recording.
    public final void countDownupdater() {
        if (isRecording) {
            RecordingSheetFragment fragment = this;
            // Schedules a single tick; updateCountdown calls back here, so the loop keeps itself
            // going and ends at the first tick that finds isRecording false.
            new Handler(Looper.getMainLooper()).postDelayed(() -> updateCountdown(fragment), 200L);
        }
    }

    /**
     * The listener gets saveRequested and the current isRecording value in both branches; only the
     * not-recording branch pauses playback first.
     */
    public final void dismissWithResult() {
        if (isRecording) {
            if (listener != null) {
                listener.onRecordingDismissed(saveRequested, isRecording);
            }
        } else {
            if (isPlaying) {
                pausePlayback();
            }
            if (listener != null) {
                listener.onRecordingDismissed(saveRequested, isRecording);
            }
        }
    }

    /**
     * Example: a stop 2500 ms after start only shows a toast and recording goes on; at 3200 ms the
     * recorder stops and, if isRecordingValid passes, the stopped UI is shown and playback starts.
     * On failure isRecordingValid has already reset the UI to idle.
     */
    public final void finishRecording() {
        if (isRecording) {
            if (System.currentTimeMillis() - recordingStartTime < 3000) {
                showToast("Minimum Recording Duration is 3 Second.");
                return;
            }
            stopRecording();
            if (isRecordingValid()) {
                showStoppedState();
                startPlayback();
            }
        }
    }

    /**
     * Returns 0 when the file can't be read or has no duration entry, since a null string makes
     * Long.parseLong throw and the catch swallows it. The retriever is released in every case.
     */
    private final long getDuration(File file) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(file.getAbsolutePath());
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationStr);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Example: 3725000 ms gives 3725 s, so 1 hour, 125 s left, 2 minutes and 5 seconds, and the
     * result is "Recorded - 01:02:05". Hours are zero-padded only below 10, so 100 hours or more
     * prints three digits.
     */
    public final String formatRecordedTime(long duration) {
        Log.d("AppAudioDuration", "duration: " + duration);
        long seconds = duration / 1000;

        long hours = seconds / 3600;
        seconds %= 3600;
        long minutes = seconds / 60;
        seconds %= 60;
        String timeString = hours < 10 ? "Recorded - 0" : "Recorded - ";
        timeString += hours + ":";
        timeString += minutes < 10 ? "0" + minutes + ":" : minutes + ":";
        timeString += seconds < 10 ? "0" + seconds : seconds;
        return timeString;
    }

    // Ignores taps that follow the previous one within 200 ms.
    public final boolean isClickAllowed() {
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return false;
        }
        // The timestamp moves only on accepted taps, so the 200 ms gap is measured from the last
        // tap that got through.
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A take counts as valid when the path is non-empty, the file exists and its metadata duration
     * is at least 1000 ms. On any failure this method shows a toast (subject to the toast
     * throttle) and resets the UI to idle itself, so callers only branch on the result.
     */
    public final boolean isRecordingValid() {
        if (audioRecorder.filePath != null && !audioRecorder.filePath.isEmpty()) {
            String absolutePath = audioRecorder.filePath;
            File file = new File(absolutePath);
            if (file.exists() && getDuration(file) >= 1000) {
                return true;
            }
        }
        showToast("Something went Wrong. Please Try Again!!");
        showIdleState();
        return false;
    }

    public final RecordLayoutBinding getBinding() {
        return binding;
    }

    public final void setBinding(RecordLayoutBinding binding) {
        this.binding = binding;
    }

    public final void pausePlayback() {
        // Does nothing when no player exists yet or it is not playing, so isPlaying stays as it
        // was in that case.
        if (audioPlayer == null || !audioPlayer.playing) {
            return;
        }
        isPlaying = false;
        binding.recorderPlayer.setVisibility(View.VISIBLE);
        binding.recorderPauseButton.setVisibility(View.INVISIBLE);
        audioPlayer.pause();
    }

    /**
     * All six buttons pass through isClickAllowed, so one lastClickTime debounces them together: a
     * tap on any button blocks taps on the others for 200 ms.
     */
    public final void setupClickListeners() {
        RecordingSheetFragment fragment = this;
        binding.backFromRecordButton.setOnClickListener((View.OnClickListener) (view -> onCloseClick(fragment, view)));
        binding.startRecordingButton.setOnClickListener((View.OnClickListener) (view -> onStartClick(fragment, view)));
        binding.pauseRecordingButton.setOnClickListener((View.OnClickListener) (view -> onStopClick(fragment, view)));
        binding.recorderPlayer.setOnClickListener((View.OnClickListener) (view -> onPlayClick(fragment, view)));
        binding.recorderPauseButton.setOnClickListener((View.OnClickListener) (view -> onPauseClick(fragment, view)));
        binding.applyMusicButton.setOnClickListener((View.OnClickListener) (view -> onSendClick(fragment, view)));
    }

    /**
     * A fresh player is made for each recording; setPlayProgress treats the progress it reports as
     * a value from 0 to 100.
     */
    public final void setupPlayer() {
        audioPlayer = new AudioPlayer(getActivity());
        audioPlayer.setPercentProgress(true);
        audioPlayer.setSource(audioRecorder.filePath);
        audioPlayer.setListener(this);
    }

    /**
     * Idle leaves only the back button, the start button and the tap hint on screen.
     */
    public final void showIdleState() {
        RecordLayoutBinding recordLayoutBinding = this.binding;
        recordLayoutBinding.backFromRecordButton.setVisibility(View.VISIBLE);

        recordLayoutBinding.recordingInfo.setVisibility(View.INVISIBLE);

        getBinding().playProgressLayout.setVisibility(View.INVISIBLE);

        recordLayoutBinding.startRecordingButton.setVisibility(View.VISIBLE);

        recordLayoutBinding.pauseRecordingButton.setVisibility(View.INVISIBLE);

        recordLayoutBinding.tapToStart.setVisibility(View.VISIBLE);

        recordLayoutBinding.counterView.setVisibility(View.INVISIBLE);

        recordLayoutBinding.applyMusicButton.setVisibility(View.INVISIBLE);

    }

    public final void showRecordingState() {
        this.binding.backFromRecordButton.setVisibility(View.VISIBLE);

        this.binding.applyMusicButton.setVisibility(View.INVISIBLE);

        this.binding.playProgressLayout.setVisibility(View.INVISIBLE);

        this.binding.tapToStart.setVisibility(View.INVISIBLE);

        this.binding.startRecordingButton.setVisibility(View.INVISIBLE);

        this.binding.pauseRecordingButton.setVisibility(View.VISIBLE);

        this.binding.recordingInfo.setVisibility(View.VISIBLE);

        this.binding.recordingInfo.setText("Recording...");

        this.binding.counterView.setVisibility(View.VISIBLE);

        // Resets the counter to zero so it doesn't show the previous take's time before the first
        // tick.
        this.binding.counterView.updateShow(0L);
    }

    public final void showStoppedState() {
        this.binding.backFromRecordButton.setVisibility(View.VISIBLE);

        this.binding.recordingInfo.setVisibility(View.VISIBLE);

        // The label uses wall-clock time from start to now, not the file's metadata duration.
        this.binding.recordingInfo.setText(formatRecordedTime(System.currentTimeMillis() - this.recordingStartTime));

        this.binding.playProgressLayout.setVisibility(View.VISIBLE);

        this.binding.recorderPlayer.setVisibility(View.INVISIBLE);

        this.binding.recorderPauseButton.setVisibility(View.VISIBLE);

        // Clears the progress ring so playback of the new take starts drawing from zero.
        this.binding.roundProgressBar.setProgress(0.0F);

        this.binding.startRecordingButton.setVisibility(View.VISIBLE);

        this.binding.pauseRecordingButton.setVisibility(View.INVISIBLE);

        this.binding.tapToStart.setVisibility(View.VISIBLE);

        this.binding.counterView.setVisibility(View.INVISIBLE);

        this.getBinding().applyMusicButton.setVisibility(View.VISIBLE);
    }

    // Shows at most one toast every 2.1 seconds.
    public final void showToast(String message) {
        if (System.currentTimeMillis() - lastToastTime < 2100) {
            return;
        }
        // Updated only when a toast is actually shown, so suppressed messages don't extend the
        // quiet window.
        lastToastTime = System.currentTimeMillis();
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public final void startPlayback() {
        // Set before starting so onPause and submitRecording know to pause this playback.
        this.isPlaying = true;

        this.binding.recorderPauseButton.setVisibility(View.VISIBLE);

        this.binding.recorderPlayer.setVisibility(View.INVISIBLE);
        this.audioPlayer.start();

    }

    public final void startRecording() {
        isRecording = true;

        // isRecording and the start time are set before countDownupdater runs, because the loop
        // schedules nothing unless isRecording is already true.
        recordingStartTime = System.currentTimeMillis();
        audioRecorder.startRecording();
        countDownupdater();
        // Keeps the screen on while recording.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void stopRecording() {
        // Clearing the flag first ends the countdown loop at its next tick.
        isRecording = false;

        audioRecorder.stopRecording();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * While recording, send acts as stop and saves nothing; a second send after stopping does the
     * save.
     */
    public final void submitRecording() {
        if (isRecording) {
            finishRecording();
            return;
        }
        if (isPlaying) {
            pausePlayback();
        }
        if (isRecordingValid()) {
            RecordingListener recordingListener = listener;
            if (recordingListener != null) {
                // The duration passed on comes from the player, not from getDuration on the file.
                recordingListener.onRecordingSaved("" + audioRecorder.filePath, audioPlayer.getDuration());
            }
        }
    }

    /**
     * Checks isRecording again because a posted tick can run after recording has stopped; the next
     * tick is scheduled only after the counter has been updated.
     */
    private static final void updateCountdown(RecordingSheetFragment recordingSheetFragment) {
        if (recordingSheetFragment.isRecording) {
            CountdownView counterView = recordingSheetFragment.getBinding().counterView;
            if (counterView != null) {
                counterView.updateShow(System.currentTimeMillis() - recordingSheetFragment.recordingStartTime);
                recordingSheetFragment.countDownupdater();
            }
        }
    }

    private static final void onCloseClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.dismissWithResult();
        }
    }

    private static final void onStartClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.beginRecordingFlow();
        }
    }

    private static final void onStopClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.finishRecording();
        }
    }

    private static final void onPlayClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.startPlayback();
        }
    }

    private static final void onPauseClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.pausePlayback();
        }
    }

    private static final void onSendClick(RecordingSheetFragment fragment, View it) {
        if (fragment.isClickAllowed()) {
            fragment.submitRecording();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int theme = getTheme();
        // The dialog's back key goes to dismissWithResult instead of the default back handling, so
        // the listener is told the same way as for the close button.
        return new BottomSheetDialog(context, theme) {
            @Override
            public void onBackPressed() {
                RecordingSheetFragment.this.dismissWithResult();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own layout inflater; the inflater and container parameters
        // are not used.
        RecordLayoutBinding inflate = RecordLayoutBinding.inflate(getLayoutInflater());
        setBinding(inflate);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPause() {
        // Only playback is paused here; recording state is left as is.
        if (isPlaying) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recorder exists only from here on, so the click handlers are wired after it is made.
        audioRecorder = new AudioRecorder(getContext());
        this.binding.roundProgressBar.setProgress(0.0f);
        setupClickListeners();
    }

    @Override
    public void setPauseImage() {
    }

    @Override
    public void setPlayProgress(int progress) {
        RecordingSheetFragment fragment = this;
        // Posts to the main looper so the view changes run on the UI thread whatever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post((Runnable) () -> {
            fragment.binding.roundProgressBar.setProgress(((float) progress) / 100.0f);
            // At 100 the play and pause buttons swap back so the take can be replayed; isPlaying
            // is not changed here.
            if (progress == 100) {
                fragment.binding.recorderPlayer.setVisibility(View.VISIBLE);

                fragment.binding.recorderPauseButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Callbacks through which the sheet reports a saved take (file path and duration in
     * milliseconds) or a dismissal.
     */
    public static interface RecordingListener {
         void onRecordingSaved(String path, long duration);
         void onRecordingDismissed(boolean didSaveRequest, boolean isRecording);
    }
}
