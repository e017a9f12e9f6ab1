/*
 * Plays the video named by the "filePath" intent extra in a VideoView with standard media
 * controls, and starts playback as soon as the player reports it is prepared. Before that,
 * onCreate goes through every installed application and calls
 * ActivityManager.killBackgroundProcesses for each one that is neither flagged as a system app nor
 * this app's own package.
 */
package io.velnovo.sdk.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import io.velnovo.sdk.android.R;

import java.io.File;
import java.util.List;

/**
 * Activity para reproducir videos
 */
public class VideoViewActivity extends Activity {

    private final static String TAG = "$$VelnovoVideoActivity";

    private String filePath=null;
    private String url=null;
    private File file;
    private boolean fromUrl=false;
    VideoView mVideoView;
    String VideoURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        mVideoView = (VideoView)findViewById(R.id.videoView);
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String myPackage = getApplicationInfo().packageName;
        //kill background processes of other non-system apps
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM has the bit value 1, so the masked result equals 1 exactly for system
            // apps, which are skipped.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if(packageInfo.packageName.equals(myPackage))
                continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        //obtengo el path del video
        filePath = getIntent().getStringExtra("filePath");
        Log.d(TAG, "PATH " + filePath);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Used for a minimum height of half the screen, so a 1920-pixel-tall display gives the
        // view at least 960 pixels.
        int height = metrics.heightPixels;
        // Errors while setting up the controller or the URI are only logged, and the focus request
        // and prepared listener below are still installed.
        try {
            MediaController mediaController = new MediaController(VideoViewActivity.this);
            mediaController.setAnchorView(mVideoView);
            Uri video = Uri.parse(filePath);
            mVideoView.setMinimumHeight(height/2);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        mVideoView.requestFocus();
        // Playback can only begin once the source is prepared, so start is called from this
        // callback and not right after setVideoURI.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Play the video once it is prepared
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
    }
}
