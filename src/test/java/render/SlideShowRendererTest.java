/*
 * Runs SlideShowRenderer without a GL surface, passing null to its GL callbacks and drawing frame
 * by frame to check photo and transition timing. Three solid-colour 30x40 photos go into both the
 * PlayerInitInfo and the static CropState, which is reset before and after the test. The listener
 * records each frame number and counts playback stops.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import app.slideshow.CropState;
import app.slideshow.ImageItem;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.theme.data.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideShowRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ArrayList<Integer> frames = new ArrayList<>();
    private int stops;
    private SlideShowRenderer renderer;

    /**
     * Only frame changes and playback stops are recorded; the other callbacks do nothing.
     */
    private final PlayerListener listener = new PlayerListener() {
        @Override public void onAspectRatioChanged() { }
        @Override public void onFrameChanged(int frame) { frames.add(frame); }
        @Override public void onLoadingFinished() { }
        @Override public void onLoadingStarted() { }
        @Override public void onPlaybackStopped() { stops++; }
        @Override public void onTimelineChanged(TimelineInfo timelineInfo) { }
        @Override public void onTotalDurationChanged(int totalFrames) { }
    };

    private String photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = tmp.newFile(name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f.getPath();
    }

    @After
    public void release() {
        // Still null when the test failed before the renderer was built.
        if (renderer != null) {
            renderer.release();
        }
        // CropState is a shared singleton; resetting it keeps these photos out of other tests.
        CropState.reset();
    }

    /** Three photos of 3 s at 10 frames per second: 90 frames, then playback stops and rewinds. */
    @Test
    public void advancesPhotosAndTransitionProgressFrameByFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerInitInfo info = new PlayerInitInfo();
        CropState.reset();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            String path = photo("p" + color + ".png", color);
            info.imagePaths.add(path);
            CropState.getInstance().addImage(new ImageItem(path, new WeakReference<>(app), CropState.getInstance().getAspectRatio()));
        }
        // An empty shader file, created so that the Fade transition's file exists in the folder
        // passed to addTransitions.
        File glsl = tmp.newFile("fade.glsl");
        ArrayList<Transition> transitions = new ArrayList<>();
        transitions.add(new Transition("Fade", 1, 0, glsl.getName(), ""));
        info.addTransitions(transitions, tmp.getRoot().getPath());

        // 10 frames per second, so frame n falls at n/10 s.
        renderer = new SlideShowRenderer(app, 10f);
        renderer.setListener(listener);
        renderer.setInitialValues(info);
        // The GL arguments are null; the 300x400 surface has the photos' 3:4 shape.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 300, 400);
        renderer.setRendering(true);
        renderer.play();

        // Photo 0 holds until 2.5 s, then fades into photo 1 over one second.
        for (int i = 0; i <= 30; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(0, renderer.currentFrame);
        assertEquals(0.5f, renderer.frameProgress, 0.001f);
        // Photo 1 becomes current at 5.5 s (start 3 s plus the 2.5 s fade-in), its progress at 0.
        for (int i = 31; i <= 55; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(1, renderer.currentFrame);
        assertEquals(0f, renderer.frameProgress, 0.001f);
        assertEquals(56, frames.size());
        assertEquals(Integer.valueOf(55), frames.get(55));

        // Draws 56 to 91 pass the end at frame 90 (three photos of 3 s at 10 frames per second),
        // so playback stops once and rewinds to photo 0.
        for (int i = 56; i <= 91; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(1, stops);
        assertEquals(0, renderer.currentFrame);
        assertTrue(renderer.getPlayerState().isStopped());
    }
}
