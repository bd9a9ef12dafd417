/*
 * Plays a slideshow on a GLSurfaceView. setInitialValues lays out each image's start time and
 * builds frameTimes, which maps playback position to image index. On each onDrawFrame, when
 * rendering and initialized, renderFrame turns frameIndex into a position, picks the image and,
 * when the image or aspect ratio changed, reloads the two image textures and any transition image
 * and refits the viewport; TransitionRenderer then draws at the computed progress. Control calls
 * from other threads change PlayerState flags, and aspectRatio with ratioChanged is shared under
 * ratioLock. setListener and setInitialValues must come before setAspectRatio or release, which
 * use the listener and frameComposer.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import app.slideshow.CropState;
import app.util.BitmapUtils;
import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.theme.data.TransitionInfo;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private float durationScale;
    private PlayerInitInfo playerInfo;
    private boolean textureInitialized = false;
    /**
     * Slots 0 and 1 hold the current and next image and slot 2 holds the transition image; the
     * names are generated lazily in onDrawFrame.
     */
    private int[] textureIds = new int[3];
    private int textureOffset = 0;
    int viewportWidth = 0;
    int viewportHeight = 0;
    AspectRatio aspectRatio = new AspectRatio("3:4", 3.0f, 4.0f);
    private int viewWidth = 0;
    private int viewHeight = 0;
    private TransitionRenderer effectRenderer = new TransitionRenderer();
    float frameProgress = 0.0f;
    /**
     * Index of the image being shown, not a timeline frame.
     */
    int currentFrame = 0;
    private boolean rendering = false;

    public SlideShowRenderer(Context context, float durationScale) {
        this.context = context;
        this.durationScale = durationScale;
    }

    private void loadFrameTextures() {
        System.currentTimeMillis();
        // The composer is asked for the current and next image, and they go to units 0 and 1.
        List<Bitmap> bitmaps = this.frameComposer.getBitmap(this.currentFrame, this.currentFrame + 1);
        Bitmap bm1 = bitmaps.get(0);
        Bitmap bm2 = bitmaps.get(1);
        GlUtils.loadTexture(this.textureIds[0], bm1, 0);
        GlUtils.loadTexture(this.textureIds[1], bm2, 1);
    }

    private boolean loadTransitionImage() {
        if (this.playerInfo.getTransitions().isEmpty()) {
            return false;
        }
        // Transitions cycle by image index, so with 3 transitions image 4 uses transition 1.
        String extraImage = ((TransitionInfo) this.playerInfo.getTransitions().get(this.currentFrame % this.playerInfo.getTransitions().size())).getExtraImagePath();
        if (extraImage == null) {
            return false;
        }
        // The extra image is decoded at 350 by 350 and cropped to a square sized by the larger
        // view side before it goes to unit 2.
        Bitmap transitionImage = BitmapUtils.cropToSquare(BitmapUtils.decodeFileScaled(((TransitionInfo) this.playerInfo.getTransitions().get(this.currentFrame % this.playerInfo.getTransitions().size())).getExtraImagePath(), 350, 350), Math.max(this.viewWidth, this.viewHeight));
        GlUtils.loadTexture(this.textureIds[2], transitionImage, 2);
        return true;
    }

    private BitmapGenerator frameComposer;
    /**
     * These viewport getters feed the suppliers given to BitmapGenerator, so it always reads the
     * latest fitted size.
     */
    private Integer getViewportHeight() {
        return viewportHeight;
    }

    private Integer getViewportWidth() {
        return viewportWidth;
    }

    private String tag = "SlideShowRenderer";
    private PlayerListener listener;
    /**
     * -1 matches no image, which forces a texture load on the first rendered frame.
     */
    private int lastRenderedIndex = -1;
    /**
     * Timeline frame counter, advanced once per rendered frame unless seeking.
     */
    private int frameIndex = 0;
    float playbackTime = 0.0f;
    /**
     * Keys are playback positions and values are image indices; floorEntry finds the image for a
     * position.
     */
    TreeMap<Float, Integer> frameTimes = new TreeMap<>();
    private PlayerState playerState = new PlayerState();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean initialized = false;

    private final LinkedBlockingQueue<Integer> pendingQueue = new LinkedBlockingQueue<>();
    private float[] frameStartTimes;
    boolean frameShown = false;
    Object lock = new Object();
    /**
     * Set by setAspectRatio on any thread and cleared on the render thread once the new ratio has
     * been applied.
     */
    volatile Boolean ratioChanged = false;
    final Object ratioLock = new Object();

    private void renderFrame() {
        boolean showTransitionImage = false;

        boolean ratioWasChanged;
        float playbackPosition;
        long frameStartMs = System.currentTimeMillis();
        // Work is done only while playing, while seeking or before the first frame; otherwise the
        // last textures are simply drawn again.
        if (!this.playerState.isPaused() || this.playerState.isSeeking() || !this.frameShown) {
            int frameIndex = this.frameIndex;
            // The factors of 1000 cancel, leaving totalDuration / totalFrames * frameIndex, for
            // example 15 / 450 * 90 = 3.
            playbackPosition = this.totalDuration * 1000.0f / this.totalFrames * frameIndex / 1000.0f;
            // Past the end, playback rewinds and the listener is told; nothing else updates this
            // frame.
            if (this.totalDuration < playbackPosition && !this.playerState.isStopped()) {
                rewind();
                this.listener.onPlaybackStopped();
            } else if (!this.playerState.isStopped() || !this.frameShown) {
                this.listener.onFrameChanged(frameIndex);
                Log.d("reset_check", "renderFrameInResource: " + this.currentFrame + " " + this.lastRenderedIndex);
                // floorEntry picks the last boundary at or before the position, for example keys 0
                // and 6 put position 7 on image 1.
                if (this.frameTimes.floorEntry(Float.valueOf(playbackPosition)) != null) {
                    this.currentFrame = this.frameTimes.floorEntry(Float.valueOf(playbackPosition)).getValue().intValue();
                }
                Log.d("check_viewport", "renderFrameInResource: " + this.ratioChanged);
                // Textures are reloaded only for a new image or a new aspect ratio.
                if (this.lastRenderedIndex != this.currentFrame || this.ratioChanged.booleanValue()) {
                    ratioWasChanged = this.ratioChanged.booleanValue();
                    // Loading callbacks wrap the reload only for a ratio change or the first
                    // frame, not for ordinary image changes.
                    if (ratioWasChanged || !this.frameShown) {
                        if (ratioWasChanged) {
                            this.frameComposer.clearCache();
                        }
                        Log.d("player_check", "onActivityResult:  loader is showing");
                        this.listener.onLoadingStarted();
                        Log.d("EmberPlayerCheckk", "renderFrameInResource: loader is showing called");
                    }
                    int newTextureWidth = this.viewWidth;
                    int newTextureHeight = this.viewHeight;
                    // The ratio seen now is kept, so ratioChanged is cleared later only if no
                    // newer ratio arrived during the reload.
                    AspectRatio fitRatio = this.aspectRatio;
                    // fit the requested aspect ratio into the surface
                    if (aspectRatio.getRatioX() > aspectRatio.getRatioY()) {
                        int tempHeight = (int) ((aspectRatio.getRatioY() / aspectRatio.getRatioX()) * newTextureWidth);
                        if (tempHeight > newTextureHeight) {
                            newTextureWidth = (int) (newTextureHeight * (aspectRatio.getRatioX() / aspectRatio.getRatioY()));
                        } else {
                            newTextureHeight = tempHeight;
                        }
                    } else {
                        // Example: a 1080x1920 view with ratio 3:4 gives width 1440, too wide.
                        // Height becomes 1440 instead, and the frame sits 240 pixels down.
                        int tempWidth = (int) ((aspectRatio.getRatioX() / aspectRatio.getRatioY()) * newTextureHeight);
                        if (tempWidth > newTextureWidth) {
                            newTextureHeight = (int) ((aspectRatio.getRatioY() / aspectRatio.getRatioX()) * newTextureWidth);
                        } else {
                            newTextureWidth = tempWidth;
                        }
                    }
                    // Halving the unused space centres the fitted frame in the surface.
                    int newViewportOffsetX = (this.viewWidth - newTextureWidth) / 2;
                    int newViewportOffsetY = (this.viewHeight - newTextureHeight) / 2;
                    this.viewportWidth = newTextureWidth;
                    this.viewportHeight = newTextureHeight;
                    Log.d("size_check", "renderFrameInResource: " + newTextureWidth + " " + newTextureHeight);
                    this.effectRenderer.deleteProgram();
                    // The effect program is rebuilt for the new current image before its textures
                    // are loaded.
                    this.effectRenderer.initialize(this.currentFrame, this.viewWidth, this.viewHeight);
                    showTransitionImage = loadTransitionImage();
                    loadFrameTextures();
                    Log.d("player_check", "renderFrameInResource: animation_done " + Thread.currentThread().getName());
                    // Recording the index stops the same image from being reloaded on the next
                    // frame.
                    this.lastRenderedIndex = this.currentFrame;
                    Log.d("check_viewport", "renderFrameInResource: update viewport " + newTextureWidth + " " + newTextureHeight);
                    GLES20.glViewport(newViewportOffsetX, newViewportOffsetY, newTextureWidth, newTextureHeight);
                    GlUtils.checkGlError("glViewport");
                    if (ratioWasChanged || !this.frameShown) {
                        if (ratioWasChanged) {
                            synchronized (this.ratioLock) {
                                // If another ratio was set meanwhile, the flag stays true and the
                                // next frame reloads again.
                                if (this.aspectRatio == fitRatio) {
                                    this.ratioChanged = false;
                                }
                            }
                        }
                        this.listener.onLoadingFinished();
                    }
                }
                // Progress runs from 0 to 1 over one unit of time starting at the next image's
                // start plus fadeIn minus itemDuration; with item 5, fadeIn 1 and image 0 the base
                // is 1, so position 1.5 gives 0.5. Because frameTimes has no key for the last
                // image, currentFrame + 1 stays within frameStartTimes when there are at least two
                // images.
                this.frameProgress = Math.max(0.0f, Math.min(1.0f, (playbackPosition - ((this.playerInfo.getFadeInDuration() + this.frameStartTimes[this.currentFrame + 1]) - this.playerInfo.getItemDuration()))));
                this.effectRenderer.setProgress(this.frameProgress);
                // While seeking, frameIndex stays at the value set by setFrameIndex, so that frame
                // keeps rendering.
                if (!getPlayerState().isSeeking()) {
                    this.frameIndex++;
                }
                // Once a frame is shown, a paused and not seeking player skips all of this work.
                this.frameShown = true;
            }
        }
        // Drawing happens on every call, even paused, using whatever textures were last loaded.
        this.effectRenderer.render(this.textureIds, showTransitionImage);
        Log.d("check_time", "renderFrameInResource: " + (System.currentTimeMillis() - frameStartMs));
    }

    /**
     * Clearing lastRenderedIndex and frameShown makes the next frame reload textures and fire the
     * loading callbacks.
     */
    private void resetPlayback() {
        this.currentFrame = 0;
        this.playbackTime = 0.0f;
        this.frameIndex = 0;
        this.lastRenderedIndex = -1;
        this.frameShown = false;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        Log.d("check_ratio", "changeRatio: " + aspectRatio);
        synchronized (this.ratioLock) {
            // The comparison is by reference, so a new but equal AspectRatio still counts as a
            // change and clears the cache.
            if (this.aspectRatio != aspectRatio) {
                this.ratioChanged = true;
                this.frameComposer.clearCache();
            }
            this.aspectRatio = aspectRatio;
        }
        // The listener hears of the change only when not playing.
        if (this.playerState.isPaused() || this.playerState.isStopped()) {
            this.listener.onAspectRatioChanged();
        }
    }

    public void release() {
        if (this.textureInitialized) {
            // Textures are deleted only if onDrawFrame created them, and the GL calls need this
            // thread's context.
            GLES20.glDeleteTextures(3, this.textureIds, this.textureOffset);
            this.textureInitialized = false;
        }
        this.frameComposer.stopLoader();
    }

    public PlayerState getPlayerState() {
        return this.playerState;
    }

    public void pause() {
        // pause also sets stopped, so pause differs from stop only in leaving seeking unchanged.
        playerState.setStopped(true);
        playerState.setPaused(true);
    }

    public void play() {
        Log.d("start_issue", "playVideo: ");
        this.playerState.setStopped(false);
        playerState.setPaused(false);
        playerState.setSeeking(false);
    }

    public void beginSeek() {
        playerState.setSeeking(true);
        // Leaving paused as it is still lets renderFrame run while seeking, because seeking alone
        // passes its first check.
        playerState.setStopped(false);
    }

    public void setFrameIndex(int frameIndex) {
        // No range check is made here; the next renderFrame turns the value into a position and
        // may rewind if it is past the end.
        this.frameIndex = frameIndex;
    }

    public void setInitialValues(PlayerInitInfo info) {

        long setupStartMs = System.currentTimeMillis();
        resetPlayback();
        this.playerInfo = info;
        this.effectRenderer.setTransitions(info.getTransitions());
        // One start time per image path, each itemDuration after the previous.
        this.frameStartTimes = new float[info.imagePaths.size()];
        float startTime = 0.0f;
        int ts = 0;
        while (true) {
            float[] startTimes = this.frameStartTimes;
            if (ts >= startTimes.length) {
                break;
            }
            // Inside the loop totalDuration tracks the last start, and itemDuration is added
            // after, for example 4 images of 5 give starts 0, 5, 10, 15 and a total of 20.
            this.totalDuration = startTime;
            startTimes[ts] = startTime;
            startTime += info.getItemDuration();
            ts++;
        }
        this.totalDuration += info.getItemDuration();
        // The cast truncates, so durationScale 30 with total 20 gives 600 frames.
        this.totalFrames = (int) (this.totalDuration * this.durationScale);
        // The listener must already be set, since both callbacks here call it directly.
        this.listener.onTotalDurationChanged(this.totalFrames);
        TimelineInfo timelineInfo = new TimelineInfo();
        timelineInfo.setFrameCount(this.totalFrames);
        timelineInfo.setDuration(this.totalDuration);
        this.listener.onTimelineChanged(timelineInfo);
        this.frameTimes.clear();
        // The 0 key means floorEntry finds an image for every position from 0.
        this.frameTimes.put(Float.valueOf(0.0f), 0);
        for (int ts2 = 1; ts2 < this.frameStartTimes.length - 1; ts2++) {
            // fadeOut is subtracted and then added back, so each key is the image start plus
            // fadeIn; with item 5 and fadeIn 1, image 1 starts at 6.
            float timeStamp = (this.frameStartTimes[ts2] + info.getFadeInDuration()) - info.getFadeOutDuration();
            this.frameTimes.put(Float.valueOf(timeStamp + info.getFadeOutDuration()), Integer.valueOf(ts2));
        }
        this.initialized = true;
        // The composer is created once and afterwards only given the new image list.
        if (this.frameComposer == null) {
            this.frameComposer = new BitmapGenerator(CropState.getInstance().getImages(), () -> getViewportHeight(), () -> getViewportWidth());
        } else {
            this.frameComposer.replaceImages(CropState.getInstance().getImages());
        }
        Log.d("player_check", "setInitialValues: " + (System.currentTimeMillis() - setupStartMs));
    }

    private float totalDuration;

    private int totalFrames = 0;

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d("player_check", "onActivityResult:  surface created");
        // A new surface means a new context, so the old texture names are regenerated on the next
        // draw and playback restarts.
        this.textureInitialized = false;
        resetPlayback();
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        int newViewportHeight;
        if (this.frameComposer != null) {
            // Cached bitmaps are cleared because the viewport size they were made for is about to
            // change.
            this.frameComposer.clearCache();
        }
        Log.d("check_ratio", "onSurfaceChanged: " + width + " " + height);
        this.viewWidth = width;
        this.viewHeight = height;
        // The same fit as in renderFrame, except that width is reused as the fitted width.
        if (aspectRatio.getRatioX() > aspectRatio.getRatioY()) {
            int vpHeight = (int) (width * (aspectRatio.getRatioY() / aspectRatio.getRatioX()));
            if (vpHeight > height) {
                newViewportHeight = height;
                width = (int) (height * (aspectRatio.getRatioX() / aspectRatio.getRatioY()));
            } else {
                newViewportHeight = vpHeight;
            }
        } else {
            int vpWidth = (int) (height * (aspectRatio.getRatioX() / aspectRatio.getRatioY()));
            if (vpWidth > width) {
                newViewportHeight = (int) (width * (aspectRatio.getRatioY() / aspectRatio.getRatioX()));
            } else {
                newViewportHeight = height;
                width = vpWidth;
            }
        }
        int newViewportOffsetX = (this.viewWidth - width) / 2;
        int newViewportOffsetY = (this.viewHeight - newViewportHeight) / 2;
        this.viewportWidth = width;
        this.viewportHeight = newViewportHeight;
        // Depth testing and blending are turned off.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(newViewportOffsetX, newViewportOffsetY, width, newViewportHeight);
        GlUtils.checkGlError("glViewport");
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onDrawFrame(GL10 unused) {
        Log.d("check_ratio", "onDrawFrame: " + this.aspectRatio);
        // Names are created on the first draw after a surface is created, on the render thread
        // where the context is current.
        if (!this.textureInitialized) {
            GLES20.glDeleteTextures(3, this.textureIds, this.textureOffset);
            GLES20.glGenTextures(3, this.textureIds, this.textureOffset);
            this.textureInitialized = true;
        }
        // Every frame first clears to an opaque dark grey.
        GLES20.glClearColor(0.18431373f, 0.18431373f, 0.18431373f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Nothing is drawn until rendering is enabled and setInitialValues has run.
        if (this.rendering && this.initialized) {
            renderFrame();
        }
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void stop() {
        this.playerState.setStopped(true);
        this.playerState.setPaused(true);
        // stop clears seeking, so a stopped player renders nothing new once a frame is shown.
        this.playerState.setSeeking(false);
    }

    public void rewind() {
        this.playerState.setStopped(true);
        // With stopped true and frameShown reset, the next draw shows image 0 once and then waits
        // for play.
        this.playerState.setPaused(false);
        resetPlayback();
    }
}
