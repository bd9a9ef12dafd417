/*
 * Records audio through AudioRecorder, shows elapsed time in a CountdownView and, once a recording
 * of at least one second exists, offers playback and a use action. While isRecording is true, a
 * background thread polls every 200 ms and posts timer updates to the main thread; AudioPlayer
 * progress callbacks are posted there too. Clicks from the four wired views share one onClick. The
 * use action hands the recording's file path and the player's duration to the host through
 * Communicator. isPlaying tracks playback alongside the player's own playing flag.
 */
package com.example.musicstore.ui;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.iwgang.countdownview.CountdownView;

import com.example.musicstore.AudioPlayer;
import com.example.musicstore.AudioRecorder;
import com.example.musicstore.BaseFragment;
import com.example.musicstore.CategoryResources;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.RoundCornerProgressBar;
import com.example.musicstore.ViewIds;

import java.io.File;

public class RecordFragment extends BaseFragment
        implements View.OnClickListener, AudioPlayer.PlayerListener {

    TextView showPlayText;
    TextView showRecordInfo;
    TextView tapToStart;

    CardView applyMusic;
    CardView playRecording;
    CardView pauseRecording;
    CardView roundCornerProgressBarContainer;

    ImageView backBtn;
    ImageView btnStartRecording;
    ImageView btnPauseRecording;

    CountdownView countdownView;
    RoundCornerProgressBar roundCornerProgressBar;
    ConstraintLayout playProgressLayout;
    ConstraintLayout recordLayout;

    Thread thread;

    AudioPlayer audioPlayer;
    AudioRecorder audioRecorder;
    boolean isRecording = false;
    boolean isPlaying = false;
    public static final String NAME_IDENTIFIER = "#kgs$";

    Communicator communicator;

    Context context;
    long val = 0;
    private static String TAG = RecordFragment.class.getName();
    long offset = 10;
    Toast toast;
    /**
     * Worked values: offsetDur is 30,000 ms, starting begins at 0.1 × 10^9 = 100,000,000, and
     * ending is fixed at initialisation as 99,970,000. Later changes to starting do not update
     * ending.
     */
    long offsetDur = 30 * 1000;
    long starting = (long) (0.1 * (1000 * 1000 * 1000));
    long ending = starting - offsetDur;
    private long mLastClickTime = 0;
    long lastToastShown = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The loop checks isRecording after every 200 ms sleep, so clearing the flag ends the thread
     * within about one tick. An interrupt is logged, and the loop goes on while the flag holds.
     */
    private void countDownupdater() {

        Log.d(TAG, "countDownupdater: came here");

        thread = new Thread(){
            @Override
            public void run(){
                while(isRecording){
                    try{
                        Thread.sleep(200);
                        setTimerProgress();
                    }catch(InterruptedException ex){
                        ex.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the polling thread, so the view update is posted to the main looper. The shown value
     * is now minus starting, which is 0 right after stopRecordAndResetUi sets starting to the
     * current time.
     */
    private void setTimerProgress() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                countdownView.updateShow(time-starting);
            }
        });
    }

    void init() {

        audioRecorder = new AudioRecorder(context);

        roundCornerProgressBar.setProgress(0f);
    }

    void showImage(int id, ImageView imageView) {
        imageView.setImageResource(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the fragment leaves the foreground, so the recording does not keep
        // playing.
        if (isPlaying) {
            audioPlayer.pause();
            isPlaying = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // Acts only when the clicked view's id equals useRecording and differs from the three
        // button ids. It then stops playback, prepares the player and passes the file path and
        // duration to the host.
        if (v.getId() != ViewIds.idButtonOne && v.getId() != ViewIds.idButtonTwo && v.getId() != ViewIds.idButtonThree
                && v.getId() == ViewIds.useRecording) {

            Log.d(TAG, "onClick: " + audioRecorder.filePath);

            stopPlay();
            prepBeforeUse();
            communicator.resondToUseFromRecord("" + audioRecorder.filePath,audioPlayer.getDuration());

        }
    }

    /**
     * Resets the click debounce and sets starting to now, so the timer reads zero. It stops the
     * recorder only if one is running, then restores the start icon.
     */
    private void stopRecordAndResetUi(){
        mLastClickTime = 0;
        starting = System.currentTimeMillis();
        if (isRecording) {
            audioRecorder.stopRecording();
            isRecording = false;
        }
        showImage(CategoryResources.startIcon, btnStartRecording);
        countdownView.updateShow(System.currentTimeMillis()-starting);
    }

    /**
     * Starts playback and pauses it at once; stopPlay pauses only when the player reports that it
     * is playing.
     */
    void prepBeforeUse() {
        doPlay();
        stopPlay();
    }


    void checkRecordAndUpdateUi() {
        Log.d(TAG, "checkRecordAndUpdateUi: god knows ");


        // Shows the player controls only for a real recording: a non-empty path, an existing file
        // and a duration of at least 1000 ms. An 850 ms clip, or a file whose duration cannot be
        // read and so yields 0, leaves the UI unchanged.
        if (audioRecorder.filePath == null || audioRecorder.filePath.isEmpty()) return;
        File file = new File(audioRecorder.filePath);
        if (!file.exists()) return;

        long dur = getDuration(file);

        if (dur < 1000) return;

        setPlayerVisible();

        applyMusic.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Both visibility helpers also reset the progress bar to zero, so each showing of the player
     * starts from an empty bar.
     */
    void setPlayerInvisible() {
        playRecording.setVisibility(View.INVISIBLE);
        showPlayText.setVisibility(View.INVISIBLE);
        roundCornerProgressBarContainer.setVisibility(View.INVISIBLE);
        roundCornerProgressBar.setProgress(0f);
    }


    void setPlayerVisible() {
        playRecording.setVisibility(View.VISIBLE);
        showPlayText.setVisibility(View.VISIBLE);
        roundCornerProgressBarContainer.setVisibility(View.VISIBLE);
        roundCornerProgressBar.setProgress(0f);
    }


    void stopPlay() {

        // Returns early when there is no player or it is not playing, so repeated calls do nothing
        // extra.
        if (audioPlayer == null) return;
        if (!audioPlayer.playing) return;
        isPlaying = false;
        audioPlayer.pause();
    }

    void doPlay() {


        isPlaying = true;
        audioPlayer.start();

    }

    /**
     * Reads the duration metadata as milliseconds. Any failure, including a missing value that
     * makes parseLong throw, returns 0, and the retriever is released in every case.
     */
    private static long getDuration(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getAbsolutePath());
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d(TAG, "audio duration: " + durationStr);
            return Long.parseLong(durationStr);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void doRecord() {

    }

    public void setCommunicator(Communicator c) {
        communicator = c;
    }

    @Override
    public void setPlayProgress(int i) {
        // Posts to the main looper, so the progress bar is updated on the main thread whatever
        // thread reports the progress.
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                roundCornerProgressBar.setProgress(i / 100);
            }
        });
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void setPauseImage() {

    }

    /**
     * Only clears isPlaying; no image is changed here.
     */
    public void setPlayImage() {
        this.isPlaying = false;
    }

    /**
     * Implemented by the host: respondToBackFromRecord handles leaving, and resondToUseFromRecord
     * receives the recording path as a string and the player's duration.
     */
    public interface Communicator {
        void respondToBackFromRecord();

        void resondToUseFromRecord(String url, long duration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.recordFragmentLayout, container, false);

        // The context is taken from the inflated view before init, because init builds the
        // AudioRecorder with it.
        context = view.getContext();
        applyMusic = view.findViewById(ViewIds.applyMusic);
        countdownView = view.findViewById(ViewIds.countdownView);
        tapToStart = view.findViewById(ViewIds.tapToStart);

        btnStartRecording = view.findViewById(ViewIds.btnStartRecording);
        btnPauseRecording = view.findViewById(ViewIds.btnPauseRecording);


        playProgressLayout = view.findViewById(ViewIds.playProgressLayout);
        playRecording = view.findViewById(ViewIds.playRecording);
        pauseRecording = view.findViewById(ViewIds.pauseRecording);
        roundCornerProgressBar = view.findViewById(ViewIds.roundCornerProgressBar);
        roundCornerProgressBarContainer = view.findViewById(ViewIds.roundCornerProgressBarContainer);

        recordLayout = view.findViewById(ViewIds.recordLayout);
        showRecordInfo = view.findViewById(ViewIds.showRecordInfo);
        backBtn = view.findViewById(ViewIds.backBtn);


        // These four views share this fragment's onClick.
        btnStartRecording.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        playRecording.setOnClickListener(this);
        applyMusic.setOnClickListener(this);

        init();

        return view;


    }

}
