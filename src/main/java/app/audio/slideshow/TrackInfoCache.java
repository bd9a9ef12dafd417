/*
 * Keeps one process-wide map from a media path to the audio track details read from it.
 * loadTrackInfo opens the path with MediaExtractor, copies the format fields of the track
 * MediaTrackFinder picks into an AudioMetadata, and stores it under the exact path string.
 * getTrackInfo only looks the entry up, so a path must be loaded first.
 */
package app.audio.slideshow;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class TrackInfoCache {

    private HashMap<String, AudioMetadata> trackInfoMap;

    private static final TrackInfoCache sharedInstance = new TrackInfoCache();

    private TrackInfoCache() {
        trackInfoMap = new HashMap<>();
    }

    public static final TrackInfoCache getInstance(){
        return sharedInstance;
    }


    /**
     * Always releases the extractor. It stores an entry even when opening fails with IOException
     * or no audio track is found, and that entry keeps AudioMetadata's defaults. Each format key
     * is optional, so a missing key leaves that field at its default, and loading the same path
     * again replaces the earlier entry.
     */
    public void loadTrackInfo(Context context, String path){
        AudioMetadata metadata = new AudioMetadata();
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat format = null;

        Log.d("Checker3", metadata.durationUs + "0");
        try {
            extractor.setDataSource(context, Uri.parse(path), null);
            int trackToUse = MediaTrackFinder.findTrack(extractor, "audio/");
            Log.d("Checker2", metadata.durationUs +""+trackToUse);
            if (trackToUse != -1) {
                format = extractor.getTrackFormat(trackToUse);
                Log.d("Checker4", metadata.durationUs+ ""+trackToUse);
                metadata.trackIndex = trackToUse;
                metadata.format = format;

                if (format != null) {
                    if (format.containsKey(MediaFormat.KEY_MIME)) {
                        metadata.mimeType = format.getString(MediaFormat.KEY_MIME);

                        Log.d("MAKEUS", metadata.mimeType + "");
                    }

                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        metadata.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }

                    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        metadata.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }

                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        metadata.durationUs = format.getLong(MediaFormat.KEY_DURATION);

                        Log.d("Checker2", metadata.durationUs + "");
                    }

                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        metadata.bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);

                        Log.d("BIIIITRTAE", format.getInteger(MediaFormat.KEY_BIT_RATE) + "");
                    }
                    Log.d("allinfoofasong", metadata.mimeType + " " + metadata.channelCount + " " + metadata.sampleRate + " " + metadata.bitRate);

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            extractor.release();
        }

        trackInfoMap.put(path, metadata);
    }

    /**
     * Returns null only for a path never loaded; a load that failed still yields its default
     * record.
     */
    public AudioMetadata getTrackInfo(String path){
        if(trackInfoMap.containsKey(path)){
            return trackInfoMap.get(path);
        }
        else
            return null;
    }

}
