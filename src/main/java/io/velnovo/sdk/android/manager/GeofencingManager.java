/*
 * Registers geofences with Google Play services' location API, one entry per geofence built from
 * the geofence-triggered experiences stored in the device database. registerGeofences checks the
 * fine-location permission, then builds and connects a GoogleApiClient. The asynchronous
 * onConnected callback then calls addGeofences, which reads the database, builds a
 * GeofencingRequest and sends it with a broadcast PendingIntent aimed at GeofenceReceiver. The
 * registered state is a flag held on the Velnovo singleton: addGeofences sets it, while
 * removeGeofences, failed results and handleError clear it, and addGeofences does nothing while it
 * is set. This instance is the connection and result callback for every client and request it
 * creates.
 */
package io.velnovo.sdk.android.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.model.GeofenceData;
import io.velnovo.sdk.android.receiver.GeofenceReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both GoogleApiClient connection interfaces and ResultCallback so that
 * buildGoogleApiClient and the add and remove calls can register this instance directly.
 */
public class GeofencingManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
    //region Global vars
    private static final String TAG = "$$VelnovoGeoManager";
    public static final String CATEGORY_LOCATION_SERVICES = "io.velnovo.sdk.android.CATEGORY_LOCATION_SERVICES";
    private Context context;

    /**
     * Keyed by the geofence id from the database, or that id with a random suffix (see
     * populateGeofences); null until populateGeofences runs, and null again when its database read
     * fails.
     */
    private Map<String,GeofenceData> geofences = null;
    private ConfigManager configManager;
    /**
     * Replaced by a fresh client on each registerGeofences call that finds it disconnected;
     * removeGeofences and handleError use it only when it is non-null and connected.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Cached once addGeofences sets it, so later removeGeofences calls pass the same PendingIntent
     * the geofences were added with.
     */
    private PendingIntent mPendingIntent;
    //endregion

    //region Constructor

    public GeofencingManager(Context context)
    {
        this.context =context;
        configManager = new ConfigManager(context);
    }
    //endregion


    //region PUBLIC METHODS


    public synchronized void registerGeofences() {
        // Without ACCESS_FINE_LOCATION nothing is built or connected; only a warning is logged.
        if(checkAccessFineLocationPermission()) {
            Log.i(TAG,"Registering geofences...");
            // A connected client re-adds nothing here, so a caller that needs fresh data uses
            // updateGeofences, which disconnects first.
            if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
                Log.d(TAG,"mGoogleApiClient is already connected");
            }else {
                Log.d(TAG,"Creating Google api client...");
                // Any earlier client is disconnected before the field is overwritten, because the
                // reference to it is lost afterwards.
                if(mGoogleApiClient!=null) {
                    mGoogleApiClient.disconnect();
                }
                this.buildGoogleApiClient();
                try {
                    // connect() is asynchronous: addGeofences runs only later, from onConnected.
                    if((!mGoogleApiClient.isConnected())) {
                        Log.d(TAG,"Api client is not connected. Connecting to Google Api Client...");
                        mGoogleApiClient.connect();
                    }else {
                        Log.d(TAG, "Api client already connected");
                    }

                }catch (Exception ex) {
                    Log.e(TAG,"Google Connection error",ex);
                }

            }

        }else {
            Log.w(TAG,"Trying to add geofences but checkAccessFineLocationPermission is false");
        }
    }

    /* Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    public synchronized void removeGeofences() {
        Log.d(TAG,"on removeGeofences");

        // With no connected client there is nothing to remove through, and the registered flag
        // keeps its value.
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
            Log.d(TAG,"stopMonitoring->Removing geofences...");
            LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient,
                    this.requestPendingIntent()
            ).setResultCallback(this);
            // The client is disconnected right after the remove request is issued, without waiting
            // for onResult; the next registerGeofences then builds a new client.
            mGoogleApiClient.disconnect();

            Velnovo.getInstance().setIsGeofenceRegisted(false);

        }else {
            Log.d(TAG,"stopMonitoring->Google api client not found");
        }

    }

    public synchronized void updateGeofences() {
        Log.d(TAG,"Upadting geofences...");
        // Order matters: removeGeofences clears the flag and disconnects, so registerGeofences
        // builds a new client whose onConnected passes the flag check in addGeofences and re-reads
        // the database. In reverse order, the still-connected client would make registerGeofences
        // do nothing. If no client was connected, the flag keeps its value and addGeofences still
        // returns early while it is set.
        this.removeGeofences();
        this.registerGeofences();
    }

    //endregionPUBLIC METHODS

    // region Private methods
    /* Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */

    protected void addGeofences() {
        // Stops a second add request while the flag is set; the flag lives on the Velnovo
        // singleton, so other code can see and change it.
        if(Velnovo.getInstance().isGeofenceRegisted()) {
            return;
        }

        Log.i(TAG,"Adding geofences...");
        // The database is read again on every add, so changes to stored experiences are picked up
        // here.
        this.populateGeofences();

        // Null means the database read failed. An empty map still goes on to build a request.
        if(geofences!=null) {
            try{

                // Set before the request so that removeGeofences can later reuse it through
                // requestPendingIntent.
                mPendingIntent = this.requestPendingIntent();
                if(this.checkAccessFineLocationPermission()){
                    LocationServices.GeofencingApi.addGeofences(
                            mGoogleApiClient,
                            getGeofencingRequest(),
                            mPendingIntent
                    ).setResultCallback(this);

                    // Both flags are set as soon as the request is issued, not on success.
                    // onResult resets only the Velnovo flag on failure.
                    Velnovo.getInstance().setIsGeofenceRegisted(true);
                    configManager.setGeofencesAdded(true);
                }else {
                    Log.w(TAG,"Trying to add geofences but checkAccessFineLocationPermission is false");
                }

            }catch (Exception ex) {
                // Any failure here, including one thrown by build() in getGeofencingRequest, falls
                // back to removeGeofences, which acts only if a client is connected.
                Log.e(TAG,"Error adding geofences",ex);
                this.removeGeofences();
            }

        }else {
            Log.i(TAG,"Geofences not found. Stoppin monitoring");
            this.removeGeofences();
        }
    }

    /**
     * Adds each entry's Geofence to a fresh builder. An entry whose toGeofence throws is logged
     * and skipped, so the request may hold fewer geofences than the map. build() runs outside both
     * try blocks, so its exceptions reach addGeofences.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Holds the current entry so the per-entry error log can name it.
        GeofenceData geofenceTemp = null;
        try {
            // Counts only the entries that were actually added, for the final log.
            int i =0;
            for (Map.Entry<String, GeofenceData> geofenceEntry : geofences.entrySet())
            {
                try {
                    geofenceTemp = geofenceEntry.getValue();
                    builder.addGeofence(geofenceEntry.getValue().toGeofence());
                    Log.i(TAG,"Geofece added: "+geofenceEntry.getValue().toString());
                    i++;
                }catch (Exception e)
                {
                    Log.e(TAG,"An error occured by adding a geofence to builder request. \nGeofece: "+geofenceTemp.toString()+"\nError: "+e.getMessage());
                }
            }
            Log.i(TAG,"GeofencingRequest ready for "+i+" geofences");

        }catch (Exception ex)
        {
            Log.e(TAG,"Error creating geofencingRequestBuilder",ex);
        }

        return builder.build();
    }

    /**
     * Turns every geofence-triggered experience into map entries and merges experiences that share
     * a geofence id into one GeofenceData.
     */
    private void populateGeofences() {
        Log.d(TAG,"Getting geofences from device db...");

        // Cleared first so that a failed read leaves null rather than the previous map, which
        // makes addGeofences remove geofences.
        geofences = null;

        PlatformDatabaseHelper platformDatabaseHelper = new PlatformDatabaseHelper(context);
        try{

            List<Experience> experienceList = platformDatabaseHelper.getExperiencesByTriggerType(Experience.TRIGGER_TYPE_GEOFENCE);
            // The helper is closed here and again in finally; the finally call covers the path
            // where getExperiencesByTriggerType throws.
            platformDatabaseHelper.closeDB();
            if(experienceList!=null) {
                Log.i(TAG,"There are "+experienceList.size()+ " geofences for monitoring");
                geofences = new HashMap<String,GeofenceData>();
                double latitude;
                double longitude;
                double radius;
                String key;
                for (Experience experience : experienceList) {
                    latitude = experience.getGeofence().getLatitude();
                    longitude = experience.getGeofence().getLongitude();
                    radius = experience.getGeofence().getRadius();
                    key = experience.getGeofence().get_id();

                    // A later experience on the same geofence id adds its trigger event to the
                    // existing entry. Enter and exit flags are only ever switched on, while the
                    // expiration date and loitering delay are overwritten by whichever experience
                    // comes last.
                    if(geofences.containsKey(key))
                    {
                        //update data
                        if(experience.getTriggerEvent().equals(Experience.TRIGGER_EVENT_ONENTER)) {
                            geofences.get(key).setOnEnter(true);
                        }

                        if(experience.getTriggerEvent().equals(Experience.TRIGGER_EVENT_ONEXIT)) {
                            geofences.get(key).setOnExit(true);
                        }

                        geofences.get(key).setExpirationDate(experience.getCampaign().getEndDate());
                        geofences.get(key).addExperienceID(experience.get_id());

                        // Residence time is multiplied by 1000 and truncated to int, so 2.5
                        // becomes 2500; zero gives a delay of 0.
                        if(experience.getResidenceTime()!=0) {
                            geofences.get(key).setLoiteringDelay((int)(experience.getResidenceTime()*1000));
                        }else {
                            geofences.get(key).setLoiteringDelay(0);
                        }

                    }else {
                        //geofence is new or is the first time that added in map

                        GeofenceData geofence = new GeofenceData(latitude,longitude,(float)radius);
                        if(experience.getTriggerEvent().equals(Experience.TRIGGER_EVENT_ONENTER)) {
                            geofence.setOnEnter(true);
                        }

                        if(experience.getTriggerEvent().equals(Experience.TRIGGER_EVENT_ONEXIT)) {
                            geofence.setOnExit(true);
                        }

                        geofence.setExpirationDate(experience.getCampaign().getEndDate());
                        geofence.addExperienceID(experience.get_id());
                        if(experience.getResidenceTime()!=0) {
                            geofence.setLoiteringDelay((int)(experience.getResidenceTime()*1000));
                        }else {
                            geofence.setLoiteringDelay(0);
                        }
                        geofences.put(key,geofence);
                    }

                    //once a geofence has 3 experiences associated, move it to a randomized key
                    if(geofences.get(key).getExperiences().size()==3) {
                        // When a third experience joins an entry, the entry is re-keyed to the id
                        // followed by a number from Utils.randomNumber(0,1000), for example g1
                        // becomes g1417. A fourth experience with id g1 then finds no entry and
                        // starts a new GeofenceData, so an entry normally stops growing at three
                        // experience ids.
                        geofences.put(key+ Utils.randomNumber(0,1000),geofences.get(key));
                        geofences.remove(key);
                    }
                }

            }

        }catch (Exception ex) {
            Log.e(TAG,"Error populateGeofences",ex);
        }finally {
            if(platformDatabaseHelper!=null)
                platformDatabaseHelper.closeDB();
        }
    }


    /**
     * Returns the cached PendingIntent once addGeofences has set one. Otherwise it builds a
     * broadcast to GeofenceReceiver with request code 0, and FLAG_UPDATE_CURRENT reuses any
     * existing PendingIntent that matches this intent.
     */
    private PendingIntent requestPendingIntent() {
        if (null != mPendingIntent)
            return mPendingIntent;

        Intent intent = new Intent(context, GeofenceReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    //endregion PRivate methods


    //region google methods

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG,"Connected to GoogleApiClient");

        // Runs after every successful connect, including the reconnect from onConnectionSuspended,
        // but adds geofences only while the shared flag is clear.
        if (!Velnovo.getInstance().isGeofenceRegisted()){
            Log.d(TAG,"isGeofenceRegisted=False. Registering geofences...");
            this.addGeofences();
        }else {
            Log.d(TAG,"Geofences found");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG,"Connection suspended");
        // Reconnects at once; when that succeeds, onConnected runs again and adds geofences only
        // if the flag was cleared in the meantime.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged: the flag is left alone and no retry is made, so a later registerGeofences
        // call has to start over.
        Log.d(TAG,"Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /* Builds the GoogleApiClient with the location services API */

    protected synchronized void buildGoogleApiClient() {
        // The new client reports to this instance through both connection callbacks and is not
        // connected until connect() is called.
        Log.d(TAG,"Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this.context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /* Handles the result of the request to add or remove geofences.
     */
    @Override
    public void onResult(Status status) {
        // Receives the results of both add and remove requests; a failed status clears the flag,
        // so the next onConnected tries addGeofences again.
        if(status.isSuccess())
            Log.d(TAG,"Google Api conected/disconnected succeced");
        else{
            Velnovo.getInstance().setIsGeofenceRegisted(false);
            Log.e(TAG,"Error on connecting/disconnecting google api->"+getErrorString(status.getStatusCode()));
        }
    }

    /**
     * Marks geofences as unregistered and drops the connection; unlike removeGeofences, it issues
     * no remove request.
     */
    public void handleError() {
        Velnovo.getInstance().setIsGeofenceRegisted(false);
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    private boolean checkAccessFineLocationPermission() {
        // checkCallingOrSelfPermission also accepts the permission of a calling process during
        // IPC, not only this app's own permission.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps the three geofence status codes handled here to text; any other code yields "Unknown
     * error".
     */
    public static String getErrorString(int errorCode) {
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


    //endregion




    private class GeofenceKey {
        /**
         * GeofenceKey is a value object over latitude, longitude and radius; equals and hashCode
         * both use all three fields, so it can serve as a hash key.
         */
        double latitude;
        double longitude;
        double radius;

        public  GeofenceKey(double latitude, double longitude, double radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GeofenceKey that = (GeofenceKey) o;

            // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches the
            // bit-based hashCode below.
            if (Double.compare(that.latitude, latitude) != 0) return false;
            if (Double.compare(that.longitude, longitude) != 0) return false;
            return Double.compare(that.radius, radius) == 0;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // Each double is folded like Double.hashCode, with the high 32 bits XORed into the low
            // 32 bits, then combined with factor 31: result = 31*(31*h(lat)+h(lon))+h(radius).
            temp = Double.doubleToLongBits(latitude);
            result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(longitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(radius);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }


    }




}
