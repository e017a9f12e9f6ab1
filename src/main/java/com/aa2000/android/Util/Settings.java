package com.aa2000.android.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.aa2000.android.R;

/**
 * Per-flight alarm choice: the view id of the option (3, 4 or 5 hours before) last saved for a
 * flight. A flight with none saved reads as the 3-hour option, the screen's default.
 */
public class Settings {

    private static final String PREFERENCES = "settings";
    private static final String ALARM_STATE = "alarm_state_";

    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getAlarmState(String flightId) {
        return preferences.getInt(ALARM_STATE + flightId, R.id.threeHoursAlarm);
    }

    public void saveAlarmState(String flightId, int alarmState) {
        preferences.edit().putInt(ALARM_STATE + flightId, alarmState).apply();
    }
}
