/*
 * Drives the custom music picker against a fake media store: a content provider registered under
 * the media store authority returns four fixed audio rows, and each test waits until the list
 * adapter holds the expected rows. The first test previews a row with a shadowed media player and
 * checks the result that the Use button returns. The second test rebinds the previewed holder to
 * the trailing row. The static directory must be set before the activity starts, because every
 * query builds its rows from it.
 */
package com.cyvitix.slideshow.custompicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.kitegames.slideshow.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CustomPickerActivityTest {

    /** The media store's audio table as the picker queries it. */
    public static class AudioStore extends ContentProvider {
        /**
         * Read on every query, so a test sets it to its scratch folder before the activity is
         * created. Because it is static, the value carries over between tests in the same process.
         */
        static String dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection, selection and sort order and returns the same four rows
            // every time, with all values as strings and Beta's duration null. Which rows appear
            // is therefore decided by the picker, not by the query: only Alpha and Gamma reach the
            // list.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            cursor.addRow(new Object[]{dir + "/Alpha.mp3", "A", "Alpha", "4000", "1000"});
            cursor.addRow(new Object[]{dir + "/Voice.m4a", "A", "Voice", "2000", "1000"});
            cursor.addRow(new Object[]{dir + "/Beta.MP3", "A", "Beta", null, "1000"});
            cursor.addRow(new Object[]{dir + "/Gamma.mp3", "A", "Gamma", "5000", "1000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep (about 10 s), idling the main looper each round so
     * work posted to it runs. It stops once the adapter has rows + 1 items, the extra one being
     * the trailing empty row. It never fails on timeout; the caller's asserts do. The fixed
     * 1080x1920 measure and layout then create view holders, so findViewHolderForAdapterPosition
     * returns them.
     */
    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < rows + 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsDeviceMp3sPreviewsOneAndReturnsItWithResult801() throws Exception {
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music");
        music.mkdirs();
        File gammaFile = new File(music, "Gamma.mp3");
        gammaFile.createNewFile();
        // Must be set before the provider is registered and the activity queries it.
        AudioStore.dir = music.getPath();
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Gives the shadow media player a 5000 ms length for Gamma's file; that is the
        // audioDuration the result carries below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gammaFile.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        ActivityController<CustomPickerActivity> controller = Robolectric.buildActivity(CustomPickerActivity.class).setup();
        CustomPickerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_music_list);
        // Two listed rows (Alpha and Gamma) are expected, so the wait ends at an adapter count of
        // 3.
        waitForRows(list, 2);

        // Only the two mp3 rows with a duration are listed, in the store's title order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("My Music", ((TextView) activity.findViewById(R.id.textView_list_category)).getText().toString());
        View gamma = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Gamma", ((TextView) gamma.findViewById(R.id.text_view_music_name)).getText().toString());

        // Tapping a row previews it; Use appears.
        gamma.findViewById(R.id.container_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        assertTrue(adapter.player.playing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_use_music).getVisibility());

        // Use ignores taps within 2 s of the clock's start (the device's boot time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.textView_use_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Use finishes the activity with result code 801 and puts the previewed file's path and
        // length into the result intent.
        assertTrue(activity.isFinishing());
        assertEquals(801, shadowOf(activity).getResultCode());
        assertEquals(gammaFile.getPath(), shadowOf(activity).getResultIntent().getStringExtra("audioPath"));
        assertEquals(5000L, shadowOf(activity).getResultIntent().getLongExtra("audioDuration", -1));
    }

    /** A scroll can rebind the previewed row's holder to the empty last row: it is hidden there. */
    @Test
    public void hidesThePreviewedRowsHolderReboundToTheLastRow() throws Exception {
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music");
        music.mkdirs();
        File gammaFile = new File(music, "Gamma.mp3");
        gammaFile.createNewFile();
        AudioStore.dir = music.getPath();
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gammaFile.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CustomPickerActivity activity = Robolectric.buildActivity(CustomPickerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_music_list);
        waitForRows(list, 2);
        MusicListAdapter.MusicItemHolder gamma = (MusicListAdapter.MusicItemHolder) list.findViewHolderForAdapterPosition(1);
        gamma.itemContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((MusicListAdapter) list.getAdapter()).onBindViewHolder(gamma, 2);
        assertEquals(View.INVISIBLE, gamma.itemContainer.getVisibility());
    }
}
