/*
 * Stand-in for ScalableVideoView (com.yqritc.scalablevideoview), which no registry serves: a
 * TextureView that plays a file with MediaPlayer (set, prepare, start, duration, errors).
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The video is drawn unscaled on the texture, unlike the library's view, which scales it by its
 * scalable type.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private final MediaPlayer player = new MediaPlayer();

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(String path) throws IOException {
        try {
            player.setDataSource(path);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public void prepare() throws IOException {
        try {
            player.prepare();
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public void start() {
        try {
            // With an unprepared player, start does nothing here instead of letting MediaPlayer's
            // IllegalStateException through.
            player.start();
        } catch (IllegalStateException e) {
            // not prepared (the file could not be read): nothing to play
        }
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
