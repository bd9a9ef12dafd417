/*
 * Drives the save screen end to end under Robolectric. Before each test, the editor opens with
 * three photos and the 480p choice is tapped, and the intent the editor starts is read. The fake
 * codecs are sized from that intent, and a fresh SaveActivity is built from it with the fake media
 * store registered. Tests then release the held video encoder where needed. They poll the main
 * looper until the status text changes, and check the output bytes, the gallery row, share
 * intents, cancel and back behaviour, the ad slot and the finish button.
 */
package com.cyvitix.slideshow.ui.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ads.AdFragment;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.EditorTestSupport;
import com.kitegames.slideshow.maker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.util.FileUtils;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCodecs.TemporaryFiles.class)
public class SaveActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EditPageActivity editor;
    private SaveActivity save;
    private FakeMediaStore store;

    /** The editor's 480p choice gives the save screen its intent. */
    @Rule
    public final TestName test = new TestName();

    @Before
    public void openFromTheEditor() throws Exception {
        // Tests named "cancel…" or "exports…" (including "cancelsTheSave…") make the H.264 encoder
        // hold every frame. This way the export is still running when they tap share, cancel or
        // back, and each of them clears holdVideo itself. The flag must be set before the activity
        // is built, because the export starts during setup.
        DeviceCodecs.holdVideo = test.getMethodName().matches("cancel.*|exports.*");
        // Registering under MediaStore.AUTHORITY routes the save screen's gallery insert, update
        // and query calls to this fake, whose rows the tests read back.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        EditorTestSupport.prepareThemes(context);
        editor = EditorTestSupport.openEditor(context, EditorTestSupport.photos(context, 3)).get();
        // the consent step the home screen runs at start
        ads.AdConfig.getInstance(context).requestConsent(editor, error -> { });
        // Runs the consent callback and any other work that was posted to the main looper before
        // the save button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the button's debounce lets go again
        ShadowDialog.getLatestDialog().findViewById(R.id.foureightyView).performClick();
        // One second of looper time lets the delayed work from the 480p choice run, so that the
        // editor has started the save activity before the next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        PlayerInitInfo info = intent.getParcelableExtra("PlayerInfo");
        // The codecs take the canvas size and the music path from the intent. They must be
        // installed after the intent is read and before SaveActivity is built and starts
        // exporting.
        DeviceCodecs.install(context, info.getCanvasWidth(), info.getCanvasHeight(), info.getAudioPath());
        save = Robolectric.buildActivity(SaveActivity.class, testing.Parcels.copy(intent)).setup().get();
    }

    private String status() {
        return ((TextView) save.findViewById(R.id.saved_to_gallery)).getText().toString();
    }

    private void awaitSaved() throws InterruptedException {
        // Polls up to 600 times at 100 ms each, about 60 s, idling the looper each round so that
        // status updates posted from the export reach the TextView. The final assert reports the
        // last status if "Saved to gallery" never appears.
        for (int i = 0; i < 600 && !status().equals("Saved to gallery"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Saved to gallery", status());
    }

    private File output() {
        // outputPath is a private field of SaveActivity, read by reflection.
        return new File((String) ReflectionHelpers.getField(save, "outputPath"));
    }

    @Test
    public void exportsTheVideoAndThenOffersToShareIt() throws Exception {
        save.findViewById(R.id.btn_more_share).performClick(); // tapped while the export runs
        // While the encoder is held, the share tap must not start any activity yet.
        assertEquals(null, shadowOf(save).getNextStartedActivity());
        DeviceCodecs.holdVideo = false;
        awaitSaved();
        // the saved file holds the samples of the exported video, then those of the exported audio
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        tracks.write(DeviceCodecs.written.get("tmp_video.mp4"));
        tracks.write(DeviceCodecs.written.get("tmp_audio.m4a"));
        assertTrue(output().getPath().contains("Movies/SLIDESHOW_MAKER/"));
        // The fake codecs copy their input unchanged, and the retriever shadow records each
        // temporary file as the merge opens it. The saved file should therefore be exactly the
        // video bytes followed by the audio bytes.
        assertArrayEquals(tracks.toByteArray(), Files.readAllBytes(output().toPath()));
        // the gallery entry is dated now, in seconds since the epoch
        long added = store.rows.values().iterator().next().getAsLong(MediaStore.Video.Media.DATE_ADDED);
        // A 600-second tolerance absorbs slow test runs while still checking the date is given in
        // seconds, not milliseconds.
        assertEquals(System.currentTimeMillis() / 1000, added, 600);
        // unpaid and no rewarded ad watched: the watermark goes into the video
        PlayerInitInfo info = ReflectionHelpers.getField(save, "playerInfo");
        assertEquals(FileUtils.getWatermarkPath(save), info.getOutputPath());
        assertEquals("100%", ((TextView) save.findViewById(R.id.textView_progress)).getText().toString());

        // the share tapped during the save runs now, on the saved file
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.kitegames.slideshow.maker", stream.getAuthority());
        assertEquals(output().getName(), stream.getLastPathSegment());

        // One second passes first, so only the second of the next two same-instant taps falls
        // inside the 500 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        save.findViewById(R.id.btn_whatsapp).performClick();
        save.findViewById(R.id.btn_whatsapp).performClick(); // a second tap within 500 ms is dropped
        Intent whatsapp = shadowOf(save).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(null, shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheSaveAndDeletesTheFile() throws Exception {
        File tmpVideo = new File(FileUtils.getTempVideoFilePath("tmp_video.mp4", context));
        // Waits up to 12 s (600 × 20 ms) for the video exporter to create its temporary file. This
        // happens without idling the looper.
        for (int i = 0; i < 600 && !tmpVideo.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(tmpVideo.exists()); // the video exporter is writing
        save.findViewById(R.id.btn_cancel_saving).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the cancel dialog. The encoder is released only afterwards, so the exporter
        // meets the cancel while it is still running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceCodecs.holdVideo = false;

        assertEquals("Save Failed!", status());
        app.export.SlideVideoExporter exporter = ReflectionHelpers.getField(save, "saveController");
        // Gives the exporter up to 12 s to wind down and remove its temporary file before the
        // three assertions.
        for (int i = 0; i < 600 && tmpVideo.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(exporter.isRunning());
        assertFalse(tmpVideo.exists());
        assertFalse(output().exists());
    }

    @Test
    public void cancelsTheSaveWhenTheBackButtonClosesTheScreen() throws Exception {
        save.findViewById(R.id.btn_more_share).performClick(); // tapped while the export runs
        save.findViewById(R.id.btn_back).performClick();
        // Destroys the activity directly after the back tap, and only then releases the encoder.
        // The export then finds the screen already gone.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(save);
        DeviceCodecs.holdVideo = false;

        app.export.SlideVideoExporter exporter = ReflectionHelpers.getField(save, "saveController");
        // Besides isRunning, the loop waits for any live thread whose name ends in "ExportThread",
        // for at most 600 × 100 ms. This keeps the assertions from running while export work is
        // still finishing.
        for (int i = 0; i < 600 && (exporter.isRunning() || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().endsWith("ExportThread"))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(exporter.isRunning());
        assertEquals(null, shadowOf(save).getNextStartedActivity()); // no share opens from the closed screen
        assertFalse(output().exists());
    }

    @Test
    public void theAdSlotStaysEmptyAndTheDeveloperPageOpens() {
        // The ad slot must hold an AdFragment, even though its native ad view stays hidden.
        assertTrue(save.getSupportFragmentManager().findFragmentById(R.id.shop_showcase) instanceof AdFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, save.findViewById(R.id.nativeAdView).getVisibility()); // no ad ever loads here

        save.findViewById(R.id.most_popular_app_img).performClick();
        Intent page = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the path of the opened link is checked, not its host or query.
        assertEquals("/store/apps/dev", page.getData().getPath());
    }

    @Test
    public void doneClosesTheEditorAndThisScreen() throws Exception {
        // This test's name matches neither "cancel" nor "exports", so the encoder never holds and
        // the save can finish on its own.
        awaitSaved();
        save.findViewById(R.id.finish_button).performClick();
        assertTrue(save.isFinishing());
        assertTrue(editor.isFinishing());
    }
}
