/*
 * Turns a geofence broadcast into experience notifications. onReceive decodes the GeofencingEvent
 * from the intent and stops with a logged message if it has an error. Otherwise
 * handleGeofenceEvent checks that the geofence manager is enabled in the Velnovo config. It then
 * splits each triggering geofence's request id into experience ids and loads each experience from
 * the local database. Each experience that passes validation gets its notification time stamped
 * and saved, and a notification is sent. One database helper is opened per event and closed in a
 * finally block.
 */
package io.velnovo.sdk.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.ExperienceNotificationHelper;
import io.velnovo.sdk.android.helper.ValidateExperienceHelper;
import io.velnovo.sdk.android.model.Experience;

import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class GeofenceReceiver extends BroadcastReceiver {

    private static final String TAG = "$$VelnovoGeoReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceived....");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An errored event has no usable transition or geofence list, so the method returns after
        // logging the readable text from getErrorString.
        if (geofencingEvent.hasError()) {
            String errorMessage = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        handleGeofenceEvent(geofencingEvent, context);
    }

    private void handleGeofenceEvent(GeofencingEvent geofencingEvent, final Context context) {
        PlatformDatabaseHelper dbUtil = null;
        try {
            Log.i(TAG, "HandleGeofenceEvent : Transition -> " + getTransitionString(geofencingEvent.getGeofenceTransition()));
            // When the manager is disabled no database helper is created and only a warning is
            // logged.
            if (Velnovo.getInstance().getVelnovoConfig().isGeofenceManagerEnabled()) {
                int transition = geofencingEvent.getGeofenceTransition();
                // Only enter, dwell and exit are handled; any other transition value falls through
                // without a log entry.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        transition == Geofence.GEOFENCE_TRANSITION_DWELL ||
                        transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                    List<Geofence> triggerList = geofencingEvent.getTriggeringGeofences();
                    Log.i(TAG, "Event triggered on location->" + geofencingEvent.getTriggeringLocation());
                    Log.i(TAG, "Handling " + triggerList.size() + " geofences...");
                    // Created only on this path; the finally block closes it whenever it is
                    // non-null, including after an exception.
                    dbUtil = new PlatformDatabaseHelper(context);
                    for (Geofence geofence : triggerList) {
                        String[] expe = getExperienceIds(geofence.getRequestId());
                        for (int i = 0; i < expe.length; i++) {
                            Experience experience = dbUtil.getExperience(expe[i]);
                            Log.i(TAG, "Handling experience: " + experience);
                            // Experiences with a residence time of zero fire on any handled
                            // transition, others only on dwell. Example: residence 0 with ENTER
                            // passes, residence 30 with ENTER is skipped, residence 30 with DWELL
                            // passes.
                            if(experience.getResidenceTime() == 0 || transition == Geofence.GEOFENCE_TRANSITION_DWELL){
                                if(ValidateExperienceHelper.isValidGeofenceExperience(experience, transition)){
                                    Log.i(TAG, "Ready to sending notification for experience by geofence->" + experience);
                                    //Update lastNotificationTime
                                    experience.setLastNotificationTime(new Date());
                                    // The timestamp is stored before the notification is sent, so
                                    // the saved last notification time reflects this send even if
                                    // sending then throws.
                                    dbUtil.updateExperienceLastNotificationTime(experience);
                                    ExperienceNotificationHelper.sendNotification(context, experience, Velnovo.getInstance().getVelnovoConfig().getNotificationIcon());
                                }
                            }
                        }
                    }
                }
            }
            else {
                Log.w(TAG, "Experience rejected by geofence manager disabled");
            }
        }
        catch (Exception e) {
            // Any exception stops processing of all remaining geofences and experiences for this
            // event; it is only logged.
            Log.e(TAG, "Error handling geofence", e);
        }
        finally
        {
            if(dbUtil != null)
                dbUtil.closeDB();
        }

    }

    /**
     * Splits a request id on '|' into its tokens. Example: "a1|b2" gives {"a1","b2"}, and "a1||b2"
     * also gives two entries because StringTokenizer skips empty tokens; an empty string gives an
     * empty array.
     */
    private static String[] getExperienceIds(String request) {
        StringTokenizer st = new StringTokenizer(request, "|");
        String[] res = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            res[i] = st.nextToken();
            i++;
        }
        return res;
    }

    /**
     * Maps the three geofence status codes to log text; any other code yields "Unknown error".
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence not available";

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many geofences";

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending itents";

            default:
                return "Unknown error";
        }
    }

    /**
     * Used only for the log line at the start of handleGeofenceEvent.
     */
    private String getTransitionString(int transition){
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Transition enter";
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "Transition DWELL";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Transition exit";
            default:
                return "Unknown transition";
        }
    }
}
