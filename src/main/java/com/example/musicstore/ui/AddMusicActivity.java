/*
 * Hosts the music-choosing flow as a stack of fragments in one container. It opens on the store
 * fragment; a category tap adds the list fragment; using a track opens a purchase event, returns a
 * file already on disk, or adds a download fragment; and the record item asks for microphone
 * permission and then adds the record fragment. Each finished choice goes through
 * mainActivityCaller, which sets the activity result with path and duration, posts a
 * MUSIC_SELECTION event on EventBus and closes. Purchase flags arrive by local broadcast and
 * refresh the list. fragmentManager is assigned only in gotoGallery, so onCreate must run that
 * before any other method that uses it.
 */
package com.example.musicstore.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.musicstore.DialogStrings;
import com.example.musicstore.DialogThemeIds;
import com.example.musicstore.FragmentAnimIds;
import com.example.musicstore.KGSActivity;
import com.example.musicstore.LayoutIds;
import com.example.musicstore.Models.BaseURL;
import com.example.musicstore.Models.MusicCategory;
import com.example.musicstore.PurchaseEvent;
import com.example.musicstore.PurchaseStatus;
import com.example.musicstore.ViewIds;

import app.download.DownloadSettings;
import permissions.PermissionCallback;
import permissions.PermissionRequester;
import app.util2.DisplayUtils;
import app.util2.FileUtils;

import java.io.File;

import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;

public class AddMusicActivity extends KGSActivity implements MusicListFragment.Communicator, MusicDownloadFragment.Communicator, AddMusicFragment.Communicator, PurchaseStatus, RecordFragment.Communicator {

    /**
     * Created in onCreate, registered in onResume and unregistered in onDestroy.
     */
    private BroadcastReceiver purchaseReceiver;
    /**
     * Static so fragments and other code can reach the current list; replaced on each category tap
     * and cleared in onDestroy.
     */
    public static MusicListFragment musicListFragment;
    public static AddMusicFragment addMusicFragment;

    /**
     * Intent extra key holding the purchase kind in a purchase broadcast: 1 for music, 2 for ads,
     * 3 for unlock-all.
     */
    public static final String PURCHASE_ID = "musicpurchase";
    public static final String MUSIC_PURCHASE = "music";
    public static final String SUBSCRIPTION = "subs";
    public static final String AD_PURCHASE = "ad";
    public static final String SHOWNATIVEAD = "nativead";
    public static final String ALL_PURCHASE = "all";
    private boolean isMusicPurchased = false;

    public static final String AUDIO_DURATION = "audioDuration";
    public static final String AUDIO_PATH = "audioPath";
    /**
     * Used both as the picker's request code and as the result code this activity returns to its
     * caller.
     */
    private final int SELECT_AUDIO_REQUEST_CODE = 801;
    FragmentManager fragmentManager;
    String TAG = AddMusicActivity.class.getName();
    private RecordFragment recordFragment;

    /**
     * Read from the launching intent in onCreate and handed to each new list fragment; it also
     * sets whether downloads of paid tracks are enabled.
     */
    public static boolean isSubscribed = false;
    private boolean isAdPurchased = false;

    public static boolean showNativeAd = false;

    private  boolean isUnloackAllPurchased = false;

    public AddMusicActivity() {
    }

    private boolean checkFileExists(String trackName, String categoryName, String trackID) {
        // Delegates the lookup to FileUtils using the category name and track ID.
        return FileUtils.checkMusicFileExists(AddMusicActivity.this, categoryName, trackID);
    }

    /**
     * Only builds the path filesDir/SLID/.slidemaker/.Musics/<category>/<trackID>; it does not
     * check that the file is there.
     */
    private String getFile(String categoryName, String trackID) {
        File file = getFilesDir();
        File sLID = new File(file, "SLID");
        File slideMaker = new File(sLID, ".slidemaker");
        File video = new File(slideMaker, ".Musics");
        File music = new File(video, categoryName);
        File track = new File(music, trackID);
        Log.d(TAG, "getFile: " + track.toString());
        return track.toString();
    }


    private String getTrackName(String actualTrackName) {
        // Strips only the last extension: "a.b.mp3" gives "a.b", and a name with no dot comes back
        // unchanged.
        if (!actualTrackName.contains(".")) {
            return actualTrackName;
        }
        return actualTrackName.substring(0, actualTrackName.lastIndexOf("."));
    }

    private void removeMusicListFragment() {
        // The list fragment is looked up by the tag gotoMusicListFragment added it under.
        MusicListFragment musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(musicListFragment);
        fragmentTransaction.commit();
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Works on a copy of the base configuration and forces font scale to 1, so the system
        // text-size setting does not resize this screen; the override is applied before the base
        // context is attached.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = (float) 1;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);

    }


    public void broadcastOpenPurchase() {

    }


    /**
     * Opens the system chooser for any audio content; the pick comes back to onActivityResult
     * under request code 801, and the message is shown as a toast while the chooser opens.
     */
    void callPicker(String mess) {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Music"), SELECT_AUDIO_REQUEST_CODE);
        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
    }

    boolean checkFileFormat(String path) {
        // Paths of four characters or fewer are rejected at once.
        if (path.length() <= 4) {
            return false;
        }
        // The match is case-sensitive and anywhere in the path: "/x/song.mp3" passes,
        // "/x/song.MP3" fails, and "/x/a.mp3.wav" also passes.
        if (path.contains(".mp3")) {
            return true;
        } else if (path.contains(".aac")) {
            return true;
        }
        return false;
    }

    void gotoApplicationSetting() {
        // Opens this app's details page in system settings, addressed by a package: URI built from
        // the package name.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    void gotoGallery() {
        // Assigns the fragment manager that the other navigation methods reuse.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added without a back-stack entry, so the store stays at the bottom and a back press with
        // nothing above it leaves the activity.
        fragmentTransaction.add(ViewIds.fragmentContainer, addMusicFragment, "music_store");
        fragmentTransaction.commit();
    }

    void gotoMusicListFragment(MusicCategory musicCategory, BaseURL baseURL) {

        // Relies on fragmentManager having been set by gotoGallery.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim, FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim);
        AddMusicActivity.musicListFragment = MusicListFragment.newInstance(musicCategory, baseURL, this, isSubscribed );
        musicListFragment.setCommunicator(this);
        // Added over the store rather than replacing it, and put on the back stack so a back press
        // removes it and shows the store again.
        fragmentTransaction.add(ViewIds.fragmentContainer, musicListFragment, "music_list");
        fragmentTransaction.addToBackStack(MusicListFragment.class.getName());
        fragmentTransaction.commit();
    }


    void gotoRecordFragment() {
        // Fetches the manager directly instead of using the fragmentManager field.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim, FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim);
        recordFragment = new RecordFragment();
        recordFragment.setCommunicator(this);
        fragmentTransaction.add(ViewIds.fragmentContainer, recordFragment, "record_audio");
        fragmentTransaction.addToBackStack("record_audio");
        fragmentTransaction.commit();
    }

    @Override
    public boolean isAdPurchased() {
        return isAdPurchased;
    }

    public boolean isMusicPurchased() {
        return isMusicPurchased;
    }

    @Override
    public boolean isUnloackAllPurchased() {
        return isUnloackAllPurchased;
    }

    /**
     * Every finished choice ends here: picker picks pass -1 as duration, while stored and
     * downloaded tracks pass their known duration.
     */
    void mainActivityCaller(String audioPath, long audioduration) {
        Intent intent = new Intent();
        intent.putExtra(AUDIO_PATH, audioPath);
        intent.putExtra(AUDIO_DURATION, audioduration);
        Log.d("wahippppp", "audioPath: " + audioPath + " " + audioduration);
        // The result code is 801, not RESULT_OK, so the caller must check for 801.
        setResult(SELECT_AUDIO_REQUEST_CODE, intent);

        PurchaseEvent purchaseEvent = new PurchaseEvent(PurchaseEvent.EventType.MUSIC_SELECTION);
        purchaseEvent.setPayload(audioPath);

        // The event carries the chosen path so listeners outside this activity learn of the
        // selection before it finishes.
        EventBus.getDefault().post(purchaseEvent);
        finish();
    }


    String musicListCategory() {
        fragmentManager.beginTransaction();
        // Requires the list fragment to be present; otherwise the cast result is null and this
        // throws.
        return ((MusicListFragment) fragmentManager.findFragmentByTag("music_list")).musicCategory.name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, so the screen stays as it was.
        if (resultCode == RESULT_OK && requestCode == SELECT_AUDIO_REQUEST_CODE) {
            Uri audioUri = data.getData();
            String audioPath = audioUri.toString();

            Log.d(TAG, "onActivityResult: " + audioPath);

            // Subject to TextUtils.isEmpty, URIs containing "com.google.android.apps" are passed on as the URI
            // string itself. They skip path resolution and the format check.
            if (!TextUtils.isEmpty(audioPath) && audioPath.contains("com.google.android.apps")) {
                mainActivityCaller(audioPath, -1);
            } else {
                // Other URIs are resolved to a file path and must be an mp3 or aac path to be
                // used.
                String audioPath2 = app.util.FileUtils.getRealPathFromUri(this, audioUri);

                if (!TextUtils.isEmpty(audioPath2) && checkFileFormat(audioPath2)) {
                    mainActivityCaller(audioPath2, -1);
                } else {
                    // Reopens the picker with a warning, so the user picks again until a supported
                    // file is chosen or the picker is cancelled.
                    callPicker("Unsupported Format!");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        DisplayUtils.getCurrentFragmentName(this);
        // Pops the top fragment off the back stack, or finishes the activity when the stack is
        // empty.
        super.onBackPressed();
        // Read after the pop so the log shows which fragment is now on top.
        String currentFragment = DisplayUtils.getCurrentFragmentName(this);

        Log.d(TAG, "onBackPressed: " + currentFragment);

        if (!currentFragment.equals("music_store")
                && !currentFragment.equals("music_list")
                && !currentFragment.equals("download_music")
                && !currentFragment.equals("record_audio")) {
            currentFragment.equals("store");
        }

    }

    @Override
    public void onCancle() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes instead of rebuilding its fragments, since the static
        // fragment fields and the purchase receiver are set up only on a fresh start.
        if (savedInstanceState != null) {
            finish();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(LayoutIds.addMusicLayout);

            // Subscription and native-ad flags come from the launching intent and default to
            // false.
            AddMusicActivity.isSubscribed = getIntent().getBooleanExtra(SUBSCRIPTION, false);
            Log.d("isPurchased", "AddMusicActivity "+AddMusicActivity.isSubscribed);
            AddMusicActivity.showNativeAd = getIntent().getBooleanExtra(SHOWNATIVEAD, false);

            // useMusic reads this to decide whether a track that isn't free can be downloaded or
            // opens the purchase screen instead.
            DownloadSettings.setEnabled(isSubscribed);

            // isAdPurchased is still false here, since purchase broadcasts can only arrive once
            // onResume has registered the receiver.
            addMusicFragment = AddMusicFragment.newInstance(this, showNativeAd, isAdPurchased);

            addMusicFragment.setCommunicator(this);

            gotoGallery();

            // Purchase listener via broadcast when a new purchase is completed
            purchaseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("===>", "onReceive: ");
                    // A missing extra reads as 0 and, like any value other than 1, 2 or 3, sets no
                    // flag, but the list is still refreshed.
                    int purchaseId = intent.getIntExtra(PURCHASE_ID, 0);
                    if (purchaseId == 1) {
                        isMusicPurchased = true;
                    }else if (purchaseId == 2) {
                        isAdPurchased = true;
                    }else if (purchaseId == 3) {
                        isUnloackAllPurchased = true;
                    }

                    refereshMusicList();
                }
            };


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static references so they do not outlive this activity.
        musicListFragment = null;
        addMusicFragment = null;

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(purchaseReceiver);
    }

    @Override
    public void onMusicItemClicked(MusicCategory musicCategory, BaseURL baseURL) {

        Log.d(TAG, "onMusicItemClicked: " + musicCategory.isDefault + " + " + musicCategory.musics.size());
        gotoMusicListFragment(musicCategory, baseURL);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRecordItemClicked() {
        recordPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionRequester can call the callback passed in
        // recordPermission.
        PermissionRequester.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume for the "purchase_broadcast" action, so purchases completed
        // elsewhere update the flags while this screen is open.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver((purchaseReceiver), new IntentFilter("purchase_broadcast"));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("music_store_purchase", "onStop: ");

    }

    @Override
    public void pauseResumed() {
        // Handles the download fragment's pause request by removing that fragment.
        removeDownloadFragment();
    }

    void recordPermission() {
        // Asks for RECORD_AUDIO only; granting opens the recorder, while refusing offers a
        // shortcut to the app's settings page.
        PermissionRequester.request(this, recordPermissions, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                gotoRecordFragment();
            }

            @Override
            public void permissionRefused() {
                showSettingAlert();
            }
        });
    }

    void refereshMusicList() {
        MusicListFragment musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        // The null check matters because a purchase can arrive while only the store is showing.
        if (musicListFragment != null) {
            musicListFragment.refreshRecyclerView();
        }
    }

    void removeDownloadFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Pops the top back-stack entry and also removes the download fragment in a separate
        // transaction; a download fragment tagged "download_music" must exist, or the remove gets
        // null.
        fragmentManager.popBackStack();
        MusicDownloadFragment musicDownloadFragment = (MusicDownloadFragment) fragmentManager.findFragmentByTag("download_music");
        fragmentTransaction.remove(musicDownloadFragment);
        fragmentTransaction.commit();
    }

    void removePurchaseFragment() {

    }

    @Override
    public void resondToUseFromRecord(String path, long duration) {

    }

    @Override
    public void respondAfterDowloaded(String path, long duration, String musicCategoryName, String tokenName) {
        Log.d(TAG, "respondAfterDowloaded: " + path);
        // The downloaded file's path and duration are returned to the caller as the final choice.
        mainActivityCaller(path, duration);
    }

    @Override
    public void respondToBack() {
        onBackPressed();
    }

    @Override
    public void respondToBackFromRecord() {
        onBackPressed();
    }

    @Override
    public void respondToCancleDownload(MusicCategory musicCategory, BaseURL baseURL, boolean removeAlldownloadFragment) {
        Log.d(TAG, "respondToCancleDownload: " + removeAlldownloadFragment);

        // Requires the list fragment to be present, since setMusicListVisible does not check for
        // null.
        setMusicListVisible();

        if (removeAlldownloadFragment) {
            Handler handler = new Handler(this.getMainLooper());
            Runnable musicDownloadFragmentRunner = new Runnable() {
                @Override
                public void run() {

                    onBackPressed();
                }
            };

            // Posting to the main looper runs the back press after the current callback has
            // returned, not inside it.
            handler.post(musicDownloadFragmentRunner);
        }

    }

    void setMusicListInvisible() {
        // Both this and setMusicListVisible require a fragment tagged "music_list", or they throw.
        MusicListFragment musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        musicListFragment.setLayoutInVisible();
    }

    void setMusicListVisible() {
        MusicListFragment musicListFragment = (MusicListFragment) fragmentManager.findFragmentByTag("music_list");
        musicListFragment.setLayoutVisible();
    }

    void showDiscardAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, DialogThemeIds.dialogTheme));
        builder.setMessage(DialogStrings.discardMessage);

        builder.setPositiveButton(DialogStrings.discardConfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Calls the framework's back handling directly, skipping this class's
                // onBackPressed override.
                AddMusicActivity.super.onBackPressed();
            }
        });

        builder.setNegativeButton(DialogStrings.discardCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    void showSettingAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, DialogThemeIds.dialogTheme));
        builder.setTitle(DialogStrings.settingTitle);
        builder.setMessage(DialogStrings.settingMessage);

        builder.setPositiveButton(DialogStrings.settingConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoApplicationSetting();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(DialogStrings.settingCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colors are set after show() because the dialog's buttons are only available once
        // it is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3EC2C7"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));
    }

    public void testingMethod() {
    }

    @Override
    public void useMusic(String category, BaseURL baseURL, MusicCategory musicCategory, String token, boolean isFree, long musicDuration) {
        // Three outcomes follow: a track that isn't free, with downloads off, opens the purchase
        // screen; a track already on disk is returned at once; otherwise it is downloaded if space
        // allows.
        Log.d(TAG, "useMusic: " + category + " track " + token + " " + isFree + " " + DownloadSettings.getEnabled());

        if (!isFree && !DownloadSettings.getEnabled()) {
            // The purchase screen is opened through an EventBus event rather than by this
            // activity.
            EventBus.getDefault().post(new PurchaseEvent(PurchaseEvent.EventType.OPEN_PURCHASE));
        } else if (checkFileExists(category, musicCategory.name, token)) {
            mainActivityCaller(getFile(musicCategory.name, token), musicDuration);
        } else {
            // Needs at least 1024 * 1024 * 25 = 26,214,400 free before a download starts; below
            // that only a toast is shown.
            if (FileUtils.getFreeDiskSpace() < 1024 * 1024 * 25) {
                Toast.makeText(this, "Insufficient Storage", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "useMusic: " + category);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim, FragmentAnimIds.enterAnim, FragmentAnimIds.exitAnim);
                MusicDownloadFragment musicDownloadingFragment = MusicDownloadFragment.newInstance(category, baseURL, musicCategory, token,musicDuration);
                musicDownloadingFragment.setCommunicator(this);
                // Added on the back stack under "download_music", the tag removeDownloadFragment
                // and onBackPressed look for.
                fragmentTransaction.add(ViewIds.fragmentContainer, musicDownloadingFragment, "download_music");
                fragmentTransaction.addToBackStack("download_music");
                fragmentTransaction.commit();
            }
        }
    }




    /**
     * The single permission the record flow asks PermissionRequester for.
     */
    private String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

}
