/*
 * Hosts the track picker: a fresh launch inflates the container layout, adds the music list
 * fragment and registers itself as that fragment's PickerListener. When a track is picked, it puts
 * the path and duration into the result intent and posts a music-selection PurchaseEvent carrying
 * the path on the default EventBus, then finishes. A launch that restores saved state finishes at
 * once instead of rebuilding the list. The font scale is pinned to 1.0 for the whole activity.
 */
package com.cyvitix.slideshow.custompicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.musicstore.KGSActivity;
import com.example.musicstore.PurchaseEvent;
import com.kitegames.slideshow.maker.R;

import org.greenrobot.eventbus.EventBus;
import app.util2.DisplayUtils;

public class CustomPickerActivity extends KGSActivity implements MusicListFragment.PickerListener {
    FragmentManager fragmentManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming configuration is copied so only fontScale changes. It is applied before
        // super.attachBaseContext so the picker's text ignores the system font-size setting.
        final Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        applyOverrideConfiguration(override);
        super.attachBaseContext(newBase);
    }

    MusicListFragment musicListFragment;

    /**
     * Passed to setResult as the result code, not used to start anything.
     */
    private final int requestCode = 801;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is closed rather than rebuilt, so a second list fragment is never
        // added over a restored one.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.activity_custom_picker);
            fragmentManager = getSupportFragmentManager();
            showMusicList();
        }
    }

    void showMusicList() {
        FragmentTransaction transaction;
        transaction = fragmentManager.beginTransaction();

        musicListFragment = MusicListFragment.newInstance();
        musicListFragment.setListener(this);
        // The tag "music_list" is one of the names onBackPressed compares with the current
        // fragment name.
        transaction.add(R.id.containerLayout, musicListFragment, "music_list");
        transaction.commit();
    }

    /**
     * The caller reads the extras "audioPath" and "audioDuration". setResult must come before
     * finish() for the caller to receive them, and the event payload repeats only the path.
     */
    void mainActivityCaller(String val, long audioValue) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("audioPath", val);
        returnIntent.putExtra("audioDuration", audioValue);
        Log.d("wahippppp", "audioPath: " + val + " " + audioValue);
        setResult(requestCode, returnIntent);

        PurchaseEvent event = new PurchaseEvent(PurchaseEvent.EventType.MUSIC_SELECTION);
        event.setPayload(val);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void respondToBack() {
        onBackPressed();
    }

    @Override
    public void onMusicPicked(String val, long audioValue) {
        mainActivityCaller(val, audioValue);
    }

    @Override
    public void onBackPressed() {
        // finish() is requested before anything else, so the activity closes whatever the fragment
        // back stack holds.
        finish();
        String fragmentName = DisplayUtils.getCurrentFragmentName(this);
        super.onBackPressed();
        fragmentName = DisplayUtils.getCurrentFragmentName(this);
        if (fragmentName.equals("music_store") ||
                fragmentName.equals("music_list") ||
                fragmentName.equals("download_music") ||
                fragmentName.equals("record_audio")) {
        } else if (fragmentName.equals("store")) {
        }
    }
}
