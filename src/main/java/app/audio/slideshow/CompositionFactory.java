/*
 * Builds a composition with one audio item from player settings at the default sample rate. Start
 * and end values are converted from milliseconds to microseconds, and play time is tied to the
 * slideshow length.
 */
package app.audio.slideshow;

import android.content.Context;
import android.net.Uri;

import com.cyvitix.slideshow.render.PlayerInitInfo;

public class CompositionFactory {
    private static void addAudioItem(Context context, AudioComposition composition, PlayerInitInfo playerInitInfo, int sampleRate) {
        Uri meidUri = Uri.parse(playerInitInfo.getAudioPath());
        AudioItemAsync item = new AudioItemAsync(context, meidUri, sampleRate);

        // Start and end come in milliseconds; the start is clamped at 0, and the end is never
        // below the start.
        long itemStartTime = Math.max(0L,playerInitInfo.getStartTime()*1000L);
        long itemEndTime = Math.max(itemStartTime,playerInitInfo.getDuration()*1000L);
        // Per-image duration is in seconds. For example, 2.5 s becomes 2,500,000 us.
        long itemDurationUs = Math.round(playerInitInfo.getItemDuration()*1E06F);
        // Slideshow length is the image count times the per-image duration; for example, 4 images
        // at 2.5 s give 10 s.
        long audioDuration = playerInitInfo.imagePaths.size() * itemDurationUs;
        long itemPlayDurationUs = audioDuration;
        // With the watermark enabled, audio plays for the whole slideshow. Otherwise it is capped
        // by the selected clip length.
        if(!playerInitInfo.isEnableWatermark()) {
            itemPlayDurationUs = Math.min(itemEndTime-itemStartTime,audioDuration);
        }

        // The source end is also capped so that one pass never runs past the slideshow length.
        item.setPlaybackRange(itemStartTime, Math.min(itemEndTime,audioDuration+itemStartTime), itemPlayDurationUs);
        item.setVolume(playerInitInfo.getSpeed());
        item.setFadeIn(playerInitInfo.isEnableAudio());
        item.setFadeOut(playerInitInfo.isEnableEffect());

        composition.addItem(item);
    }

    public static AudioComposition createComposition(Context context, PlayerInitInfo playerInitInfo) {
        AudioComposition composition = new AudioComposition();
        composition.setStartOffsetUs(0);
        int sampleRate = AudioConstants.DEFAULT_SAMPLE_RATE;
        composition.setSampleRate(sampleRate);

        addAudioItem(context, composition, playerInitInfo, sampleRate);
        return composition;
    }
}
