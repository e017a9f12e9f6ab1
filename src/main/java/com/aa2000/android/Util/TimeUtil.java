package com.aa2000.android.Util;

/**
 * Travel times as text.
 */
public class TimeUtil {

    /**
     * Seconds to hours and minutes: 5100 gives "1 h 25 min", 900 gives "15 min".
     */
    public static String getTimeString(long seconds) {
        long minutes = Math.round(seconds / 60.0);
        long hours = minutes / 60;
        minutes = minutes % 60;
        return hours > 0 ? hours + " h " + minutes + " min" : minutes + " min";
    }
}
