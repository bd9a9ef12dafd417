package app.audio.slideshow;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaTrackFinder {

    /**
     * Returns the index of the first track whose mime type starts with mimePrefix (for example
     * "audio/"), or -1 when there is none.
     */
    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
