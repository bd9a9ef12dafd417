/*
 * Checks the editor's music tab: waveform, trim range, fades, loop, mute and the add-music entry
 * points. Before each test the themes are prepared, the editor opens with three photos, and the
 * third bottom tab is clicked. The tab writes its choices into the editor's private
 * playerInitInfo, read by reflection in info(), whose getters carry other settings than their
 * names: isEnableAudio follows the fade-in card, isEnableWatermark the loop and getSpeed the music
 * volume. drag synthesizes touch gestures, and next() reads started activities back in order.
 */
package app.slideshow.musicedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.custompicker.CustomPickerActivity;
import com.example.musicstore.ui.AddMusicActivity;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.EditorTestSupport;
import com.jaygoo.widget.RangeSeekBar;
import com.kitegames.slideshow.maker.R;
import com.masoudss.lib.WaveformSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicEditFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EditPageActivity editor;

    /** The editor with the theme's music, on the music tab. */
    @Before
    public void openTheMusicTab() throws Exception {
        EditorTestSupport.prepareThemes(context);
        // Opens with three photos; the theme's track is 30 s long, as the end time label shows.
        editor = EditorTestSupport.openEditor(context, EditorTestSupport.photos(context, 3)).get();
        ((ViewGroup) editor.findViewById(R.id.bottomTabsLayout)).getChildAt(2).performClick();
        // Idles so work posted by the tab switch finishes before tests inspect the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayerInitInfo info() {
        // Reads the field on every call, so each assertion sees the settings after the latest
        // click.
        return ReflectionHelpers.getField(editor, "playerInitInfo");
    }

    /**
     * Sends down, move and up at mid-height 20 ms apart with one shared down time, so the view
     * sees a single gesture from fromX to toX.
     */
    private void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void showsTheTrackWithItsWaveform() {
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_audio_edit).getVisibility());
        assertEquals("00:30", ((TextView) editor.findViewById(R.id.tv_seek_end_time)).getText().toString());
        // The waveform is computed on the app's wave thread; idling that looper first and then the
        // main one lets the result reach the seek bar.
        shadowOf(SlideShowApplication.requireWaveThread().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        int[] samples = ((WaveformSeekBar) editor.findViewById(R.id.waveformSeekBar)).getSample();
        assertTrue(samples.length > 6); // decoded frames, not the placeholder
    }

    @Test
    public void trimAndFadesReachThePlayerSettings() {
        editor.findViewById(R.id.cardView_fade_in).performClick();
        editor.findViewById(R.id.cardView_fade_out).performClick();
        assertTrue(info().isEnableAudio());
        assertTrue(info().isEnableEffect());
        // A second click on fade in turns its flag off again, so the card toggles.
        editor.findViewById(R.id.cardView_fade_in).performClick();
        assertFalse(info().isEnableAudio());

        RangeSeekBar range = editor.findViewById(R.id.range_seekbar);
        int width = range.getWidth();
        drag(range, 0, width / 3f); // start at about 10 s of 30 s
        // The 300 ms tolerance covers the drag landing on a whole pixel rather than exactly one
        // third.
        assertEquals(10000, info().getStartTime(), 300);
        // getDuration holds the end time, not a length: it stays 30000 after the start moves, and
        // start is subtracted from it below.
        assertEquals(30000, info().getDuration());

        drag(range, width - 1, 0); // the end cannot come closer than 5 s to the start
        // Dragging the end handle to 0 leaves the end 5000 ms after the start.
        assertEquals(5000, info().getDuration() - info().getStartTime());
        assertEquals("audio (00:05)", ((TextView) editor.findViewById(R.id.tv_audio_file_name)).getText().toString());
    }

    @Test
    public void addMusicCardsOpenTheStoreTheDeviceListAndThePaywallForRecording() {
        editor.findViewById(R.id.cardView_add_music).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.container_add_music).getVisibility());

        editor.findViewById(R.id.cardView_tracks).performClick();
        assertEquals(AddMusicActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // past the 1.5 s guard
        editor.findViewById(R.id.cardView_music).performClick(); // asks for the audio permission
        String permission = app.util2.FileUtils.getStoragePermission();
        // Delivers a grant for request code 201, after which the device music picker must be
        // started.
        editor.onRequestPermissionsResult(201, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CustomPickerActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        editor.findViewById(R.id.cardView_record).performClick();
        // Recording is answered with the paywall here instead of the recorder.
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());
    }

    private Intent next() {
        // Pops the oldest activity start not yet read, so successive calls return starts in order.
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void loopAndMuteReachThePlayerSettings() {
        editor.findViewById(R.id.cardView_loop).performClick();
        assertTrue(info().isEnableWatermark()); // the loop flag
        editor.findViewById(R.id.sound_off).performClick();
        assertEquals(0f, info().getSpeed(), 0f); // the music volume
        editor.findViewById(R.id.sound_on).performClick();
        assertEquals(1f, info().getSpeed(), 0f);
    }
}
