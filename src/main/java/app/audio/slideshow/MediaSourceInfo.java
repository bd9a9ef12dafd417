/*
 * Holds the context, URI and audio-or-video kind of one media source.
 */
package app.audio.slideshow;

import android.content.Context;
import android.net.Uri;

public class MediaSourceInfo {
    public Context context;
    public Uri uri;
    public MediaType2 mediaType;

    public MediaSourceInfo(Context context, Uri uri, MediaType2 mediaType){
        this.context = context;
        this.uri = uri;
        this.mediaType = mediaType;
    }

    /**
     * Rebases a timestamp; for example, 7,000,000 with start 5,000,000 and end 2,000,000 gives
     * 4,000,000.
     */
    protected long adjustTime(long presentationTimeUs, long startTimeUs, long endTimeUs){
        return presentationTimeUs - startTimeUs + endTimeUs;
    }

    public static enum MediaType2 {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }
}
