/*
 * Plays a video ad content in a TextureVideoView that fills this frame. The content constructor
 * runs load, which creates the player, lets setupVideoView adjust it before it is attached, routes
 * errors to loadReplacement and sets the file path. Playback starts only when
 * executeAnimation(true) is called.
 */
package com.obrinex.adserver.view.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.adserver.model.TTAdContentDTO;

/**
 * A video content: videos/videoName of its folder, played by executeAnimation(true). A video
 * that cannot play gives way to the content's replacement.
 */
public class TTAdVideoView extends TTAdView {

    protected TextureVideoView videoView;

    public TTAdVideoView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdVideoView(Context context) {
        super(context);
    }

    public TTAdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Lets subclasses set how the video fits the view. */
    protected void setupVideoView() {
    }

    @Override
    protected void load(TTAdContentDTO content) {
        videoView = new TextureVideoView(getContext());
        // Runs after the player exists but before it is added, so a subclass can configure it
        // first.
        setupVideoView();
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Any playback error hands this slot to the content's replacement, which TTAdView
                // swaps into the same parent position.
                loadReplacement();
                // Returning true reports the error as handled.
                return true;
            }
        });
        // The path is the local folder, then /videos/, then the video name from the properties.
        videoView.setVideoPath(content.getPath().getLocalPath() + "/videos/" + content.getProperties().getVideoName());
    }

    @Override
    public void executeAnimation(Boolean shouldExecute) {
        // Boolean.TRUE.equals treats null as false, so a null argument pauses instead of failing
        // on unboxing.
        if (Boolean.TRUE.equals(shouldExecute)) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }
}
