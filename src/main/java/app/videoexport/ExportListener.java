package app.videoexport;

/**
 * Status of one export stage (video, audio or their merge), told to SlideVideoExporter.
 */
public interface ExportListener {

    void onProgress(int progress, ProcessType processType);

    void onExportFinished(String path, ProcessType processType);

    void onExportCancelled(ProcessType processType);

    enum ProcessType {
        PROCESS_TYPE_VIDEO_EXPORT, PROCESS_TYPE_AUDIO_EXPORT, PROCESS_TYPE_AUDIO_VIDEO_MERGE
    }
}
