/*
 * A singleton that fetches ad content for a space through TTAdServerController, chooses one item
 * to show, and hands a built TTAdView to the caller's listener. initialize must run first: an
 * empty apiKey makes most loads return silently, every controller and TTAdPath uses the stored
 * context, and background downloads need the thread pool it creates. Items whose files already sit
 * at their TTAdPath local path, or programmatic items, are preferred, and the rest are queued on
 * the pool for later. The context and spaceID fields are shared and overwritten by later calls.
 * Impressions and tracks are forwarded to one optional listener.
 */
package com.obrinex.adserver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.obrinex.adserver.controller.TTAdCreativityController;
import com.obrinex.adserver.controller.TTAdServerController;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTAdPath;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTAdCreativityFactory;
import com.obrinex.adserver.util.TTAdDownloadOperation;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.adserver.view.ad.TTAdView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main class to load ads and communicate with control ad Controller
 */

public class TTAdServerManager {

    private String apiKey;
    /**
     * Replaced whenever a load method gets a non-null context, so later controllers, paths and
     * views all use the most recent one.
     */
    private Context context;
    private String spaceID;
    private LocationManager mLocationManager;
    /**
     * Written only by the listener registered in setupLocationUpdates.
     */
    private Location currentLocation;
    private LocationListener mLocationListener;

    private TTAdServerImpressionListener impressionListener;


    /**
     * Keeps spaceID and any non-null context, then delegates to the three-argument loadAd, passing
     * refetch as its noContentStatis flag. With no apiKey it returns before touching any field,
     * and the listener is never called.
     */
    public void loadAd(String spaceID, TTAdViewLoadedListener
            listener,Context context , Boolean refetch){
        if (apiKey == null || apiKey.length() == 0) return;
        this.spaceID = spaceID;
        if (context != null) this.context = context;
        this.loadAd(this.spaceID,listener,refetch);
    }


    /**
     * Singleton
     * @return instance
     */
    public static TTAdServerManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads. With the private constructor, getInstance is the only
     * way to reach the shared state.
     */
    private static TTAdServerManager instance = new TTAdServerManager();
    private TTAdServerManager() {}
    /**
     * Stays null until initialize runs.
     */
    private ExecutorService operationQueue;

    public void initialize(String apiKey, Context context){
        this.apiKey = apiKey;
        this.context = context;
        // The pool is built once and kept across calls, so at most three downloads run at once.
        // downloadContent needs this pool, so initialize must run before any download is queued.
        if (operationQueue == null) operationQueue = Executors.newFixedThreadPool(3);
    }

    /**
     * Builds the view synchronously through the factory and calls the listener on the calling
     * thread, so listener must be non-null.
     */
    public void loadAdViewWithContent(TTAdContentDTO content, TTAdViewLoadedListener listener, Context withContext ){
        if (apiKey == null || apiKey.length() == 0) return;
        if (withContext != null) this.context = withContext;
        TTAdView adView = TTAdCreativityFactory.getInstance().adFromContent(this.context,content);
        listener.loaded(adView);
    }

    /**
     * Unlike the load methods, this has no apiKey check and uses whatever context is stored.
     */
    public TTAdView adViewFromContent(TTAdContentDTO content) {
        return TTAdCreativityFactory.getInstance().adFromContent(this.context,content);
    }

    /**
     * Needs a context, so it must run after initialize. The listener is created before the
     * permission check, so mLocationListener is set even when no updates get registered.
     */
    public void setupLocationUpdates() {
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough. Only when both are missing does it return
        // without registering.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Network-provider fixes at most every 10000 ms, with a minimum distance of 0, so any
        // movement counts.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, mLocationListener);
    }
    /**
     * mLocationManager is assigned only in setupLocationUpdates, so that method must have run
     * first.
     */
    public void disableLocationUptades() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * spaceID is stored even when the missing apiKey makes it return next.
     */
    public void loadContentList(String zoneId, Context withContext,TTAdContentListLoadedListener listener ){
        this.spaceID = zoneId;
        if (apiKey == null || apiKey.length() == 0) return;
        if (withContext != null) this.context = withContext;

        TTAdServerController controller = new TTAdServerController(this.context);
        // Asks with 20 as the third argument, where loadAd asks with 5.
        controller.getContentBySpace(this.spaceID, "", 20, new TTResultListener<List<TTAdContentDTO>>() {
            @Override
            public void success(List<TTAdContentDTO> object) {
                // An empty list ends here, and the listener is never called.
                if (object.size() == 0) return;
                TTAdContentDTO loadContet = object.get(0);

                // Programmatic items are skipped. Items with files on disk become the current
                // pick, and every other item is queued for background download.
                for (TTAdContentDTO item : object) {
                    if (item.isProgrammatic()) continue;
                    TTAdPath mPath = new TTAdPath(item, context);
                    File file = new File(mPath.getLocalPath());
                    if (file.exists()) {
                        loadContet = item;
                    } else {
                        TTAdServerManager.getInstance().downloadContent(item, new TTResultListener<TTAdContentDTO>() {
                            @Override
                            public void success(TTAdContentDTO content) {
                                listener.loaded(object);
                            }

                            @Override
                            public void error(TTError error) {}
                        });
                    }
                }
                // Gets the whole list at once, while queued downloads may still be running, and
                // again (on the download's thread) as each of them lands.
                listener.loaded(object);
            }

            @Override
            public void error(TTError error) {}
        });
    }

    /**
     * A null content is answered at once with loaded(null). Download errors are dropped, so the
     * listener is then never called.
     */
    public void loadReplacement(final TTAdContentDTO content, final TTAdViewLoadedListener listener){
        if (apiKey == null || apiKey.length() == 0) return;
        if (content == null){
            listener.loaded(null);
            return;
        }
        if(content.isProgrammatic()){
            this.loadAdViewWithContent(content, listener, this.context);
        } else {
            TTAdCreativityController controler = new TTAdCreativityController(context);
            // Passes false as the second argument, then builds the view from the DTO the
            // controller returns.
            controler.downloadContent(content, false, new TTResultListener<TTAdContentDTO>() {
                @Override
                public void success(TTAdContentDTO object) {
                   loadAdViewWithContent(object, listener, context);
                }
                @Override
                public void error(TTError error) {}
            });
        }
    }

    /**
     * Delegates to the controller with the stored context and makes no network call and no apiKey
     * check.
     */
    public TTAdContentDTO fillContentDTOAlreadyDownloaded(TTAdContentDTO contentToFill){
        TTAdCreativityController controler = new TTAdCreativityController(context);
        return controler.loadContentDTOWithDownloadedData(contentToFill);
    }

    /**
     * The negation of noContentStatis is passed as the second argument of the final download.
     * Example with items [A not on disk, B on disk, C not on disk]: A is skipped because it is
     * still loadContent, B becomes loadContent, C is queued, and after the loop A is queued, so B
     * is shown.
     */
    public void loadAd(String spaceID, TTAdViewLoadedListener
            listener, final Boolean noContentStatis){
        if (apiKey == null || apiKey.length() == 0 ) return;
        TTAdServerController controller = new TTAdServerController(context);
        controller.getContentBySpace(spaceID, "", 5, new TTResultListener<List<TTAdContentDTO>>() {
            @Override
            public void success(List<TTAdContentDTO> object) {
                    if (object.size() == 0) return;

                    TTAdContentDTO loadContent = object.get(0);
                    Boolean found = false;
                    for (TTAdContentDTO item: object) {
                        TTAdPath mPath = new TTAdPath(item, context);
                        File file = new File(mPath.getLocalPath());
                        // !found keeps only the first item that is on disk or programmatic. When
                        // none qualifies, the first item stays the choice and is fetched below
                        // instead of being queued.
                        if ((file.exists() || item.isProgrammatic()) && !found) {
                            found = true;
                            loadContent = item;
                        }
                        // The current choice and programmatic items are never queued. Items seen
                        // before a match are compared with the first item, so they are queued
                        // here.
                        if (loadContent != item && !item.isProgrammatic()) {
                            TTAdServerManager.getInstance().downloadContent(item);
                        }
                    }
                    // The first item was skipped in the loop while it was still loadContent, so it
                    // is queued now if another item was picked.
                    if (found && loadContent != object.get(0) && !object.get(0).isProgrammatic()) {
                        TTAdServerManager.getInstance().downloadContent(object.get(0));
                    }
                // Programmatic content needs no files, so its view is built at once.
                if (loadContent.isProgrammatic()){
                    loadAdViewWithContent(loadContent,listener,context);
                } else {
                    TTAdCreativityController controler = new TTAdCreativityController(context);
                    controler.downloadContent(loadContent, !noContentStatis, new TTResultListener<TTAdContentDTO>() {
                        @Override
                        public void success(TTAdContentDTO object) {
                            loadAdViewWithContent(object,listener,context);
                        }

                        // Download and server errors are swallowed here and below, so the caller's
                        // listener never hears of a failure.
                        @Override
                        public void error(TTError error) {

                        }
                    });
                }
            }

            @Override
            public void error(TTError error) {

            }
        });

    }

    public String getApiKey() {
        return apiKey;
    }

    public void downloadContent(TTAdContentDTO content){
        downloadContent(content, null);
    }

    /**
     * Wraps the item in a TTAdDownloadOperation and returns right away. The pool runs at most
     * three at once, and it throws if initialize has not created the pool. The listener may be
     * null, as in the one-argument overload.
     */
    public void downloadContent(TTAdContentDTO content, TTResultListener<TTAdContentDTO> listener){
        TTAdPath mPath = new TTAdPath(content, context);
        TTAdDownloadOperation downloadOperation = new TTAdDownloadOperation(content, context, listener);
        operationQueue.execute(downloadOperation);
        return;
    }

    public interface TTAdViewLoadedListener{
        public void loaded(TTAdView adView);
    }

    public interface TTAdContentListLoadedListener{
        public void loaded(List<TTAdContentDTO> listOfContent);
    }
    public interface TTAdSplashListener{
        public void adCompletedPreloading(TTAdView adView);
        public void adCompletedDisplay(TTAdView adView);
    }

    /**
     * Receives the creativity type and ID of each content passed to notifyImpression or
     * notifyTrack.
     */
    public interface TTAdServerImpressionListener {
        public void adImpression(String creativityType, String creativityID);
        public void adTracked(String creativityType, String creativityID);
    }

    public TTAdServerImpressionListener getImpressionListener() {
        return impressionListener;
    }

    public void setImpressionListener(TTAdServerImpressionListener impressionListener){
        this.impressionListener = impressionListener;
    }

    public void notifyImpression(TTAdContentDTO content){
        // Nobody hears impressions (or tracks) until setImpressionListener is given a listener.
        if (impressionListener != null) impressionListener.adImpression(content.getCreativityType(),content.getCreativityID());
    }

    /**
     * Same null guard as notifyImpression, and content must be non-null.
     */
    public void notifyTrack(TTAdContentDTO content) {
        if (impressionListener != null) impressionListener.adTracked(content.getCreativityType(),content.getCreativityID());
    }

    public void splash(){

    }
}
