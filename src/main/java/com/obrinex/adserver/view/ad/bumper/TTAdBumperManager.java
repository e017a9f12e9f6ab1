/*
 * Shows a full-screen bumper ad in a dialog before starting an app Intent, then launches that
 * Intent once the ad's duration has passed. Callers load an ad with loadNewAd and send navigation
 * through startActivity. The load callback sets isLoaded and stores the view and content that
 * showAd and removeAd read later. shouldDisplayBumper uses frequency and a push counter to decide
 * whether a navigation gets the bumper or goes straight through. After a bumper runs, isLoaded is
 * false, so every navigation goes straight to its Intent until another load finishes.
 */
package com.obrinex.adserver.view.ad.bumper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.splash.TTAdInterstitialManager;
import com.obrinex.ttadserver.R;

import java.io.File;

public class TTAdBumperManager extends TTAdInterstitialManager {

    public static final String BUMPER_TARGET_INTENT = "bumperTargetIntent";

    /**
     * Set by the load callback and cleared when a bumper finishes. While it is false,
     * startActivity never calls shouldDisplayBumper, so isFirstPush and the counter stay
     * unchanged.
     */
    private Boolean isLoaded = false;

    private Fragment targetFragment;

    private Intent targetIntent;

    /**
     * Shows the bumper on every Nth counted push. A value of 0 disables bumpers, and 1 shows one
     * on every push while an ad is loaded.
     */
    private Integer frequency = 1;

    private Integer pushCountWithoutAds = 1;

    private Boolean isFirstPush = true;

    public TTAdBumperManager(String spaceID, Context context) {
        super(spaceID, context);
    }

    public TTAdBumperManager(String spaceID, Context context, Integer frequency) {
        super(spaceID, context);
        // Any value below 1, such as 0 or -3, becomes 0, which shouldDisplayBumper treats as never
        // show.
        if (frequency<1)
            this.frequency = 0;
        else
            this.frequency = frequency;
    }

    public void loadNewAd() {
        loadAd();
    }

    public void setTargetFragment(Fragment fragment) {
        this.targetFragment = fragment;
    }

    public void setTargetIntent(Intent intent) {
        this.targetIntent = intent;
    }

    private void loadAd() {
        TTAdServerManager.getInstance().loadAd(spaceID, new TTAdServerManager.TTAdViewLoadedListener() {
            @Override
            public void loaded(TTAdView adView) {
                isLoaded = true;
                contentDTO = adView.getContent();
                TTAdBumperManager.this.adView = adView;
            }
        }, true);
    }

    public void startActivity(Intent intent) {
        this.targetIntent = intent;
        // The && short-circuits, so with no ad loaded shouldDisplayBumper is not called and the
        // first-push flag is not used up.
        if (this.isLoaded && shouldDisplayBumper()) {
            showAd(this.adView);
        }
        else {
            // Passing isLoaded means only pushes made while an ad is ready advance the counter.
            startActivityAndCount(this.isLoaded);
        }
    }

    /**
     * Trace with frequency 3, assuming an ad is loaded on each push: push one shows the bumper.
     * Pushes two and three go through and raise the counter from 1 to 3. Push four sees 3 equal to
     * 3, resets the counter to 1 and shows, so bumpers land on pushes 1, 4, 7 and so on.
     */
    private Boolean shouldDisplayBumper() {
        if (this.frequency == 0) {
            return false;
        }
        else if (this.isFirstPush) {
            this.isFirstPush = false;
            return true;
        }
        else if (this.frequency.equals(1))
            return true;
        else if (this.pushCountWithoutAds.equals(this.frequency)) {
            this.pushCountWithoutAds = 1;
            return true;
        }
        return false;
    }

    private void startActivityAndCount(Boolean shouldCount) {
        this.context.startActivity(this.targetIntent);
        if (this.context instanceof Activity) {
            ((Activity)this.context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if (shouldCount)
            this.pushCountWithoutAds++;
    }


    /**
     * After the ad's duration in seconds, it starts the pending Intent and hides the dialog.
     * isLoaded is cleared, so no bumper shows again until loadNewAd completes.
     */
    private void removeAd(AlertDialog dialog) {
        Handler handler = new Handler();

        // Duration is in seconds and is converted to milliseconds below, so 2.5 becomes a 2500 ms
        // delay. The Handler created here posts to the calling thread's Looper.
        Float duration = this.contentDTO.getProperties().getDuration();
        handler.postDelayed(new Runnable() {
            public void run() {
                isLoaded = false;
                // targetIntent is read only when the delay ends, so a startActivity call made
                // while the bumper is showing replaces the Intent that gets launched.
                context.startActivity(targetIntent);

                if (context instanceof Activity) {
                    ((Activity)context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                hideAd();
            }
        }, (long) (duration * 1000));
    }

    protected void showAd(TTAdView view) {
        this.alertDialog = showAlert(view, R.style.BumperTheme);
        // Must follow showAlert, because it schedules both the launch and the closing of the
        // dialog just shown.
        removeAd(this.alertDialog);
    }

    protected AlertDialog showAlert(TTAdView adView, int theme)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context, theme);
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.ttad_splash_dialog, null);

        TTAdContentDTO content = adView.getContent();

        RelativeLayout splashLayout = (RelativeLayout) popupView.findViewById(R.id.splash_framelayout);
        // The inflated frame is emptied so that it holds only the background image and the ad view
        // added below.
        splashLayout.removeAllViews();

        // A View can have only one parent, so the ad view is detached from any earlier dialog
        // before being added again; addView would throw otherwise.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        ImageView background = new ImageView(this.context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // The start frame is read from <localPath>/images/<startFrame>. The image is added before
        // the ad view, so it sits beneath it.
        File startImage = new File(content.getPath().getLocalPath() + "/images/" + content.getProperties().getStartFrame());

        // Color.parseColor throws IllegalArgumentException if the content's colour string is in a
        // format it does not accept.
        splashLayout.setBackgroundColor(Color.parseColor(content.getProperties().getBackgroundColor()));
        Glide.with(this.context).load(startImage).into(background);
        splashLayout.addView(background);

        splashLayout.addView(adView);
        adView.executeAnimation(true);
        alertBuilder.setView(splashLayout);
        AlertDialog dialog = alertBuilder.create();
        // The theme resource id is also used as the window animation style.
        dialog.getWindow().getAttributes().windowAnimations = theme;
        dialog.show();

        return dialog;
    }
}
