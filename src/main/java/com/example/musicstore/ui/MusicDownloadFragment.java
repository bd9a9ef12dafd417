/*
 * Runs a single track download and shows its percentage in a circular progress view. newInstance
 * stores the URL, category, track and duration, and onActivityCreated creates and starts a
 * Downloader with this fragment as its listener. The Downloader then calls update,
 * completedDownloaded or onDownloadFailed. Results, cancellation and failure go to the host
 * through the Communicator, which must be set before the download starts reporting.
 */
package com.example.musicstore.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.musicstore.BaseFragment;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.ViewIds;
import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.github.guilhe.circularprogressview.CircularProgressView;

import app.transition.AnimationListener;
import app.transition.SnackbarStyle;

import app.transition.Snackbar;

import app.download.Downloader;

public class MusicDownloadFragment extends BaseFragment implements Downloader.DownloadListener {
    String url;
    long duration;
    String category;
    String track;
    BaseURL baseURL;
    MusicCategory musicCategory;
    private static final String TAG = MusicDownloadFragment.class.getName();
    Communicator communicator;
    Snackbar crouton;
    TextView progressTextView, cancleDownload;
    CircularProgressView progressView;
    Downloader musicDownloadManager;
    /**
     * Status flags: the cancel button clears running and sets cancel, and completion sets
     * completed and clears running.
     */
    boolean completed;
    boolean running;
    boolean cancel;
    boolean onPaused;
    /**
     * Makes the content length print only on the first progress callback.
     */
    boolean firstUpdate = true;
    /**
     * True while the no-internet alert is on screen, so repeated failures do not stack alerts.
     */
    private boolean isShowingInternetAlert = false;

    public MusicDownloadFragment() {
        completed = false;
        running = true;
        cancel = false;
        onPaused = false;
    }

    /**
     * Reads the category name from musicCategory, so it must not be null.
     */
    public static MusicDownloadFragment newInstance(String url, BaseURL baseURL, MusicCategory musicCategory, String track, long duration) {
        MusicDownloadFragment fragment = new MusicDownloadFragment();
        fragment.baseURL = baseURL;
        fragment.url = url;
        fragment.musicCategory = musicCategory;
        fragment.category = musicCategory.name;
        fragment.track = track;
        fragment.duration = duration;
        return fragment;
    }

    public interface Communicator {
        public void respondAfterDowloaded(String filePath, long duration, String track, String category);

        public void respondToCancleDownload(MusicCategory musicCategory, BaseURL baseURL, boolean b);

        void pauseResumed();
    }

    /**
     * True only when a fragment registered under DOWNLOAD_MUSIC exists and is visible; it need not
     * be this instance, and progress updates are dropped while it is hidden.
     */
    boolean checkFragmentActivated() {
        if (getFragmentManager().findFragmentByTag(FragmentTags.DOWNLOAD_MUSIC) == null) {
            return false;
        } else {
            MusicDownloadFragment my = (MusicDownloadFragment) getFragmentManager().findFragmentByTag(FragmentTags.DOWNLOAD_MUSIC);

            if (my != null && my.isVisible()) {
                return true;
            }
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentMusicDownload, container, false);
        progressTextView = (TextView) view.findViewById(ViewIds.progressText);
        progressView = (CircularProgressView) view.findViewById(ViewIds.progressView);
        cancleDownload = (TextView) view.findViewById(ViewIds.cancelDownload);
        cancleDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the download stopped and cancelled, cancels the Downloader and reports
                // back with the category and base URL it was started with.
                running = false;
                cancel = true;
                musicDownloadManager.cancel();
                communicator.respondToCancleDownload(musicCategory, baseURL, true);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a Context, so it is created once the activity exists; the listener is set before
        // start so callbacks have a target from the first one.
        musicDownloadManager = new Downloader(getContext(), url, category, track);
        musicDownloadManager.setListener(this);
        musicDownloadManager.start();
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        Log.d(TAG, "update: " + bytesRead + " " + contentLength + " " + done);
        if (done) {
            System.out.println("completed");
        } else {
            // Integer percentage, e.g. 512 of 2048 bytes gives 25; the double round trip below
            // leaves that whole number unchanged.
            long p = (100 * bytesRead / contentLength);
            int pi =(int) p;
            double pd = pi;
            pd = pd * 100 / 100.0;
            float percent = (float) pd;
            // Progress is drawn only while the tagged download fragment is visible.
            if (checkFragmentActivated())
                setProgress( percent);
            if (firstUpdate) {
                firstUpdate = false;
                if (contentLength == -1) {
                    System.out.println("content-length: unknown");
                } else {
                    System.out.format("content-length: %d\n", contentLength);
                }
            }
            System.out.println(bytesRead);
            // A length of -1 means the size is unknown, so no percentage is printed.
            if (contentLength != -1) {
                System.out.format("%d%% done\n",  p);
            }
        }
    }


    @Override
    public void onDownloadFailed() {
        // A failure is reported to the host as a cancel, after the no-internet alert is shown.
        showCrouton();
        communicator.respondToCancleDownload(musicCategory, baseURL, true);
    }

    @Override
    public void completedDownloaded() {
        Log.d(TAG, "completedDownloaded: " + musicDownloadManager.filePath + " " + duration + " " + track + " " + musicCategory.name);
        // Disabled first so the cancel button can no longer act on a finished download.
        cancleDownload.setEnabled(false);
        // finish runs before filePath is read and passed to the host with the stored duration,
        // track and category name.
        musicDownloadManager.finish();
        communicator.respondAfterDowloaded(musicDownloadManager.filePath, duration, track, musicCategory.name);
        completed = true;
        running = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: download on pause "+cancel);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Calls pauseResumed once per set flag and clears the flag, so later resumes do not repeat
        // it.
        if (onPaused) {
            communicator.pauseResumed();
            onPaused = false;
        }

    }

    public void setProgress(float progress) {
        Handler handler = new Handler(getContext().getMainLooper());
        // The fraction is cut off before display, e.g. 25.9 becomes 25 in both views.
        final int op = (int) progress;
        // The progress views may only be touched on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(op, false);
                progressTextView.setText(op + "%");
            }
        });

    }

    /**
     * Does nothing while an alert is showing; the flag is set in onDisplayed and cleared in
     * onRemoved, so it tracks what is on screen rather than the call to show.
     */
    void showCrouton() {
        if (isShowingInternetAlert) {
            return;
        }
        SnackbarStyle.Builder snackbarBuilder = new SnackbarStyle.Builder();
        SnackbarStyle style = snackbarBuilder.setBackgroundColor(-48060)
                .setHeight(150)
                .build();


        (crouton = Snackbar.make(getActivity(), "No Internet Connection", style)).setAnimationListener(new AnimationListener() {
            @Override
            public void onDisplayed() {
                isShowingInternetAlert = true;
            }

            @Override
            public void onRemoved() {
                isShowingInternetAlert = false;
            }
        });
        crouton.show();
    }
}
