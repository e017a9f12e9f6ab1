/*
 * Loads and shows one full-screen ad for a space id. preloadAd asks TTAdServerManager for the
 * view, keeps it with its content and reports adCompletedPreloading. showPreloadedAd puts that
 * view into the splash layout of a themed AlertDialog and starts its animation. After the
 * content's duration it calls adCompletedDisplay. The timer does not close the dialog; hideAd
 * does.
 */
package com.obrinex.adserver.view.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.R;

/**
 * Full-screen ad of a space: preloadAd gets it ready, showPreloadedAd shows it in a dialog for
 * its duration and then tells the listener (adCompletedDisplay); hideAd closes the dialog.
 */
public class TTAdInterstitialManager {

    protected String spaceID;
    protected Context context;
    protected TTAdContentDTO contentDTO;
    protected TTAdView adView;
    protected AlertDialog alertDialog;
    private TTAdServerManager.TTAdSplashListener splashListener;

    public TTAdInterstitialManager(String spaceID, Context context) {
        this.spaceID = spaceID;
        this.context = context;
    }

    public void preloadAd(final TTAdServerManager.TTAdSplashListener listener) {
        // Kept for showAd, which reports completion to the last listener passed here.
        this.splashListener = listener;
        TTAdServerManager.getInstance().loadAd(spaceID, new TTAdServerManager.TTAdViewLoadedListener() {
            @Override
            public void loaded(TTAdView view) {
                adView = view;
                // The content is stored because showAd reads the display duration from it.
                contentDTO = view.getContent();
                listener.adCompletedPreloading(view);
            }
        }, true);
    }

    /** False when no ad is preloaded. */
    public boolean showPreloadedAd() {
        // Until the load callback has run, adView is null and nothing is shown.
        if (adView == null) {
            return false;
        }
        showAd(adView);
        return true;
    }

    public void hideAd() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    protected void showAd(final TTAdView view) {
        alertDialog = showAlert(view, R.style.BumperTheme);
        // The Handler is bound to the calling thread's looper, so the callback runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashListener.adCompletedDisplay(view);
            }
        }, (long) (contentDTO.getProperties().getDuration() * 1000));
    }

    protected AlertDialog showAlert(TTAdView adView, int theme) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.ttad_splash_dialog, null);
        RelativeLayout splashLayout = (RelativeLayout) popupView.findViewById(R.id.splash_framelayout);
        // A view can have only one parent, so the ad is detached from any earlier container, such
        // as a previous dialog, before it is added.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        splashLayout.addView(adView);
        // Starts the video or animation before the dialog is shown.
        adView.executeAnimation(true);
        AlertDialog dialog = new AlertDialog.Builder(context, theme).setView(splashLayout).create();
        dialog.show();
        return dialog;
    }
}
