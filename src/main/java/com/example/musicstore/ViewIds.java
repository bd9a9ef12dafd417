/*
 * Gives 47 R.id values constant names, in blank-line-separated groups. A constant's name does not
 * always follow its resource name, so to find a view in a layout file, look up the R.id on the
 * right, not the constant.
 */
package com.example.musicstore;

/**
 * View ids of the store screens, named as the store's classes use them.
 */
public final class ViewIds {
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int recyclerView = R.id.recyclerView;
    public static final int cancel = R.id.cancel;

    /**
     * The upper-case constants point at snake_case ids: MUSIC_IMAGE is R.id.music_image, and the
     * same holds for the AD_ group below.
     */
    public static final int MUSIC_IMAGE = R.id.music_image;
    public static final int MUSIC_COUNT = R.id.music_count;
    public static final int MUSIC_NAME = R.id.music_name;
    public static final int MUSIC_PROGRESS = R.id.music_progress;
    public static final int MUSIC_LAYOUT = R.id.music_layout;

    public static final int AD_ICON = R.id.ad_icon;
    public static final int AD_MEDIA = R.id.ad_media;
    public static final int AD_HEADLINE = R.id.ad_headline;
    public static final int AD_CALL_TO_ACTION = R.id.ad_call_to_action;
    public static final int AD_BODY = R.id.ad_body;

    public static final int textView = R.id.textView;
    public static final int backTextView = R.id.backTextView;
    public static final int useTextView = R.id.useTextView;
    public static final int useLayout = R.id.useLayout;
    public static final int titleContainer = R.id.titleContainer;
    public static final int snackbarContainer = R.id.snackbarContainer;
    public static final int imViewAndroid = R.id.imViewAndroid;

    public static final int imageLeft = R.id.imageLeft;
    public static final int imageRight = R.id.imageRight;
    public static final int unlockImage = R.id.unlockImage;
    public static final int trackTitle = R.id.trackTitle;
    public static final int itemLayout = R.id.itemLayout;
    public static final int progressBar = R.id.progressBar;
    public static final int playProgressBar = R.id.playProgressBar;

    public static final int progressText = R.id.progressText;
    public static final int progressView = R.id.progressView;
    public static final int cancelDownload = R.id.cancelDownload;

    public static final int applyMusic = R.id.apply_music;
    /**
     * Named countdownView but bound to R.id.counterView; a layout must use counterView for this
     * lookup to find the view.
     */
    public static final int countdownView = R.id.counterView;
    public static final int tapToStart = R.id.tap_to_start;
    public static final int btnStartRecording = R.id.btn_start_recording;
    public static final int btnPauseRecording = R.id.btn_pause_recording;
    public static final int playProgressLayout = R.id.play_progress_layout;
    /**
     * playRecording and pauseRecording map to recorder_player and recorder_pause_btn, which are
     * separate ids from btn_start_recording and btn_pause_recording above.
     */
    public static final int playRecording = R.id.recorder_player;
    public static final int pauseRecording = R.id.recorder_pause_btn;
    /**
     * Both round-corner constants map to the shorter roundProgressBar and
     * roundProgressBarContainer ids.
     */
    public static final int roundCornerProgressBar = R.id.roundProgressBar;
    public static final int roundCornerProgressBarContainer = R.id.roundProgressBarContainer;
    public static final int recordLayout = R.id.recorded_time_laout;
    public static final int showRecordInfo = R.id.recording_info;
    public static final int backBtn = R.id.back_from_record;
    /**
     * The three numbered button ids and useRecording all carry the music_ prefix in their resource
     * names.
     */
    public static final int idButtonOne = R.id.music_id_button_one;
    public static final int idButtonTwo = R.id.music_id_button_two;
    public static final int idButtonThree = R.id.music_id_button_three;
    public static final int useRecording = R.id.music_use_recording;
}
