/*
 * Runs a slideshow export as one job and reports a single progress value and outcome to an
 * ExportCallback. When the PlayerInitInfo has an audio path, a VideoExporter and an AudioExporter
 * run together, each writing its own file, and a MergeExporter combines them into the output once
 * both report back. Without audio the VideoExporter writes straight to the output and its
 * completion ends the job. All three workers report through the ExportListener methods into
 * synchronized handlers that share the done flags, paths and progress fields.
 */
package app.export;

import android.content.Context;
import android.util.Log;

import com.cyvitix.slideshow.render.PlayerInitInfo;

import app.videoexport.ExportListener;
import app.videoexport.MergeExporter;
import app.videoexport.VideoExporter;

import app.util.FileUtils;

import app.audio.slideshow.AudioExporter;
import app.audio.slideshow.CompositionFactory;

public class SlideVideoExporter implements ExportListener {
    private final String tag = "SlideMakerVideoExporter";
    private PlayerInitInfo info;
    private boolean videoDone;
    private boolean audioDone;
    /**
     * Set when the merge is launched so a later completion callback cannot start it a second time.
     */
    private boolean mergeStarted;
    private boolean running;
    private String videoPath;
    private String audioPath;
    private String outputPath;
    private int videoProgress;
    private int audioProgress;
    private int mergeProgress;
    private Context context;
    private VideoExporter videoExporter;
    private AudioExporter audioEncoder;
    private MergeExporter merger;
    private ExportCallback callback;
    /**
     * Share of overall progress given to the slower parallel export, with the rest going to the
     * merge: 0.95 with audio, 1.0 without.
     */
    private float mixWeight;
    private boolean hasAudio;
    private boolean canceled;

    public SlideVideoExporter(Context context, ExportCallback callback) {
        this.context = context;
        this.callback = callback;
        this.running = false;
    }

    /**
     * With audio, the slower export dominates: video 60, audio 40 and merge 0 give (int)(40 * 0.95
     * + 0 * 0.05) = 38. Once both exports reach 100 the value stays at 95 until the merge fills
     * the last five points.
     */
    private int computeProgress() {
        if (hasAudio) {
            Log.d("Devlog_12345", "video: " + videoProgress + "  audio: " + audioProgress);
            int min = Math.min(videoProgress, audioProgress);
            return (int) (min * mixWeight + mergeProgress * (1 - mixWeight));
        } else {
            return videoProgress;
        }
    }

    /**
     * Deletes intermediate files and resets the job so start can run again. The video file is
     * deleted only in the audio case, because without audio it is the output itself. notifyUI
     * false lets cancel tear down without reporting success or failure.
     */
    private void cleanup(boolean isSuccess, boolean notifyUI) {
        if (audioPath != null) {
            FileUtils.deleteFileIfExists(audioPath);
        }
        if (videoPath != null && hasAudio) {
            FileUtils.deleteFileIfExists(videoPath);
        }

        if (!isSuccess) {
            // remove the final output file while the process failed
            FileUtils.deleteFileIfExists(outputPath);
        }

        videoExporter = null;
        audioEncoder = null;
        merger = null;
        running = false;

        if (!notifyUI)
            return;

        if (isSuccess) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    private void prepare(String outputPath, PlayerInitInfo info) {
        this.info = info;
        if (info.getAudioPath() != null) {

            videoExporter = new VideoExporter(context, this.info, this);
            audioEncoder = new AudioExporter(context, CompositionFactory.createComposition(context, this.info), this.info, this, "64kb/s CBR");
            merger = new MergeExporter(context, this.info, this);
            hasAudio = true;
            mixWeight = 0.95F;
        } else {
            videoExporter = new VideoExporter(context, this.info, this);
            hasAudio = false;
            mixWeight = 1.0F;
        }

        // Resets per-run state so a second export on this instance sees no flags or paths left
        // over from the first.
        videoDone = false;
        audioDone = false;
        mergeStarted = false;
        videoPath = null;
        audioPath = null;
        this.outputPath = outputPath;
        videoProgress = 0;
        audioProgress = 0;
        mergeProgress = 0;
        canceled = false;
    }

    /**
     * Runs once per worker when it finishes or fails, and a failure arrives with a null path.
     * Either way that stage's progress is set to 100.
     */
    private synchronized void handleDone(String exportedVideoPath, boolean isSuccess, ProcessType processType) {
        if (canceled) {
            Log.e(tag, "User explicitly canceled the export task, shouldn't notify ui about failure!");
            return;
        }

        boolean merg = false;
        if (processType == ProcessType.PROCESS_TYPE_AUDIO_EXPORT) {
            Log.e(tag, "Audio export done with success: " + isSuccess);
            audioDone = true;
            audioPath = exportedVideoPath;
            Log.d("updaketi", "audiodone");
            audioProgress = 100;
        }

        if (processType == ProcessType.PROCESS_TYPE_VIDEO_EXPORT) {
            Log.e(tag, "Video export done with success: " + isSuccess);
            videoDone = true;
            Log.d("updaketi", "vidodone");
            videoPath = exportedVideoPath;
            videoProgress = 100;
            // Without audio the video file is the final output, so its completion ends the job
            // with its own success flag.
            if (!hasAudio) {
                merg = true;
            }
        }

        if (processType == ProcessType.PROCESS_TYPE_AUDIO_VIDEO_MERGE) {
            merg = true;
            Log.d("updaketi", "mergedone");
            mergeProgress = 100;
        }

        if (merg) {
            cleanup(isSuccess, true);
            return;
        }

        // The merge runs only with audio, only once, and only after both parallel stages have
        // reported, in either order.
        boolean start = hasAudio && !mergeStarted;
        if (!start || !audioDone || !videoDone) {
            return;
        }

        // A null path marks a failed stage. For example, if audio fails first, the method returns
        // until video also reports and then fails the job here instead of merging.
        boolean ready = (audioPath != null) && (videoPath != null);
        if (!ready) {
            cleanup(false, true);
        } else {
            mergeStarted = true;
            merger.setPaths(videoPath, audioPath, outputPath);
            merger.start();
        }
    }

    /**
     * Progress that arrives after cleanup has cleared running, or after cancel, is dropped.
     */
    private synchronized void handleProgress(int progress, ProcessType processType) {
        if (!running || canceled) {
            Log.d(tag, "Export process might be canceled, ignore ui notification!");
            return;
        }

        switch (processType) {
            case PROCESS_TYPE_VIDEO_EXPORT:
                Log.v(tag, "Video export progress: " + progress);
                videoProgress = progress;
                break;

            case PROCESS_TYPE_AUDIO_EXPORT:
                Log.v(tag, "Audio export progress: " + progress);
                audioProgress = progress;
                break;

            case PROCESS_TYPE_AUDIO_VIDEO_MERGE:
                Log.v(tag, "Audio Video merge progress: " + progress);
                mergeProgress = progress;
                break;

            default:
                break;
        }

        int mixedProgress = computeProgress();
        Log.d("cancel_check", "notifyExportProgress: " + mixedProgress);
        // cancel() sets canceled under this lock, so it cannot have changed since the check above.
        if (canceled)
            return;
        callback.onProgress(mixedProgress);
    }

    @Override
    public void onProgress(int i, ProcessType processType) {
        handleProgress(i, processType);
    }

    @Override
    public void onExportFinished(String str, ProcessType processType) {
        handleDone(str, true, processType);
    }

    @Override
    public void onExportCancelled(ProcessType processType) {
        Log.d("Devlog_12345", "Failed progressType: " + processType.name().toString());
        handleDone(null, false, processType);
    }

    /**
     * Raises canceled under the lock first, so any later handler call returns early. The worker
     * cancel calls then run outside the lock, and cleanup deletes the output without notifying the
     * callback.
     */
    public void cancel() {
        synchronized (this) {
            canceled = true;
        }
        if (videoExporter != null && videoExporter.isRunning()) {
            videoExporter.cancel();
        }

        if (audioEncoder != null) {
            audioEncoder.cancel();
        }

        if (merger != null && merger.isRunning()) {
            merger.cancel();
        }
        synchronized (this) {
            cleanup(false, false);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start(String outputPath, PlayerInitInfo info) {
        if (running) {
            Log.e(tag, "Export process already running!");
            return;
        }

        // running is set before the workers start because handleProgress drops updates while it is
        // false.
        running = true;
        prepare(outputPath, info);
        if (hasAudio) {
            videoExporter.start();
            audioEncoder.start();
        } else {
            // Only the export without audio gets the output path directly; with audio, the video
            // file's location comes back through onExportFinished.
            videoExporter.setOutputPath(this.outputPath);
            videoExporter.start();
        }
    }
}
