/*
 * Drives SlideVideoExporter end to end under Robolectric. setUp registers pass-through shadow AVC
 * and AAC encoders and an MP3 decoder, threePhotos builds a three-photo slideshow from generated
 * PNGs and copied assets, and music fakes a tone track. Each test starts an export, waits in
 * waitFor while idling the main looper, and then checks the Recorder flags, the progress sequence,
 * the output size and which files remain. The cases are plain video, video merged with music, a
 * merge input lacking its duration, cancellation and a missing H.264 encoder.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.theme.data.TransitionInfo;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.slideshow.CropState;
import app.slideshow.ImageItem;
import app.util.FileUtils;

/**
 * The codecs are Robolectric's shadow codecs, registered here; they hand their input on, so each
 * file holds what the shadow muxer writes: the frames and samples as the exporters queued them.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideVideoExporterTest {
    // a 3:4 canvas 48 wide: one YUV 4:2:0 frame is 48 * 64 * 3 / 2 bytes
    private static final int FRAME_BYTES = 48 * 64 * 3 / 2;

    /**
     * A fresh activity from setUp for each test; its cache directory holds all the test files.
     */
    private Activity activity;
    /**
     * A new Recorder for each test, since JUnit creates a new test instance for every test method.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Collects the export callbacks, which may arrive on threads other than the test's. The list
     * is copy-on-write and the flags are volatile, so the polling test thread sees their updates.
     */
    static class Recorder implements ExportCallback {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        volatile boolean success;
        volatile boolean failure;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onProgress(int p) {
            progress.add(p);
        }

        @Override
        public void onFailure() {
            failure = true;
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can serve as a
        // Context and as the source of assets.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lists the encoder at 48x64 with YUV420 semi-planar as its only colour format, matching
        // the canvas that threePhotos sets.
        addCodec("c2.android.avc.encoder", true, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 48, 64),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Each buffer holds exactly one frame, and the pass-through copies every frame, so the
        // output grows by FRAME_BYTES per frame.
        ShadowMediaCodec.addEncoder("c2.android.avc.encoder", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        addCodec("OMX.google.aac.encoder", true, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), 0);
        ShadowMediaCodec.addEncoder("OMX.google.aac.encoder", new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        // the "mp3" below is plain PCM that this decoder hands on
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
    }

    /**
     * Registers a codec in the shadow codec list so lookups by format find it. A colorFormat of 0
     * sets no colour formats, as for the audio encoder.
     */
    private static void addCodec(String name, boolean encoder, MediaFormat format, int colorFormat) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(encoder);
        if (colorFormat != 0) {
            caps.setColorFormats(new int[]{colorFormat});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(caps.build()).build());
    }

    /** Three photos, one second each, with the classic theme's transitions and the watermark. */
    private PlayerInitInfo threePhotos() throws Exception {
        // Resets the shared crop state, so images left from an earlier test do not add to these
        // three.
        CropState.reset();
        AspectRatio ratio = new AspectRatio("3:4", 3, 4);
        PlayerInitInfo info = new PlayerInitInfo();
        info.imagePaths = new ArrayList<>();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // 60x80 is 3:4, the same ratio as the canvas, and each photo is one solid colour.
            Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            File file = new File(activity.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            info.imagePaths.add(file.getPath());
            CropState.getInstance().addImage(new ImageItem(file.getPath(), new WeakReference<>(activity), ratio));
        }
        // The transitions come from the classic theme's shader assets, copied out to files because
        // the transition takes a file path.
        for (String glsl : new String[]{"fade.glsl", "slide_left.glsl"}) {
            TransitionInfo transition = new TransitionInfo();
            transition.setGlslFile(asset("local_themes/classic/" + glsl));
            info.getTransitions().add(transition);
        }
        info.setItemDuration(1f);
        info.setCanvasSize(48, ratio, 0);
        info.setSpeed(1f);
        info.setOutputPath(asset("watermark.png"));
        return info;
    }

    private String asset(String name) throws Exception {
        // Slashes become underscores, so nested asset names land flat in the cache directory.
        // REPLACE_EXISTING lets a repeated call overwrite an earlier copy.
        File file = new File(activity.getCacheDir(), name.replace('/', '_'));
        try (InputStream in = activity.getAssets().open(name)) {
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    /** Half a second of a 1 kHz tone, mono at 48 kHz, as the music file. */
    private String music() {
        // 48000 bytes hold 24000 16-bit samples, half a second at 48 kHz, with amplitude 8000.
        ByteBuffer pcm = ByteBuffer.allocate(48000).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 24000; i++) {
            pcm.putShort((short) Math.round(8000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0)));
        }
        String path = new File(activity.getCacheDir(), "music.mp3").getPath();
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 48000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 500000);
        // The extractor serves this PCM for the path, so no encoded MP3 file is needed.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, Uri.parse(path), null), format, pcm.array());
        return path;
    }

    /** The merge reads the two temporary files back through the shadow extractor. */
    private void temporaryFilesReadBack(byte[] video, byte[] audio) {
        // The paths come from the same FileUtils call the later assertions use to check that the
        // temporary files were deleted.
        String videoPath = FileUtils.getTempVideoFilePath("tmp_video.mp4", activity);
        String audioPath = FileUtils.getTempVideoFilePath("tmp_audio.m4a", activity);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(videoPath),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 48, 64), video);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audioPath),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), audio);
        // Both durations are 3000 ms, the length of three one-second photos.
        // aMergeInputWithoutItsDurationFailsTheExport leaves these entries out and expects the
        // export to fail.
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(audioPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    /**
     * Polls for up to 60 s. It returns without throwing when the deadline passes, so callers still
     * assert the outcome afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // the merge posts its news to the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Finds live threads by the names the exporters use, so a cancel can be checked by watching
     * those threads end.
     */
    private static boolean exportThreadsAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive()
                && (t.getName().equals("VideoExportThread") || t.getName().equals("AudioExportThread")
                || t.getName().equals("AudioVideoMergeThread")));
    }

    @Test
    public void exportsEveryFrameOfThreePhotosIntoTheOutputFile() throws Exception {
        String output = new File(activity.getCacheDir(), "slideshow.mp4").getPath();
        SlideVideoExporter exporter = new SlideVideoExporter(activity, recorder);

        // The export finishes asynchronously, so the test waits until either callback flag is set.
        exporter.start(output, threePhotos());
        waitFor(() -> recorder.success || recorder.failure);

        // Without music the output is the video alone. 90 frames of 4608 bytes each (48*64*3/2)
        // make 414720 bytes.
        assertTrue(recorder.success);
        assertFalse(exporter.isRunning());
        // The last progress report must be 100, and the sequence must never go down.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) >= recorder.progress.get(i - 1));
        }
        // 3 photos of 1 s at 30 frames a second, every frame written
        assertEquals(90L * FRAME_BYTES, new File(output).length());
    }

    @Test
    public void withMusicTheAudioIsExportedAndMergedWithTheVideoIntoOneFile() throws Exception {
        PlayerInitInfo info = threePhotos();
        info.setAudioPath(music());
        // Arbitrary sizes for the faked temporary tracks; the merged file must be exactly their
        // sum, 5000 bytes.
        byte[] video = new byte[4000];
        byte[] audio = new byte[1000];
        temporaryFilesReadBack(video, audio);
        String output = new File(activity.getCacheDir(), "withMusic.mp4").getPath();
        SlideVideoExporter exporter = new SlideVideoExporter(activity, recorder);

        exporter.start(output, info);
        waitFor(() -> recorder.success || recorder.failure);

        assertTrue(recorder.success);
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        // the shadow muxer wrote both tracks of the merge into the one output
        assertEquals(video.length + audio.length, new File(output).length());
        // Both temporary files must be gone after a successful merge.
        assertFalse(new File(FileUtils.getTempVideoFilePath("tmp_video.mp4", activity)).exists());
        assertFalse(new File(FileUtils.getTempVideoFilePath("tmp_audio.m4a", activity)).exists());
    }

    @Test
    public void aMergeInputWithoutItsDurationFailsTheExport() throws Exception {
        // The same setup as the music test but without temporaryFilesReadBack, so the merge finds
        // no duration metadata.
        PlayerInitInfo info = threePhotos();
        info.setAudioPath(music());
        String output = new File(activity.getCacheDir(), "noDuration.mp4").getPath();
        SlideVideoExporter exporter = new SlideVideoExporter(activity, recorder);

        exporter.start(output, info);
        waitFor(() -> recorder.success || recorder.failure);

        assertTrue(recorder.failure);
        // A failed export must not leave a partial output file behind.
        assertFalse(new File(output).exists());
    }

    @Test
    public void cancelStopsTheExportersAndDeletesTheFiles() throws Exception {
        PlayerInitInfo info = threePhotos();
        info.setAudioPath(music());
        String output = new File(activity.getCacheDir(), "cancelled.mp4").getPath();
        SlideVideoExporter exporter = new SlideVideoExporter(activity, recorder);

        exporter.start(output, info);
        // Cancels only after progress has started, so the export threads are already running when
        // cancel is called.
        waitFor(() -> !recorder.progress.isEmpty());
        exporter.cancel();
        // Waits for the named threads to end rather than for a callback, because a cancelled
        // export reports neither success nor failure.
        waitFor(() -> !exportThreadsAlive());

        assertFalse(exportThreadsAlive());
        assertFalse(exporter.isRunning());
        assertFalse(recorder.success || recorder.failure);
        assertFalse(new File(output).exists());
        assertFalse(new File(FileUtils.getTempVideoFilePath("tmp_video.mp4", activity)).exists());
        assertFalse(new File(FileUtils.getTempVideoFilePath("tmp_audio.m4a", activity)).exists());
    }

    @Test
    public void withoutAnH264EncoderTheExportFailsAndLeavesNoFile() throws Exception {
        // Removes every registered codec, including the AVC encoder that setUp added, so no H.264
        // encoder can be found.
        ShadowMediaCodecList.reset();
        String output = new File(activity.getCacheDir(), "failed.mp4").getPath();
        SlideVideoExporter exporter = new SlideVideoExporter(activity, recorder);

        exporter.start(output, threePhotos());
        waitFor(() -> recorder.success || recorder.failure);

        assertTrue(recorder.failure);
        assertFalse(recorder.success);
        assertFalse(exporter.isRunning());
        assertFalse(new File(output).exists());
    }
}
