/*
 * Stand-in for TextureVideoView (com.crust87.texturevideoview.widget), which no registry serves:
 * a TextureView that plays a file or URL with MediaPlayer, scaled to fit (FIT_START/FIT_CENTER).
 */
package com.crust87.texturevideoview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Each setVideoPath call releases the previous MediaPlayer and builds a new one that passes its
 * prepared, error and completion callbacks to whichever listeners are set when they fire. A start
 * call made before preparation only sets a flag, which onPrepared then acts on. The surface is
 * attached at once if the texture already exists, or later in onSurfaceTextureAvailable. Each
 * reported video size is fitted into the view through a transform matrix.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public enum ScaleType { FIT_START, FIT_CENTER }

    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean paused;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) { onPreparedListener = listener; }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) { onErrorListener = listener; }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) { onCompletionListener = listener; }

    public void setVideoPath(String path) {
        stopPlayback();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(mediaPlayer);
                if (startWhenPrepared) start();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(mediaPlayer, what, extra);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(mediaPlayer);
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                scale(width, height);
            }
        });
        if (isAvailable()) mp.setSurface(new Surface(getSurfaceTexture()));
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) onErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Fits the video inside the view, at the top (FIT_START) or centred (FIT_CENTER). */
    private void scale(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        float width = videoWidth * scale, height = videoHeight * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(width / getWidth(), height / getHeight());
        if (scaleType == ScaleType.FIT_CENTER) {
            matrix.postTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
        }
        setTransform(matrix);
    }

    public void start() {
        paused = false;
        if (player != null && prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /** Goes on playing after pause(). */
    public void resume() {
        if (paused) start();
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
        paused = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) player.setSurface(new Surface(surface));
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
