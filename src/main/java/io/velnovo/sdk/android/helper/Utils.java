package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.model.Experience;

import java.io.File;
import java.util.Random;

/**
 * Small helpers shared by the SDK.
 */
public final class Utils {

    private static final String TAG = "$$VelnovoRemoteLog";
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /** The app's label; never null. */
    public static String getApplicationName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationVersion(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** True when the sync period has passed since the last sync (0 = never synced). */
    public static boolean isValidTimeForSync(long lastSync, long period) {
        return System.currentTimeMillis() - lastSync >= period;
    }

    /** The experience trigger event that a beacon at this distance (metres) gives. */
    public static String getProximity(double distance) {
        if (distance < 0) {
            return Experience.TRIGGER_EVENT_UNKNOWN;
        }
        if (distance < Experience.IMMEDIATE_PROXIMITY_DISTANCE) {
            return Experience.TRIGGER_EVENT_IMMEDIATE;
        }
        if (distance < Experience.NEAR_PROXIMITY_DISTANCE) {
            return Experience.TRIGGER_EVENT_NEAR;
        }
        return Experience.TRIGGER_EVENT_FAR;
    }

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** A random number from min to max, both included. */
    public static int randomNumber(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Records an SDK call in the log when remote logging is enabled in the config. */
    public static void sendRemoteLog(String event) {
        Velnovo velnovo = Velnovo.getInstance();
        if (velnovo != null && velnovo.getVelnovoConfig() != null
                && velnovo.getVelnovoConfig().isRemoteLogEnabled()) {
            Log.i(TAG, event + "|" + velnovo.getAppUUID());
        }
    }
}
