/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API, a
 * renderer). It renders nothing: initialize hands the listener a player that keeps what it is
 * told (the cued video, full screen) for the view to show.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String videoId;
    private boolean fullscreen;
    private int controlFlags;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setFullscreen(boolean value) {
                fullscreen = value;
            }

            @Override
            public void addFullscreenControlFlag(int flag) {
                controlFlags |= flag;
            }

            @Override
            public void cueVideo(String id) {
                videoId = id;
                setContentDescription(id);
            }
        }, false);
    }
}
