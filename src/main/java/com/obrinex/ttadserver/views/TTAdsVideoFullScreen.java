/*
 * Full-screen activity that hosts a TTAdBanner from its layout. Whenever the activity resumes with
 * the banner's video stopped, it asks the shared TtAdServer to play that video.
 */
package com.obrinex.ttadserver.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.crust87.texturevideoview.widget.TextureVideoView;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.TtAdServer;

/**
 * Activity que muestra la version de Pantalla Completa de los Ads Video.
 */

public class TTAdsVideoFullScreen extends AppCompatActivity {

    TtAdServer adServer;
    TTAdBanner bannerView;
    TextureVideoView bannerVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ttads_video_full_screen);

        // Hides the status bar so the banner fills the whole screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adServer = TtAdServer.getInstance(getApplicationContext());
        // The banner comes from this activity's layout, so its onFinishInflate has already filled
        // the video view returned below.
        bannerView = (TTAdBanner) this.findViewById(R.id.tt_video_fullscreen_banner_container);
        bannerVideoView = bannerView.getAdVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and on every return to the foreground, so playback is
        // requested only when the video is not already playing.
        if(!bannerView.getAdVideoView().isPlaying()) {
            adServer.playVideoNoCreat(bannerView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }
}
