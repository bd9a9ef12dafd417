package events;

/**
 * A voice clip that was just recorded: its file and its length in milliseconds.
 */
public class RecordedAudioEvent {
    private final String path;
    private final long durationMs;

    public RecordedAudioEvent(String path, long durationMs) {
        this.path = path;
        this.durationMs = durationMs;
    }

    public String getPath() {
        return path;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
