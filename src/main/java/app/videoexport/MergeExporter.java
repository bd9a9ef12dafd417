/*
 * Joins the first track of a video file and the first track of an audio file into one MPEG-4 file
 * on a background thread, reporting to an ExportListener on the UI thread of the Activity given as
 * context. Callers set the three paths, then call start, which spawns a thread that builds a
 * MergeWorker and runs merge. merge reads both durations, adds both tracks to a MediaMuxer, copies
 * all video samples (progress 0 to 50) and then all audio samples (50 to 100), and reports the
 * result. cancel sets a flag that silences later notifications and asks the worker to stop.
 */
package app.videoexport;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;

import com.cyvitix.slideshow.render.PlayerInitInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MergeExporter {

    private final String logTag = "AVMergeExporter";

    private final ExportListener.ProcessType processType = ExportListener.ProcessType.PROCESS_TYPE_AUDIO_VIDEO_MERGE;
    private String outputPath;
    private String videoPath;
    private String audioPath;

    private PlayerInitInfo playerInitInfo;
    private MergeExporter.MergeWorker worker;
    private Thread thread = null; // merge thread

    private ExportListener listener; // export status callback
    private boolean running; // true if a merge task is running
    private boolean cancelled; // used to determine if export was cancelled.
    /**
     * Must be an Activity: notifyProgress casts it to post callbacks, so any other Context throws
     * ClassCastException at the first notification.
     */
    private Context context;


    /**
     * Only stores its arguments; no work starts until setPaths and start are called.
     */
    public MergeExporter(Context context, PlayerInitInfo info, ExportListener listener) {

        this.context = context;
        playerInitInfo = info;
        this.listener = listener;
        running = false;
        cancelled = false;
    }
    /**
     * A new worker is created on each start's thread; its muxer is shared by merge and both copy
     * methods, and stopRequested is checked before each sample is read.
     */
    private class MergeWorker {

        private MediaMuxer muxer;
        private boolean stopRequested = false;

        /**
         * Copies the first track of each input file into a single MPEG-4 output file.
         */
        public void merge(String videoPath, String audioPath, String outPath) throws IOException {
            // Both retrievers are released again in finally, which also covers a failure before
            // the early release calls.
            MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
            MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
            try {
                retriever1.setDataSource(videoPath);
                // Duration metadata is in milliseconds. A file without it fails the merge, which
                // the listener hears as cancelled.
                long videoduration = Long.parseLong(retriever1.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever1.release();
                retriever2.setDataSource(audioPath);
                long audioduration = Long.parseLong(retriever2.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever2.release();

                Log.d("ExportSaveCheck","MergePage audio:  "+videoduration+"  video: "+audioduration);

                // Creating the muxer opens the output path; a failure here lands in the catch
                // blocks below and is reported as cancelled.
                muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int videoTrackIndex;
                int audioTrackIndex;

                // With the offset at 0, the shift in copyVideoSamples leaves sample times
                // unchanged apart from clamping negatives to 0.
                long videoSampleOffsetMs = 0L;

                MediaExtractor videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(videoPath);
                // Track 0 of each file is taken as the track to copy, whatever its type.
                MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
                videoTrackIndex = muxer.addTrack(videoFormat);
                videoExtractor.selectTrack(0);
                // A missing max-size key yields 0, which falls back to 1 * 1024 * 1024 = 1,048,576
                // bytes for the sample buffer.
                int videoMaxInputSize = videoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
                if (videoMaxInputSize <= 0) {
                    videoMaxInputSize = 1 * 1024 * 1024; // Default to 1MB if size is unknown or invalid
                }

                MediaExtractor audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(audioPath);
                MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
                audioTrackIndex = muxer.addTrack(audioFormat);
                audioExtractor.selectTrack(0);
                int audioMaxInputSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0;
                if (audioMaxInputSize <= 0) {
                    audioMaxInputSize = 1 * 1024 * 1024; // Default to 1MB if size is unknown or invalid
                }

                // MediaMuxer takes tracks only before start and samples only after it, so both
                // addTrack calls must stay above this line.
                muxer.start();
                // Video samples
                copyVideoSamples(videoExtractor, videoTrackIndex, videoMaxInputSize, videoduration, videoSampleOffsetMs, audioduration);
                // Audio samples
                copyAudioSamples(audioExtractor, audioTrackIndex, audioMaxInputSize, audioduration);

                // Also runs after a stop request, finalizing a shorter file whose notifications
                // are dropped because cancel sets cancelled first.
                muxer.stop();
                muxer.release();
                muxer = null;
                videoExtractor.release();
                audioExtractor.release();
                // Success reaches the listener as onExportFinished with outputPath.
                notifyProgress(100, true, true);
            } catch (IOException e) {
                // I/O and other failures alike are reported as finished without success; there is
                // no separate error callback.
                e.printStackTrace();
                notifyProgress(0, true, false);
            }  catch (Exception e) {
                e.printStackTrace();
                notifyProgress(0, true, false);
            } finally {
                retriever1.release();
                retriever2.release();
            }
        }

        /**
         * Takes effect at the next loop check, so the sample being copied still completes.
         */
        public void requestStop() {
            stopRequested = true;
        }

        /**
         * merge passes the audio duration as clipDurationMs, so video is cut to the audio's
         * length: with 12,000 ms of video and 10,000 ms of audio, samples past 10,000,000 µs are
         * dropped. Progress covers 0 to 50.
         */
        private void copyVideoSamples(MediaExtractor extractor,
                                        int trackIndex,
                                        int maxInputSize,
                                        long sourceDurationMs,
                                        long sampleOffsetMs,
                                        long clipDurationMs) {
            // Write video for specified duration.
            ByteBuffer inputBuffer = ByteBuffer.allocate(maxInputSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Starts from the sync sample at or before time 0, the beginning of the track.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            while (!stopRequested) {
                bufferInfo.offset = 0;
                inputBuffer.clear();
                // A negative size means the track has no more samples.
                bufferInfo.size = extractor.readSampleData(inputBuffer, bufferInfo.offset);
                if (bufferInfo.size < 0)  {
                    break;
                }

                long sampleTimeUs = extractor.getSampleTime();
                // The offset is in milliseconds and sample times in microseconds, hence the factor
                // 1000; the result is then clamped so it never goes negative.
                sampleTimeUs -= sampleOffsetMs * 1000L;
                sampleTimeUs = Math.max(0L, sampleTimeUs);

                // Stop once the sample time passes the clip duration
                if (clipDurationMs > 0 && sampleTimeUs > (clipDurationMs * 1000L)) {
                    break;
                }

                // For a 10,000 ms clip, a sample at 4,000,000 µs gives 50 * 4,000,000 / 10,000,000
                // = 20. A clipDurationMs of 0 skips the trim check but makes this division throw
                // ArithmeticException, which merge reports as cancelled.
                int progress = (int) (50 * sampleTimeUs / (clipDurationMs * 1000L));

                bufferInfo.presentationTimeUs = sampleTimeUs;
                // Keeps the extractor's per-sample flags, such as the sync flag, so key frames
                // stay marked in the output.
                bufferInfo.flags = extractor.getSampleFlags();

                // One buffer is reused for every sample; it is cleared before each readSampleData
                // call, which refills it from offset 0.
                muxer.writeSampleData(trackIndex, inputBuffer, bufferInfo);
                extractor.advance();
                notifyProgress(progress, false, false);
            }
            // Reported even when the loop ended on a stop request.
            notifyProgress(50, false, false);
        }

        /**
         * Reads from wherever selectTrack left the extractor, without seeking. Here clipDurationMs
         * is the audio file's own duration, so the trim only drops samples timed past it. Progress
         * covers 50 to 100.
         */
        private void copyAudioSamples(MediaExtractor extractor,
                                        int trackIndex,
                                        int maxInputSize,
                                        long clipDurationMs) {
            // Write samples until the end of the track or the given duration
            ByteBuffer inputBuffer = ByteBuffer.allocate(maxInputSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (!stopRequested) {
                bufferInfo.offset = 0;
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, bufferInfo.offset);
                if (sampleSize < 0) {
                    Log.d(logTag, "Saw input EOS.");
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.size = sampleSize;
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    if (clipDurationMs > 0 && bufferInfo.presentationTimeUs > (clipDurationMs * 1000L)) {
                        Log.d(logTag, "The current sample is over the trim end time.");
                        break;
                    }
                }

                // For a 10,000 ms clip, a sample at 5,000,000 µs gives 50 * 5,000,000 / 10,000,000
                // + 50 = 75; a duration of 0 throws here as in copyVideoSamples.
                int progress = (int) (50 * extractor.getSampleTime() / (clipDurationMs * 1000L)) + 50;

                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                bufferInfo.flags = extractor.getSampleFlags();

                muxer.writeSampleData(trackIndex, inputBuffer, bufferInfo);
                extractor.advance();
                notifyProgress(progress, false, false);
            }
            notifyProgress(100, false, false);
        }

    }

    /**
     * Notifies registered listener about export status.  finished indicates
     * if export is over.  If finished == true, success indicates whether
     * export was successful.
     * @param progress The percentage of completion
     * @param finished Whether export is over
     * @param success If export is over, whether it was successful or not
     */
    private void notifyProgress(final int progress, boolean finished, boolean success) {
        // Checked on the calling thread, so a Runnable posted before cancel still runs; cancelled
        // is never reset, so after a cancel this instance reports nothing more.
        if (listener != null && !cancelled) {
            final boolean finished_ = finished;
            final boolean success_ = success;
            Log.d("progrsssttt","yesyess "+progress);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Not finished goes to onProgress; finished splits on success into
                    // onExportFinished or onExportCancelled. outputPath is read when the Runnable
                    // runs, not when it is posted.
                    if (!finished_) {
                        listener.onProgress(progress, processType);
                    }
                    else {
                        if (!success_) {
                            listener.onExportCancelled(processType);
                        } else {
                            listener.onExportFinished(outputPath, processType);
                        }
                    }
                }
            });
        }
    }


    /**
     * Cancels export if it's running.
     */
    public void cancel() {
        // Does nothing unless start has set running.
        if (running) {
            // Set before the stop request so that the notifications merge still sends while
            // winding down are dropped.
            cancelled =  true;
            worker.requestStop();
            // The copy loops check stopRequested, not the interrupt status, so the stop request is
            // what ends them.
            thread.interrupt();
            running = false;
        }
    }


    public boolean isRunning() {
        return running;
    }


    /**
     * Sets the input paths and the output path.
     * @param out
     */
    public void setPaths(String videoPath, String audioPath, String out) {

        this.outputPath= out;
        this.videoPath = videoPath;
        this.audioPath = audioPath;

    }

    public void start() {
        // All three paths must be set; any null throws before a thread is created.
        if (outputPath == null || videoPath == null || audioPath == null)
            throw new RuntimeException("Media file paths must be set before calling this!");

        // running is set below and cleared only by cancel, so after a merge ends a later start
        // logs this error and returns unless cancel was called first.
        if (running) {
            Log.e(logTag, "Another av merge task already running!");
            return;
        }

        running = true;
        // The Runnable reads the path fields when the thread runs, not when start is called.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                worker = new MergeExporter.MergeWorker();
                try {
                    worker.merge(videoPath, audioPath, outputPath);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }, "AudioVideoMergeThread");

        // Returns at once; the outcome arrives only through the listener.
        thread.start();
    }

}
