/*
 * start launches one worker thread that runs run: it deletes any file at the output path, runs
 * export, tears everything down in release, then tells the listener either onExportFinished with
 * the path or onExportCancelled. export sets the even frame size, the encoder, the muxer, the EGL
 * pbuffer and the watermark, in that order, then drives the renderer frame by frame. totalFrames
 * is set only through onTotalDurationChanged, the one listener callback with a body; while it is 0
 * the loop encodes no frames. running and cancelled are volatile because the caller's thread reads
 * or writes them while the worker runs.
 */
package app.videoexport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.slideshow.CodecUtils;
import app.util.FileUtils;
import render.PlayerListener;
import render.SlideShowRenderer;
import render.TimelineInfo;

/**
 * Renders every frame of the slideshow on its own thread: SlideShowRenderer draws the photos and
 * the theme's transitions into an offscreen EGL surface of the video size, each frame is read back,
 * the watermark PNG (info.getOutputPath(), when set) is laid over its bottom-right corner, and the
 * frame goes as YUV 4:2:0 into an H.264 encoder whose output a MediaMuxer writes to an MPEG-4
 * file. Without setOutputPath the file is a temporary one in the temp video folder.
 */
public class VideoExporter implements PlayerListener {
    private static final String TAG = "VideoExporter";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Used both for the renderer and for timestamps: frame n is stamped n * 1,000,000 / 30
     * microseconds, so frame 45 lands at 1,500,000 us.
     */
    private static final int FRAME_RATE = 30;
    /**
     * In seconds, so at 30 frames per second the encoder is asked for a key frame about every 30
     * frames.
     */
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Each dequeue call waits at most 10 ms for a buffer.
     */
    private static final int TIMEOUT_US = 10000;

    private final ExportListener.ProcessType processType = ExportListener.ProcessType.PROCESS_TYPE_VIDEO_EXPORT;
    private final Context context;
    private final PlayerInitInfo info;
    private final ExportListener listener;
    /**
     * Read by run on the worker thread, so setOutputPath has effect only before start.
     */
    private String outputPath;
    private Thread exportThread;
    private volatile boolean running;
    /**
     * Checked by the frame loop, by queueFrame while it waits for input and by drainEncoder, so a
     * cancel stops the worker at the next of those checks.
     */
    private volatile boolean cancelled;

    private int width;
    private int height;
    private int totalFrames;
    private boolean semiPlanar;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder's first output format adds the track.
     */
    private int trackIndex = -1;
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private SlideShowRenderer renderer;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Null when no watermark file was loaded; toYuv then blends nothing.
     */
    private int[] watermark;
    private int watermarkWidth;
    private int watermarkHeight;

    public VideoExporter(Context context, PlayerInitInfo info, ExportListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
        this.outputPath = FileUtils.getTempVideoFilePath("tmp_video.mp4", context);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs once per instance; later calls are ignored.
     */
    public void start() {
        if (exportThread != null) {
            return;
        }
        running = true;
        // Clearing the flag here discards a cancel made before start.
        cancelled = false;
        exportThread = new Thread(this::run, "VideoExportThread");
        exportThread.start();
    }

    /**
     * The thread stops before its next frame; the listener then hears onExportCancelled and the
     * partial file is deleted.
     */
    public void cancel() {
        cancelled = true;
    }

    private void run() {
        boolean success = false;
        try {
            FileUtils.deleteFileIfExists(outputPath);
            export();
            // success becomes true only when export returns with no cancel; an exception leaves it
            // false, so a failed export also has its file deleted and reaches the listener as
            // onExportCancelled.
            success = !cancelled;
        } catch (Exception e) {
            Log.e(TAG, "Video export failed", e);
        } finally {
            // release runs before the listener hears anything, so the muxer has stopped and the
            // MPEG-4 file is complete when onExportFinished hands its path on.
            release();
        }
        // Cleared before the callbacks, so a listener that checks isRunning sees false.
        running = false;
        if (success) {
            listener.onExportFinished(outputPath, processType);
        } else {
            FileUtils.deleteFileIfExists(outputPath);
            listener.onExportCancelled(processType);
        }
    }

    private void export() throws IOException {
        // the codec takes even sizes only
        width = (info.videoWidth > 0 ? info.videoWidth : info.getCanvasWidth()) & ~1;
        // Clearing bit 0 rounds an odd size down, e.g. 1081 becomes 1080, which keeps width / 2
        // and height / 2 exact for the chroma planes; a size of 0 or less falls back to the canvas
        // size.
        height = (info.videoHeight > 0 ? info.videoHeight : info.getCanvasHeight()) & ~1;
        // setupEncoder needs the final size for its bit rate, and setupEgl must make its context
        // current before the renderer issues any GL call.
        setupEncoder();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        setupEgl();
        loadWatermark();

        renderer = new SlideShowRenderer(context, FRAME_RATE);
        renderer.setListener(this);
        renderer.setInitialValues(info);
        renderer.setAspectRatio(new AspectRatio(null, width, height));
        // The renderer gets the surface callbacks by hand with null GL arguments; its GL calls go
        // to the context current on this thread, the pbuffer from setupEgl.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.setRendering(true);
        // in seek mode the renderer draws exactly the frame index it is given
        renderer.beginSeek();

        // Sized for one frame: at 1280 x 720 the RGBA buffer takes 3,686,400 bytes and the YUV
        // array 1,382,400, a full Y plane plus two quarter-size chroma planes.
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        byte[] yuv = new byte[width * height * 3 / 2];
        int lastProgress = -1;
        for (int frame = 0; frame < totalFrames && !cancelled; frame++) {
            renderer.setFrameIndex(frame);
            renderer.onDrawFrame(null);
            rgba.clear();
            // Reads the whole pbuffer, which has exactly the video size, right after the frame is
            // drawn into it.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
            toYuv(rgba, yuv);
            queueFrame(yuv, frame * 1000000L / FRAME_RATE, 0);
            // Draining after each frame keeps the encoder's output buffers from filling, which
            // would leave no input buffer free.
            drainEncoder(false);

            // Integer percent of frames done: with 300 frames, frame index 2 gives 3 * 100 / 300 =
            // 1; the listener hears only changes, so at most 100 calls, the last one being 100.
            int progress = (frame + 1) * 100 / totalFrames;
            if (progress != lastProgress) {
                lastProgress = progress;
                listener.onProgress(progress, processType);
            }
        }
        // On cancel no end of stream is queued; run deletes the partial file.
        if (cancelled) {
            return;
        }
        // The end-of-stream buffer carries no data and is stamped one frame past the last one,
        // e.g. 300 frames give 10,000,000 us.
        queueFrame(null, totalFrames * 1000000L / FRAME_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        // With true the drain keeps polling until the encoder hands back the end-of-stream buffer.
        drainEncoder(true);
    }

    /**
     * Takes the first encoder for H.264, hardware first, and its first YUV 4:2:0 input layout
     * (planar or semi-planar).
     */
    private void setupEncoder() throws IOException {
        MediaCodecInfo codecInfo = CodecUtils.findCodec(MIME_TYPE, true, true);
        if (codecInfo == null) {
            codecInfo = CodecUtils.findCodec(MIME_TYPE, true, false);
        }
        if (codecInfo == null) {
            throw new IOException("No H.264 encoder found");
        }
        // 0 marks that no listed format matched; the formats are tried in the codec's own order
        // and the first 4:2:0 one wins.
        int colorFormat = 0;
        for (int format : codecInfo.getCapabilitiesForType(MIME_TYPE).colorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                colorFormat = format;
                break;
            }
        }
        if (colorFormat == 0) {
            throw new IOException("No YUV 4:2:0 input on " + codecInfo.getName());
        }
        // Decides in toYuv whether U and V are interleaved in one plane or stored as two planes.
        semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;

        // the bit rates FileUtils.hasEnoughSpaceForSaving counts with, by the shorter side
        int shortSide = Math.min(width, height);
        // E.g. 1280 x 720 has a short side of 720 and gets 4,000,000 bit/s; 1920 x 1080 gets
        // 6,000,000 and 640 x 480 gets 2,500,000.
        int bitRate = shortSide >= 1080 ? 6000000 : shortSide >= 720 ? 4000000 : 2500000;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        // One YUV frame is the largest input queueFrame writes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 3 / 2);
        // Created by name so the codec whose colour formats were checked above is the one
        // configured.
        encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    private void setupEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into the two array slots.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("Unable to initialize EGL");
        }
        // 8 bits per RGBA channel match the GL_RGBA and GL_UNSIGNED_BYTE read in export, and the
        // pbuffer bit allows an offscreen surface with no window.
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0) || configCount[0] == 0) {
            throw new RuntimeException("No EGL config for RGBA 8888 and GLES 2");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The pbuffer has the video size, so a glReadPixels of width x height covers it whole.
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglSurface == null
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("Unable to make the EGL context current");
        }
    }

    /**
     * The watermark is scaled to a quarter of the frame width and kept as ARGB pixels.
     */
    private void loadWatermark() {
        String path = info.getOutputPath();
        // Without a path or an existing file, watermark stays null and frames are encoded
        // unmarked.
        if (path == null || !new File(path).exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A failed decode gives null, and a width of 0 would divide by zero below.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return;
        }
        watermarkWidth = Math.max(1, width / 4);
        // Keeps the aspect ratio at a quarter of the frame width: a 1280-wide frame and a 400 x
        // 100 bitmap give 320 x 80; the height is capped at the frame height and both sides are at
        // least 1.
        watermarkHeight = Math.max(1, Math.min(height, bitmap.getHeight() * watermarkWidth / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, watermarkWidth, watermarkHeight, true);
        watermark = new int[watermarkWidth * watermarkHeight];
        // getPixels fills one int per pixel with alpha in the top byte, in rows of watermarkWidth.
        scaled.getPixels(watermark, 0, watermarkWidth, 0, 0, watermarkWidth, watermarkHeight);
    }

    /**
     * GL rows run bottom-up, so image row y is read from GL row height - 1 - y. The watermark is
     * blended by its alpha into the bottom-right corner, a margin of width / 40 from both edges.
     * Colours go to BT.601 limited range; each 2x2 block takes the chroma of its top-left pixel.
     */
    private void toYuv(ByteBuffer rgba, byte[] yuv) {
        int margin = width / 40;
        // At 1280 x 720 with a 320 x 80 mark, margin is 32, markLeft 928 and markTop 608.
        int markLeft = width - margin - watermarkWidth;
        int markTop = height - margin - watermarkHeight;
        int frameSize = width * height;
        int quarter = frameSize / 4;
        for (int y = 0; y < height; y++) {
            // Byte offset of the GL row that holds image row y, 4 bytes per pixel.
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int i = row + x * 4;
                int r = rgba.get(i) & 0xff;
                int g = rgba.get(i + 1) & 0xff;
                int b = rgba.get(i + 2) & 0xff;
                if (watermark != null && x >= markLeft && x < markLeft + watermarkWidth
                        && y >= markTop && y < markTop + watermarkHeight) {
                    int p = watermark[(y - markTop) * watermarkWidth + (x - markLeft)];
                    // Unsigned shift keeps alpha in 0..255; a = 255 takes the mark's colour, a = 0
                    // keeps the frame's, and a = 128 over black turns a mark red of 255 into 128.
                    int a = p >>> 24;
                    r = (((p >> 16) & 0xff) * a + r * (255 - a)) / 255;
                    g = (((p >> 8) & 0xff) * a + g * (255 - a)) / 255;
                    b = ((p & 0xff) * a + b * (255 - a)) / 255;
                }
                // Y spans 16..235: white (255, 255, 255) gives (56100 + 128) >> 8 = 219, plus 16
                // is 235; black gives 16.
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // Index into a half-width chroma plane: at width 1280, x = 4, y = 2 gives 1 *
                    // 640 + 2 = 642.
                    int c = (y / 2) * (width / 2) + x / 2;
                    // Semi-planar stores U then V as pairs right after the Y plane; planar puts
                    // the whole U plane first and the V plane a quarter frame after it.
                    if (semiPlanar) {
                        yuv[frameSize + 2 * c] = (byte) u;
                        yuv[frameSize + 2 * c + 1] = (byte) v;
                    } else {
                        yuv[frameSize + c] = (byte) u;
                        yuv[frameSize + quarter + c] = (byte) v;
                    }
                }
            }
        }
    }

    /**
     * Waits for a free input buffer, draining output meanwhile. A null frame queues the end of
     * stream.
     */
    private void queueFrame(byte[] frame, long presentationTimeUs, int flags) {
        int index;
        // A negative index means no input buffer freed up within 10 ms; draining output lets the
        // encoder free one. On cancel the frame is dropped without being queued.
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            if (cancelled) {
                return;
            }
            drainEncoder(false);
        }
        int size = 0;
        if (frame != null) {
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.put(frame);
            size = frame.length;
        }
        // A null frame queues size 0, so the end-of-stream flag goes with an empty buffer.
        encoder.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Writes what the encoder has ready; at the end it waits for the end of stream. The muxer
     * starts when the encoder first tells its output format.
     */
    private void drainEncoder(boolean endOfStream) {
        while (!cancelled) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // When not at the end, having no ready output ends this drain; at the end it keeps
            // waiting for the end-of-stream buffer.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    // The track is added and the muxer started on the first format, so a second
                    // format cannot be taken.
                    throw new RuntimeException("Video format changed twice");
                }
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the codec config travels in the format given to addTrack
                    bufferInfo.size = 0;
                }
                // Output that comes before the muxer starts is released without being written.
                if (bufferInfo.size != 0 && muxerStarted) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // false: the buffer goes back to the codec and is not rendered to any surface.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Runs on every exit from run, also after a partial setup: anything still null or at its
     * EGL_NO value is skipped, and the renderer, encoder stop and muxer steps log their failures
     * so the later steps still run.
     */
    private void release() {
        if (renderer != null) {
            try {
                renderer.release();
            } catch (Exception e) {
                Log.e(TAG, "error while releasing the renderer", e);
            }
            renderer = null;
        }
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                Log.e(TAG, "error while stopping the encoder", e);
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                // Stopping a muxer that never started throws, so stop runs only after muxer.start.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            } catch (Exception e) {
                Log.e(TAG, "error while releasing the muxer", e);
            }
            muxer = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before its surface and the context itself
            // are destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        // Reset so a second release finds nothing to tear down.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void onTotalDurationChanged(int totalFrames) {
        // The frame count for export's loop, reported by the renderer through this listener.
        this.totalFrames = totalFrames;
    }

    /**
     * The remaining callbacks do nothing: export picks each frame itself through setFrameIndex and
     * needs no playback or timeline news.
     */
    @Override
    public void onAspectRatioChanged() {
    }

    @Override
    public void onFrameChanged(int frame) {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onTimelineChanged(TimelineInfo timelineInfo) {
    }
}
