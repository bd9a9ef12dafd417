/*
 * Keeps the source, the looping flag and the play request in fields and brings them together in
 * prepare(), which setVideoUri, play and onSurfaceTextureAvailable each call. A MediaPlayer is
 * built only once a surface, a uri and a play request all exist and no player does yet, so these
 * three calls may come in any order. release() clears the request and frees the player and
 * surface, so a later play() waits for the next onSurfaceTextureAvailable.
 */
package com.cyvitix.slideshow.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a muted video on a TextureView (the paywall background). Playback starts once both the
 * surface and the prepared player exist; the listener hears when the first frame can show.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface VideoStateListener {
        void onVideoCompleted();

        void onVideoReady();
    }

    private MediaPlayer player;
    private Surface surface;
    private Context videoContext;
    private Uri uri;
    private boolean looping;
    private boolean playRequested;
    private VideoStateListener listener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoUri(Context context, Uri uri) {
        this.videoContext = context;
        this.uri = uri;
        prepare();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // A looping change reaches a live player at once; otherwise the flag waits in the field
        // until prepare applies it.
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void play() {
        playRequested = true;
        prepare();
    }

    public void release() {
        playRequested = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void prepare() {
        // Any missing piece ends the call quietly, and the later call that supplies it runs
        // prepare again. The player != null test stops a second play() from building a second
        // player; a setVideoUri made while a player exists only stores the uri.
        if (player != null || surface == null || uri == null || !playRequested) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoContext, uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(looping);
            // start waits for the prepared callback because prepareAsync returns before the player
            // is ready; onVideoReady follows start.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (listener != null) {
                    listener.onVideoReady();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            });
            mediaPlayer.prepareAsync();
            // player is set only after every setter and prepareAsync succeed. On an exception the
            // half-built player is released and player stays null with playRequested still true,
            // so a new surface or play() tries again.
            player = mediaPlayer;
        } catch (Exception e) {
            Log.e("TextureVideoView", "cannot play " + uri, e);
            mediaPlayer.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release the SurfaceTexture itself, after the player
        // and the Surface made from it are freed here.
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
