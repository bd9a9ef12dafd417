/*
 * Runs a slideshow editing screen: a GL surface renders the chosen images with a theme's
 * transitions, and a MediaPlayer plays the theme or user audio, kept in step through seek bar
 * progress callbacks. Nearly all settings (images, transitions, audio path, trim timing, speed,
 * fade and loop switches, canvas size) live in one PlayerInitInfo, which the renderer reads and
 * which is later sent to SaveActivity. onCreate must bind views before initViews, which builds the
 * theme fragment, renderer and MediaPlayer in the order the default theme needs. Bottom tabs swap
 * fragments that call back into the setters here, while purchase state, rewarded ads and theme
 * download callbacks decide which pro and watermark views show.
 */
package com.cyvitix.slideshow.ui;

import app.billing.BillingState;
import prefs.AdDismissedEvent;
import app.slideshow.CropState;
import app.slideshow.ImageItem;
import app.slideshow.musicedit.MusicController;
import app.slideshow.musicedit.MusicEditFragment;
import landing.ThemeDownloadListener;
import app.ui.binding.EditPageBinding;
import app.util.AdConfig;
import app.util.DimensionUtils2;
import app.util.FileUtils;
import app.util.MediaPermissionDialogs;
import app.util.PermissionChecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.render.CustomGLView;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.reorder.ReorderActivity;
import com.cyvitix.slideshow.theme.ThemeManager;
import com.cyvitix.slideshow.theme.data.Theme;
import com.cyvitix.slideshow.theme.data.Transition;
import com.cyvitix.slideshow.ui.save.SaveActivity;
import com.cyvitix.slideshow.ui.views.CustomSelectableGroup;
import com.kitegames.slideshow.maker.R;
import com.yalantis.ucrop.model.AspectRatio;

import repository.AppComponent;

import purchase.BillingUnavailableDialog;
import purchase.PurchaseViewModel;

import ads.RewardedAdManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import render.PlayerListener;
import render.PlayerState;
import render.SlideShowRenderer;
import render.TimelineInfo;

import logging.DebugLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the player, theme, save-dialog and speed callbacks itself, so fragments and the
 * renderer all call back into this one object and share its playerInitInfo, mediaPlayer and
 * videoRenderer.
 */
public class EditPageActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, PlayerListener, ThemesFragment.ThemeEventListener, ThemeDownloadListener, SaveImageDialog.SaveImageListener, SpeedControlFragment.SpeedChangeListener{


    protected Animation slideInAnimation;
    protected View addImageView;
    protected Animation bottomDownAnimation;
    protected Dialog addImageDialog;
    /**
     * Set only when the music tab opens; permission results for request codes 200 and 201 are
     * forwarded to it.
     */
    MusicController musicController;
    /**
     * Created in onCreate only when storage permission is held; showRewardedAd returns early while
     * it is null.
     */
    RewardedAdManager rewardedAd;
    /**
     * Replaced by a new instance in initViews; the same object is handed to the renderer, the
     * speed fragment and the SaveActivity intent, so a setter here changes what all of them see.
     */
    PlayerInitInfo playerInitInfo=null;
    boolean isLooping = true;
    /**
     * Set on ACTION_DOWN when that touch already paused a running player, so the matching
     * ACTION_UP does not start it straight back up.
     */
    boolean touchHandled;
    /**
     * Position since playback start, derived from seek bar progress; seekPositionMs is that
     * position wrapped into one audio pass and offset by the trim start, ready for
     * MediaPlayer.seekTo.
     */
    long currentPositionMs;
    long seekPositionMs;
    /**
     * True between onLoadingStarted and onLoadingFinished; togglePlayback ignores taps while it is
     * set.
     */
    boolean isBuffering;
    /**
     * Set when the reorder screen returns RESULT_OK; onResume then reloads the image paths after a
     * short delay and clears it.
     */
    boolean returnedFromResult;
    private AspectRatioFragment ratioFragment;
    private SpeedControlFragment speedFragment;
    private MusicEditFragment musicFragment;
    private ThemesFragment themeFragment;
    private boolean musicSelected=false;
    private String logTag = "EditPageActivity";
    /**
     * Assigned in onCreate and returned by getInstance, so it holds the most recently created
     * instance.
     */
    public static EditPageActivity currentInstance;
    /**
     * Debounce stamp for the reorder tab only, compared with elapsedRealtime over a 1500 ms
     * window.
     */
    long lastTabClickTime=0;
    /**
     * Written by setAudioPath and cleared by setFullDuration; onSaveButtonClick turns it into
     * transition type 1 or 0.
     */
    private boolean audioEnabled=false;
    private SlideShowRenderer videoRenderer;
    private boolean isPurchased=false;
    private boolean isInitialized=false;
    /**
     * Read from the intent; while true, onThemeSelected applies themes without starting playback.
     * onAdClosed clears it.
     */
    private boolean shouldPausePlayer = false;
    /**
     * Defaults to true when the intent extra is absent. While false, setupRenderer applies the
     * default theme, and confirming the exit dialog cancels the running theme download.
     */
    private boolean isThemeDownloaded = false;
    private EditPageBinding binding;
    /**
     * Each tab flag is true only for the tab whose fragment is showing, which lets onTabSelected
     * skip replacing a fragment with itself.
     */
    private Boolean ratioSelected;
    private Boolean themesSelected;
    private Boolean speedSelected;
    private Boolean watermarkVisible;
    private Toast toast;
    /**
     * Timestamp in currentTimeMillis used by isActionAllowed; because it starts at 0 the first
     * call always passes.
     */
    private long lastStorageCheckTime;
    /**
     * Length in ms of one audio pass; stays 5000 until a theme's audio or a trim range sets it to
     * that length plus 1.
     */
    long loopDurationMs=5000;
    /**
     * Built once at the end of onCreate with dialogListener and made non-cancelable, so the user
     * must pick retry or leave.
     */
    private Dialog networkErrorDialog;
    /**
     * Mirrors the activity's own pause state; while true, preparePlayer and reloadPlayer never
     * start playback even when asked to.
     */
    private boolean isPaused=false;

    public EditPageActivity() {

        // The boxed tab flags start false; lastSaveClickTime at 0 lets the first save tap pass its
        // 1000 ms debounce.
        this.ratioSelected = Boolean.FALSE;
        this.themesSelected = Boolean.FALSE;
        this.speedSelected = Boolean.FALSE;
        this.watermarkVisible = Boolean.TRUE;
        this.lastSaveClickTime = 0;
    }



    /**
     * Handles the network error dialog. Positive retries the download: progress is reset to 0%,
     * the overlay is shown, and after 1000 ms the theme is clicked again. Neutral does nothing.
     * Negative closes the screen.
     */
    BillingUnavailableDialog.DialogListener dialogListener = new BillingUnavailableDialog.DialogListener() {
        @Override
        public void onPositiveClick(DialogInterface dialog, int which) {
            circularProgressView.setProgress(0);
            loadingProgess.setText(0 + "%");
            processingDialog.setVisibility(View.VISIBLE);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry targets the list position ThemeManager finds for selectedThemeId,
                    // or position 0 when that id is null or empty.
                    int themeID;
                    if (!TextUtils.isEmpty(selectedThemeId))
                        themeID = ThemeManager.Companion.getInstance().getTargetClickPosition(selectedThemeId);
                    else themeID = 0;
                    themeFragment.clickTheme(themeID);
                }
            }, 1000);
        }

        @Override
        public void onNeutralClick(DialogInterface dialog, int which) {

        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    };

    /**
     * Rewinds every position field; seekPositionMs goes to the trim start rather than 0, so the
     * next audio seek lands at the start of the trimmed range. Setting the bars to 0 can also fire
     * onProgressChanged.
     */
    private void resetPlaybackState() {
        currentTimeSec = 0;
        lastPositionMs = 0;
        currentPositionMs = 0;
        seekPositionMs = playerInitInfo.getStartTime();
        touchSeekbar.setProgress(0);
        progressSeekbar.setProgress(0);
    }

    /**
     * Reloads audio first, then hands the info to the renderer, then starts playback if asked.
     * shouldPlay is ignored while the activity is paused, so a reload during onPause leaves the
     * player stopped with the play button visible.
     */
    private void preparePlayer(PlayerInitInfo playerInitInfo, boolean needBurst, boolean shouldPlay) {
        Log.d("player_check", "setPlayerInitItem: " + shouldPlay);

        if (shouldPlay && !isPaused) {
            playButton.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }

        try {
            Log.d("EditPageActivity", "setPlayerInitItem: ");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            // reset returns the player to its idle state so setDataSource can be called again;
            // each call may switch to a different audio file.
            mediaPlayer.reset();

            // Audio is loaded only when a path is set and its file exists; otherwise the player
            // stays reset with no source and the slideshow plays silent.
            if (playerInitInfo.getAudioPath()!=null) {
                if(new File(playerInitInfo.getAudioPath()).exists()) {
                    DebugLog.log("===> audio file exist");
                    mediaPlayer.setDataSource(playerInitInfo.getAudioPath());
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo((int) playerInitInfo.getStartTime());

                    // start followed at once by pause leaves the player prepared, positioned at
                    // the trim start and paused, ready for later start calls from togglePlayback
                    // and onProgressChanged.
                    mediaPlayer.start();
                    mediaPlayer.pause();
                    // Looping follows isEnableWatermark of the playerInitInfo field, which is the
                    // same object as the parameter for every caller shown.
                    mediaPlayer.setLooping(this.playerInitInfo.isEnableWatermark());
                }
            }


        } catch (IOException e) {
            // After an IOException from setDataSource or prepare the player is reset; the renderer
            // below is still set up, so only the sound is lost.
            e.printStackTrace();
            mediaPlayer.reset();
        }
        Log.d("EditPageActivity", "setPlayerInitItem: paisi!!!!!!!!!!!!!!!!!!!!!");
        videoRenderer.setInitialValues(playerInitInfo);

        if (shouldPlay && !isPaused) {
            videoRenderer.play();
        }

        if (shouldPlay && !isPaused) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Every caller shown passes false, so this only cancels a pending playbackTicker; with
        // true the ticker would run now and repost itself every 50 ms.
        if (needBurst) {
            handler.postDelayed(playbackTicker, 0);
        } else {
            handler.removeCallbacks(playbackTicker);
        }
    }

    /**
     * Two bars share this activity as listener. progressSeekbar is display-only: not clickable or
     * focusable, thumb invisible; mutate gives its thumb drawable its own state so the alpha
     * change does not reach other views sharing it. touchSeekbar also routes raw touches through
     * onTouch.
     */
    private void setupSeekBars() {
        progressSeekbar.setClickable(false);
        progressSeekbar.setProgress(0);
        progressSeekbar.setFocusable(false);
        progressSeekbar.setEnabled(true);
        progressSeekbar.setOnSeekBarChangeListener(this);
        progressSeekbar.setPadding(0, 0, 0, 0);
        if (progressSeekbar.getThumb() != null)
            progressSeekbar.getThumb().mutate().setAlpha(0);


        touchSeekbar.setClickable(false);
        touchSeekbar.setFocusable(false);
        touchSeekbar.setEnabled(true);
        touchSeekbar.setOnSeekBarChangeListener(this);
        touchSeekbar.setPadding(0, 0, 0, 0);
        touchSeekbar.getThumb().setAlpha(0);
        // onTouch returns true except for clear drags, so a tap toggles playback instead of
        // jumping the bar.
        touchSeekbar.setOnTouchListener(this);
    }

    /**
     * Passes the display refresh rate to SlideShowRenderer. The surface uses OpenGL ES 2.0, asks
     * to keep its EGL context across onPause, and uses 8-bit RGBA with a 16-bit depth buffer and
     * no stencil on a translucent surface, redrawing continuously.
     */
    private void setupRenderer(){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float refresh = windowManager.getDefaultDisplay().getRefreshRate();

        Log.d("OrinRefreshTime", "refresh: "  + refresh);

        videoRenderer= new SlideShowRenderer(this,refresh);
        videoRenderer.setListener(this);

        mGLView.setEGLContextClientVersion(2);
        mGLView.setPreserveEGLContextOnPause(true);
        mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mGLView.setRenderer(videoRenderer);
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Created here, before playDefaultTheme, because applyTheme reaches preparePlayer, which
        // uses it at once.
        mediaPlayer= new MediaPlayer();
        if (!isThemeDownloaded){
            playDefaultTheme();
        }
    }


    /**
     * AdConfig's adLoaded flag acts as a one-shot: the first call sets it and shows the watermark
     * dialog, whose positive button shows the rewarded ad and whose negative button goes on to the
     * save dialog or the purchase screen depending on save. Calls with the flag already set go
     * straight on.
     */
    private void checkWatermarkThenSave(boolean save) {
        AdConfig adConfig = AdConfig.INSTANCE;
        if (!adConfig.getAdLoaded()) {
            // Set before the dialog is shown, so a second request while it is open skips the
            // dialog.
            adConfig.setAdLoaded(true);
            new BillingUnavailableDialog().create(EditPageActivity.this, BillingUnavailableDialog.DialogType.WATERMARK, new BillingUnavailableDialog.DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showRewardedAd(save);
                }

                @Override
                public void onNeutralClick(DialogInterface dialog, int which) {

                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (save)
                        onSaveButtonClick();
                    else
                        showPurchaseScreen();
                }
            }).show();

        } else {
            if (save) {
                onSaveButtonClick();
            } else {
                showPurchaseScreen();
            }
        }
    }

    /**
     * Hides the download overlay first so it does not sit behind the modal dialog; the null check
     * covers calls before onCreate has built the dialog.
     */
    private void showNetworkErrorDialog(){
        hideProcessingDialog();
        if(networkErrorDialog!=null) {
            networkErrorDialog.show();
        }

    }


    /**
     * A null manager does nothing; with no loaded ad the purchase screen opens instead. Otherwise
     * adShown is set, which makes later onResume calls keep the watermark button hidden, the
     * button is hidden now and the ad is shown.
     */
    private void showRewardedAd(boolean navigateToSave) {
        if (rewardedAd == null)
            return;

        if (rewardedAd.getLoadedAd() == null) {
            showPurchaseScreen();
            return;
        }
        AdConfig.INSTANCE.setAdShown(true);
        waterMarkImageBtn.setVisibility(View.GONE);
        // show the watermark ad
        rewardedAd.show(this);
        Log.d("EditPageActivity", "showRewardedAd: shown!!!!!!!!!!!!!");

    }

    /**
     * Reconfigures only the renderer; the MediaPlayer keeps its current source and position, which
     * suits a new image order with unchanged audio.
     */
    private void reloadPlayer(PlayerInitInfo playerInfo, boolean shouldPlay) {
        videoRenderer.setInitialValues(playerInfo);
        if (shouldPlay && !isPaused) {
            videoRenderer.play();
        }

    }



    /**
     * Yes cancels an unfinished theme download, pauses and closes the screen; Cancel just closes
     * the dialog, leaving the player paused by onBackPressed.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));

        builder.setTitle(R.string.exit_edit);
        builder.setMessage(R.string.exit_edit_message);

        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isThemeDownloaded) {
                    ThemeManager.Companion.getInstance().cancelDownload();
                }
                try {
                    pauseVideoPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        // Button colours are set after show because AlertDialog creates its buttons only when
        // shown; getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));

    }



    /**
     * Settings opens the internal storage settings; onActivityResult ignores request code 0, so
     * coming back just runs onResume, which checks storage again.
     */
    private void showLowStorageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
        builder.setTitle(R.string.low_storage_alert_title);
        builder.setMessage(R.string.low_storage_alert_body);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent mIntent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(mIntent, 0);
            }
        });

        builder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));

    }



    /**
     * Plays the slide-in animation on the dialog's content view, when found, then shows the
     * resolution dialog.
     */
    private void showAddImageDialog(View v) {
        if (addImageView != null) {
            Log.d("AnimationCheck", "up--->>>");
            addImageView.startAnimation(slideInAnimation);
        }
        addImageDialog.show();
    }

    /**
     * Starts or pauses both renderer and audio from the renderer's state. Taps during buffering
     * are dropped because the renderer is still loading frames.
     */
    private void togglePlayback() {
        if (isBuffering) {
            return;
        }

        final PlayerState state =videoRenderer.getPlayerState();
        Log.d("OrinPlayerCheck", "stop: " + state.isStopped() + "pause: " + state.isPaused());


        if (state.isStopped()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Stopped but not paused means playback ran out or was stopped, so it starts over; a
            // paused player resumes from the seekPositionMs left by the last progress update.
            if (!state.isPaused()) {
                resetPlaybackState();

            }
            playButton.setVisibility(View.INVISIBLE);
            mediaPlayer.seekTo((int)seekPositionMs);
            // Audio resumes only when looping is on or the position is still inside one pass.
            // Example: loopDurationMs 5001 and currentPositionMs 6000 with looping off leaves the
            // audio silent while frames play.
            if(playerInitInfo.isEnableWatermark() || currentPositionMs < loopDurationMs){
                if(playerInitInfo.getAudioPath()!=null)
                    mediaPlayer.start();
            }
            mediaPlayer.setLooping(playerInitInfo.isEnableWatermark());
            // Any pending ticker is cancelled before play, since each ticker run pauses the
            // player.
            handler.removeCallbacks(playbackTicker);
            videoRenderer.play();
        } else {
            try {
                pauseVideoPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Clears every tab to its unselected icon and colour, then highlights one: 0 themes, 2 music,
     * 3 speed, 4 ratio. Position 1 has no case; the reorder tab opens an activity and never calls
     * this.
     */
    private void highlightTab(int tabPosition) {
        findViewById(R.id.themes_image).setBackgroundResource(R.drawable.ic_theme_deselected);
        findViewById(R.id.music_image).setBackgroundResource(R.drawable.ic_music);
        findViewById(R.id.speed_image).setBackgroundResource(R.drawable.ic_speed);
        findViewById(R.id.ratio_image).setBackgroundResource(R.drawable.ic_ratio);
        themes_text.setTextColor(getResources().getColor(R.color.edit_page_black));
        music_text.setTextColor(getResources().getColor(R.color.edit_page_black));
        reorder_text.setTextColor(getResources().getColor(R.color.edit_page_black));
        speed_text.setTextColor(getResources().getColor(R.color.edit_page_black));
        ratio_text.setTextColor(getResources().getColor(R.color.edit_page_black));
        switch (tabPosition) {
            case 0:
                findViewById(R.id.themes_image).setBackgroundResource(R.drawable.ic_theme);
                themes_text.setTextColor(getResources().getColor(R.color.cyan_2023));
                break;



            case 2:
                findViewById(R.id.music_image).setBackgroundResource(R.drawable.ic_music_selected);
                music_text.setTextColor(getResources().getColor(R.color.cyan_2023));
                break;


            case 3:
                findViewById(R.id.speed_image).setBackgroundResource(R.drawable.ic_speed_selected);
                speed_text.setTextColor(getResources().getColor(R.color.cyan_2023));
                break;


            case 4:
                findViewById(R.id.ratio_image).setBackgroundResource(R.drawable.ic_ratio_selected);
                ratio_text.setTextColor(getResources().getColor(R.color.cyan_2023));
                break;


            default:
                break;
        }
    }


    /**
     * Request code matched in onActivityResult to detect the reorder screen's result.
     */
    private final int REORDER_REQUEST_CODE = 9909;

    /**
     * With a loaded rewarded ad, the player is paused and the watermark dialog path runs; without
     * one, the request goes straight to the save dialog or the purchase screen.
     */
    private void handleSaveRequest(boolean shouldNavigateToSave) {
        if (rewardedAd.getLoadedAd() != null) {
            try {
                pauseVideoPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkWatermarkThenSave(shouldNavigateToSave);
        } else {
            if (shouldNavigateToSave)
                onSaveButtonClick();
            else
                showPurchaseScreen();
        }

    }

    /**
     * Empties the transition list in place so applyTheme's addTransitions does not append to the
     * previous theme's transitions.
     */
    private void clearPlaylist() {
        if (playerInitInfo.getTransitions() != null)
            playerInitInfo.getTransitions().clear();
    }

    /**
     * Clears all tab flags; callers then set the one for the tab they show.
     */
    private void resetTabFlags() {
        musicSelected = false;
        speedSelected = false;
        ratioSelected = false;
        themesSelected = false;
    }

    public static EditPageActivity getInstance() {
        return currentInstance;
    }

    private void hideProcessingDialog() {
        processingDialog.setVisibility(View.GONE);
    }

    /**
     * Loads a rewarded ad for the watermark placement; later code checks getLoadedAd to see
     * whether one arrived.
     */
    private void showWatermarkAd(){
        rewardedAd.requestAd(RewardedAdManager.AdPlacement.WATERMARK);
    }



    /**
     * Order matters: the theme fragment is built before setupRenderer because playDefaultTheme
     * reads its default theme, and isInitialized set here gates the GL onResume and onPause calls.
     */
    private void initViews(){

        isInitialized = true;
        isPurchased = purchaseViewModel.isPurchased();
        Log.d("EditPageActivity", "initView: " + selectedThemeId + " " + shouldPausePlayer);
        playerInitInfo = new PlayerInitInfo();
        themeFragment = new ThemesFragment(isPurchased, selectedThemeId);
        // The fragment gets a WeakReference, so holding it does not keep this activity alive.
        themeFragment.setDelegate(new WeakReference<>(EditPageActivity.this));
        resetTabFlags();
        themesSelected = true;
        replaceFragment(themeFragment);
        setupRenderer();
        playButton.setOnClickListener(this);
        setupSeekBars();
        crssButton.setOnClickListener(this);
        probtn.setOnClickListener(this);
        waterMarkImageBtn.setOnClickListener(this);
        // Cancel on the download overlay stops the theme download and closes the screen.
        cancelThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeManager.Companion.getInstance().cancelDownload();
                finish();
            }
        });

        // A chosen ratio goes to CropState, which setCanvasSize reads at save time, and to the
        // renderer so the preview changes at once.
        ratioFragment = new AspectRatioFragment(purchaseViewModel.isPurchased(), new AspectRatioFragment.RatioSelectionCallback() {
            @Override
            public void onRatioSelected(AspectRatio aspectRatio) {
                CropState.getInstance().setAspectRatio(aspectRatio);
                videoRenderer.setAspectRatio(aspectRatio);
            }
        });

        tabsLayout.setSelectionListener(position -> onTabSelected(position));

    }

    /**
     * Tab positions: 0 themes, 1 reorder, 2 music, 3 speed, 4 ratio. Themes and ratio reuse
     * fragments built in initViews; music and speed get new fragments on every selection.
     */
    private void onTabSelected(int position) {
        switch (position) {
            case 0:
                // Themes tab
                if (themesSelected) {
                    return;
                }
                highlightTab(0);
                replaceFragment(themeFragment);
                resetTabFlags();
                themesSelected = true;
                break;


            case 1:
                // Reorder tab
                if (SystemClock.elapsedRealtime() - lastTabClickTime < 1500) {
                    return;
                }
                lastTabClickTime = SystemClock.elapsedRealtime();
                try {
                    pauseVideoPlayer();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(new Intent(getApplicationContext(), ReorderActivity.class), REORDER_REQUEST_CODE);

                break;

            case 2:
                // Music tab
                if (musicSelected) {
                    return;
                }
                resetTabFlags();
                musicSelected = true;
                // The new music fragment also becomes musicController, so permission results reach
                // the fragment now on screen.
                musicFragment = new MusicEditFragment(this);
                setMusicController(musicFragment);
                highlightTab(2);
                replaceFragment(musicFragment);
                break;


            case 3:
                // Speed tab
                if (speedSelected) {
                    return;
                }
                resetTabFlags();
                speedSelected = true;
                // The speed fragment gets the shared playerInitInfo, so it sees the current
                // timing.
                speedFragment = new SpeedControlFragment(this, playerInitInfo);
                highlightTab(3);
                replaceFragment(speedFragment);
                break;


            case 4:
                // Ratio tab
                if (ratioSelected) {
                    return;
                }
                resetTabFlags();
                ratioSelected = true;
                highlightTab(4);
                replaceFragment(ratioFragment);
                break;


            default:
                break;
        }
    }


    /**
     * Drops images whose files no longer exist. Example: 5 images with one deleted keeps 4, writes
     * them to CropState and rebuilds the player without playing; 1 left closes the screen and
     * returns false.
     */
    private boolean validateSelectedImages() {
        ArrayList<ImageItem> list = CropState.getInstance().getImages();
        ArrayList<ImageItem> images = new ArrayList<>();
        // After applyTheme, selectedPaths is the same list object as playerInitInfo.imagePaths, so
        // clearing and refilling it also updates the player's list.
        selectedPaths.clear();

        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).getPath();
            if (new File(path).exists()) {
                selectedPaths.add(path);
                images.add(list.get(i));
            }
        }

        if (images.size() < 2) {
            finish();
            return false;
        }

        // CropState and the player are rewritten only when something was dropped, so an unchanged
        // set costs no rebuild.
        if (images.size() != list.size()) {
            CropState.getInstance().setImages(images);
            playerInitInfo.imagePaths = selectedPaths;
            restartPlayback(false);
        }
        return true;
    }

    /**
     * Guarded twice: onClick's 1500 ms debounce and isActionAllowed. While adLoaded is false the
     * watermark dialog path runs; once set, the tap opens the purchase screen.
     */
    private void onWatermarkClicked() {
        if (!isActionAllowed()) return;
        AdConfig adConfig = AdConfig.INSTANCE;
        if (!adConfig.getAdLoaded()) {
            handleSaveRequest(false);
        } else {
            showPurchaseScreen();
        }

    }


    /**
     * Applies the default theme without autoplay, then turns rendering on so its first frame
     * shows.
     */
    private void playDefaultTheme() {
        applyTheme(themeFragment.getDefaultTheme(), false);
        videoRenderer.setRendering(true);

    }

    /**
     * Rebuilds the player for a theme: pro banner, image list, audio and transitions, then
     * preparePlayer.
     */
    private void applyTheme(Theme theme, Boolean shouldPlay) {
        Log.d("check_video", "playTheme: " + theme.getName());

        // The pro banner replaces the top bar only when the theme is purchasable and nothing has
        // been purchased.
        if(purchaseViewModel.isPurchased() || !theme.isthemePurchasable()) {
            pro_layout.setVisibility(View.GONE);
            top_layout.setVisibility(View.VISIBLE);

        } else {
            pro_layout.setVisibility(View.VISIBLE);
            top_layout.setVisibility(View.GONE);
        }


        clearPlaylist();
        playerInitInfo.imagePaths = selectedPaths;

        // The theme's own audio is used unless the user has set audio and that path is still
        // non-null.
        if(!audioPathSet || playerInitInfo.getAudioPath()==null) {
            String audioPath = theme.getAudioLocalPath(this);
            Log.d("OrinAudioPath", "path: " +audioPath + "file:  "  );
            if(audioPath != null && new File(audioPath).exists()) {
                playerInitInfo.setAudioPath(audioPath);
                // Marking the path as not user-set lets the next theme replace this theme's audio.
                audioPathSet = false;
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                try {
                    metaRetriever.setDataSource(this, Uri.parse(playerInitInfo.getAudioPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    metaRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The duration string is in ms. Example: a 30000 ms track gives timing 0 to 30000
                // and loopDurationMs 30001.
                long fullDuration = Integer.parseInt(time);
                setFullDuration(fullDuration);
                loopDurationMs = fullDuration + 1;
            }
            else {
                // With no usable theme audio the path is cleared; since it is then null, the next
                // theme still tries its own audio.
                setAudioPath(null, false);
            }
        }
        // Appended to the list cleared by clearPlaylist, together with the theme's local folder
        // path.
        ArrayList<Transition> arrayList=theme.getTransitionArray();
        String path=theme.getLocalPath(this);
        playerInitInfo.addTransitions(arrayList,path);

        preparePlayer(playerInitInfo,false, shouldPlay);

    }
    /**
     * Treats the whole track as the range and clears audioEnabled, so a later save uses transition
     * type 0.
     */
    private void setFullDuration(Long duration) {
        playerInitInfo.setTiming(0L, duration);
        audioEnabled = false;
    }

    /**
     * Until this arrives, onProgressChanged does nothing; updateVolume reads its duration.
     */
    @Override
    public void onTimelineChanged(TimelineInfo info) {
        videoInfo = info;
    }

    /**
     * 720 output needs a purchase; otherwise the dialog slides down first and the work runs when
     * the animation ends.
     */
    @Override
    public void onSevenHundredClicked() {
        if (addImageView != null) {
            if (!purchaseViewModel.isPurchased()) {
                showPurchaseScreen();
            } else {
                // The shared animation's listener is replaced on each call, so whichever handler
                // was set last runs when it ends.
                bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        addImageDialog.dismiss();

                        // Space is checked for 720 at the full duration; on failure the low
                        // storage dialog appears unless the toast is showing.
                        if (!FileUtils.hasEnoughSpaceForSaving(720, playerInitInfo.getTotalDuration())) {
                            if(toast==null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                                showLowStorageDialog();
                            }
                            return;
                        }
                        Log.d("hehee", "yes");
                        Intent intent = new Intent(EditPageActivity.this, SaveActivity.class);
                        // Canvas size is written just before the info goes into the intent, so
                        // SaveActivity receives the 720 setting with the current ratio.
                        playerInitInfo.setCanvasSize(720, CropState.getInstance().getAspectRatio(), DimensionUtils2.getStatusBarHeight(EditPageActivity.this));
                        intent.putExtra("PlayerInfo",playerInitInfo);

                        startActivity(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                addImageView.startAnimation(bottomDownAnimation);
            }
        }
    }

    /**
     * Sets timing and one pass length. Example: from 2000 to 7000 gives loopDurationMs 5001.
     */
    public void setTrimRange(long from, long to) {
        playerInitInfo.setTiming(from, to);
        this.loopDurationMs = to - from + 1;
    }

    /**
     * Toggles playback; onAdClosed also reaches it after an ad is dismissed.
     */
    @Override
    public void onAspectRatioChanged() {
        togglePlayback();
    }

    /**
     * Rewinds the seek state and reloads audio and renderer; autoplay still depends on isPaused.
     */
    public void restartPlayback(Boolean shouldPlay) {
        resetPlaybackState();
        preparePlayer(playerInitInfo, false, shouldPlay);
    }

    /**
     * Posted to the main thread so the view changes run there whatever thread the renderer calls
     * from. Clears buffering, hides the spinner, shows the play button if nothing is playing, and
     * lifts the touch block set by onLoadingStarted.
     */
    @Override
    public void onLoadingFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBuffering = false;
                if(!videoRenderer.getPlayerState().isStopped() && !videoRenderer.getPlayerState().isPaused()) {
                    playerInitInfo.getAudioPath();
                }
                videoProgress.setVisibility(View.GONE);
                boolean isPlaying= false;

                if(videoRenderer!=null && !videoRenderer.getPlayerState().isStopped() && !videoRenderer.getPlayerState().isPaused())
                    isPlaying = true;
                if(!isPlaying && playButton.getVisibility()!=View.VISIBLE)
                    playButton.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }



    /**
     * Stores enableAudio, which updateVolume reads to ramp volume up over the first 1000 ms.
     */
    public void setFadeIn(boolean isAudioEnabled){
        playerInitInfo.setEnableAudio(isAudioEnabled);
    }

    /**
     * Setting both bars fires onProgressChanged once per bar, which drives audio sync, volume and
     * the time label. The second call sees lastPositionMs already equal to the position, so the
     * loop boundary seek does not repeat.
     */
    @Override
    public void onFrameChanged(int currentFrame) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("check_seek", "run: ");
                progressSeekbar.setProgress(currentFrame);
                touchSeekbar.setProgress(currentFrame);

            }
        });
    }



    /**
     * Stores enableEffect, which updateVolume reads to ramp volume down over the last 1000 ms.
     */
    public void setFadeOut(boolean soundEnabled) {
        playerInitInfo.setEnableEffect(soundEnabled);
    }

    public void setMusicController(MusicController musicController) {
        this.musicController = musicController;
    }

    /**
     * Stores enableWatermark, which sets MediaPlayer looping and picks the looping branch in
     * onProgressChanged and the audio length in updateVolume.
     */
    public void setFadeInEnabled(boolean fadeInEnabled){
        playerInitInfo.setEnableWatermark(fadeInEnabled);
    }

    /**
     * The stored speed is what updateVolume uses as full volume and as the ramp multiplier;
     * getVolume returns it too.
     */
    public void setPlaybackSpeed(float speed) {
        playerInitInfo.setSpeed(speed);
    }

    /**
     * Same flow as the 720 and 1080 handlers but with no purchase check, at 480.
     */
    @Override
    public void onFourEightyClicked() {
        if (addImageView != null) {
            bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addImageDialog.dismiss();
                    Log.d("GLVideoExporter", "onAnimationEnd: " + DimensionUtils2.getStatusBarHeight(EditPageActivity.this));
                    if (!FileUtils.hasEnoughSpaceForSaving(480, playerInitInfo.getTotalDuration())) {
                        if(toast==null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                            showLowStorageDialog();
                        }
                        return;
                    }
                    Intent intent = new Intent(EditPageActivity.this, SaveActivity.class);
                    playerInitInfo.setCanvasSize(480, CropState.getInstance().getAspectRatio(), DimensionUtils2.getStatusBarHeight(EditPageActivity.this));
                    intent.putExtra("PlayerInfo", playerInitInfo);
                    startActivity(intent);
                    Log.e("EditPageActivity", "Button save pressed!");


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            addImageView.startAnimation(bottomDownAnimation);
        }
    }

    /**
     * Marks the audio as user-set, so applyTheme keeps it while the path is non-null;
     * overrideOthers becomes audioEnabled and later the save transition type.
     */
    public void setAudioPath(String audioPath, Boolean overrideOthers) {
        audioPathSet = true;
        playerInitInfo.setAudioPath(audioPath);
        audioEnabled=overrideOthers;
    }



    /**
     * Set and cleared by the Crouton lifecycle callbacks so a second snackbar is not queued while
     * one is on screen.
     */
    private boolean snackbarShown = false;
    private Crouton snackbar;
    void showNoInternetSnackbar() {
        if (snackbarShown)
            return;
        snackbar = Crouton.makeText(this, "No Internet Connection", new Style.Builder().setBackgroundColorValue(0xFFFF4444).setHeight(150).build());
        snackbar.setLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onDisplayed() {
                snackbarShown = true;
            }

            @Override
            public void onRemoved() {
                snackbarShown = false;
            }
        });
        snackbar.show();
    }

    /**
     * Opens the purchase screen sliding up from the bottom while this screen stays in place.
     */
    public void showPurchaseScreen() {
        Log.d("isPurchase", "Edit page activity showPurchaseScreen");
        Intent mIntent;
        mIntent = new Intent(this, PurchaseActivity.class);
        this.startActivity(mIntent);
        this.overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

    }

    /**
     * Swaps the bottom panel's fragment; the commit runs asynchronously on the main thread.
     */
    public void replaceFragment(Fragment fragment) {
        Log.d("OrinFragmentAddCheck", "fragment is replaced");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.bottomFragmentContainerView, fragment)
                .commit();
    }

    /**
     * These getters read playerInitInfo directly, so they return whatever the last setter or
     * applyTheme stored.
     */
    public Long getStartPosition() {
        return playerInitInfo.getDuration();
    }


    /**
     * Both bars get the same max, so the progress set in onFrameChanged maps to the same point on
     * each.
     */
    @Override
    public void onTotalDurationChanged(int totalDuration) {
        progressSeekbar.setMax(totalDuration);
        touchSeekbar.setMax(totalDuration);
    }

    public Long getEndPosition() {
        return playerInitInfo.getStartTime();
    }

    public String getAudioPath() {
        return playerInitInfo.getAudioPath();
    }

    public boolean isFadeIn() {
        return playerInitInfo.isEnableAudio();
    }

    public boolean isFadeOut() {
        return playerInitInfo.isEnableEffect();
    }



    /**
     * Sets volume from position in ms: fade out near the end if enableEffect, fade in near the
     * start if enableAudio, otherwise the stored speed value.
     */
    public void updateVolume(int currentPosition) {
        if(mediaPlayer == null){
            return;
        }

        int threshold = 1000;
        // Looping uses the whole video length in ms; otherwise the shorter of one audio pass and
        // the video. Example: loopDurationMs 5001 with a 12 s video gives 5001.
        long audioDuration = playerInitInfo.isEnableWatermark()? (long)(videoInfo.getDuration() * 1000) : (long)Math.min(loopDurationMs, videoInfo.getDuration() * 1000);
        int durationLeft = (int)audioDuration - currentPosition;

        // Fade out is checked first, so it wins when both windows overlap in a clip under 2 s.
        // Example: audioDuration 5001 at position 4500 leaves 501 ms, so volume is 0.501 times
        // speed.
        if (durationLeft <= threshold && playerInitInfo.isEnableEffect())  {
            float vol = (float)(durationLeft * 1.0 * playerInitInfo.getSpeed() / threshold);
            // A position past the audio end makes durationLeft negative; clamping keeps volume at
            // 0.
            if(vol < 0) vol = 0;
            mediaPlayer.setVolume(vol, vol);
        }
        else if(currentPosition <= threshold && playerInitInfo.isEnableAudio()){
            float vol = (float)(currentPosition * playerInitInfo.getSpeed() * 1.0 / threshold);
            if(vol < 0) vol = 0;
            mediaPlayer.setVolume(vol, vol);
        }
        else{
            mediaPlayer.setVolume(playerInitInfo.getSpeed(), playerInitInfo.getSpeed());
        }
    }

    public boolean isLooping() {
        return playerInitInfo.isEnableWatermark();
    }

    public float getVolume() {
        return playerInitInfo.getSpeed();
    }


    private PurchaseViewModel purchaseViewModel;

    /**
     * Called before the content view is set; the LiveData observers deliver only from onStart on,
     * by which time addImageDialog and the bound views exist.
     */
    void initPurchaseViewModel() {
        AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
        Log.d("check_purchase", "initPurchaseViewModelAndStartObserving: " + appComponent);

        PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        purchaseViewModel = new ViewModelProvider(this, purchaseViewModelFactory)
                .get(PurchaseViewModel.class);
        // Added here and removed in onDestroy.
        getLifecycle().addObserver(purchaseViewModel.getLifecycleObserver());
        isPurchased = purchaseViewModel.isPurchased();


        purchaseViewModel.getPurchasedProducts().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> state) {
                Log.d("OrinPurchaseFix", "state: " + state);
                if (purchaseViewModel.isPurchased()) {
                    isPurchased = true;
                    addImageDialog.findViewById(R.id.thousandhdpro).setVisibility(View.GONE);
                    addImageDialog.findViewById(R.id.sevenhundredViewpro).setVisibility(View.GONE);
                    waterMarkImageBtn.setVisibility(View.GONE);
                }

            }
        });

        purchaseViewModel.getBillingState().observe(this, new Observer<BillingState>() {
            @Override
            public void onChanged(BillingState state) {
                if (purchaseViewModel.isPurchased()) {
                    isPurchased = true;
                    waterMarkImageBtn.setVisibility(View.GONE);

                }

            }
        });
    }


    /**
     * Example: a 400 px screen gives 332, minus a 24 px status bar leaves 308; if dpToPx(157)
     * gives 314, the guidelines move to 0.925 and 0.995.
     */
    void adjustLayoutForSmallDisplay() {
        int screenHeight = (int) (DimensionUtils2.getScreenHeight(this) * 0.83);
        int statusBarHeight = DimensionUtils2.getStatusBarHeight(this);
        int screeRealEstate = screenHeight - statusBarHeight;
        Log.d("EditPageActivity", "changeUIForSmallDisplay: " + screeRealEstate + " " + DimensionUtils2.dpToPx(157));
        if (screeRealEstate < DimensionUtils2.dpToPx(157)) {
            guideline4.setGuidelinePercent(0.925f);
            guideline5.setGuidelinePercent(0.995f);
        }
    }

    private long lastSaveClickTime;

    /**
     * Only a successful reorder result counts; isPaused is cleared so the reload in onResume can
     * play, and the reload waits for onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REORDER_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            isPaused = false;
            returnedFromResult = true;

        }
    }

    /**
     * Pins fontScale to 1.0 on a copy of the base configuration, so the system font size setting
     * does not scale this screen's text.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        Configuration newConfig = new Configuration(newBase.getResources().getConfiguration());
        newConfig.fontScale = 1.0f;
        applyOverrideConfiguration(newConfig);
        super.attachBaseContext(newBase);
    }

    /**
     * Runs on the main thread for AdDismissedEvent. With a theme already downloaded it toggles
     * playback, and clearing shouldPausePlayer lets later theme selections autoplay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(AdDismissedEvent event){
        if(isThemeDownloaded){
            onAspectRatioChanged();
        }
        shouldPausePlayer = false;
        Log.d("EditPageActivity", "onAdClosed: ");

    }

    /**
     * Pauses before asking, so the exit dialog does not sit over running playback.
     */
    @Override
    public void onBackPressed(){
        PlayerState state = videoRenderer.getPlayerState();
        Log.d("OrinBackPressCheck", "Activity On BackPressed");
        // Pauses unless the renderer reports both stopped and paused.
        if(!state.isStopped() || !state.isPaused()) {
            try {
                pauseVideoPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showExitDialog();
    }

    /**
     * Shared by the watermark, crss and pro buttons, so a tap on any one blocks all three for 1500
     * ms.
     */
    private long lastClickTime;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watermarkimage:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                onWatermarkClicked();
                break;

            case R.id.play_button:
                togglePlayback();
                break;


            // Dismisses the pro banner, goes back to the themes tab and clicks theme 0.
            case R.id.crssButton:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                pro_layout.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);
                highlightTab(0);
                themeFragment.clickTheme(0);
                replaceFragment(themeFragment);
                resetTabFlags();
                themesSelected = true;
                break;


            case R.id.probtn:

                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showPurchaseScreen();
                break;

            default:
                break;

        }
    }

    /**
     * A restored instance falls through to finish, as does a missing storage permission; only a
     * fresh launch with permission sets the screen up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EditPageBinding.inflate(getLayoutInflater());
        initPurchaseViewModel();

        if(savedInstanceState != null){
            Log.d("OrinCrashCheck", "finishing");
        }
        else {
            Log.d("OrinCrashCheck", "normal");
            if (PermissionChecker.hasStoragePermission(this)) {
                rewardedAd = new RewardedAdManager(this);
                if (ads.AdConfig.isAdEnabled()) {
                    showWatermarkAd();
                }
                // CropState is emptied and given a 3:4 default ratio, then filled from the
                // intent's paths.
                CropState.getInstance().setImages(new ArrayList<>());
                CropState.getInstance().setAspectRatio(new AspectRatio("default",3,4));

                currentInstance = this;

                // Read before initViews because the default theme applied there uses
                // selectedPaths.
                selectedPaths = getIntent().getStringArrayListExtra("selectedPaths");
                selectedThemeId = getIntent().getStringExtra("selectedThemeID");
                shouldPausePlayer = getIntent().getBooleanExtra("SHOULD_PAUSE_PLAYER",false);
                isThemeDownloaded = getIntent().getBooleanExtra("IS_THEME_DOWNLOADED", true);
                Log.d("check_initiate", "onCreate: initing " + shouldPausePlayer + " " + isThemeDownloaded);

                for (int i = 0; i < selectedPaths.size(); i++) {
                    CropState.getInstance().addImage(new ImageItem(selectedPaths.get(i), new WeakReference<Context>(this ), CropState.getInstance().getAspectRatio()));
                }

                // Content view and ButterKnife binding must come before initViews, which uses the
                // bound views.
                setContentView(binding.getRoot());
                ButterKnife.bind(this);
                initViews();
                EventBus.getDefault().register(this);
                slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
                bottomDownAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                // This activity is passed both as context and as the dialog's listener for the
                // 480, 720, 1080 and cancel buttons.
                addImageDialog = SaveImageDialog.createSaveImageDialog(this, this, false);
                addImageView = addImageDialog.findViewById(R.id.dialogAddImage);
                if(purchaseViewModel.isPurchased()) {
                    addImageDialog.findViewById(R.id.thousandhdpro).setVisibility(View.GONE);
                    addImageDialog.findViewById(R.id.sevenhundredViewpro).setVisibility(View.GONE);
                    waterMarkImageBtn.setVisibility(View.GONE);
                }
                adjustLayoutForSmallDisplay();
                networkErrorDialog =new BillingUnavailableDialog().create(this, BillingUnavailableDialog.DialogType.NETWORK_ERROR, dialogListener);
                networkErrorDialog.setCancelable(false);
                return;
            }
        }
        finish();
    }


    /**
     * Nothing is shown once the activity is finishing or destroyed, since a dialog cannot attach
     * to that window.
     */
    @Override
    public void onDownloadFailed(boolean isNetworkError) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (isNetworkError){
            showNetworkErrorDialog();
        }
        else{
            showNoInternetSnackbar();
        }

    }

    /**
     * 200 and 201 results go to the music fragment on a grant; a denial shows the matching
     * explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("audioPermissionCheck", "editpageactivty");

        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                musicController.onPermissionGranted();
            } else {
                MediaPermissionDialogs.showRecordPermissionDialog(this);

            }
        }else if (requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("audioPermissionCheck", "granted");
                musicController.onAudioPermissionGranted();
            } else {
                Log.d("audioPermissionCheck", "not granted");
                MediaPermissionDialogs.showAudioPermissionDialog(this);
            }

        }
    }

    /**
     * Checks images and storage before anything else and returns early, still calling
     * super.onResume, when the screen is closing.
     */
    @Override
    protected void onResume() {
        isPaused = false;
        Log.d("check_video", "onResume: ");
        // Start time for measuring how long the checks take, for logging.
        long lastDeletedAt = System.currentTimeMillis();

        if (!validateSelectedImages()) {
            super.onResume();
            return;
        }

        if (!hasEnoughStorage()) {
            super.onResume();
            finish();
            Toast.makeText(this, "Insufficient Storage", Toast.LENGTH_LONG).show();
            return;
        }
        Log.d("check_delete", "onResume: " + (System.currentTimeMillis() - lastDeletedAt));


        // On the first resume the state is unknown, so the theme list is refreshed once.
        if(purchaseState==PurchaseState.unKnown){
            ThemeManager.Companion.getInstance().updateThemeRecyclerView();
        }
        PurchaseViewModel currentPurchaseViewModel = purchaseViewModel;
        if (currentPurchaseViewModel != null) {
            if (currentPurchaseViewModel.isPurchased()) {
                isPurchased = true;
                // hide the pro-only views once purchased

                waterMarkImageBtn.setVisibility(View.GONE);
                addImageDialog.findViewById(R.id.thousandhdpro).setVisibility(View.GONE);
                addImageDialog.findViewById(R.id.sevenhundredViewpro).setVisibility(View.GONE);
                pro_layout.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);

                // The theme list is refreshed only when purchase state changes between purchased
                // and notPurchased.
                if(purchaseState==PurchaseState.notPurchased){
                    ThemeManager.Companion.getInstance().updateThemeRecyclerView();
                    }

                purchaseState = PurchaseState.purchased;
            } else {
                isPurchased = false;
                // The watermark button stays hidden once a rewarded ad has been shown.
                if(!AdConfig.INSTANCE.getAdShown()) {
                    waterMarkImageBtn.setVisibility(View.VISIBLE);
                }else{
                    waterMarkImageBtn.setVisibility(View.GONE);
                }

                addImageDialog.findViewById(R.id.thousandhdpro).setVisibility(View.VISIBLE);
                addImageDialog.findViewById(R.id.sevenhundredViewpro).setVisibility(View.VISIBLE);

                if(purchaseState==PurchaseState.purchased) ThemeManager.Companion.getInstance().updateThemeRecyclerView();
                purchaseState = PurchaseState.notPurchased;
            }
        }
        // The GL view resumes only after initViews has set it up.
        if (mGLView != null && isInitialized) {
            mGLView.onResume();

        }

        super.onResume();

        // The reload waits 150 ms after resume before rebuilding from the reordered list.
        if (returnedFromResult) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("OrinOnResume", "onActivityResultCalled");
                    reloadSelectedPaths();
                    returnedFromResult = false;
                }
            }, 150L);
        }
    }


    /**
     * Rebuilds selectedPaths in CropState's current order, then rewinds and reloads the renderer
     * with autoplay.
     */
    void reloadSelectedPaths() {
        ArrayList<ImageItem> list = CropState.getInstance().getImages();
        selectedPaths.clear();
        for (int i = 0; i< list.size(); i++){
            selectedPaths.add(i, list.get(i).getPath());
        }
        playerInitInfo.imagePaths = selectedPaths;
        resetPlaybackState();
        reloadPlayer(playerInitInfo, true);
    }

    /**
     * Pauses both players and the GL view first; isPaused stops any reload from autoplaying until
     * onResume.
     */
    @Override
    protected void onPause() {
        Log.d("check_video", "onPause: ");
        isPaused = true;
        if(mGLView!=null && isInitialized) {
            try {
                pauseVideoPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGLView.onPause();
        }
        super.onPause();
    }

    /**
     * Releases the MediaPlayer and nulls it, which onPlaybackStopped checks; resets the theme
     * index and CropState so the next editing session starts clean.
     */
    @Override
    protected void onDestroy() {
        Log.d("EditPageActivity", "onDestroy: ");
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ThemeManager.Companion.getInstance().setSelectedIndex(0);
        CropState.reset();
        if (videoRenderer != null) {
            videoRenderer.release();
        }
        getLifecycle().removeObserver(purchaseViewModel.getLifecycleObserver());
        super.onDestroy();
    }

    /**
     * The new button behaves like Back: pause, then the exit dialog.
     */
    @OnClick(R.id.new_button)
    public void onNewButtonclick()
    {
        onBackPressed();
    }



    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }


    /**
     * Same flow as onSevenHundredClicked at 1080: needs a purchase, then the animation, space
     * check, canvas size and SaveActivity.
     */
    @Override
    public void onThousandHdClicked() {
        if (addImageView != null) {
            if (!purchaseViewModel.isPurchased()) {
                showPurchaseScreen();
            } else {
                bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        addImageDialog.dismiss();
                        if (!FileUtils.hasEnoughSpaceForSaving(1080, playerInitInfo.getTotalDuration())) {
                            if(toast==null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                                showLowStorageDialog();
                            }
                            return;
                        }
                        Intent intent = new Intent(EditPageActivity.this, SaveActivity.class);
                        Log.d("GLVideoExporter", "onAnimationEnd: " + DimensionUtils2.getStatusBarHeight(EditPageActivity.this));
                        playerInitInfo.setCanvasSize(1080, CropState.getInstance().getAspectRatio(), DimensionUtils2.getStatusBarHeight(EditPageActivity.this));
                        intent.putExtra("PlayerInfo", playerInitInfo);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                addImageView.startAnimation(bottomDownAnimation);
            }
        }
    }

    /**
     * Taps within 1000 ms are dropped. Output path and transition type are set before pausing and
     * showing the resolution dialog.
     */
    @OnClick(R.id.save_button)
    public void onSaveButtonClick() {
        if(SystemClock.elapsedRealtime() - lastSaveClickTime < 1000){
            return;
        }
        lastSaveClickTime = SystemClock.elapsedRealtime();

        EditPageActivity.this.playerInitInfo.setOutputPath(FileUtils.getWatermarkPath(this));
        playerInitInfo.setTransitionType(audioEnabled ? 1 : 0);

        try {
            pauseVideoPlayer();

        } catch (Exception e) {
            e.printStackTrace();
        }
        showAddImageDialog(null);
    }

    float touchDownX=0, touchDownY=0;
    /**
     * Taps on the touch bar toggle playback; only a drag moving more than 4 px on both axes is
     * passed to the SeekBar's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float offsetX = touchDownX - motionEvent.getX();
            float offsetY = touchDownY - motionEvent.getY();
            // Returning false lets the SeekBar handle the move as a drag; renderer seeking begins
            // first.
            if (Math.abs(offsetX) > 4 && Math.abs(offsetY) > 4) {
                videoRenderer.beginSeek();
                return false;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Lifting after a drag stops the renderer and shows the play button; a plain tap
            // starts a stopped or paused player unless its ACTION_DOWN already paused it.
            PlayerState state = videoRenderer.getPlayerState();
            if (state.isSeeking()) {
                videoRenderer.stop();
                playButton.setVisibility(View.VISIBLE);
            }
            else {
                if ((state.isStopped() || state.isPaused()) && !touchHandled) {
                    togglePlayback();
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
            touchHandled = false;

            PlayerState state = videoRenderer.getPlayerState();

            // While seeking, paused or stopped, ACTION_DOWN does nothing and ACTION_UP decides; a
            // running player is paused now and flagged.
            if(state.isSeeking() || state.isPaused() || state.isStopped()){

            }
            else{
                touchHandled = true;
                togglePlayback();
            }

        }

        return true;
    }


    /**
     * A drag pauses both players and puts the renderer into seek mode.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("check_touch", "onStartTrackingTouch: ");
        try {
            pauseVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoRenderer.beginSeek();
    }


    private TimelineInfo videoInfo;

    /**
     * Converts bar progress to time, keeps audio in step, sets volume and updates the time label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (videoInfo != null) {
            Log.d("OrinPlayerCheckk", "onProgressChange");
            PlayerState state = videoRenderer.getPlayerState();
            // Example: duration 10 s, 300 frames, progress 160 gives 5.333 s and 5333 ms; with
            // loopDurationMs 5001, seekPositionMs is the start time plus 332.
            currentTimeSec = ((videoInfo.getDuration() * 1000.0f / videoInfo.getFrameCount()) * progress / 1000.0);
            currentPositionMs = (long) (currentTimeSec * 1000);
            seekPositionMs = playerInitInfo.getStartTime() + currentPositionMs %  loopDurationMs;
            if(playerInitInfo.getAudioPath()!=null && mediaPlayer!=null) {
                if (playerInitInfo.isEnableWatermark()) {
                    if (!state.isSeeking()) {
                        if (state.isStopped() || state.isPaused() || mediaPlayer.isPlaying()) {
                            // Audio is re-seeked only when a loop boundary is crossed. Example:
                            // last 4990 and now 5010 with loop 5001 give quotients 0 and 1.
                            if (this.currentPositionMs / loopDurationMs != lastPositionMs / loopDurationMs) {
                                mediaPlayer.seekTo((int) seekPositionMs);
                            }
                        } else {

                            // Renderer running but audio not playing: audio is seeked and started
                            // to catch up.
                            mediaPlayer.seekTo((int) seekPositionMs);
                            mediaPlayer.start();
                        }
                    }
                } else {

                    if (!state.isSeeking()) {
                        // Without looping, audio pauses once one pass is done; before that it
                        // restarts only if the renderer runs and audio is silent.
                        if (this.currentPositionMs >= loopDurationMs) {
                            mediaPlayer.pause();
                        } else if (!(state.isStopped() || state.isPaused() || mediaPlayer.isPlaying())) {
                            mediaPlayer.seekTo((int) seekPositionMs);
                            mediaPlayer.start();
                        }
                    }
                }

                updateVolume((int) (currentTimeSec * 1000));
            }
            // Example: 5.333 s rounds to 5, giving "00:05"; single digits are padded.
            int totalSeconds = (int) Math.round(currentTimeSec);
            int minute = totalSeconds / 60;
            int second = totalSeconds % 60;
            String minutetext = minute / 10 == 0 ? "0" + minute : minute + "";
            String secondtext = second / 10 == 0 ? "0" + second : second + "";
            showtimeTextView.setText(minutetext + ":" + secondtext);


            // During a drag the renderer shows the frame under the thumb.
            if (state.isSeeking()) {
                videoRenderer.setFrameIndex(progress);
            }
            lastPositionMs = this.currentPositionMs;
        }

    }




    /**
     * Ending a drag stops the renderer.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoRenderer.stop();
    }

    /**
     * Selecting a theme marks it downloaded, hides the overlay, rewinds and applies it; autoplay
     * is off while shouldPausePlayer is set. Any exception closes the screen.
     */
    @Override
    public void onThemeSelected(Theme theme) {
        Log.d("check_video", "onThemeSelected " + theme.getName());
        try {
            isThemeDownloaded = true;
            processingDialog.setVisibility(View.GONE);
            resetPlaybackState();
            videoRenderer.setRendering(true);
            applyTheme(theme,!shouldPausePlayer);
        } catch (Exception er) {
            finish();
        }

    }

    @Override
    public void onThemeDownloaded() {
        isThemeDownloaded = true;
        processingDialog.setVisibility(View.GONE);
    }


    /**
     * The value is shown as a percentage on the progress ring and its label.
     */
    @Override
    public void updateDownloadingProgress(int theme_pos) {
        circularProgressView.setProgress(theme_pos);
        loadingProgess.setText(theme_pos + "%");
    }


    //------------------------------SlideShowPlayer Start------------------------------

    @BindView(R.id.circular_progress_view)
    CircularProgressView circularProgressView;

    @BindView(R.id.show_time)
    TextView showtimeTextView;

    @BindView(R.id.music_text)
    TextView music_text;

    @BindView(R.id.reorder_text)
    TextView reorder_text;

    @BindView(R.id.speed_text)
    TextView speed_text;

    @BindView(R.id.ratio_text)
    TextView ratio_text;

    @BindView(R.id.themes_text)
    TextView themes_text;

    @BindView(R.id.guideline5)
    Guideline guideline5;

    @BindView(R.id.guideline4)
    Guideline guideline4;

    @BindView(R.id.guideline1)
    Guideline guideline1;

    @BindView(R.id.glview)
    CustomGLView mGLView;

    @BindView(R.id.play_button)
    ImageButton playButton;

    @BindView(R.id.touch_seekbar)
    SeekBar touchSeekbar;

    /**
     * A layout used as a button; onClick routes it through the watermark flow.
     */
    @BindView(R.id.watermarkimage)
    ConstraintLayout waterMarkImageBtn;

    @BindView(R.id.progressSeekbar)
    SeekBar progressSeekbar;

    /**
     * The theme download overlay, shown during retries and hidden once a theme is ready.
     */
    @BindView(R.id.processing)
    LinearLayout processingDialog;

    @BindView(R.id.recyclerviewThemes)
    RecyclerView themesRecyclerView;

    @BindView(R.id.cancel_button)
    ImageButton cancelThemeButton;

    @BindView(R.id.loading_progress)
    TextView loadingProgess;

    @BindView(R.id.probtn)
    ImageButton probtn;

    @BindView(R.id.video_progress)
    ProgressBar videoProgress;

    @BindView(R.id.crssButton)
    ImageButton crssButton;

    @BindView(R.id.cancel_warning)
    TextView cancelWarning;

    @BindView(R.id.pro_layout)
    RelativeLayout pro_layout;

    @BindView(R.id.top_layout)
    ConstraintLayout top_layout;

    @BindView(R.id.aspect_16_9)
    Button aspect_16_9;

    @BindView(R.id.aspect_9_16)
    Button aspect_9_16;

    @BindView(R.id.aspect_1_1)
    Button aspect_1_1;

    @BindView(R.id.bottomTabsLayout)
    CustomSelectableGroup tabsLayout;

    @BindView(R.id.bottomFragmentContainerView)
    RelativeLayout bottomFragmentContainerView;

    /**
     * True once audio has been set through setAudioPath; applyTheme sets it back to false when it
     * loads theme audio.
     */
    private boolean audioPathSet = false;

    /**
     * Current position in seconds, computed in onProgressChanged.
     */
    private double currentTimeSec = 0;
    long lastPositionMs = 0;

    /**
     * Last purchase state seen by onResume, so the theme list refreshes only on a change.
     */
    PurchaseState purchaseState = PurchaseState.unKnown;

    enum PurchaseState {
        purchased,
        notPurchased,
        unKnown
    }

    /**
     * Posted to the main thread; lets the screen sleep, pauses audio and shows the play button.
     * The null check covers calls after onDestroy released the player.
     */
    @Override
    public void onPlaybackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (mediaPlayer != null) {
                    Log.d("PauseVideoCheck", "pause");
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Blocks touches on the whole window, pauses audio and shows the spinner until
     * onLoadingFinished.
     */
    @Override
    public void onLoadingStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                mediaPlayer.pause();
                isBuffering = true;
                videoProgress.setVisibility(View.VISIBLE);
                if (playButton.getVisibility() == View.VISIBLE) {
                    playButton.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Built during construction on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();

    /**
     * Each run pauses the player and reposts itself 50 ms later until removed by preparePlayer or
     * togglePlayback.
     */
    Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            Log.d("player_check", "run: timer runnable");

            try {
                pauseVideoPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.postDelayed(this, 50);
        }
    };

    /**
     * Example: speed 2.0 sets item duration 2.0 and fade-in duration 1.5; the player is then
     * rewound and restarted with autoplay.
     */
    @Override
    public void onSpeedChanged(float selectedSpeed) {
        playerInitInfo.setItemDuration(selectedSpeed);
        playerInitInfo.setFadeInDuration(selectedSpeed-0.5f);
        resetPlaybackState();
        preparePlayer(playerInitInfo, false, true);
    }

    /**
     * Starting a seek in the speed fragment pauses playback.
     */
    @Override
    public void onSeekStart() {
        {
            Log.d("OrinSpeedCheck", "isVideoOff " + videoRenderer.getPlayerState().isStopped() + " isVideoPause: " + videoRenderer.getPlayerState().isPaused());
            try {
                pauseVideoPlayer();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

   private MediaPlayer mediaPlayer;
    /**
     * Lets the screen sleep, pauses audio and shows the play button through onPlaybackStopped,
     * which runs at once on the main thread, then pauses the renderer.
     */
    public void pauseVideoPlayer(){

        Log.d("check_seek","pauseVideoPlayer: seek started");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onPlaybackStopped();
        videoRenderer.pause();
    }

    /**
     * Theme id from the intent; passed to ThemesFragment and used to find the retry position.
     */
    private String selectedThemeId = null;


    //------------------------------SlideShowPlayer End------------------------------

    //--------------------------AddImageDialog Start-----------------------

    @Override
    public void onCancelClicked() {
        // Cancel slides the dialog down and dismisses it when the animation ends, replacing any
        // save listener left on the shared animation.
        if (addImageView != null) {
            bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addImageDialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            addImageView.startAnimation(bottomDownAnimation);
        }
    }


    /**
     * Image paths from the intent; refilled in place by validateSelectedImages and
     * reloadSelectedPaths.
     */
    private ArrayList<String> selectedPaths;

    // throttles repeated taps to 1.5 s
    boolean isActionAllowed(){
        // Allows at most one call per 1500 ms window, measured with currentTimeMillis.
        if(System.currentTimeMillis() - lastStorageCheckTime > 1500){
            lastStorageCheckTime = System.currentTimeMillis();
            return true;
        }
        else
            return false;
    }

    /**
     * Requires at least 15 MiB, that is 15 × 1024 × 1024 = 15,728,640 bytes, of free storage.
     */
    boolean hasEnoughStorage(){
        long requiredSpaceInBytes = 15 * 1024 *1024;
        return  FileUtils.getAvailableStorageBytes() >= requiredSpaceInBytes ? true : false;
    }

}
