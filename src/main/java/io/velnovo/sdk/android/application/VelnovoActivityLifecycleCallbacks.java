/*
 * Tracks an application's activity lifecycle to count visible activities and to trigger a Velnovo
 * synchronize when a launcher-category activity starts. The constructor registers the instance
 * with the application, so every callback below runs on it. The static AppWasKilled flag is set by
 * onActivityDestroyed when a launcher activity is destroyed, and cleared by onActivityStarted once
 * a synchronize is issued. Resume and pause move activeActivityCount up and down, and
 * isInBackGroundMode reads that count.
 */
package io.velnovo.sdk.android.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

@TargetApi(18)
public class VelnovoActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "VelnovoCallbacks";

    /**
     * Starts true so the first launcher start of a process can qualify; being static, it is shared
     * by all instances and keeps its value until the process ends.
     */
    public static boolean AppWasKilled = true;
    /**
     * Raised on resume and lowered on pause; a value below 1 means no activity is currently
     * resumed.
     */
    private int activeActivityCount = 0;
    private final BackgroundPowerSaver backgroundPowerSaver;

    /**
     * Monitor lifecycle of application and provide hooks for synchronization
     * DO IT JUST when the user uses the launcher activity
     *
     * @param application application whose activities are monitored
     */
    public VelnovoActivityLifecycleCallbacks(Application application) {

        if (android.os.Build.VERSION.SDK_INT < 18) {
            Log.w(TAG,"VelnovoActivityLifecycleCallbacks nedds SDK 18 or higher.");
        }
        Log.d(TAG,"VelnovoActivityLifecycleCallbacks");
        // Registration comes before the power saver is built, so this object receives lifecycle
        // events from the next one on.
        application.registerActivityLifecycleCallbacks(this);
        // Held in a field for the life of these callbacks; from the altbeacon library, it adjusts
        // beacon scanning as the app moves between foreground and background.
        backgroundPowerSaver = new BackgroundPowerSaver(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        Log.d(TAG,"onActivityCreated->"+activity);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG,"onActivityStarted->"+activity+" AppWasKilled "+AppWasKilled);
        try {
            // The && chain short-circuits, so FirstSyncronize runs only for a launcher start while
            // AppWasKilled is true. On the first such start it records its flag and returns true,
            // so no synchronize happens and AppWasKilled stays true; the next qualifying start
            // does synchronize. Any exception is only logged and leaves AppWasKilled unchanged, so
            // a later start can try again.
            if ((activity.getIntent().getCategories() != null) &&
                    (activity.getIntent().getCategories().toString().contains("LAUNCHER")) && AppWasKilled && !FirstSyncronize()) {
                Log.d(TAG, "Triggering synchronize by launcher... ");
                Velnovo.getInstance().synchronize(500);
                AppWasKilled = false;
            }
        } catch (Exception e){
            Log.w(TAG, "Error onActivityStarted");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activeActivityCount++;
        // Covers pause having run more often than resume: a count of -1 becomes 0 on this resume
        // and is then raised to 1.
        if (activeActivityCount < 1) {
            Log.d(TAG,"reset active activity count on resume.  It was "+activeActivityCount);
            activeActivityCount = 1;
        }
        Log.d(TAG,"activity resumed: "+activity+"  active activities: "+activeActivityCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activeActivityCount--;
        Log.d(TAG,"activity paused: "+activity+"  active activities: "+activeActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    Log.d(TAG,"activity stopped: "+activity );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG,"activity destroyed: "+activity );
        if (activity.getIntent().getCategories() != null &&
            activity.getIntent().getCategories().toString().contains("LAUNCHER")){
            Log.d(TAG,"Launcher class was destroyed");

            AppWasKilled = true;
            Log.d(TAG," AppWasKilled "+AppWasKilled);

        }

    }

    /**
     * Check if the application went to background
     */
    public boolean isInBackGroundMode() {
        // True when the count is 0 or negative, meaning every resumed activity has since been
        // paused.
        return  ( (activeActivityCount < 1) ? true : false);

    }
    /**
     * Returns true only the first time it runs for this app's data, after writing the first_time
     * key to the FirstTime preferences with a synchronous commit; every later call returns false.
     * It gets its context from Velnovo.getInstance(), and any failure there is caught by
     * onActivityStarted.
     */
    private boolean FirstSyncronize() {

        Context context = Velnovo.getInstance().getApplicationContext();
        final SharedPreferences prefs =
                context.getSharedPreferences(
                        "FirstTime",
                        Context.MODE_PRIVATE);
        if (prefs.getString("first_time", null) == null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("first_time", "first_time");
            editor.commit();
            Log.d(TAG,"Velnovo First Syncronized");
            return true;

        }
        else{
            return false;
        }

    }

}
