/*
 * Synchronizes entity data from the server into the local platform and analytics databases, then
 * queues media downloads and optional geofence refreshes. doInBackground runs the steps in order:
 * retrieveInfoData calls verifyOutDated, which sets the infoPlatform field and the three status
 * flags that retrieveInfoData reads right after. With no stored device status, handleNewInfoData
 * wipes the tables and saves everything. With changed timestamps, merge compares server and device
 * copies by id and flags each entity new, update or no change, and handleMergedInfoData purges and
 * writes to match. Afterwards downloadImages starts downloads for media experiences, and
 * onPostExecute may reload the Velnovo singleton.
 */
package io.velnovo.sdk.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.AnalyticsDatabaseHelper;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.exception.DataException;
import io.velnovo.sdk.android.helper.ConfigManager;
import io.velnovo.sdk.android.http.VelnovoApiClient;
import io.velnovo.sdk.android.model.BaseModel;
import io.velnovo.sdk.android.model.Beacon;
import io.velnovo.sdk.android.model.Campaign;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.model.Geofence;
import io.velnovo.sdk.android.model.Group;
import io.velnovo.sdk.android.model.InfoData;
import io.velnovo.sdk.android.model.InfoPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Syncs platform data from the cloud API into the local databases, then optionally downloads media
 * files and refreshes geofences. Runs only when Velnovo has an API key.
 */
public class RetrieveInfoDataTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "$$" + RetrieveInfoDataTask.class.getSimpleName();

    private Context context;
    private Velnovo velnovo;
    private ConfigManager configManager;

    /**
     * Passed unchanged to VelnovoApiClient.newInstance for every server call in a run, both the
     * status request and the info data request.
     */
    private int source;

    /**
     * Server status fetched in verifyOutDated. It is written to the analytics database only after
     * the entity writes succeed, and its timestamps then become the device baseline for the next
     * comparison.
     */
    private InfoPlatform infoPlatform;
    /**
     * Starts true while the outdated flags start false. So if the server status comes back null
     * while a device status exists, verifyOutDated sets none of them and retrieveInfoData does
     * nothing.
     */
    private boolean infoDataFound = true;
    private boolean assetsOutdated;
    private boolean campaignsOutdated;

    /**
     * Defaults used by the two-argument constructor: sync and media download run, and the explicit
     * geofence refresh does not. A sync that writes geofence-related data still refreshes
     * geofences on its own.
     */
    private boolean forceDownloadBinary = true;
    private boolean forceSync = true;
    private boolean forceUpdateGeofences = false;


    /**
     * Runs the default sequence: sync, then media download, without the extra geofence refresh.
     */
    public RetrieveInfoDataTask(Context context, int source) {

        this.context = context;
        this.source = source;
        this.velnovo = Velnovo.getInstance();
        this.configManager = new ConfigManager(context);
    }
    /**
     * Lets the caller pick steps. With forceSync false the device database is left as it is, and
     * the later steps work on whatever it already holds.
     */
    public RetrieveInfoDataTask(Context context, int source, boolean forceSync, boolean forceDownloadBinary,  boolean forceUpdateGeofences) {

        this.context = context;
        this.source = source;
        this.forceSync = forceSync;
        this.forceDownloadBinary = forceDownloadBinary;
        this.forceUpdateGeofences = forceUpdateGeofences;
        this.velnovo = Velnovo.getInstance();
        this.configManager = new ConfigManager(context);
    }


    @Override
    protected String doInBackground(String... params) {

        // Without an API key none of the steps run. The steps run one after another on the
        // background thread, so downloadImages reads the experiences the sync has just written,
        // and media added by this sync is queued in the same run.
        if (Velnovo.getInstance().getApiKey() != null) {
            Log.i(TAG, "Getting info data...");
            if(forceSync) {
                this.retrieveInfoData();
            }
            if(forceDownloadBinary) {
                this.downloadImages();
            }
            if(forceUpdateGeofences) {
                Velnovo.getInstance().updateGeofences();
            }
        } else {
            Log.w(TAG, "Trying to get experiences from server, but api key is null");
        }

        // onPostExecute receives this string but does not use it.
        return "some message";

    }

    /**
     * Sync failures of any kind are logged here and not rethrown, so doInBackground still goes on
     * to the download and geofence steps after a failed sync.
     */
    private void retrieveInfoData() {
        PlatformDatabaseHelper db = null;
        try {

            // Verifying out dated data.
            this.verifyOutDated();

            // No info platform in local database
            if (!infoDataFound) {
                // This path runs only when the device has no stored status; handleNewInfoData
                // clears all entity tables before writing the server copy.
                Log.i(TAG, "There are nothing in device, saving all from server...");
                // Retriving InfoData from cloud api
                InfoData newInfoData = VelnovoApiClient.newInstance(source).getInfoData();
                this.handleNewInfoData(newInfoData, infoPlatform);

            } else {
                // Only timestamp differences reported by the status call lead to the heavier info
                // data request; when both timestamps match, no further server request is made.
                if(assetsOutdated || campaignsOutdated) {
                    Log.i(TAG, "Something has changed....");
                    // Retriving InfoData from cloud api
                    InfoData infoDataFromServer = VelnovoApiClient.newInstance(source).getInfoData();
                    // Retriving InfoData from dabatase
                    db = new PlatformDatabaseHelper(context);
                    // The device copy is read before any write, so the merge compares against the
                    // state that existed before this sync.
                    InfoData infoDataFromDevice = db.getInfoData();
                    db.closeDB();

                    // Merging infodata from server and device
                    InfoData newInfoData = merge(infoDataFromServer, infoDataFromDevice);
                    // Updating information at database (not whole)
                    this.handleMergedInfoData(newInfoData, infoPlatform);
                } else {
                    Log.d(TAG, "Changes have not found. Do nothing....");
                }
            }
        } catch(Exception ex) {
            Log.e(TAG, "Ops! something wrong to synchronize with server", ex);
        } finally {
            if(db != null ){
                db.closeDB();
            }
        }

    }

    /**
     * Compares the server status timestamps with the copy in the analytics database. The
     * comparison uses getTime(), so a difference of even one millisecond in the last asset or last
     * campaign time marks that side outdated; for example, server 1000 against device 999 sets
     * assetsOutdated. Any failure, including a null timestamp on either side, is wrapped in
     * DataException, which retrieveInfoData catches before anything is written.
     */
    private void verifyOutDated() throws DataException {

        AnalyticsDatabaseHelper db = null;
        try {

            db = new AnalyticsDatabaseHelper(context);

            InfoPlatform newInfoPlatform = VelnovoApiClient.newInstance(source).getInfoStatus();
            InfoPlatform infoPlatformDevice = db.getInfoPlatform();

            // Stored before the comparison and even when null, because the later save or update
            // methods persist this exact object.
            this.infoPlatform = newInfoPlatform;
            Log.d(TAG, "InfoPlatform from device: "+ infoPlatformDevice);
            Log.d(TAG, "InfoPlatform from server: "+ newInfoPlatform);

            // A missing device status happens on a first sync, or after a full sync that never
            // reached its final status save, so everything is fetched again.
            if(infoPlatformDevice == null) {
                Log.d(TAG, "Info data not found in device. Getting all data from server...");
                infoDataFound = false;
                assetsOutdated = true;
                campaignsOutdated = true;
            } else if(newInfoPlatform != null && infoPlatformDevice != null){
                infoDataFound = true;

                // Verifying last updated asset
                if(newInfoPlatform.getLastAssetUpdated().getTime() != infoPlatformDevice.getLastAssetUpdated().getTime()) {
                    assetsOutdated = true;
                    Log.d(TAG, "Assets have changed...");
                }

                // Verifying last updated campaign
                if(newInfoPlatform.getLastCampaignUpdated().getTime() != infoPlatformDevice.getLastCampaignUpdated().getTime()) {
                    campaignsOutdated = true;
                    Log.d(TAG, "Campaigns have changed...");
                }


            }

        } catch(Exception ex) {
            throw new DataException("Error getting platform info status from cloud/db", ex);
        } finally {
            if(db != null ){
                db.closeDB();
            }
        }

    }

    /**
     * Builds a new InfoData that holds only server entities, each flagged by comparison with the
     * device entity of the same id. Device-only entities are left out, and purgeInfoDataDB later
     * deletes rows whose ids are absent from this result. For example, if the server has A and B
     * and the device has B (same updated time) and C, the result lists A flagged new and B flagged
     * no change, and C is purged. An entity type the server returns empty comes out as a null
     * list.
     */
    private InfoData merge(InfoData fromServer, InfoData fromDevice) {

        Log.d(TAG, "Merging info data...");
        InfoData infoData = new InfoData();

        Map<String, Geofence> mapGeofenceServer = list2Map(fromServer.getGeofences());
        Map<String, Geofence> mapGeofenceDevice = list2Map(fromDevice.getGeofences());
        infoData.setGeofences(this.getGeofencesMerged(mapGeofenceServer, mapGeofenceDevice));

        Map<String, Beacon> mapBeaconServer = list2Map(fromServer.getBeacons());
        Map<String, Beacon> mapBeaconDevice = list2Map(fromDevice.getBeacons());
        infoData.setBeacons(this.getBeaconsMerged(mapBeaconServer, mapBeaconDevice));

        Map<String, Group> mapGroupServer = list2Map(fromServer.getGroups());
        Map<String, Group> mapGroupDevice = list2Map(fromDevice.getGroups());
        infoData.setGroups(this.getGroupsMerged(mapGroupServer, mapGroupDevice));

        Map<String, Campaign> mapCampaignServer = list2Map(fromServer.getCampaigns());
        Map<String, Campaign> mapCampaignDevice = list2Map(fromDevice.getCampaigns());
        infoData.setCampaigns(this.getCampaignsMerged(mapCampaignServer, mapCampaignDevice));

        return infoData;
    }

    /**
     * Flags each server geofence in place and returns them in HashMap iteration order, not server
     * order. A null or empty device map flags every entry new. Otherwise, a matching id with a
     * different updated time is flagged update and an equal time no change. Null or empty server
     * input returns null rather than an empty list.
     */
    private List<Geofence> getGeofencesMerged(Map<String, Geofence> mapGeofenceServer, Map<String, Geofence> mapGeofenceDevice) {

        List<Geofence> newGeofences = null;
        if(mapGeofenceServer != null && mapGeofenceServer.size() >0){
            newGeofences = new ArrayList<Geofence>();
            Iterator it = mapGeofenceServer.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry serverEntry = (Map.Entry)it.next();
                Geofence geofenceServer = (Geofence) serverEntry.getValue();

                if(mapGeofenceDevice != null && mapGeofenceDevice.size() > 0) {
                    Geofence geofenceDevice = mapGeofenceDevice.get(serverEntry.getKey());

                    if(geofenceDevice == null){
                        geofenceServer.setFlagNew();
                        Log.d(TAG, "NEW->" + geofenceServer);
                    } else {
                        // Only the updated timestamp decides between update and no change; other
                        // differing fields with an equal timestamp are treated as unchanged.
                        if(geofenceServer.getUpdated().getTime() != geofenceDevice.getUpdated().getTime()){
                            geofenceServer.setFlagUpdate();
                            Log.d(TAG, "UPDATE->" + geofenceServer);
                        }
                        else {
                            geofenceServer.setFlagNoChange();
                        }
                    }

                } else {
                    geofenceServer.setFlagNew();
                }
                newGeofences.add(geofenceServer);
            }

        }
        return newGeofences;
    }

    /**
     * Same flagging rules as getGeofencesMerged, applied to beacons keyed by id.
     */
    private List<Beacon> getBeaconsMerged(Map<String, Beacon> mapBeaconServer, Map<String, Beacon> mapBeaconDevice) {

        List<Beacon> newBeacons = null;
        if(mapBeaconServer != null && mapBeaconServer.size() > 0 ){
            newBeacons = new ArrayList<Beacon>();
            Iterator it = mapBeaconServer.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry serverEntry = (Map.Entry)it.next();
                Beacon beaconServer = (Beacon) serverEntry.getValue();

                if(mapBeaconDevice != null && mapBeaconDevice.size() > 0) {
                    Beacon beaconDevice = mapBeaconDevice.get(serverEntry.getKey());
                    if(beaconDevice == null){
                        beaconServer.setFlagNew();
                        Log.d(TAG, "NEW->" + beaconServer);
                    } else {
                        if(beaconServer.getUpdated().getTime() != beaconDevice.getUpdated().getTime()){
                            beaconServer.setFlagUpdate();
                            Log.d(TAG, "UPDATE->" + beaconServer);
                        }
                        else {
                            beaconServer.setFlagNoChange();
                        }
                    }
                } else {
                    beaconServer.setFlagNew();
                }
                newBeacons.add(beaconServer);
            }

        }
        return newBeacons;
    }

    /**
     * Same flagging rules as getGeofencesMerged, applied to groups keyed by id.
     */
    private List<Group> getGroupsMerged(Map<String, Group> mapGroupServer, Map<String, Group> mapGroupDevice) {
        List<Group> newGroups = null;
        if(mapGroupServer != null && mapGroupServer.size() > 0 ){
            newGroups = new ArrayList<Group>();
            Iterator it = mapGroupServer.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry serverEntry = (Map.Entry)it.next();
                Group groupServer = (Group) serverEntry.getValue();

                if(mapGroupDevice != null && mapGroupDevice.size() > 0) {
                    Group groupDevice = mapGroupDevice.get(serverEntry.getKey());
                    if(groupDevice == null){
                        groupServer.setFlagNew();
                        Log.d(TAG, "NEW->" + groupServer);
                    } else {
                        if(groupServer.getUpdated().getTime() != groupDevice.getUpdated().getTime()){
                            groupServer.setFlagUpdate();
                            Log.d(TAG, "UPDATE->" + groupServer);
                        }
                        else {
                            groupServer.setFlagNoChange();
                        }
                    }
                } else {
                    groupServer.setFlagNew();
                }
                newGroups.add(groupServer);
            }

        }
        return newGroups;
    }

    /**
     * Works like the other merges, but also merges each campaign's experiences, even when the
     * campaign itself is unchanged. This way an experience edited on the server is still detected
     * inside a campaign whose own updated time did not move.
     */
    private List<Campaign> getCampaignsMerged(Map<String, Campaign> mapCampaignServer, Map<String, Campaign> mapCampaignDevice) {
        List<Campaign> newCampaigns = null;
        if(mapCampaignServer != null && mapCampaignServer.size() > 0 ) {
            newCampaigns = new ArrayList<Campaign>();
            Iterator it = mapCampaignServer.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry serverEntry = (Map.Entry)it.next();
                Campaign campaignServer = (Campaign) serverEntry.getValue();

                if(mapCampaignDevice != null && mapCampaignDevice.size() > 0 ) {
                    Campaign campaignDevice = mapCampaignDevice.get(serverEntry.getKey());
                    if(campaignDevice == null) {
                        campaignServer.setFlagNew();
                        Log.d(TAG, "NEW->" + campaignServer);
                        Map<String, Experience> mapExperienceServer = list2Map(campaignServer.getExperiences());
                        // Passing null as the device map flags every experience of a new campaign
                        // as new.
                        campaignServer.setExperiences(this.getExperiencesMerged(mapExperienceServer, null));
                    } else {
                        if(campaignServer.getUpdated().getTime() != campaignDevice.getUpdated().getTime()){
                            campaignServer.setFlagUpdate();
                            Log.d(TAG, "UPDATE->" + campaignServer);
                            Map<String, Experience> mapExperienceServer = list2Map(campaignServer.getExperiences());
                            Map<String, Experience> mapExperienceDevice = list2Map(campaignDevice.getExperiences());
                            campaignServer.setExperiences(this.getExperiencesMerged(mapExperienceServer, mapExperienceDevice));
                        } else {
                            campaignServer.setFlagNoChange();
                            Map<String, Experience> mapExperienceServer = list2Map(campaignServer.getExperiences());
                            Map<String, Experience> mapExperienceDevice = list2Map(campaignDevice.getExperiences());
                            campaignServer.setExperiences(this.getExperiencesMerged(mapExperienceServer, mapExperienceDevice));
                        }

                    }
                } else {
                    campaignServer.setFlagNew();
                    Map<String, Experience> mapExperienceServer = list2Map(campaignServer.getExperiences());
                    campaignServer.setExperiences(this.getExperiencesMerged(mapExperienceServer, null));
                }

                newCampaigns.add(campaignServer);
            }

        }
        return newCampaigns;
    }

    /**
     * Experiences are matched by id only within the same campaign on both sides. An experience
     * that moved to another campaign therefore comes out flagged new there.
     */
    private List<Experience> getExperiencesMerged(Map<String, Experience> mapExperienceServer, Map<String, Experience> mapExperienceDevice) {
        List<Experience> newExperiences = null;
        if(mapExperienceServer != null && mapExperienceServer.size() > 0 ) {
            newExperiences = new ArrayList<Experience>();
            Iterator it = mapExperienceServer.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry serverEntry = (Map.Entry)it.next();
                Experience experienceServer = (Experience) serverEntry.getValue();

                if(mapExperienceDevice != null && mapExperienceDevice.size() > 0) {
                    Experience experienceDevice = mapExperienceDevice.get(serverEntry.getKey());

                    if(experienceDevice == null) {
                        experienceServer.setFlagNew();
                        Log.d(TAG, "NEW->" + experienceServer);
                    } else {
                        // When the updated time differs, the device's last notification time and
                        // file path are copied onto the server object. This keeps the notification
                        // timing and the already downloaded file, so downloadImages refetches only
                        // when the kept path is empty or the file is gone.
                        if(experienceServer.getUpdated().getTime() != experienceDevice.getUpdated().getTime()) {
                            // Keeping last notification time from device
                            experienceServer.setLastNotificationTime(experienceDevice.getLastNotificationTime());
                            // Keeping file path from device
                            experienceServer.setFileExperiencePath(experienceDevice.getFileExperiencePath());
                            experienceServer.setFlagUpdate();
                            Log.d(TAG, "UPDATE->" + experienceServer);
                        } else {
                            experienceServer.setFlagNoChange();
                        }
                    }
                } else {
                    experienceServer.setFlagNew();
                }

                newExperiences.add(experienceServer);
            }
        }
        return newExperiences;
    }

    /**
     * Reads experiences back from the database rather than from the merge result, so it also
     * covers entities this run left unchanged. For Image, Video or Audio actions it starts a
     * DownloadBinaryTask when the stored path is null or empty, or when it names a file that no
     * longer exists; other actions are skipped. Tasks run on the shared thread pool and are not
     * awaited, so this method returns before the downloads finish.
     */
    private void downloadImages() {
        PlatformDatabaseHelper db = null;
        try{
            db = new PlatformDatabaseHelper(this.context);
            List<Experience> experiences = db.getExperiencesByTriggerType(null);
            if(experiences != null) {
                for(Experience experience : experiences) {
                    if( (experience.getAction().equals("Image")
                            || experience.getAction().equals("Video")
                            || experience.getAction().equals("Audio")) &&
                            (experience.getFileExperiencePath() == null || experience.getFileExperiencePath().equals("")) ) {
                        new DownloadBinaryTask(this.context, experience).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if( (experience.getAction().equals("Image")
                            || experience.getAction().equals("Video")
                            || experience.getAction().equals("Audio")) ) {
                        File fileExperience = new File(experience.getFileExperiencePath());
                        if( fileExperience != null && !fileExperience.exists()) {
                            new DownloadBinaryTask(this.context, experience).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            // A single exception, for example from a null action, ends the loop for all remaining
            // experiences; it is logged and not passed on.
            Log.e(TAG, "Downloading images error", ex);
        } finally {
            if(db != null) {
                db.closeDB();
            }
        }
    }

    /**
     * Keys each entity by get_id(). Null or empty input returns null, which the merge methods
     * treat like an empty map. With duplicate ids the later element replaces the earlier, so only
     * one of them reaches the merge.
     */
    private Map list2Map(List<? extends BaseModel> objectList) {

        Map objectMap = null;
        if(objectList != null && objectList.size() > 0 ) {
            objectMap = new HashMap();
            for( int index = 0; index < objectList.size(); index++) {
                Object object = objectList.get(index);
                objectMap.put( ((BaseModel)object).get_id(), object);
            }
        }

        return objectMap;
    }

    /**
     * Full replacement used when the device has no stored status. Every entity table is cleared,
     * then geofences, beacons, groups and campaigns are saved, each campaign followed by its
     * experiences and their targets. The status row is written only after all entity saves
     * succeed, so a failure partway leaves no device status and the next run repeats the full
     * sync.
     */
    private void handleNewInfoData(InfoData newInfoData, InfoPlatform newInfoPlatform) throws DataException {

        PlatformDatabaseHelper platformDb = null;
        AnalyticsDatabaseHelper analyticsDb = null;
        try {

            Log.d(TAG, "Saving all entities...");
            platformDb = new PlatformDatabaseHelper(context);
            // Execute Trunc all tables on database
            platformDb.deleteAllEntites();

            // Saving infoData from server
            for(Geofence newGeofence : newInfoData.getGeofences()) {
                platformDb.saveGeofence(newGeofence);
            }

            for(Beacon newBeacon : newInfoData.getBeacons()) {
                platformDb.saveBeacon(newBeacon);
            }

            for(Group newGroup : newInfoData.getGroups()) {
                platformDb.saveGroup(newGroup);
            }

            for(Campaign newCampaign : newInfoData.getCampaigns()) {
                platformDb.saveCampaign(newCampaign);
                for(Experience newExperience : newCampaign.getExperiences()) {

                    // Experiences arrive nested inside their campaign, so the parent link is set
                    // here from the campaign id before each experience is saved.
                    newExperience.setCampaign(new Campaign(newCampaign.get_id()));
                    platformDb.saveExperience(newExperience);

                    if(newExperience.getTarget() != null) {
                        platformDb.saveTarget(newExperience.getTarget());
                    }
                }
            }

            // Saving infoPlatform
            analyticsDb = new AnalyticsDatabaseHelper(context);
            // Saves the status fetched earlier by verifyOutDated, not a fresh one, so the stored
            // timestamps match the state checked at the start of the run.
            analyticsDb.saveInfoPlatform(newInfoPlatform);

            // Handling geofences
            Velnovo.getInstance().updateGeofences();

            // Reload monitor beacons manager
            Velnovo.getInstance().stopMonitoringBeacons();
            // Unlike the merge path, the geofence update and the beacon monitoring restart happen
            // on every full sync, with no check for changes.
            Velnovo.getInstance().startMonitoringBeacons();
        } catch(Exception ex) {
            throw new DataException("Error saving data with new infodata", ex);
        } finally {
            if(analyticsDb != null) {
                analyticsDb.closeDB();
            }
            if(platformDb != null) {
                platformDb.closeDB();
            }

        }

    }

    /**
     * Deletes local rows whose ids are absent from the merged data. Campaigns go first, then
     * experience-geofence and experience-group link rows whose geofence or group is gone, then
     * experiences, groups, beacons and geofences. Experience ids from all current campaigns are
     * pooled, so an experience is kept as long as some present campaign lists it.
     */
    public void purgeInfoDataDB(InfoData infoData, PlatformDatabaseHelper database) {
        //Delete campaigns
        Log.d(TAG, "Purging info data from device...");
        database.deleteEntitiesNotIn("_CAMPAIGN", infoData.getIdsCampaigns());

        //Delete experiences geofence entities
        database.deleteExperiencesGeofenceWhereGeofenceNotIn(infoData.getIdsGeofences());

        //Delete experiences group entities
        database.deleteExperiencesGroupWhereGroupNotIn(infoData.getIdsGroups());

        // Delete experiences
        if(infoData.getCampaigns() != null && infoData.getCampaigns().size() > 0) {
            // Experience purging happens only when at least one campaign remains; with no
            // campaigns this block and its delete are skipped.
            List<String> idsExperiencesList = new ArrayList<String>();
            for(Campaign campaign : infoData.getCampaigns()) {
                String[] idsExperiences = infoData.getIdsExperiences(campaign);
                if(idsExperiences != null && idsExperiences.length > 0) {
                    for(int i=0; i<idsExperiences.length; i++) {
                        idsExperiencesList.add(idsExperiences[i]);
                    }
                }
            }

            // The pooled ids from every campaign form one array, so a single delete call covers
            // experiences of all campaigns.
            String[] idsExperiences = idsExperiencesList.toArray(new String[]{});
            database.deleteEntitiesNotIn("_EXPERIENCE", idsExperiences);
        }

        // Delete groups
        database.deleteEntitiesNotIn("_GROUP", infoData.getIdsGroups());

        // Delete beacons
        database.deleteEntitiesNotIn("_BEACON", infoData.getIdsBeacons());

        // Delete geofences
        database.deleteEntitiesNotIn("_GEOFENCE", infoData.getIdsGeofences());
    }

    /**
     * Applies the flagged merge result: purge first, then insert new entities and update changed
     * ones; entities flagged no change are not written. Campaign, geofence and non-group
     * experience changes mark geofences changed, beacon and group-trigger experience changes mark
     * beacons changed, and group changes alone mark neither. The status row is updated last, so if
     * any step throws, the stored timestamps stay old and the next run sees the mismatch and
     * merges again.
     */
    private void handleMergedInfoData(InfoData infoData, InfoPlatform newInfoPlatform) throws DataException {

        PlatformDatabaseHelper platformDb = null;
        AnalyticsDatabaseHelper analyticsDb = null;
        try {
            Log.i(TAG, "Upgrading info data with merged data. " + infoData);

            platformDb = new PlatformDatabaseHelper(context);

            boolean geofencesChanged = false;
            boolean beaconsChanged = false;

            // Purge all entities that is not in infoData (deleted in server for example)
            purgeInfoDataDB(infoData, platformDb);

            // Saving geofences
            if(infoData.getGeofences() != null && infoData.getGeofences().size() > 0) {
                for(Geofence geofence : infoData.getGeofences()){
                    if(geofence.isNewFlag()){
                        geofencesChanged = true;
                        platformDb.saveGeofence(geofence);
                    } else if (geofence.isUpdateFlag()){
                        geofencesChanged = true;
                        platformDb.updateGeofence(geofence);
                    }
                }
            }

            //Saving beacons
            if(infoData.getBeacons() != null && infoData.getBeacons().size() > 0) {
                for(Beacon beacon : infoData.getBeacons()){
                    if(beacon.isNewFlag()){
                        beaconsChanged = true;
                        platformDb.saveBeacon(beacon);
                    } else if (beacon.isUpdateFlag()){
                        beaconsChanged = true;
                        platformDb.updateBeacon(beacon);
                    }
                }
            }

            //Saving groups
            if(infoData.getGroups() != null && infoData.getGroups().size() > 0) {
                for(Group group : infoData.getGroups()) {
                    if(group.isNewFlag()) {
                        platformDb.saveGroup(group);
                    } else if(group.isUpdateFlag()) {
                        platformDb.updateGroup(group);
                    }
                }
            }

            //Process to save campaigns and experiences
            if(infoData.getCampaigns() != null && infoData.getCampaigns().size() >0) {
                for(Campaign campaign : infoData.getCampaigns()) {

                    if(campaign.isNewFlag()){
                        geofencesChanged = true;
                        platformDb.saveCampaign(campaign);
                    } else if(campaign.isUpdateFlag()){
                        geofencesChanged = true;
                        platformDb.updateCampaign(campaign);
                    }

                    // Saving/updating experiences info
                    if(campaign.getExperiences() != null && campaign.getExperiences().size() > 0 ) {
                        for (Experience experience : campaign.getExperiences()) {
                            if (experience.isNewFlag() || experience.isUpdateFlag()) {

                                // An experience with the group trigger type counts as a beacon
                                // change; every other trigger type counts as a geofence change.
                                if (experience.getTriggerType().equals(Experience.TRIGGER_TYPE_GROUP)) {
                                    beaconsChanged = true;
                                } else {
                                    geofencesChanged = true;
                                }

                                if (experience.isNewFlag()) {
                                    // New experiences get the full campaign object as their parent
                                    // before saving, unlike the id-only link used in
                                    // handleNewInfoData.
                                    experience.setCampaign(campaign);
                                    platformDb.saveExperience(experience);

                                    if (experience.getTarget() != null) {
                                        platformDb.saveTarget(experience.getTarget());
                                    }

                                } else if (experience.isUpdateFlag()) {
                                    // On update the target is rebuilt rather than updated in
                                    // place: rules under the target id and the target row keyed by
                                    // the experience id are deleted, then the current target is
                                    // saved. With no target, any stored target for the experience
                                    // is deleted.
                                    platformDb.updateExperience(experience);
                                    if (experience.getTarget() != null) {
                                        platformDb.deleteEntityRules("_RULE", experience.getTarget().get_id());
                                        platformDb.deleteEntity("_TARGET", experience.get_id());
                                        platformDb.saveTarget(experience.getTarget());
                                    }
                                    if (experience.getTarget() == null) {
                                        platformDb.deleteEntity("_TARGET", experience.get_id());
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Handling geofences
            if(geofencesChanged) {
                Log.i(TAG, "There are geofences changes from server. Updating google services.. ");
                Velnovo.getInstance().updateGeofences();
            }

            // Handling beacons
            if(beaconsChanged){
                Log.i(TAG, "There are beacon changes from server. Updating monitor beacons.. ");
                Velnovo.getInstance().resetMonitoringBeacons();
            }

            //Updating infoPlatform table again
            analyticsDb = new AnalyticsDatabaseHelper(context);
            // Update rather than save is used because this path only runs when a device status row
            // already exists.
            analyticsDb.updateInfoPlatform(newInfoPlatform);

        } catch(Exception ex) {
            throw new DataException("Error upgrade data with merged infodata", ex);
        } finally {
            if(analyticsDb != null) {
                analyticsDb.closeDB();
            }
            if(platformDb != null) {
                platformDb.closeDB();
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground. The reload happens only while the static
     * Velnovo.infoPlatformExists flag is false, and this task never sets that flag itself.
     */
    @Override
    protected void onPostExecute(String message) {

        if(!Velnovo.infoPlatformExists) {
            Velnovo.getInstance().reload();
        }

    }


}
