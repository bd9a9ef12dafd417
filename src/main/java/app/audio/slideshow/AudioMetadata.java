/*
 * Plain holder for one audio track's description; the fields keep sentinel defaults, track index
 * -1, zeros and nulls, until a loader fills them.
 */
package app.audio.slideshow;

import android.media.MediaFormat;

public class AudioMetadata extends MediaMetadata {
    public int trackIndex = -1;
    public MediaFormat format = null;
    public int channelCount = 0;
    public int sampleRate = 0;
    public long durationUs = 0;
    public int bitRate = 0;
    public String mimeType = null;

    public AudioMetadata() {
        super(MetadataType.MEDIA_METADATA_TYPE_AUDIO);
    }
}
