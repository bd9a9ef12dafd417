/*
 * Runs the export of a slideshow to an MP4 file, then offers sharing, with a watermark and ads for
 * users who have not purchased. onCreate clears a persisted save record, and the first onResume
 * starts SlideVideoExporter. The exporter's progress, success and failure callbacks update the
 * views and write a status string to preferences, which later resumes read so the video is not
 * exported twice. A share tapped before the export has finished records a pending target; the
 * success path marks the screen saved, asks the media scanner to index the file and then runs that
 * share. Cancel and back share one confirmation dialog, and a finishing screen stops a running
 * export and deletes its partial file.
 */
package com.cyvitix.slideshow.ui.save;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.promobanner.PromoUtils.Utils;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.kitegames.slideshow.maker.R;

import app.ads.AdFragment;

import app.ui.binding.ActivitySaveAndShareBinding;
import ads.AdManager;
import repository.AppComponent;
import com.example.musicstore.PurchaseEvent;
import app.export.ExportCallback;
import app.export.SlideVideoExporter;
import purchase.PurchaseViewModel;
import app.util.AdConfig;
import app.util.AppPreferences;
import app.util.BitmapDecoder;
import app.util.DimensionUtils2;
import app.util.FileUtils;
import app.util.PermissionChecker;
import app.util.ShareHelper;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaveActivity extends AppCompatActivity implements ExportCallback, AdFragment.NativeAdListener {
    /**
     * The three status strings are persisted through AppPreferences under preferenceKey, and
     * onResume reads them back to decide whether to start an export, leave it alone or show a
     * finished one. Failures are also recorded as STATE_CANCELED, not as a state of their own.
     */
    private static String STATE_IN_PROGRESS = "SAVE_IN_PROGRESS";
    private static String STATE_CANCELED = "SAVE_CANCELED";
    private static String STATE_SUCCESS = "SAVE_SUCCESS";
    /**
     * Whether the video has already been saved
     */
    private boolean saveStarted = false;
    /**
     * Time of the last accepted debounced click, from SystemClock.elapsedRealtime. The starting
     * value of zero lets the first click pass, because the time since boot is far past the
     * interval.
     */
    private long lastClickTime = 0;
    private long clickIntervalMs = 500L; // in milliseconds (500ms)
    /**
     * Shared preferences holding the review session values
     */
    SharedPreferences prefs;
    /**
     * Key under which the save-started flag and the save status are stored; onCreate resets both,
     * so each new screen starts from a blank record.
     */
    private String preferenceKey = "1234kites";
    /**
     * Cancel-confirmation dialog built by showCancelDialog; handleSaveSuccess dismisses it, so a
     * prompt still open is closed once the export finishes.
     */
    AlertDialog saveDialog = null;
    /**
     * Preferences file read after a successful save for the session count and the rating flags.
     */
    private String prefsName = "session";
    int sessionCount;
    private ActivitySaveAndShareBinding binding;
    /**
     * Video exporter
     */
    private SlideVideoExporter saveController;
    /**
     * Destination of the export. On API levels above Q it is the filesystem path resolved from a
     * MediaStore entry; at or below Q it is a path built from a generated file name.
     */
    private String outputPath;
    private PlayerInitInfo playerInfo;
    private PurchaseViewModel viewModel;
    private AdManager adManager;
    /**
     * Set only on API levels above Q, where it is the MediaStore entry whose pending flag is
     * raised in createOutputFile and cleared in handleSaveSuccess.
     */
    private Uri savedVideoUri = null;
    /**
     * Holds the most recent progress Runnable posted by updateSaveProgress.
     */
    private Runnable progressUpdater = null;
    AdFragment shopFragment = null;
    boolean shopDismissed = false;
    /**
     * Action to perform once save has successfully finished
     */
    enum SaveAction {
        /**
         * Default value, set in onCreate, so runPendingAction does nothing unless a share button
         * was tapped before the save finished.
         */
        SAVE_SUCCESS_ACTION_NONE,
        SAVE_SUCCESS_ACTION_FACEBOOK,
        SAVE_SUCCESS_ACTION_INSTAGRAM,
        SAVE_SUCCESS_TWITTER,
        SAVE_SUCCESS_WHATSAPP,
        SAVE_SUCCESS_ACTION_MESSENGER,
        SAVE_SUCCESS_ACTION_MORE
    }

    /**
     * Track which action to perform, if any, after the save has completed
     * successfully.
     */
    private SaveAction pendingAction;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        binding = ActivitySaveAndShareBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        viewModel = new ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel.class);
        pendingAction = SaveAction.SAVE_SUCCESS_ACTION_NONE;
        bindClickListeners();
        loadPopularAppsBanner();
        // A non-null bundle means the screen was recreated, and it closes instead of restarting an
        // export, as it also does without storage permission. Calling finish here skips onResume,
        // so saveController stays null on this path and onDestroy's null check is what keeps it
        // from failing.
        if (b != null || !PermissionChecker.hasStoragePermission(this)) {
            finish();
        } else {
            adManager = AdManager.getInstance(getApplicationContext());
            // Player settings passed in the launching Intent; startSaving writes the watermark
            // choice into them before handing them to the exporter.
            playerInfo = getIntent().getParcelableExtra("PlayerInfo");//getting player info
            Log.d("playerinfo", "res--->>>" + playerInfo.getAudioPath());
            Log.d("dsfkkfd", "start");
            saveController = new SlideVideoExporter(this, this);
            // Both persisted values are reset before onResume runs, so its first pass finds no
            // record and starts the export.
            AppPreferences.setVideoSaveStarted(SlideShowApplication.requireAppContext(), preferenceKey, false);
            AppPreferences.setVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey, "");//setting an empty val
            // The ad-bearing fragment appears only for non-purchasers, when ads are enabled and
            // the ad manager reports ads available.
            if (!viewModel.isPurchased() && ads.AdConfig.isAdEnabled() && adManager.isAdsAvailable()) {//checks if purchased or not
                showShopFragment();//showing shop which contains ad
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedPurchaseEvent(PurchaseEvent event) {
        throw null;
    }



    /**
     * Each button forwards to a handler, and every share button goes through the same
     * save-then-share pattern.
     */
    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(v -> onCloseClick(v));
        binding.btnHome.setOnClickListener(v -> onEditorCloseClick(v));
        binding.btnDone.setOnClickListener(v -> onDoneClick(v));
        binding.btnFacebook.setOnClickListener(v -> onFacebookClick(v));
        binding.btnMessenger.setOnClickListener(v -> onMessengerClick(v));
        binding.btnInstagram.setOnClickListener(v -> onInstagramClick(v));
        binding.btnWhatsapp.setOnClickListener(v -> onWhatsappClick(v));
        binding.btnMore.setOnClickListener(v -> onMoreShareClick(v));
        binding.btnCancel.setOnClickListener(v -> onCancelClick(v));
        binding.btnDeveloperPage.setOnClickListener(v -> openDeveloperPage(v));
        binding.btnMoreApps.setOnClickListener(v -> onMoreAppsClick(v));
    }

    private void loadPopularAppsBanner() {
        // Purchasers, ad-disabled builds and offline devices get the large image in its own
        // container; everyone else gets the smaller image while the large container is hidden.
        // Each image is decoded sampled to the screen size, and a failure opening the asset is
        // rethrown as an unchecked RuntimeException.
        if (viewModel.isPurchased() || !ads.AdConfig.isAdEnabled() || !Utils.haveNetworkConnection(this)) {
            binding.popularAppsLargeContainer.setVisibility(View.VISIBLE);
            try {
                final Bitmap bm = BitmapDecoder.Companion.decodeSampledStream(getAssets().open("most_popular_apps_large.png"), DimensionUtils2.getScreenWidth((this)), DimensionUtils2.getScreenHeight(this));
                binding.imgPopularAppsLarge.setImageBitmap(bm);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            binding.popularAppsLargeContainer.setVisibility(View.GONE);
            try {
                final Bitmap bm = BitmapDecoder.Companion.decodeSampledStream(getAssets().open("most_popular_apps.png"), DimensionUtils2.getScreenWidth((this)), DimensionUtils2.getScreenHeight(this));
                binding.imgPopularApps.setImageBitmap(bm);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void onCloseClick(View v) {
        finish();//if user clicks the back button from the view
    }



    private void onEditorCloseClick(View v) {
        finishEditorActivity();
    }

    /**
     * Opens the store developer page in whatever app handles the VIEW intent; openDeveloperPage
     * fires the same Intent.
     */
    private void onMoreAppsClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
    }

    /**
     * Same as the home button: closes the editor and this screen, but only when an editor instance
     * exists.
     */
    private void onDoneClick(View v) {
        finishEditorActivity();
    }

    private void onFacebookClick(View v) {
        shareToFacebook();
    }

    private void onMessengerClick(View v) {
        shareToMessenger();
    }

    private void onInstagramClick(View v) {
        shareToInstagram();
    }

    private void onWhatsappClick(View v) {
        shareToWhatsapp();
    }

    private void onMoreShareClick(View v) {
        shareToMore();
    }

    /**
     * Debounced so a double tap cannot open two confirmation dialogs. The dialog gets failOnCancel
     * true, so confirming keeps this screen open and shows the failure.
     */
    private void onCancelClick(View v) {
        if (!isClickAllowed())
            return;

        confirmCancelSave();
    }


    /**
     * Rejects calls made within clickIntervalMs of the last accepted one, without moving the
     * timestamp. Example: with a click accepted at 10000 ms, a call at 10300 gives 300 < 500 and
     * is refused; a call at 10600 is accepted and becomes the new reference.
     */
    boolean isClickAllowed() {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    private void openDeveloperPage(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));

    }

    void shareToFacebook() {
        // saveStarted turns true only in showSavedState after a successful export, so until then a
        // tap records the target and asks for an export. startSaving returns at once while an
        // export runs, so repeated taps only replace the pending target, and the last one wins.
        if (!saveStarted) { //if false
            pendingAction = SaveAction.SAVE_SUCCESS_ACTION_FACEBOOK; //setting the pendingAction as per the event selection
            startSaving(); //the video is saved first and shared once the save has finished
        } else {
            if (!isClickAllowed())
                return;
            // Reached both by a tap after saving and through runPendingAction, so the debounce
            // also applies to the automatic share.
            ShareHelper.shareToFacebook(this, outputPath);
        }
    }

    void shareToMessenger() {
        if (!saveStarted) {
            pendingAction = SaveAction.SAVE_SUCCESS_ACTION_MESSENGER;
            startSaving();
        } else {
            if (!isClickAllowed())
                return;
            // The last argument is the same string that shareToMore uses as its FileProvider
            // authority.
            ShareHelper.shareToMessenger(this, outputPath, "com.kitegames.slideshow.maker");
        }
    }

    void shareToInstagram() {
        if (!saveStarted) {
            pendingAction = SaveAction.SAVE_SUCCESS_ACTION_INSTAGRAM;
            startSaving();
        } else {
            if (!isClickAllowed())
                return;
            ShareHelper.shareToInstagram(outputPath, this, "com.kitegames.slideshow.maker");
        }
    }

    void shareToWhatsapp() {
        if (!saveStarted) {
            pendingAction = SaveAction.SAVE_SUCCESS_WHATSAPP;
            startSaving();
        } else {
            if (!isClickAllowed())
                return;
            ShareHelper.shareToWhatsapp(outputPath, this, "com.kitegames.slideshow.maker");
        }
    }

    void shareToMore() {
        if (!saveStarted) {
            pendingAction = SaveAction.SAVE_SUCCESS_ACTION_MORE;
            startSaving();
        } else {
            if (!isClickAllowed())
                return;
            // The file is exposed through FileProvider as a content URI, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen receiver read it. outputPath must lie
            // in a directory the provider is configured to serve, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.kitegames.slideshow.maker", new File(outputPath));
            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setDataAndType(uri, "video/*");
            startActivity(Intent.createChooser(shareIntent, "Share To"));
        }
    }

    /**
     * In handleSaveSuccess this must run before runPendingAction: with saveStarted still false,
     * the share methods would take the unsaved branch and start another export.
     */
    private void showSavedState() {
        showSavedToGallery();
        saveStarted = true;
    }

    /**
     * Re-enters the share method recorded before the save; with saveStarted now true it takes the
     * share branch. NONE falls to default, and nothing happens.
     */
    private void runPendingAction() {
        switch (pendingAction) {
            case SAVE_SUCCESS_ACTION_FACEBOOK:
                shareToFacebook();
                break;
            case SAVE_SUCCESS_ACTION_MESSENGER:
                shareToMessenger();
                break;
            case SAVE_SUCCESS_ACTION_INSTAGRAM:
                shareToInstagram();
                break;
            case SAVE_SUCCESS_ACTION_MORE:
                shareToMore();
                break;
            case SAVE_SUCCESS_WHATSAPP:
                shareToWhatsapp();
                break;
            default:
                // do nothing
        }
    }

   

    private void startSaving() {
        // A share tapped while the export runs only records its pendingAction, which runs on
        // the file once this export has written it.
        if (saveController.isRunning())
            return;
        // Keeps the display on during the export; showSaveFailure and showSavedToGallery clear the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resetProgressUi();

        // only show water mark for free users

        // start saving video with the user selected properties.
        if (!viewModel.isPurchased() && !AdConfig.INSTANCE.getAdShown()) {
            // The watermark is added only when the user has not purchased and AdConfig reports no
            // ad shown. The player info's output-path field carries the watermark file path, and
            // null means no watermark; the video destination itself goes separately to start.
            playerInfo.setOutputPath(FileUtils.getWatermarkPath(this));
        } else {
            playerInfo.setOutputPath(null);
        }
        // Must run before start, because it sets outputPath (and savedVideoUri on newer APIs),
        // which start and the later callbacks use.
        createOutputFile();//creating outputFile for the video where it would store the video

        saveController.start(outputPath, playerInfo);//calling the save function of slidevideoexpoter

        // mark the save as started
        AppPreferences.setVideoSaveStarted(SlideShowApplication.requireAppContext(), preferenceKey, true);
    }

    /**
     * Builds the name from a fixed prefix, the current millisecond time and whatever
     * incrementFileCounter returns, joined with no separator: at 5000 ms with a counter of 7 the
     * name is SLIDESHOW_MAKER50007. Above API Q the name goes to a MediaStore insert with the mp4
     * extension; at or below Q, .mp4 is appended and a plain path is built.
     */
    private void createOutputFile() {
        String string;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            string = "SLIDESHOW_MAKER" + System.currentTimeMillis() + AppPreferences.incrementFileCounter(this);
            // outputPath first takes the string returned by the MediaStore insert, which is parsed
            // into savedVideoUri; it is then overwritten by the real filesystem path resolved from
            // that URI.
            outputPath = FileUtils.getRealPathFromUri(this,
                    savedVideoUri = Uri.parse(outputPath = FileUtils.insertVideoToMediaStore(string, this, "mp4")));
            ContentValues contentValues = new ContentValues();
            // is_pending = 1 hides the entry from other apps while the encoder writes it;
            // handleSaveSuccess sets it back to 0.
            contentValues.put("is_pending", Integer.valueOf(1));
            getContentResolver().update(savedVideoUri, contentValues, null, null);
        } else {
            string = "SLIDESHOW_MAKER" + System.currentTimeMillis() + AppPreferences.incrementFileCounter(this) + ".mp4";
            outputPath = FileUtils.getSlideshowFilePath(string);
        }
    }


    private void confirmCancelSave() {
        showCancelDialog(true);
    }
    
    /**
     * Also deletes the partial output and lets the screen sleep again.
     */
    private void showSaveFailure() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showStatusMessage("Save Failed!");
        FileUtils.deleteFileIfExists(outputPath);
    }

    /**
     * Swaps the saving layout for the saved icon and badge and writes the same text to both status
     * views.
     */
    private void showSavedToGallery() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideStatusLabel();
        binding.savingLayout.setVisibility(View.INVISIBLE);
        binding.savedIcon.setVisibility(View.VISIBLE);
        binding.savedBadge.setVisibility(View.VISIBLE);
        binding.tvStatus.setText("Saved to gallery");
        binding.tvStatusSecondary.setText("Saved to gallery");
    }

    private void showStatusMessage(String text) {
        hideStatusLabel();
        binding.savedIcon.setVisibility(View.GONE);
        binding.savedBadge.setVisibility(View.GONE);
        binding.tvStatus.setText(text);
        binding.tvStatusSecondary.setText(text);
        binding.savingLayout.setVisibility(View.INVISIBLE);
    }

    private void showProgressPanel() {
        binding.progressPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the start of each export, so a retry starts from 0% with the saving layout
     * visible.
     */
    private void resetProgressUi() {
        showProgressPanel();
        binding.progressBar.setProgress(0.0F);
        binding.tvProgress.setText("0%");
        binding.savingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on a static instance from the editor; when that instance is null, nothing closes,
     * this screen included.
     */
    private void finishEditorActivity() {
        if (EditPageActivity.getInstance() != null) {
            EditPageActivity.getInstance().finish();
            finish();
        }
    }

    private void hideStatusLabel() {
        binding.progressPanel.setVisibility(View.GONE);
    }

    /**
     * Forces a font scale of 1.0 into the configuration before the base context is attached, so
     * the system text-size setting does not resize this screen's text.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    private boolean shouldSkipSave() {
        return false;
    }

    /**
     * True once startSaving has stored the started flag; onCreate clears it.
     */
    private boolean hasSavedRecord() {
        return AppPreferences.isVideoSaveStarted(SlideShowApplication.requireAppContext(), preferenceKey);
    }

    /**
     * This check and the two after it each compare the stored status with one constant;
     * TextUtils.equals accepts a null stored value without throwing.
     */
    private boolean wasSaveCanceled() {
        String state = AppPreferences.getVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey);
        if (TextUtils.equals(state, STATE_CANCELED)) {
            return true;
        }
        return false;
    }

    private boolean wasSaveInProgress() {
        String state = AppPreferences.getVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey);
        if (TextUtils.equals(state, STATE_IN_PROGRESS)) {
            return true;
        }
        return false;
    }

    private boolean wasSaveSuccessful() {
        String state = AppPreferences.getVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey);


        if (TextUtils.equals(state, STATE_SUCCESS)) {
            return true;
        }
        return false;
    }

    /**
     * The first resume after onCreate finds no started record and no in-progress status, so it
     * starts the export. Later resumes do nothing while the status is in progress or canceled, and
     * redraw the saved state after success. Between startSaving and the first progress callback
     * the status is still empty, so no branch matches and nothing happens.
     */
    @Override
    public void onResume() {
        if (shouldSkipSave()) {
            confirmCancelSave();
        } else {
            if (!hasSavedRecord() && !wasSaveInProgress()) {
                Log.d("Saving", "start saving....");

                startSaving();

            } else if (wasSaveInProgress()) {
                // Save still running, nothing to do
            } else if (wasSaveCanceled()) {
                // Cancelled, ending silently
            } else if (wasSaveSuccessful()) {
                showSavedState();
            }

        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only a finishing screen cancels; one the system destroys leaves the save running.
        if (isFinishing() && saveController != null && saveController.isRunning()) {
            // The exporter is stopped before its partial file is removed.
            saveController.cancel();
            FileUtils.deleteFileIfExists(outputPath);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }


    /**
     * Export callback
     **/

    @Override
    public void onSuccess() {
        handleSaveSuccess();
    }

    @Override
    public void onFailure() {
        // Posted to the main looper because handleSaveFailure changes views and window flags.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleSaveFailure();
            }
        });

    }

    @Override
    public void onProgress(int progress) {
        // Forwards directly; updateSaveProgress itself switches to the UI thread for the views.
        updateSaveProgress(progress);

    }

    public void handleSaveFailure() {
        // Save has failed
        showSaveFailure();
        // Recording the failure as STATE_CANCELED keeps onResume from starting a new export when
        // the screen comes back.
        if (preferenceKey != null) {
            AppPreferences.setVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey, STATE_CANCELED);
        }

        if (!TextUtils.isEmpty(outputPath)) {
            FileUtils.deleteFileIfExists(outputPath);
        }

    }


    public void handleSaveSuccess() {

        // Clears the pending flag set in createOutputFile so the video becomes visible to other
        // apps. A SecurityException from the update is only printed, and the rest of the success
        // path still runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_pending", Integer.valueOf(0));
            try {
                getContentResolver().update(savedVideoUri, contentValues, null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (preferenceKey != null) {
            // The success status is stored with the final path, so a later onResume shows the
            // saved state instead of exporting again.
            AppPreferences.setVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey, STATE_SUCCESS);
            AppPreferences.setLastOutputPath(SlideShowApplication.requireAppContext(), outputPath);

        }

        // Closes a cancel prompt that is still open, since the save it would cancel has already
        // finished.
        Dialog dialog = saveDialog;
        if (dialog != null)
            dialog.dismiss();

        // Show completion state
        showSavedState();

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sessionCount = prefs.getInt("ses", 0);
        prefs.getBoolean("show", false);
        boolean hasRated = prefs.getBoolean("done", false); // false is default value
        Log.d("isalreadyrated", hasRated + "");

        // The media scanner is asked to index outputPath before any pending share runs.
        FileUtils.scanMediaFile(SlideShowApplication.requireAppContext(), outputPath); // calling the media scanner

        // see if user has pending action
        runPendingAction();

        // Runs after the pending share, once per successful save.
        requestAppReviewIfEligible();

    }

    public void updateSaveProgress(int totalProgress) {
        if (preferenceKey != null) {
            // Each progress tick rewrites IN_PROGRESS to preferences, which onResume reads so it
            // does not start a second export.
            AppPreferences.setVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey, STATE_IN_PROGRESS);
        }
        // the progress views are updated on the UI thread
        runOnUiThread(progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (binding.progressBar != null) {
                    Log.d("AlexSaveProgress", "totalProgress:  " + totalProgress);
                    binding.progressBar.setProgress(totalProgress);
                }
                if (binding.tvProgress != null) {
                    binding.tvProgress.setText(totalProgress + "%");
                }
            }
        });
    }

    private void requestAppReviewIfEligible() {
        // Only users not yet marked as rated are counted. Each successful save increments the
        // counter, and the review flow is requested unless AppPreferences reports the review as
        // postponed.
        if (!AppPreferences.isAppRated(this)) {
            AppPreferences.incrementReviewCounter(this);
            if (!AppPreferences.isReviewPostponed(this)) {
                requestInAppReview();
            }
        }
    }


    /**
     * Called on back press
     */
    @Override
    public void onBackPressed() {
        // While an export runs, back asks for confirmation with failOnCancel false, so confirming
        // closes the screen; otherwise the default back behaviour closes it.
        if (saveController.isRunning()) {
            showCancelDialog(false);  //flag passed is false
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancel save dialog
     */
    void showCancelDialog(final boolean failOnCancel) {
        // With failOnCancel true (the cancel button), confirming stops the export and shows the
        // failure while staying here. With false (back), it stops the export and deletes the file
        // unless the save already succeeded, then finishes. In both cases the status is written as
        // canceled.
        AlertDialog.Builder builder = new

                AlertDialog.Builder(new

                ContextThemeWrapper(this, R.style.AlertDialogTheme));
        builder.setMessage(R.string.cancel_save);
        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read before the next line overwrites the status with STATE_CANCELED; reading it
                // afterwards would always give false.
                final boolean alreadySaved = wasSaveSuccessful();
                // Mark as cancelled
                AppPreferences.setVideoSaveStatus(SlideShowApplication.requireAppContext(), preferenceKey, STATE_CANCELED);
                if (failOnCancel) {
                    // we don't want the encoder to call back
                    saveController.cancel();
                    showSaveFailure();
                    dialog.dismiss();
                } else {
                    // remove the unfinished file unless the save already succeeded; cancel()
                    // deletes the output too, so it must not run after a successful save
                    if (!alreadySaved) {
                        // we don't want the encoder to call back
                        saveController.cancel();
                        FileUtils.deleteFileIfExists(outputPath);
                    }
                    dialog.dismiss();
                    finish();
                }
            }
        }

        );

        // Choosing no only closes the prompt; the export keeps running.
        builder.setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }

        );
        saveDialog = builder.create();
        saveDialog.show();
        // The button colours are set after show because AlertDialog creates its buttons only when
        // shown, so getButton would return null before that.
        saveDialog.getButton(AlertDialog.BUTTON_NEGATIVE).

                setTextColor(Color.parseColor("#3EC2C7")); //Here; The number is the code of the color
        saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).

                setTextColor(Color.parseColor("#3EC2C7"));
    }
    
    public void showShopFragment() {
        // Replaces whatever is in the shop_showcase container and registers this activity to
        // receive onAdReady.
        shopFragment = new AdFragment();
        shopFragment.setNativeAdListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.shop_showcase, shopFragment).

                commit();
    }
    
    
    public void requestInAppReview() {
        // Asks the review manager for a ReviewInfo asynchronously; onReviewTaskComplete launches
        // the flow when it arrives.
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewTaskComplete(reviewManager, task));
    }

    private void onReviewTaskComplete(ReviewManager reviewManager, Task<ReviewInfo> task) {
        // A failed request is ignored, so no review prompt appears.
        if (task.isSuccessful()) {
            Log.d("Alex_Doe", "Rating Called");
            // We got the ReviewInfo object
            reviewManager.launchReviewFlow(this, task.getResult());
        }
    }

    @Override
    public void onAdReady() {
        // Called by the ad fragment once its ad is ready; the ad is shown only if the fragment
        // created in showShopFragment exists.
        AdFragment fragment = shopFragment;
        if (fragment != null) {
            fragment.showAdIfLoaded();
        }
    }
}
