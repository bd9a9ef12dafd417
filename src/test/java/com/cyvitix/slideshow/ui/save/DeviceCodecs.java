package com.cyvitix.slideshow.ui.save;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.util.FileUtils;

/**
 * The codecs a device has, as pass-through shadow codecs: an H.264 and an AAC encoder, an MP3
 * decoder. The music file decodes to the given PCM; the exporters' two temporary files read back
 * for the merge.
 */
final class DeviceCodecs {
    /** While set, the H.264 encoder holds each frame, so a test can act while the export runs. */
    static volatile boolean holdVideo;

    private DeviceCodecs() {
    }

    static void install(Context context, int width, int height, String musicPath) {
        int frameBytes = width * height * 3 / 2;
        add("c2.android.avc.encoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        ShadowMediaCodec.addEncoder("c2.android.avc.encoder", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> {
            while (holdVideo) {
                java.util.concurrent.locks.LockSupport.parkNanos(5_000_000);
            }
            out.put(in);
        }));
        add("OMX.google.aac.encoder", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), 0);
        ShadowMediaCodec.addEncoder("OMX.google.aac.encoder", new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));

        MediaFormat mp3 = MediaFormat.createAudioFormat("audio/mpeg", 48000, 1);
        mp3.setLong(MediaFormat.KEY_DURATION, 500000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(musicPath), null), mp3, new byte[48000]);

        String video = FileUtils.getTempVideoFilePath("tmp_video.mp4", context);
        String audio = FileUtils.getTempVideoFilePath("tmp_audio.m4a", context);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), new byte[4000]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[1000]);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    private static void add(String name, MediaFormat format, int colorFormat) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(true);
        if (colorFormat != 0) caps.setColorFormats(new int[]{colorFormat});
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(caps.build()).build());
    }
}
