/*
 * Runs AltBeacon region monitoring for the UUIDs stored in the device database. Construction
 * immediately calls startBeaconsScanning, which loads regions, obtains the application's
 * BeaconManager and binds this consumer. The library later calls onBeaconServiceConnect, which
 * installs the Velnovo notifiers and starts monitoring each loaded region. The isRunning flag
 * decides whether a start call fetches the manager again; start calls set it, and unbind and
 * unbindService clear it. The regions field carries the list from the last start or reset call
 * into onBeaconServiceConnect.
 */
package io.velnovo.sdk.android.manager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class VelnovoBeaconManager implements BeaconConsumer {

    private static String TAG = "$$VelnovoBeaconManager";
    /**
     * Read once, when the object is built, so every config lookup goes through that Velnovo
     * instance.
     */
    private Velnovo velnovo = Velnovo.getInstance();
    private Context context;
    private BeaconManager beaconManager;
    private boolean isRunning = false;
    /**
     * Null until a database read succeeds; while it is null, no region is monitored on connect.
     */
    private List<Region> regions = null;

    public VelnovoBeaconManager(Context context) {
        Log.i(TAG,"Creating new VelnovoBeaconManager....");
        this.context = context;
        startBeaconsScanning();
    }

    public BeaconManager getBeaconManager() {
        return beaconManager;
    }


    //region Beacon Manager (Scan)

    public void bindBeacons() {

        // Skips everything when no manager exists yet or this consumer is already bound, so
        // repeated start calls do not rebind.
        if (beaconManager!=null && !areBeaconsBound()) {
            Log.i(TAG,"Prepare to bind beacons...");
            Log.i(TAG,"Setting beacon Parsers...");
            // The parsers are cleared first so that each bind leaves exactly these two layouts,
            // which differ only by the extra d:25-25 data field.
            beaconManager.getBeaconParsers().clear();
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));


            Log.i(TAG,"Setting Background Periods. ["+velnovo.getVelnovoConfig().getBackgroundScanPeriod()+"-"+velnovo.getVelnovoConfig().getBackgroundBetweenScanPeriod()+"]");
            // From API 26 on, the configured background periods are not applied and the library
            // defaults remain; the foreground periods are set on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.w(TAG,"========> Android 8.+x detected. Setting default background values..");
            }else {
                beaconManager.setBackgroundScanPeriod(velnovo.getVelnovoConfig().getBackgroundScanPeriod());
                beaconManager.setBackgroundBetweenScanPeriod(velnovo.getVelnovoConfig().getBackgroundBetweenScanPeriod());
            }

            Log.i(TAG,"Setting Foreground Periods. ["+velnovo.getVelnovoConfig().getForegroundScanPeriod()+"-"+velnovo.getVelnovoConfig().getForegroundBetweenScanPeriod()+"]");
            beaconManager.setForegroundScanPeriod(velnovo.getVelnovoConfig().getForegroundScanPeriod());
            beaconManager.setForegroundBetweenScanPeriod(velnovo.getVelnovoConfig().getForegroundBetweenScanPeriod());

            Log.i(TAG,"Binding beacon manager...");
            // bind is asynchronous, and monitoring starts only when onBeaconServiceConnect is
            // called back.
            beaconManager.bind(this);
        }
    }

    public boolean areBeaconsBound() {
        if(beaconManager!=null) {
            return beaconManager.isBound(this);
        }
        return false;
    }

    /**
     * Start and bind beacon manager for monitoring beacons
     */
    public void startBeaconsMonitor() {
        Log.d(TAG,"startBeaconsMonitor");
        // Unlike startBeaconsScanning, this path binds even when the database has no UUIDs, and it
        // catches no exceptions.
        if(velnovo.getVelnovoConfig().isBeaconManagerEnabled()) {
            if (!isRunning) {
                Log.i(TAG,"No running. Creando instancia de beacon manager.");
                beaconManager = null;
                beaconManager = BeaconManager.getInstanceForApplication(context);
                // Background mode is switched on each time the manager is fetched again.
                beaconManager.setBackgroundMode(true);
                isRunning = true;
                printBeaconManagerLog();
            }
            bindBeacons();
        }
    }

    /**
     * Stops ranging and monitoring in every region the library currently monitors, replaces both
     * notifiers, and starts monitoring the regions freshly read from the database, so regions
     * deleted there stay stopped.
     */
    public void resetMonitoringBeacons() {
        Log.i(TAG,"Reseting monitor beacons...");
        if(beaconManager!=null){
            try {
                //delete all regions
                Collection<Region> regions = beaconManager.getMonitoredRegions();
                // This regions is a local from getMonitoredRegions, shadowing the field; it holds
                // what the library monitors, not the database copy.
                if(regions!=null) {
                    for (Region region: regions) {
                        Log.i(TAG,"XXXX Region deleted: "+region.getId1());
                        beaconManager.stopRangingBeaconsInRegion(region);
                        beaconManager.stopMonitoringBeaconsInRegion(region);
                    }
                }

                // Notifiers are removed before they are added, so repeated resets leave one of
                // each.
                beaconManager.removeAllRangeNotifiers();
                beaconManager.removeAllMonitorNotifiers();
                beaconManager.addMonitorNotifier(new VelnovoMonitorNotifier(this));
                beaconManager.addRangeNotifier(new VelnovoRangeNotifier(this));
                this.regions = this.getRegions();
                if(this.regions!=null) {
                    Log.i(TAG,"Add new monitoring regions...");
                    for (Region region: this.regions)
                    {
                        beaconManager.startMonitoringBeaconsInRegion(region);
                        Log.i(TAG," +++++ New Region added for monitoring: "+region);
                    }
                }

            }
            catch (RemoteException e) {
                // A RemoteException partway through can leave some regions stopped and others not
                // yet restarted.
                Log.e(TAG, "StartMonitoringBEaconInRegionsError", e);
            }
        }
    }



    public void startBeaconsScanning() {

        Log.d(TAG,"Trying starting beacon scaning...");
        try {
            if(velnovo.getVelnovoConfig().isBeaconManagerEnabled()) {

                this.regions = this.getRegions();
                // With no stored UUIDs no manager is fetched or bound, so another start call is
                // needed once regions exist.
                if(regions!=null && regions.size()>0) {
                    if (!isRunning) {
                        Log.i(TAG,"No running. Creating new instance BeaconManager.");
                        beaconManager = BeaconManager.getInstanceForApplication(context);
                        beaconManager.setBackgroundMode(true);
                        isRunning = true;
                        printBeaconManagerLog();
                    }
                    bindBeacons();

                }else {
                    Log.w(TAG,"Cannot create instance from Beacon Manager, uuid regions not found");

                }

            }else {
                Log.w(TAG,"Cannot create instance from Beacon Manager, beacon enabled: false");
            }

        }catch (Exception ex) {
            Log.w(TAG,"Cannot startBeaconsScanning",ex);
        }

    }

    public void unbind() {
        try {
            if(beaconManager!=null) {
                beaconManager.unbind(this);
                // Cleared so the next start call fetches the manager and turns background mode on
                // again; if unbind throws, the flag keeps its value.
                isRunning = false;
            }
            else {
                Log.w(TAG,"Cannot unbind beacon Manager because does not exist");
            }

        }catch (Exception ex) {
            Log.w(TAG,"Cannot unbind beacon Manager ",ex);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        Log.i(TAG,"BeaconServiceConnect is ready");
        // Every bind connects again: removing first keeps the notifiers from piling up.
        beaconManager.removeAllRangeNotifiers();
        beaconManager.removeAllMonitorNotifiers();
        beaconManager.addMonitorNotifier(new VelnovoMonitorNotifier(this));
        beaconManager.addRangeNotifier(new VelnovoRangeNotifier(this));
        try {
            // Uses the list loaded before bind; regions added to the database afterwards need
            // resetMonitoringBeacons.
            if(this.regions!=null) {
                Log.i(TAG,"Starting monitoring regions");
                for (Region region: this.regions) {
                    beaconManager.startMonitoringBeaconsInRegion(region);
                    Log.i(TAG,"Region added for monitoring: "+region);
                }
            }
        }
        catch (RemoteException e) {
            Log.e(TAG, "StartMonitoringBEaconInRegionsError", e);
        }
    }


    /**
     * These BeaconConsumer hooks let the library bind and unbind its service through the stored
     * context.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        Log.d(TAG,"on bindService...");
        return context.bindService(intent,serviceConnection, i);
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        Log.d(TAG,"on unbindService...");
        // Clears isRunning whenever the library unbinds through this hook, so the next start call
        // fetches the manager again.
        isRunning = false;
        context.unbindService(serviceConnection);
    }

    //endregion

    private List<Region> getRegions() {

        // Builds one Region per distinct UUID, with the UUID string as the region id and the
        // second and third identifiers left null so that any values match. Returns null when the
        // database yields no list; if a UUID fails to parse, the regions built so far are
        // returned.
        PlatformDatabaseHelper platformDatabaseHelper = null;
        List<Region> regions = null;
        try{
            Log.d(TAG,"Getting regions from db...");
            platformDatabaseHelper = new PlatformDatabaseHelper(context);
            List<String> uuids = platformDatabaseHelper.getDistintUUIDs();

            if(uuids!=null) {
                regions = new ArrayList<Region>();
                for (String uuid: uuids)
                {
                    Region region = new Region(uuid,Identifier.parse(uuid),null,null);
                    Log.d(TAG,"Regiond added: "+uuid);
                    regions.add(region);
                }
            }
            return regions;
        }catch (Exception ex) {
            Log.e(TAG,"Error getting Regions from DB",ex);
            return regions;
        }finally {
            if(platformDatabaseHelper!=null)
                platformDatabaseHelper.closeDB();
        }
    }

    //region context methods

    @Override
    public Context getApplicationContext() {
        return  this.context;
    }


    //endregion

    public void printBeaconManagerLog() {
        if(beaconManager!=null) {
            String logString = "BeaconManager->\n\n"
                    +"isAndroidLScanningDisabled: "+BeaconManager.isAndroidLScanningDisabled()+"\n"
                    +"isBackgroundModeUninitialized: "+beaconManager.isBackgroundModeUninitialized()+"\n"
                    +"isBound: "+beaconManager.isBound(this)+"\n"
                    +"checkAvailability: "+beaconManager.checkAvailability();
            Log.i(TAG,logString);
        }else {
            Log.i(TAG,"BeaconManager->null");
        }

    }

}
