/*
 * Plays a YouTube video in a full-screen YouTubePlayerView, using the video id and title from the
 * intent. onCreate stops Velnovo beacon monitoring, sets up a title-less full-screen window and
 * starts player initialization, whose result arrives in onInitializationSuccess, which cues the
 * video, or in onInitializationFailure, which logs the error and shows a toast. A counter written
 * in onSaveInstanceState tells a recreated activity that it is not the first instance. Monitoring
 * is restarted on pause and destroy and stopped again on resume.
 */
package io.velnovo.sdk.android.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.R;

/**
 * video functionality
 */
public class VideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    private final static String TAG = "VelnovoVideo";

    /**
     * Key passed to youTubeView.initialize; initialization reports its result through the listener
     * methods below.
     */
    public static final String PRODUCTION_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private String videoId = null;
    private String videoTitle=null;
    private YouTubePlayerView youTubeView;
    //numero de actividades
    private int activities=0;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Velnovo.getInstance().stopMonitoringBeacons();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        //solo en la primera actividad (activities=0) obtengo el videoId del intent
        if (savedInstanceState!=null) {
            // Each save stores one more than the current count, so the first recreation reads 1
            // and the intent extras are skipped.
            activities=savedInstanceState.getInt("activities");
        }
        // The extras are read only on a fresh start; after a recreation videoId and videoTitle
        // stay null.
        if (activities==0) {
            videoTitle=getIntent().getStringExtra("videoTitle");
            videoId=getIntent().getStringExtra("videoId");
        }
        setTitle(videoTitle);
        //inicializo el video
        youTubeView = (YouTubePlayerView) findViewById(R.id.YouTubeView);
        // Initialization runs asynchronously and calls back into this activity, which is the
        // registered listener.
        youTubeView.initialize(PRODUCTION_KEY, this);
    }

    /**
     * para escuchar por eventos de salir del video
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        // Returning true makes the inflated menu_video menu show.
        return true;
    }

    /**
     * on destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Velnovo.getInstance().startMonitoringBeacons();
    }

    /**
     * on Pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        Velnovo.getInstance().startMonitoringBeacons();
    }

    /**
     * on Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        Velnovo.getInstance().stopMonitoringBeacons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // A restored player keeps its own state, so full-screen mode and cueing are applied only
        // on a fresh initialization.
        if (!wasRestored) {
            // cueVideo below loads the video and its thumbnail without starting playback.
            player.setFullscreen(true);
            player.addFullscreenControlFlag(4);
            // Show video thumbnail instead of playing it
             player.cueVideo(videoId);

        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // The failure reason is logged and shown as a long toast; the activity stays open.
        Log.e(TAG,"Error al inicializar video->"+errorReason.toString());
        Toast.makeText(this, "Failured to Initialize!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The incremented counter is stored before super saves the rest of the state, so the next
        // onCreate sees a value above zero.
        outState.putInt("activities",activities+1);
        super.onSaveInstanceState(outState);
    }
}
