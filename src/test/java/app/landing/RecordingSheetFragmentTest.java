/*
 * Records from a simulated microphone through the bottom sheet and checks the MP3 it writes and
 * what it hands back. Tone feeds Robolectric's ShadowAudioRecord with a sine wave at a
 * microphone-like pace. openSheet shows the sheet with a listener that stores the saved path and
 * duration, and the record directory is polled for the single file that appears. Robolectric
 * cannot decode media, so the duration is registered with the metadata and player shadows, and the
 * file is decoded here with the JLayer decoder to count frames and samples.
 */
package app.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.io.FileInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.util2.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordingSheetFragmentTest {

    /**
     * Stay null and -1 until onRecordingSaved runs; the short-recording test relies on savedPath
     * remaining null.
     */
    private String savedPath;
    private long savedDuration = -1;

    /** A 440 Hz tone at 8 kHz, delivered about as fast as a microphone would. */
    private static class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Running sample index across reads, so the sine stays continuous from one buffer to the
         * next; volatile because it is written on the thread that reads the recorder and read by
         * the test thread at the end.
         */
        volatile long n;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            for (int i = 0; i < sizeInShorts; i++, n++) {
                // Amplitude 8000 of a possible 32767; sample n is sin(2π·440·n/8000), so one cycle
                // spans about 18.2 samples.
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000.0));
            }
            try {
                // Sleeps one millisecond per 8 samples, the real time they take at 8 kHz; a
                // 1024-sample read sleeps 128 ms, and the 1 ms floor keeps tiny reads from
                // spinning.
                Thread.sleep(Math.max(1, sizeInShorts / 8));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the reading loop can still see it.
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }

    @After
    public void tearDown() {
        // Removes the tone so this source does not carry into later tests.
        ShadowAudioRecord.clearSource();
    }

    private RecordingSheetFragment openSheet() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        RecordingSheetFragment sheet = new RecordingSheetFragment(new RecordingSheetFragment.RecordingListener() {
            @Override
            public void onRecordingSaved(String path, long duration) {
                savedPath = path;
                savedDuration = duration;
            }

            @Override
            public void onRecordingDismissed(boolean didSaveRequest, boolean isRecording) {
            }
        });
        sheet.show(activity.getSupportFragmentManager(), "record");
        // Idles so the show transaction and the sheet's view creation finish before callers use
        // getBinding().
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /**
     * Polls 100 times at 20 ms, about 2 seconds, for exactly one file; zero or several files keep
     * it waiting and then fail.
     */
    private File waitForRecording(File dir) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                return files[0];
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no recording file in " + dir);
    }

    /**
     * Returns once two reads 300 ms apart give the same length, taken as the encoder having
     * finished writing.
     */
    private static void waitUntilStable(File file) throws InterruptedException {
        long last = -1;
        while (file.length() != last) {
            last = file.length();
            Thread.sleep(300);
        }
    }

    @Test
    public void microphoneSamplesBecomeAnMp3ThatIsHandedToTheEditor() throws Exception {
        Tone tone = new Tone();
        ShadowAudioRecord.setSource(tone);
        RecordingSheetFragment sheet = openSheet();
        File recordDir = FileUtils.getRecordDir(sheet.requireContext());

        sheet.getBinding().startRecordingButton.performClick();
        File recording = waitForRecording(recordDir);
        assertTrue(recording.getName().matches("recorded_\\d+\\.mp3"));
        // Robolectric has no decoder: the duration the sheet reads back and plays is given here,
        // and the file itself is decoded below.
        ShadowMediaMetadataRetriever.addMetadata(recording.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Records past the 3 second minimum the second test checks; 3.2 s of tone is about 25,600
        // samples.
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getBinding().pauseRecordingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing after the minimum ends the recording; waiting for a stable length lets the last
        // frames reach the file before decoding.
        waitUntilStable(recording);

        Thread.sleep(250);
        sheet.getBinding().applyMusicButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recording.getPath(), savedPath);
        // 3000 is the duration registered with the shadows above, not one measured from the file.
        assertEquals(3000, savedDuration);

        // The file is a real mono 8 kHz MP3 holding the samples the microphone gave (plus the
        // encoder's delay and last frame's padding).
        long samples = 0;
        try (FileInputStream in = new FileInputStream(recording)) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            // readFrame returns null at the end of the stream; every frame must be mono at 8000
            // Hz.
            while ((header = bitstream.readFrame()) != null) {
                assertEquals(8000, header.frequency());
                assertEquals(Header.SINGLE_CHANNEL, header.mode());
                // getBufferLength is the sample count of this decoded frame; closeFrame must run
                // before the next readFrame.
                samples += ((SampleBuffer) decoder.decodeFrame(header, bitstream)).getBufferLength();
                bitstream.closeFrame();
            }
        }
        // More than one second of tone was read, so the range check below cannot pass on a
        // near-empty file.
        assertTrue(tone.n > 8000);
        // Decoded samples may exceed those produced only by encoder delay and final frame padding,
        // allowed here as under 3200 samples, 0.4 s at 8 kHz.
        assertTrue("decoded " + samples + " of " + tone.n + " samples", samples >= tone.n && samples < tone.n + 3200);
    }

    @Test
    public void stopBeforeThreeSecondsKeepsRecording() throws Exception {
        ShadowAudioRecord.setSource(new Tone());
        RecordingSheetFragment sheet = openSheet();

        sheet.getBinding().startRecordingButton.performClick();
        // 300 ms is far under the 3 second minimum, so pausing shows the toast and recording
        // continues.
        Thread.sleep(300);
        sheet.getBinding().pauseRecordingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Minimum Recording Duration is 3 Second.", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, sheet.getBinding().pauseRecordingButton.getVisibility());
        assertNull(savedPath);
        // Stops the still-running recording so its reading does not outlive the test.
        sheet.stopRecording();
    }
}
