/*
 * Picks a MediaCodec by MIME type and direction, using name-based filters for hardware, software
 * and secure variants, and logs a codec's capabilities for debugging. findCodec returns the first
 * codec in the platform list that passes; logCodecInfo only writes to the log.
 */
package app.audio.slideshow;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

public class CodecUtils {

    /**
     * Scans every codec the platform lists and returns the first encoder or decoder, as asked,
     * whose supported types include mimeType ignoring case. Returns null if none passes the
     * filters.
     */
    public static MediaCodecInfo findCodec(final String mimeType, final boolean isEncoder,
                                           final boolean hwAccelerationOnly) {
        MediaCodecInfo foundCodec = null;
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo mi : mediaCodecInfos) {
            if (mi.isEncoder() == isEncoder) {
                String[] types = mi.getSupportedTypes();
                for (int i = 0; i < types.length; i++) {
                    if (!types[i].equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    Log.e("MediaCoreUtils", "Codec name: " + mi.getName() + ", mime: " + mimeType);
                    boolean acceptable = true;
                    // For video, names starting with OMX.google count as software, and the
                    // hardware flag must match exactly, so false selects only software codecs and
                    // true only the rest. Secure codecs are always skipped, and names containing
                    // .sw. are skipped when hardware is required. Types other than video or audio
                    // are accepted as found.
                    if (mimeType.startsWith("video/")) {
                        boolean isHardwareCodec = !mi.getName().startsWith("OMX.google");
                        acceptable = isHardwareCodec == hwAccelerationOnly;
                        acceptable = acceptable && !mi.getName().endsWith(".secure");
                        acceptable = acceptable && (!mi.getName().contains(".sw.") || !hwAccelerationOnly);
                    } else if (mimeType.startsWith("audio/")) {
                        // audio codecs are only taken from the OMX.google family
                        acceptable = mi.getName().startsWith("OMX.google");
                    }
                    if (!acceptable) {
                        continue;
                    }
                    if (!types[i].equalsIgnoreCase(mimeType)) {
                        continue;
                    }

                    // Breaking here and below stops both loops at the first match, so the
                    // platform's list order decides among codecs that pass.
                    foundCodec = mi;
                    break;
                }
                if (foundCodec != null) {
                    break;
                }
            }
        }
        return foundCodec;
    }

    /**
     * Logs the codec's name and whether it encodes or decodes. For the entry matching mimeType it
     * logs video size and frame-rate support, or a single note when there are no video
     * capabilities. If getCodecInfo throws, only the stack trace is printed.
     */
    public static void logCodecInfo(MediaCodec codec, String mimeType) {
        Log.e("MediaCoreUtils", "Codec name: " + codec.getName());

        MediaCodecInfo codecInfo = null;
        try {
            codecInfo = codec.getCodecInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Log.e("MediaCoreUtils", codecInfo.isEncoder() ? "Codec is an encoder!" : "Codec is a decoder!");

        for (int i = 0; i < codecInfo.getSupportedTypes().length; i++) {
            Log.e("MediaCoreUtils", "Supported mime:" + mimeType);

            String[] types = codecInfo.getSupportedTypes();
            if (!types[i].equalsIgnoreCase(mimeType)) {
                continue;
            }

            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(types[i]);
            MediaCodecInfo.AudioCapabilities audioCapabilities = capabilities.getAudioCapabilities();
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            if (videoCapabilities == null) {
                Log.e("MediaCoreUtils", "No video capability found on codec info!");
            } else {
                // The capability queries are wrapped so that a size the codec rejects throws into
                // the log instead of out of the method.
                try {
                    Log.e("MediaCoreUtils", "Supported frame rate range for 1080p:" + videoCapabilities.getSupportedFrameRatesFor(1920, 1080));

                    Log.e("MediaCoreUtils", "Supported frame rate range for 720p:" + videoCapabilities.getSupportedFrameRatesFor(1280, 720));

                    Log.e("MediaCoreUtils", "Supported width range: " + videoCapabilities.getSupportedWidths());

                    Log.e("MediaCoreUtils", "Supported height range: " + videoCapabilities.getSupportedHeights());

                    Log.e("MediaCoreUtils", "1080p 60fps supported: " + videoCapabilities.areSizeAndRateSupported(1920, 1080, 60));

                    Log.e("MediaCoreUtils", "1080p 30fps supported: " + videoCapabilities.areSizeAndRateSupported(1920, 1080, 30));

                    Log.e("MediaCoreUtils", "1080p 30fps supported: " + videoCapabilities.areSizeAndRateSupported(1280, 720, 30));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
