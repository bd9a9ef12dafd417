/*
 * Checks that an AudioItemAsync resamples a mono 48 kHz track to 44.1 kHz stereo and applies its
 * volume. The track is a synthetic sine served through Robolectric's shadow extractor and a
 * pass-through shadow decoder, and the item is added to an AudioComposition. The test polls until
 * enough samples are ready, reads them and releases the composition. It then compares each sample
 * against the expected scaled sine.
 */
package app.audio.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioCompositionTest {

    @Test
    public void decodesAMono48kTrackIntoStereoAtTheOutputRateWithItsVolume() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a quarter second of a 1 kHz tone, mono at 48 kHz; the shadow decoder hands it on as PCM
        ByteBuffer pcm = ByteBuffer.allocate(24000).order(ByteOrder.nativeOrder());
        // The amplitude is 10000, so after the 0.5 volume set below the expected peak is 5000.
        for (int i = 0; i < 12000; i++) {
            pcm.putShort((short) Math.round(10000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0)));
        }
        String path = new File(context.getCacheDir(), "tone.mp3").getAbsolutePath();
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 48000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 250000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(path), null), format, pcm.array());
        // The decoder copies its input to its output unchanged, so the PCM above reaches the item
        // as decoded audio.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(32768, 32768, (in, out) -> out.put(in)));

        AudioComposition composition = new AudioComposition();
        AudioItemAsync item = new AudioItemAsync(context, Uri.parse(path), 44100);
        item.setPlaybackRange(0, 250000, 250000);
        item.setVolume(0.5f);
        composition.addItem(item);

        // Interleaved stereo counts both channels. 0.25 s at 44.1 kHz is 11025 frames, and times 2
        // that is 22050 samples.
        int wanted = 2 * 11025;
        long deadline = System.currentTimeMillis() + 10000;
        // Polls up to 10 s so the samples are not read before the item has decoded enough of them.
        while (!item.hasEnoughSamples(0, wanted) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        AudioSamples samples = item.readSamples(0, wanted, 0);
        // Released before the assertions, so the composition is released whether or not they pass.
        composition.releaseAll();

        // 12000 samples at 48 kHz are 11025 at 44.1 kHz, less the resampler's window still held
        assertTrue("got " + samples.sampleCount, samples.sampleCount > wanted - 80 && samples.sampleCount % 2 == 0);
        // Skips the first and last 100 frames, so samples near the resampler's start and end are
        // not compared. A tolerance of 20 allows for interpolation error.
        for (int i = 100; i < samples.sampleCount / 2 - 100; i++) {
            double expected = 5000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0);
            assertEquals("left " + i, expected, samples.samples[2 * i], 20);
            assertEquals("right " + i, expected, samples.samples[2 * i + 1], 20);
        }
    }
}
