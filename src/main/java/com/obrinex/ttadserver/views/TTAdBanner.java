/*
 * Custom FrameLayout that inflates the banner layout into itself and hands its child views out
 * through getters, so other code can drive the image, video, buttons and progress line. The
 * constructors only inflate. The child references are looked up in onFinishInflate, so every
 * getter returns null until that has run.
 */
package com.obrinex.ttadserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.ttadserver.R;

/**
 * Clase personalizada para la banner video que se va a mostrar, posee views propios
 * para el banner
 */

public class TTAdBanner extends FrameLayout {

    private FrameLayout contentFrame;
    private FrameLayout videoFrame;
    private ImageView adsImage;
    private ProgressBar adsProgressBar;
    private TextureVideoView adsVideoView;
    private ImageView adsVideoPlayButton;
    private ImageView adsVideoAudioButton;
    private ImageView adsFullScreenButton;
    private TTAdsProgressLine progressLine;

    public TTAdBanner(Context context) {
        super(context);
        initializeViews(context);
    }

    public TTAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public TTAdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of the banner
     * itself.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ttads_banner_view, this);
    }

    public TextureVideoView getAdVideoView() {
        return adsVideoView;
    }

    public ImageView getAdImageView() {
        return adsImage;
    }

    public ProgressBar getAdProgressBar() {
        return adsProgressBar;
    }

    public FrameLayout getVideoFrame() { return videoFrame; }

    public ImageView getAdsVideoPlayButton() { return adsVideoPlayButton; }

    public ImageView getAdsVideoAudioButton() { return adsVideoAudioButton; }

    public TTAdsProgressLine getProgressLine() { return progressLine; }

    public ImageView getAdsFullScreenButton() { return adsFullScreenButton; }

    /**
     * Cuando el layout terminó de renderizarse, obtiene las referencias a sus hijos.
     */
    @Override
    protected void onFinishInflate() {
        // The framework calls onFinishInflate when the banner is inflated from XML as a layout
        // tag. A banner made with new TTAdBanner(context) in code gets no such call, so its
        // getters stay null.
        super.onFinishInflate();

        contentFrame = (FrameLayout) this.findViewById(R.id.ttads_banner_content_frame);
        videoFrame = (FrameLayout) this.findViewById(R.id.ttads_banner_video_frame_layout);
        adsImage = (ImageView) this.findViewById(R.id.ttads_banner_image_view);
        adsProgressBar = (ProgressBar) this.findViewById(R.id.ttads_banner_pbar);
        // The layout must hold a TextureVideoView here and a TTAdsProgressLine below; otherwise
        // these casts throw ClassCastException.
        adsVideoView = (TextureVideoView) this.findViewById(R.id.ttads_banner_video_view);
        adsVideoPlayButton = (ImageView) this.findViewById(R.id.ttads_banner_video_view_play_button);
        adsVideoAudioButton = (ImageView) this.findViewById(R.id.ttads_banner_video_view_audio_button);
        progressLine = (TTAdsProgressLine) this.findViewById(R.id.ttads_banner_video_view_progress_line);
        adsFullScreenButton = (ImageView) this.findViewById(R.id.ttads_banner_video_view_fullscreen_button);
    }
}
