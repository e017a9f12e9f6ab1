/*
 * Relays an experience intent's eight string fields to a registered VelnovoListener.
 * setCustomObjectListener stores the listener both in this instance and in the static
 * Hoopalistener, and startListener forwards its arguments only to the instance's own listener.
 */
package io.velnovo.sdk.android.application;

import android.content.SharedPreferences;

public class VelnovoCustomListener {
    private VelnovoListener listener = null;
    private SharedPreferences prefs;

    /**
     * Static, so the last listener set through any instance is reachable here without holding that
     * instance.
     */
    public static VelnovoListener Hoopalistener;

    public VelnovoCustomListener() {

    }

    public void setCustomObjectListener(VelnovoListener listener) {
        this.listener = listener;
        this.Hoopalistener = listener;
    }

    public void startListener(String intentType,
                               String experienceId,
                               String experienceName,
                               String blockId,
                               String blockName,
                               String experienceParameters,
                               String receivedParameters,
                               String rawData)
    {
        // With no listener set, the call is dropped; nothing is kept for a listener set later.
        if (listener != null) {
            listener.onIntentExperienceReceived(intentType, experienceId, experienceName, blockId, blockName, experienceParameters, receivedParameters, rawData);
        }
    }

    public interface VelnovoListener
    {
        /**
         * Receives the arguments in the same order startListener takes them, unchanged.
         */
        public void onIntentExperienceReceived(String intentType,
                                               String experienceId,
                                               String experienceName,
                                               String blockId,
                                               String blockName,
                                               String experienceParameters,
                                               String receivedParameters,
                                               String rawData);
    }
}
