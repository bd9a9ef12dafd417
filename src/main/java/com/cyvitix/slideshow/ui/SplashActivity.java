/*
 * Plays a bundled splash video, counts app sessions in shared preferences, and opens MainActivity
 * at most once. Three triggers race to start it. The first is video completion, when remote config
 * is already fetched or there is no network. The second is a remote config fetch that ends after
 * the video has completed. The third is a 12-second timer posted in onStart. Whichever fires first
 * sets nextScreenStarted, so the others do nothing. The stopped flag, set in onStop and cleared in
 * onStart, makes a late launch finish without opening the next screen.
 */
package com.cyvitix.slideshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.kitegames.slideshow.maker.R;

import app.util.AudioContextWrapper;
import app.util.NetworkUtils;
import repository.AppComponent;
import purchase.PurchaseViewModel;
import ads.AdConfig;
import logging.DebugLog;
import ads.AdsInitializer;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getCanonicalName();
    private int splashDelayMs = 12000;
    /**
     * True between onStop and the next onStart. While it is set, startNextScreen finishes without
     * launching.
     */
    private boolean stopped = false;
    private String prefsName = "session";
    private boolean remoteConfigFetched = false;
    private boolean timeExpired = false;
    private boolean videoCompleted = false;
    private boolean playbackStopped = false;
    /**
     * Guards the single launch of MainActivity. Every trigger checks it before calling goToMain
     * and sets it right afterwards.
     */
    private boolean nextScreenStarted = false;

    /**
     * Count stored under ses. It is incremented once per onCreate that passes the relaunch check.
     */
    int sessionCount;
    SharedPreferences prefs;

    private PurchaseViewModel purchaseViewModel;
    private final SplashHandler handler =  new SplashHandler();
    /**
     * Holds the activity through a weak reference, so the runnable does nothing once the activity
     * has been collected.
     */
    private HideBackgroundRunnable hideBackgroundTask = new HideBackgroundRunnable(this);

    private static class SplashHandler extends Handler {
    }

    public static class HideBackgroundRunnable implements Runnable {
        private final WeakReference<SplashActivity> activityRef;
        public HideBackgroundRunnable(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.videoView != null) {
                    activity.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * True when a launcher intent (MAIN action, LAUNCHER category) starts this activity in a task
     * whose root is another activity. onCreate then finishes without showing the splash.
     */
    private boolean isLauncherRelaunch() {
        return !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction());
    }

    /**
     * If the activity was stopped before the delayed post ran, it finishes without opening the
     * next screen.
     */
    private void startNextScreen(Intent intent) {
        if (stopped) {
            finish();
            return;
        }

        startActivity(intent);

        if (AdConfig.isAdEnabled()) {
            purchaseViewModel.isPremium();
        }

        finish();
    }

    /**
     * The white background set in onCreate stays until MEDIA_INFO_VIDEO_RENDERING_START reports
     * the first rendered frame, and is then made transparent.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        mp.start();
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (videoView != null) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Records the fetch so that a later video completion can launch at once. If the video has
     * already completed, this fetch was the last thing waited on, so it launches now.
     */
    private void onRemoteConfigFetched(boolean remoteConfigEnabled) {
        DebugLog.log("remote config value fetched");
        Log.d("Dev_Splash","fetch complete");
        remoteConfigFetched=true;
        if (!nextScreenStarted && videoCompleted) {
            // next screen has not started
            goToMain(0);
            nextScreenStarted = true;
        }
     }

    /**
     * Converts seconds to milliseconds for postDelayed. With 0 the launch is posted to the next
     * main-loop turn; with 2 it would wait 2000 ms.
     */
    private void goToMain(int delayInSeconds) {
        final Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        final Intent purchaseActIntent = new Intent(SplashActivity.this, PurchaseActivity.class);
        new Handler().postDelayed(() -> startNextScreen(mainIntent), delayInSeconds*1000);
    }

    VideoView videoView;

    void setupViewModel() {
        AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        purchaseViewModel = new ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel.class);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration newOverride = new Configuration(newBase.getResources().getConfiguration());
        newOverride.fontScale = 1.0f;
        applyOverrideConfiguration(newOverride);

        Context wrappedContext = AudioContextWrapper.create(newBase);
        super.attachBaseContext(wrappedContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        if (isLauncherRelaunch()) {
            Log.d(TAG, "fromPlayStore");
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        setupViewModel();

        videoView = (VideoView) findViewById(R.id.vv_video);
        final Uri videoUri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.splash_video);

        videoView.setBackgroundColor(Color.WHITE);
        // Example: a stored ses of 4 becomes 5 and is written back together with show=true. With
        // nothing stored, the count starts at 0 and writes 1.
        prefs = getSharedPreferences(prefsName,MODE_PRIVATE);
        sessionCount = prefs.getInt("ses",0);

        SharedPreferences.Editor editor = getSharedPreferences(prefsName,MODE_PRIVATE).edit();
        editor.putInt("ses",++sessionCount);
        editor.putBoolean("show",true);
        editor.apply();

        Log.d("splashsss",sessionCount+" ");

        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Only the first completion can trigger a launch. The URI is set again after
                    // every completion, so the video replays in a loop.
                    if (!videoCompleted) {
                        Log.d("Dev_Splash","video complete");
                        videoCompleted = true;

                        // Offline, the launch happens when the video ends. Online with the fetch
                        // still pending, it waits for the fetch callback or the timer.
                        if (!nextScreenStarted && (remoteConfigFetched || !NetworkUtils.hasWifiOrMobileConnection(SplashActivity.this))) {
                            goToMain(0);
                            nextScreenStarted = true;
                        }
                    }
                    videoView.setVideoURI(videoUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            videoView.setVideoURI(videoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdsInitializer.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideBackgroundTask);
    }

    /**
     * Stops playback in a posted task and records that in playbackStopped, which onResume uses to
     * decide whether to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.pause();
                    videoView.stopPlayback();
                    playbackStopped = true;
                }
            }
        };

        handler.postDelayed(runnable, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if onPause actually stopped the video and onStop has not cleared videoView.
        new Handler().post(() -> {
            if (playbackStopped && videoView != null) {
                playbackStopped = false;
                videoView.resume();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;

        Log.d(TAG, "onStart: ");
        // A new timer is posted on every onStart, so a restarted activity has more than one
        // pending. nextScreenStarted keeps repeat firings from launching again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("onStart: time expired");
                timeExpired = true;
                Log.d("Dev_Splash","time complete");
                if (!nextScreenStarted) {
                    goToMain(0);
                    nextScreenStarted =true;
                }
            }
        }, 12000);

        // The fetch runs only with a connection. Offline, the launch depends on video completion
        // or the timer.
        if(NetworkUtils.hasWifiOrMobileConnection(getApplicationContext())) {
            try {
                AdConfig.fetchRemoteConfig(this::onRemoteConfigFetched);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView!=null) {
            videoView.stopPlayback();
            // Nulling videoView makes the posted pause task, the rendering callback and the resume
            // task skip the view after stop.
            videoView=null;
        }
        stopped = true;
    }
}
