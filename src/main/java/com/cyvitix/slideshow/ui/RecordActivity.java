/*
 * Hosts a RecordFragment for audio recording while holding a screen-dim wake lock. The fragment
 * reports back through the Communicator interface. A finished recording is posted as a
 * RecordedAudioEvent on the default EventBus and also returned as an activity result with code 99,
 * the audio path and the duration. A back request from the fragment, like the system back key,
 * asks for confirmation before closing. The wake lock is acquired in onCreate and released when a
 * recording is used, when cancelling is confirmed, or in onDestroy if it is still held.
 */
package com.cyvitix.slideshow.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.example.musicstore.ui.RecordFragment;
import com.kitegames.slideshow.maker.R;

import events.RecordedAudioEvent;

public class RecordActivity extends AppCompatActivity implements RecordFragment.Communicator {
    /**
     * Extra key under which the recording duration is returned.
     */
    private final String durationKey = "rcrdduration";
    /**
     * Result code given to setResult; it is 99, not RESULT_OK.
     */
    private final int resultCode = 99;

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    /**
     * Registers this activity as the fragment's communicator before the commit, and adds the
     * fragment with slide animations under the tag record_audio.
     */
    void gotoRecordFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);

        RecordFragment recordFragment = new RecordFragment();
        recordFragment.setCommunicator(this);
        fragmentTransaction.add(com.karumi.dexter.R.id.container, recordFragment, "record_audio");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance finishes at once without acquiring a wake lock, so wakeLock stays
        // null; onDestroy checks for that.
        if (savedInstanceState != null) {
            finish();
        } else {
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RecordActivity:fdgd");

            // Acquired with no timeout, so it stays held until one of the release paths runs.
            wakeLock.acquire();

            setContentView(R.layout.activity_record);

            gotoRecordFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // The isHeld check skips a second release after resondToUseFromRecord or a confirmed
        // cancel has already released the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void resondToUseFromRecord(String audioPath,long duration) {
        Log.d("===>","resondToUseFromRecord: ");
        Log.d("wahippppp",duration+" "+audioPath+" ");
        RecordedAudioEvent audioEvent = new RecordedAudioEvent(audioPath,duration);
        org.greenrobot.eventbus.EventBus.getDefault().post(audioEvent);

        //end activity
        Intent intent = new Intent();
        intent.putExtra("audioPath", audioPath);
        intent.putExtra(durationKey, duration);

        // The result is set before finish so that the caller receives it.
        setResult(resultCode,intent);

        wakeLock.release();

        finish();
    }

    @Override
    public void respondToBackFromRecord() {

        // Same confirmation as showCancelDialog. Yes releases the wake lock and finishes; No only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(RecordActivity.this, R.style.AlertDialogTheme));
        builder.setMessage("Do you want to cancel?");

        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wakeLock.release();
                finish();
            }
        });

        builder.setNegativeButton(R.string.no_string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                return;
            }
        });

        builder.create().show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration newOverride = new Configuration(newBase.getResources().getConfiguration());
        newOverride.fontScale = 1.0f;
        applyOverrideConfiguration(newOverride);
        super.attachBaseContext(newBase);
    }

    /**
     * Shown for the system back key instead of finishing directly.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(RecordActivity.this, R.style.AlertDialogTheme));
        builder.setMessage("Do you want to cancel?");

        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wakeLock.release();
                finish();
            }
        });

        builder.setNegativeButton(R.string.no_string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                return;
            }
        });

        builder.create().show();
    }
}
