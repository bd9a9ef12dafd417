package com.cyvitix.slideshow.ui.save;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The codecs a device has, as pass-through shadow codecs: an H.264 and an AAC encoder, an MP3
 * decoder. The music file decodes to the given PCM; the exporters' two temporary files read back
 * for the merge as they were written.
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
        byte[] pcm = new byte[48000];
        Arrays.fill(pcm, (byte) 0x35);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(musicPath), null), mp3, pcm);
        video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        videoBytesPerSecond = frameBytes * 30;
    }

    /** What the exporters wrote to their temporary files, by name, as the merge opened them. */
    static final Map<String, byte[]> written = new ConcurrentHashMap<>();
    private static MediaFormat video;
    private static int videoBytesPerSecond;

    /** The host's retriever: when the merge opens a temporary file, its bytes and duration are registered. */
    @Implements(MediaMetadataRetriever.class)
    public static class TemporaryFiles extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(String path) {
            File file = new File(path);
            if (file.getName().startsWith("tmp_")) try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                written.put(file.getName(), bytes);
                boolean isVideo = file.getName().equals("tmp_video.mp4");
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                        isVideo ? video : MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), bytes);
                // 30 frames a second; 16-bit stereo PCM at 44.1 kHz
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(bytes.length * 1000L / (isVideo ? videoBytesPerSecond : 44100 * 4)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }

    private static void add(String name, MediaFormat format, int colorFormat) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(true);
        if (colorFormat != 0) caps.setColorFormats(new int[]{colorFormat});
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(caps.build()).build());
    }
}
