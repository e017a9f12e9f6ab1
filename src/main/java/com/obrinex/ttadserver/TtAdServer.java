/*
 * Client for an ad web service: it fetches creativities per space id, records them in a local
 * database, downloads and unzips each one's package into a folder named by its ID under the app
 * files directory, and renders them into banner, splash, pull-to-refresh and bumper views. Display
 * code reads config.json from that folder, parses it into a CreativityConfig and branches on the
 * Sequence, Static or Video content type. Shown creativities are reported through
 * notifyImpression, which sends at once when online or stores them in a database when offline.
 * initAdServer should run first, because later requests read the API key it stores.
 */
package com.obrinex.ttadserver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.crust87.texturevideoview.widget.TextureVideoView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.obrinex.ttadserver.dao.DaoCreativities;
import com.obrinex.ttadserver.dao.DaoServiceFeedback;
import com.obrinex.ttadserver.interfaces.OnFinishState;
import com.obrinex.ttadserver.models.Creativity;
import com.obrinex.ttadserver.models.ImpressionData;
import com.obrinex.ttadserver.models.PublisherInfo;
import com.obrinex.ttadserver.models.Response;
import com.obrinex.ttadserver.models.SplashData;
import com.obrinex.ttadserver.models.creativities_configs.CreativityConfig;
import com.obrinex.ttadserver.utils.Connectivity;
import com.obrinex.ttadserver.utils.CreativitiesDatabaseHelper;
import com.obrinex.ttadserver.utils.ImpressionsDatabaseHelper;
import com.obrinex.ttadserver.utils.Utils;
import com.obrinex.ttadserver.utils.ptr.PullToRefreshView;
import com.obrinex.ttadserver.views.AdsWebViewActivity;
import com.obrinex.ttadserver.views.TTAdBanner;
import com.obrinex.ttadserver.views.TTAdSplash;
import com.obrinex.ttadserver.views.TTAdsProgressLine;
import com.obrinex.ttadserver.views.TTAdsVideoFullScreen;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Views are expected to share one instance from getInstance, so the banner queue, splash data,
 * bumper data and full-screen video hand-off are seen by every caller. The public constructor
 * still allows separate instances; each gets its own state except the static spaceIds.
 */
public class TtAdServer {
    //region ===== Vars =====
    private static final Type CREATIVITY_CONFIG_TYPE = new TypeToken<CreativityConfig>() {
    }.getType();
    /**
     * Lazily created shared instance; it keeps the Context from the first getInstance call for its
     * whole life.
     */
    private static TtAdServer mInstance;
    /**
     * Static, so it is shared across instances; set by initAdServer and read only by
     * getAllCreativities, which needs it set before it runs.
     */
    private static int[] spaceIds;
    /**
     * Preferences file named after the app package; it holds the "ApiKey" entry that getApiKey
     * reads for every creativity and impression request.
     */
    SharedPreferences sharedPref;
    /**
     * Device model with spaces turned into underscores so it can go into the query string as is.
     */
    private String device;
    private String so;
    /**
     * Platform SDK level, sent as "version" in queries and impressions.
     */
    private int version;
    /**
     * Connection code from Connectivity.conectionType; downloadCreativities maps 3, 2 and 1 to the
     * wifi, LTE and 3G limits and anything else to the other limit. It is refreshed only in
     * downloadCreativities, so paramBuilder sends the last refreshed value.
     */
    private int internetType;
    private String libraryVersion;
    /**
     * Screen size in pixels, filled by getResolution in the constructor and used for queries,
     * impressions and static image width.
     */
    private int resolutionWidth;
    private int resolutionHeight;
    private Context context;
    /**
     * Object-style text built by addTarget; stays null until the first addTarget call.
     */
    private String targets;
    DaoCreativities daoCreativities;
    DaoServiceFeedback daoServiceFeedback;
    /**
     * Rewritten from Connectivity before each network decision, so it reflects the most recent
     * check rather than a live state.
     */
    private boolean isOnline = false;
    /**
     * Download concurrency limits per connection type, handed to AQuery in downloadCreativities.
     * Each starts at 1 and is replaced only when publisher info arrives with a non-null response.
     */
    private int wifiLimit = 1;
    private int LTELimit = 1;
    private int tresGLimit = 1;
    private int otherConectionsLimit = 1;
    //background
    private Handler backgroundHandler;
    //bumper
    private boolean bumperCheckShenduled = false;
    /**
     * Set by getBumperSplash; while false, getBumperDataForActivity and getBumperDataForFragment
     * add no bumper extras.
     */
    private boolean haveBumperData = false;
    /**
     * Holds only the creativity ID, which is also the folder name under the files directory that
     * downloadCreativities unzips into.
     */
    private String bumperPath = null;
    private String bumperType = null;
    /**
     * Full creativity chosen by getBumperSplash, returned as is by getBumperCreativity.
     */
    private Creativity bumperCreativity = null;
    //splash
    private SplashData splashData;
    /**
     * Config duration multiplied by 1000 and truncated; a duration of 2.5 gives 2500.
     */
    private int splashDuration = 0;
    //banner
    private List<Creativity> bannersArray;
    private final CreativitiesDatabaseHelper dbHelper;
    private final ImpressionsDatabaseHelper impDbHelper;
    //video
    private TextureVideoView ptrVideoView;
    /**
     * Hand-off from the full-screen button in playVideo to playVideoNoCreat; both stay null until
     * that button is tapped.
     */
    private Creativity fullScreenVideoCreativity;
    private CreativityConfig fullScreenVideoCreativityConfig;
    /**
     * Checked for null in pauseAds and resumeAds before pausing or resuming.
     */
    private VideoView currentVisibleVideoView;
    //PTR
    private ImageView ptrAdsImageView;
    private ImageView ptrLoaderImageView;
    private PullToRefreshView ptrView;
    //Impression
    private ImpressionNotificationListener impressionNotificationListener;
    //test mode
    private boolean testMode = false;
    //endregion
    //**********************************************************************************************
    //region ===== Constructor =====


    public TtAdServer(Context context) {
        this.context = context;
        // Only spaces are replaced; a model "Model A 1" becomes "Model_A_1", and other characters
        // are sent unchanged.
        device = android.os.Build.MODEL.trim().replace(" ", "_");
        so = "Android";
        version = Build.VERSION.SDK_INT; // API SDK Version
        // First reading of the connection type; downloadCreativities reads it again before setting
        // limits.
        internetType = getInternetType();
        // Library version text sent with creativity queries and with impressions.
        libraryVersion = "2.0.0";
        // Called for its side effect of filling resolutionWidth and resolutionHeight; the return
        // value is ignored.
        getResolution();
        // Private mode keeps the stored API key readable only by this app.
        sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        daoCreativities = new DaoCreativities(context);
        daoServiceFeedback = new DaoServiceFeedback(context);
        dbHelper = new CreativitiesDatabaseHelper(context);
        impDbHelper = new ImpressionsDatabaseHelper(context);
        bannersArray = new ArrayList<>();
        // Initial reading only; every later network path refreshes it before deciding.
        isOnline = Connectivity.isConnected(context);
        // Binds to the constructing thread's Looper, so the instance must be created on a thread
        // that has one, such as the main thread.
        backgroundHandler = new Handler();
    }

    //endregion
    //**********************************************************************************************
    //region ===== Methods =====

    /**
     * Singleton pattern
     *
     * @param context application context
     * @return instance of class
     */
    public static TtAdServer getInstance(Context context) {
        // Created on the first call only; the context given on later calls is not used.
        if (mInstance == null) {
            mInstance = new TtAdServer(context);
        }
        return mInstance;
    }

    /**
     * Stores test mode, space ids and the API key, then requests publisher info whose Wi-Fi, LTE,
     * 3G and other values replace the download limits. The request is asynchronous, so downloads
     * started before it answers use the previous limits.
     */
    public void initAdServer(final String apikey, String cacheControl, int[] spaceIds, boolean testMode) {
        //set test mode
        this.testMode = testMode;
        //set space ids
        TtAdServer.spaceIds = spaceIds;
        //put api key
        SharedPreferences.Editor editor = sharedPref.edit();
        // Persisting the key lets getApiKey find it for every later request, including after the
        // app restarts.
        editor.putString("ApiKey", apikey);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getApiKey sees the key immediately.
        editor.apply();
        //prepare headers
        Map<String, String> headers = new HashMap<>();
        // These headers go only to the publisher info request; creativity and impression requests
        // build their own from getApiKey.
        headers.put("apiKey", apikey);
        headers.put("Cache-Control", cacheControl);
        //get publisher download limits
        daoServiceFeedback.getPublisherInfo(new OnFinishState() {
            @Override
            public void onFinish(Response response) {
                super.onFinish(response);
                //get service response
                PublisherInfo publisherInfo = (PublisherInfo) response;
                //check if any response was found
                if (publisherInfo != null) {
                    wifiLimit = publisherInfo.getWifi();
                    LTELimit = publisherInfo.getLte();
                    tresGLimit = publisherInfo.get_3g();
                    otherConectionsLimit = publisherInfo.getOthers();
                }
            }

            // Errors are ignored, leaving the current download limits in place.
            @Override
            public void onError(String error) {
            }
        }, 0, null, headers, testMode);
    }

    /**
     * Returns the live queue itself, so changes made by the caller affect what showBanner shows
     * next.
     */
    public List<Creativity> getBannersArray() {
        return bannersArray;
    }

    /**
     * Requests up to 10 creativities for each stored space id and inserts every returned one into
     * the database, without starting any download.
     */
    private void getAllCreativities() {
        for (int i = 0; i < spaceIds.length; i++) {
            //get from service
            serviceResponse(new OnFinishState() {
                @Override
                public void onFinish(List<Response> creativitiesResponse) {
                    super.onFinish(creativitiesResponse);
                    // This index belongs to the callback and is independent of the loop over
                    // spaceIds.
                    for (int i = 0; i < creativitiesResponse.size(); i++) {
                        Creativity creativity = (Creativity) creativitiesResponse.get(i);
                        //add creative to db
                        dbHelper.addCreativity(creativity);
                    }
                }

                @Override
                public void onError(String error) {
                    Log.e("Result onError", "No Banner Added");
                }
            }, String.valueOf(spaceIds[i]), 10);
        }
    }

    /**
     * Does nothing when offline. Online, it asks for up to 10 creativities for the space and
     * inserts each into the database, then 500 ms later starts a download pass for rows not yet
     * downloaded.
     */
    private void getCreativitiesBySpaceId(String spaceId) {
        //check if you have Internet
        isOnline = Connectivity.isConnected(context);
        //get from service
        if (isOnline) {
            Log.e("GETTING CREATIVITIES: ", "FOR SPACE: " + spaceId);
            serviceResponse(new OnFinishState() {
                @Override
                public void onFinish(List<Response> creativitiesResponse) {
                    super.onFinish(creativitiesResponse);
                    for (int i = 0; i < creativitiesResponse.size(); i++) {
                        Creativity creativity = (Creativity) creativitiesResponse.get(i);
                        //add creative to db
                        dbHelper.addCreativity(creativity);
                        Log.e("ADDING CREATIVITY: ", creativity.getCreativityID() + " " + creativity.getContentType() + " " + creativity.getCreativityType());
                    }
                }

                @Override
                public void onError(String error) {
                    Log.e("Result onError", "No Creat Added");
                }
            }, String.valueOf(spaceId), 10);
            //launch aquery
            backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadCreativities();
                }
            }, 500);
        }
    }

    /**
     * Banner requests cap the result at 10 creativities.
     */
    private void getBannerCreativities(final OnFinishState onFinishState, String spaceId) {
        serviceResponse(onFinishState, spaceId, 10);
    }

    /**
     * A limit of 0 makes paramBuilder leave the limit parameter out of the query.
     */
    private void getSplashCreativities(final OnFinishState onFinishState, String spaceId) {
        serviceResponse(onFinishState, spaceId, 0);
    }

    /**
     * Like splash, no limit is sent for bumper requests.
     */
    private void getBumperCreativities(final OnFinishState onFinishState, String spaceId) {
        serviceResponse(onFinishState, spaceId, 0);
    }

    /**
     * Sets the AQuery concurrency limit for the current connection, then downloads every database
     * row not yet marked downloaded. Each package is unzipped into filesDir/<creativityID> and
     * only then marked downloaded, so a failed fetch or unzip leaves the row to be retried by the
     * next pass.
     */
    private void downloadCreativities() {
        //set download restrictions
        internetType = getInternetType();

        // setNetworkLimit is a static AQuery method, so the chosen limit applies to every AQuery
        // request in the process, not only these downloads. For example, code 2 selects LTELimit.
        if (internetType == 3) {
            AjaxCallback.setNetworkLimit(wifiLimit);
        } else if (internetType == 2) {
            AjaxCallback.setNetworkLimit(LTELimit);
        } else if (internetType == 1) {
            AjaxCallback.setNetworkLimit(tresGLimit);
        } else {
            AjaxCallback.setNetworkLimit(otherConectionsLimit);
        }

        //get not downloaded creatives
        final List<Creativity> creativityList = dbHelper.getNotDownloadedCreativities();

        AQuery aq = new AQuery(context);

        for (int i = 0; i < creativityList.size(); i++) {
            // Copy of the loop index, because the anonymous callback can capture only effectively
            // final locals.
            final int finalI = i;
            aq.ajax(creativityList.get(i).getContentURL(), File.class, new AjaxCallback<File>() {
                @Override
                public void callback(String url, final File file, AjaxStatus status) {
                    // Same folder path that the display methods read config.json, images and
                    // videos from.
                    File finalFile = new File(context.getFilesDir(), String.valueOf(creativityList.get(finalI).getCreativityID()));

                    // A null file means the fetch failed; the row stays not downloaded.
                    if (file != null) {
                        Log.e("Result", "Got the file!");
                        try {
                            //unzip in File
                            Utils.unzip(file, finalFile);
                            //set creativity as downloaded in dbHelper
                            dbHelper.setCreativityasDownloaded(creativityList.get(finalI).getCreativityID());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("Result Failed", "File is null");
                    }
                }
            });
        }
    }

    private int getInternetType() {
        return Connectivity.conectionType(context);
    }

    /**
     * Fills the two resolution fields from the display metrics; the returned value is always null
     * and no caller uses it.
     */
    private String getResolution() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        resolutionHeight = displayMetrics.heightPixels;
        resolutionWidth = displayMetrics.widthPixels;
        return null;
    }

    /**
     * Builds the query string for creativity requests. For device "Model_X", SDK 30, type 3,
     * 1080x2340, space "12" and limit 10 it gives
     * "?device=Model_X&SO=Android&version=30&internetType=3&libraryVersion=2.0.0&resolution=1080x2340&spaceID=12&limit=10".
     */
    public String paramBuilder(String SpaceID, int limit) {
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        sb.append("device=");
        sb.append(device);
        sb.append("&");
        sb.append("SO=");
        sb.append(so);
        sb.append("&");
        sb.append("version=");
        sb.append(version);
        sb.append("&");
        sb.append("internetType=");
        sb.append(internetType);
        sb.append("&");
        sb.append("libraryVersion=");
        sb.append(libraryVersion);
        sb.append("&");
        sb.append("resolution=");
        sb.append(resolutionWidth);
        sb.append("x");
        sb.append(resolutionHeight);
        sb.append("&");
        sb.append("spaceID=");
        sb.append(SpaceID);
        // Zero means no limit; splash, bumper and the explicit-key overload of serviceResponse all
        // pass 0, so their queries end at spaceID.
        if (limit != 0) {
            sb.append("&");
            sb.append("limit=");
            sb.append(String.valueOf(limit));
        }
        // Values are not otherwise URL-encoded; only curly braces are turned into percent escapes.
        return sb.toString().replace("{", "%7B").replace("}", "%7D");
    }

    /**
     * Grows the targets text one pair at a time. The first call with ("age","30") gives
     * {"age":"30"}; a later call with ("city","X") replaces the closing brace to give {"age":"30",
     * "city":"X"}. Keys and values are inserted without escaping.
     */
    public void addTarget(String key, String value) {
        StringBuilder sb = new StringBuilder();
        if (targets == null) {
            sb.append("{");
            sb.append("\"");
            sb.append(key);
            sb.append("\":");
            sb.append("\"");
            sb.append(value);
            sb.append("\"");
            sb.append("}");
            targets = sb.toString();
        } else {
            // replace acts on every "}" in the text, so the new pair is inserted before each
            // closing brace present.
            targets = targets.replace("}", ", \"" + key + "\":" + "\"" + value + "\"" + "}");
        }
    }

    public String getTargets() {
        return targets;
    }

    /**
     * Same request as the other overload but with a caller-given API key and no limit parameter.
     */
    public void serviceResponse(final OnFinishState onFinishState, String SpaceID, String apiKey) {
        String param = paramBuilder(SpaceID, 0);
        Map<String, String> headers = new HashMap<>();
        headers.put("apiKey", apiKey);
        if (!testMode) {
            daoCreativities.getCreativities(onFinishState, 0, param, headers, context.getString(R.string.ttad_server_url) + "webapi/creativity/getContentsBySpace");
        } else {
            daoCreativities.getCreativities(onFinishState, 0, param, headers, context.getString(R.string.ttad_server_staging_url) + "webapi/creativity/getContentsBySpace");
        }
    }

    /**
     * Asks the creativity endpoint for a space, using the stored API key; testMode picks the
     * staging base URL resource over the production one, with the same endpoint path appended.
     */
    public void serviceResponse(final OnFinishState onFinishState, String SpaceID, int limit) {
        String param = paramBuilder(SpaceID, limit);
        Map<String, String> headers = new HashMap<>();
        headers.put("apiKey", getApiKey());
        if (!testMode) {
            daoCreativities.getCreativities(onFinishState, 0, param, headers, context.getString(R.string.ttad_server_url) + "webapi/creativity/getContentsBySpace");
        } else {
            daoCreativities.getCreativities(onFinishState, 0, param, headers, context.getString(R.string.ttad_server_staging_url) + "webapi/creativity/getContentsBySpace");
        }
    }


    //**********************************************************************************************
    //region ::: ONLINES :::
    @SuppressWarnings("deprecation")
    private void showBannerOnline(final TTAdBanner ttadBanner, final String SpaceID) {
        //get needed views
        final TextureVideoView videoView = ttadBanner.getAdVideoView();
        final ImageView imageView = ttadBanner.getAdImageView();
        final ProgressBar progressBar = ttadBanner.getAdProgressBar();
        //refresh online status
        isOnline = Connectivity.isConnected(context);
        //set progressbar visible
        progressBar.setVisibility(View.VISIBLE);
        //set videoView invisible
        ttadBanner.getVideoFrame().setVisibility(View.GONE);
        //call service and set data
        videoView.stopPlayback();
        // Uses the connection state refreshed just above.
        if (isOnline) {
            //load all creativities
            getCreativitiesBySpaceId(SpaceID);
            //first get one creative to show then load others
            getBannerCreativities(new OnFinishState() {
                @Override
                public void onFinish(List<Response> creativityServiceResponse) {
                    super.onFinish(creativityServiceResponse);
                    //parse creativity response array
                    final List<Creativity> creativityServiceList = new ArrayList<>();
                    for (int i = 0; i < creativityServiceResponse.size(); i++) {
                        Creativity creativity = (Creativity) creativityServiceResponse.get(i);
                        //add to service list
                        creativityServiceList.add(creativity);
                    }
                    //get first banner config
                    AQuery aq = new AQuery(context);
                    // Downloads the package directly instead of waiting for downloadCreativities,
                    // so the first banner does not depend on the 500 ms pass.
                    aq.ajax(creativityServiceList.get(0).getContentURL(), File.class, new AjaxCallback<File>() {
                        @Override
                        public void callback(String url, final File file, AjaxStatus status) {
                            // Same folder naming as downloadCreativities, so the unzipped content
                            // can be reused by showBanner later.
                            File finalFile = new File(context.getFilesDir(), String.valueOf(creativityServiceList.get(0).getCreativityID()));

                            try {
                                //unzip in File
                                Utils.unzip(file, finalFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (file != null) {
                                //read json
                                Gson gson = new GsonBuilder().create();
                                JsonReader reader = null;
                                try {
                                    // config.json is expected at the root of the unzipped folder;
                                    // a missing file leaves reader null and only logs.
                                    reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (reader != null) {
                                    // Content type strings other than Sequence, Static and Video
                                    // show nothing.
                                    if (creativityServiceList.get(0).getContentType().equals("Sequence")) {
                                        // Parsed in full and then closed straight away, since
                                        // nothing else reads the file.
                                        final CreativityConfig animatedBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                        closeConfig(reader);
                                        if (imageView != null) {
                                            // The click listener that opens the call-to-action
                                            // page is set only when a URL exists.
                                            if (creativityServiceList.get(0).getCallToActionURL() != null) {
                                                imageView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        openWebView(creativityServiceList.get(0), animatedBannerConfig);
                                                    }
                                                });
                                            }
                                            Utils.setMultipleBitmapFile(finalFile, imageView, progressBar, animatedBannerConfig, context, false);
                                            //set creativity as downloaded in dbHelper
                                            dbHelper.setCreativityasDownloaded(creativityServiceList.get(0).getCreativityID());
                                            //put impression
                                            notifyImpression(creativityServiceList.get(0));
                                        }
                                    } else if (creativityServiceList.get(0).getContentType().equals("Static")) {
                                        final CreativityConfig staticBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                        closeConfig(reader);
                                        if (imageView != null) {
                                            if (creativityServiceList.get(0).getCallToActionURL() != null) {
                                                imageView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        openWebView(creativityServiceList.get(0), staticBannerConfig);
                                                    }
                                                });
                                            }
                                            setBitmapFile(finalFile, imageView, progressBar, staticBannerConfig);
                                            //set creativity as downloaded in dbHelper
                                            dbHelper.setCreativityasDownloaded(creativityServiceList.get(0).getCreativityID());
                                            //put impression
                                            notifyImpression(creativityServiceList.get(0));
                                        }
                                    } else if (creativityServiceList.get(0).getContentType().equals("Video")) {
                                        final CreativityConfig mVideoBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                        closeConfig(reader);

                                        // Video impressions are reported by playVideo once the
                                        // player is prepared, not here.
                                        playVideo(ttadBanner, creativityServiceList.get(0), mVideoBannerConfig);
                                    }
                                } else {
                                    Log.e("READER", "WAS NULL");
                                }
                            } else {
                                Log.e("Result Failed", "File is null");
                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // On a failed request only the progress bar is hidden.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, SpaceID);
        }
    }

    //endregion


    //**********************************************************************************************

    //region ::: BANNERS :::
    @SuppressWarnings("deprecation")
    public void showBanner(final TTAdBanner ttadBanner, final String spaceID) {
        //get needed views
        final TextureVideoView videoView = ttadBanner.getAdVideoView();
        final ImageView imageView = ttadBanner.getAdImageView();
        final ProgressBar progressBar = ttadBanner.getAdProgressBar();
        //if have creativities
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only downloaded creativities are queued by loadBanners, so their folders are
                // expected to exist already.
                if (!bannersArray.isEmpty()) {
                    //check if few are loaded
                    if (bannersArray.size() <= 2) {
                        //load more banners
                        loadBanners(spaceID);
                    }
                    //set videoView invisible
                    ttadBanner.getVideoFrame().setVisibility(View.GONE);
                    //stop current video
                    videoView.stopPlayback();
                    //get creativity folder
                    final File finalFile = new File(context.getFilesDir(), String.valueOf(bannersArray.get(0).getCreativityID()));
                    //load json file and show parts of banner
                    //read json
                    Gson gson = new GsonBuilder().create();
                    JsonReader reader = null;
                    try {
                        // If config.json is missing the reader stays null, nothing is shown and
                        // the head stays queued, so the next call tries it again.
                        reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (reader != null) {
                        try {
                            //is sequence
                            if (bannersArray.get(0).getContentType().equals("Sequence")) {
                                // The reader is not closed here; the finally block below closes it
                                // on every path.
                                final CreativityConfig animatedBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                if (imageView != null) {
                                    if (bannersArray.get(0).getCallToActionURL() != null) {
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                openWebView(bannersArray.get(0), animatedBannerConfig);
                                            }
                                        });
                                    }
                                    Utils.setMultipleBitmapFile(finalFile, imageView, progressBar, animatedBannerConfig, context, false);
                                    //set creativity as downloaded in dbHelper
                                    dbHelper.setCreativityasDownloaded(bannersArray.get(0).getCreativityID());
                                    //put impression
                                    notifyImpression(bannersArray.get(0));
                                    // Removed only after it was shown; with a null image view the
                                    // head stays queued.
                                    bannersArray.remove(0);
                                }
                                //is static
                            } else if (bannersArray.get(0).getContentType().equals("Static")) {
                                final CreativityConfig staticBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                if (imageView != null) {
                                    if (bannersArray.get(0).getCallToActionURL() != null) {
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                openWebView(bannersArray.get(0), staticBannerConfig);
                                            }
                                        });
                                    }
                                    setBitmapFile(finalFile, imageView, progressBar, staticBannerConfig);
                                    //set creativity as downloaded in dbHelper
                                    dbHelper.setCreativityasDownloaded(bannersArray.get(0).getCreativityID());
                                    //put impression
                                    notifyImpression(bannersArray.get(0));
                                    bannersArray.remove(0);
                                }
                                //is video
                            } else if (bannersArray.get(0).getContentType().equals("Video")) {
                                //show video
                                final CreativityConfig mVideoBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                //play video
                                playVideo(ttadBanner, bannersArray.get(0), mVideoBannerConfig);
                                //remove from array
                                bannersArray.remove(0);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            bannersArray.remove(0);
                            Log.e("Bad Json", e.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            bannersArray.remove(0);
                        } finally {
                            // Runs whether or not parsing succeeded, so the config file is always
                            // closed once opened.
                            closeConfig(reader);
                        }
                    }
                } else {
                    // An empty queue shows the first online creativity now and refills the queue
                    // for later calls.
                    showBannerOnline(ttadBanner, spaceID);
                    loadBanners(spaceID);
                }
            }
        });

    }

    /**
     * Renders a given creativity the same way showBanner renders a queued one, but without
     * touching the queue. Its package must already be unzipped under its ID folder, otherwise only
     * a stack trace is printed.
     */
    public void showBannerWithCreativity(final TTAdBanner ttadBanner, final Creativity creativity) {
        //get needed views
        final TextureVideoView videoView = ttadBanner.getAdVideoView();
        final ImageView imageView = ttadBanner.getAdImageView();
        final ProgressBar progressBar = ttadBanner.getAdProgressBar();
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                //set videoView invisible
                ttadBanner.getVideoFrame().setVisibility(View.GONE);
                //stop current video
                videoView.stopPlayback();
                //get creativity folder
                final File finalFile = new File(context.getFilesDir(), String.valueOf(creativity.getCreativityID()));
                //load json file and show parts of banner
                //read json
                Gson gson = new GsonBuilder().create();
                JsonReader reader = null;
                try {
                    reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (reader != null) {
                    try {
                        //is sequence
                        if (creativity.getContentType().equals("Sequence")) {
                            final CreativityConfig animatedBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                            // Closed right after the successful parse, before any views change.
                            closeConfig(reader);
                            if (imageView != null) {
                                if (creativity.getCallToActionURL() != null) {
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openWebView(creativity, animatedBannerConfig);
                                        }
                                    });
                                }
                                Utils.setMultipleBitmapFile(finalFile, imageView, progressBar, animatedBannerConfig, context, false);
                                //set creativity as downloaded in dbHelper
                                dbHelper.setCreativityasDownloaded(creativity.getCreativityID());
                                //put impression
                                notifyImpression(creativity);
                            }
                            //is static
                        } else if (creativity.getContentType().equals("Static")) {
                            final CreativityConfig staticBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                            closeConfig(reader);
                            if (imageView != null) {
                                if (creativity.getCallToActionURL() != null) {
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openWebView(creativity, staticBannerConfig);
                                        }
                                    });
                                }
                                setBitmapFile(finalFile, imageView, progressBar, staticBannerConfig);
                                //set creativity as downloaded in dbHelper
                                dbHelper.setCreativityasDownloaded(creativity.getCreativityID());
                                //put impression
                                notifyImpression(creativity);
                            }
                            //is video
                        } else if (creativity.getContentType().equals("Video")) {
                            //show video
                            final CreativityConfig mVideoBannerConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                            closeConfig(reader);
                            //play video
                            playVideo(ttadBanner, creativity, mVideoBannerConfig);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e("Bad Json", e.getMessage());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /** Closes a creativity's config file once it has been read. */
    private static void closeConfig(JsonReader reader) {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the banner's video: icon and progress colours, a full-screen button, sizing from the
     * aspect ratio, audio toggling and autoplay or tap-to-play. Most choices are made in the
     * prepared callback, where the MediaPlayer is available. The impression is reported when the
     * player is prepared unless an error came first.
     */
    public void playVideo(final TTAdBanner ttAdBanner, final Creativity creativity, final CreativityConfig creativityConfig) {
        boolean hasAudio = creativityConfig.hasAudio();
        boolean startWithAudio = creativityConfig.isStartWithAudio();
        boolean itLoops = creativityConfig.itLoops();
        boolean autoplay = creativityConfig.isAutoplay();
        // Colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB", for example "#FF0000" for opaque red.
        final int backColor = Color.parseColor(creativityConfig.getProgressColorBg());
        final int frontColor = Color.parseColor(creativityConfig.getProgressColorFw());
        int iconColor = Color.parseColor(creativityConfig.getIconColor());
        //get views
        final ProgressBar progressBar = ttAdBanner.getAdProgressBar();
        final ImageView imageView = ttAdBanner.getAdImageView();
        final TextureVideoView videoView = ttAdBanner.getAdVideoView();
        final ImageView videoPlayButton = ttAdBanner.getAdsVideoPlayButton();
        final ImageView videoAudoButton = ttAdBanner.getAdsVideoAudioButton();
        final ImageView adsFullScreenButton = ttAdBanner.getAdsFullScreenButton();
        //set colors
        videoAudoButton.setColorFilter(iconColor);
        adsFullScreenButton.setColorFilter(iconColor);
        //reset progress line
        ttAdBanner.getProgressLine().resetLine();
        //set full screen button visible
        adsFullScreenButton.setVisibility(View.VISIBLE);
        Log.e("VIDEO", "SET FS BUTTON");
        adsFullScreenButton.setImageResource(R.drawable.fullscreen_video);
        //set click listener
        adsFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set video creativity and config for fullscreen activity
                fullScreenVideoCreativity = creativity;
                fullScreenVideoCreativityConfig = creativityConfig;
                Intent intent = new Intent(context, TTAdsVideoFullScreen.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        //set not visible voice
        videoAudoButton.setVisibility(View.GONE);
        //set visible video frame
        ttAdBanner.getVideoFrame().setVisibility(View.VISIBLE);
        //set params
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        // The background colour is applied only when the config sets one; otherwise the image view
        // keeps its current background.
        if (creativityConfig.getBackgroundColor() != null) {
            imageView.setBackgroundColor(Color.parseColor(creativityConfig.getBackgroundColor()));
        }

        //used to get impression state
        final boolean[] notifyImpression = {true};
        //video from url
        if (creativityConfig.getVideoURL() != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/" + creativity.getCreativityID() + "/images/" + creativityConfig.getPlaceholder());
            //set image view placeholder
            imageView.setImageBitmap(myBitmap);
            videoView.setVideoPath(creativityConfig.getVideoURL());
            Log.e("VIDEO URL", creativityConfig.getVideoURL());
        } else {
            //video from downloaded promo
            Log.e("VIDEO", "BANNER SRC= " + context.getFilesDir() + "/" + creativity.getCreativityID() + "/videos/" + creativityConfig.getVideoName());
            videoView.setVideoPath(context.getFilesDir() + "/" + creativity.getCreativityID() + "/videos/" + creativityConfig.getVideoName());
        }

        //hide video on error
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e("VIDEO", "ERROR");
                videoView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                notifyImpression[0] = false;
                return true;
            }
        });
        //resize video
        //get params
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // The image view gets the same params object, so placeholder and video share one height.
        params.height = Utils.getHeightWithAspectRatio(creativityConfig.getAspectRatio(), context);
        //apply to image and video
        videoView.setLayoutParams(params);
        imageView.setLayoutParams(params);
        //set loop animation
        final AnimationDrawable loopingAnimation = new AnimationDrawable();
        loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on1), 150);
        loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on2), 150);
        loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on3), 150);
        loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on4), 150);
        loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on5), 150);
        loopingAnimation.setOneShot(false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                progressBar.setVisibility(View.INVISIBLE);
                //put impression if no error occurred
                if (notifyImpression[0]) {
                    notifyImpression(creativity);
                }
                // Without audio the player is muted and the audio button is hidden for good.
                if (!hasAudio) {
                    mp.setVolume(0f, 0f);
                    videoAudoButton.setImageDrawable(null);
                    videoAudoButton.setVisibility(View.GONE);
                } else {
                    //mute button
                    videoAudoButton.setVisibility(View.VISIBLE);
                    loopingAnimation.start();
                    videoAudoButton.setImageDrawable(loopingAnimation);
                    videoAudoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The drawable shows the state: if the speaker-off image is showing,
                            // sound is turned on and the animation restarts; otherwise sound is
                            // muted.
                            if (!videoAudoButton.getDrawable().equals(loopingAnimation)) {
                                mp.setVolume(1f, 1f);
                                videoAudoButton.setImageDrawable(loopingAnimation);
                                loopingAnimation.start();
                            } else {
                                videoAudoButton.setImageResource(R.drawable.speaker_off);
                                mp.setVolume(0f, 0f);
                            }
                        }
                    });
                }
                //set looping
                if (itLoops) {
                    mp.setLooping(true);
                }
                //set start with audio
                if (autoplay) {
                    if (startWithAudio) {
                        mp.setVolume(1f, 1f);
                        videoAudoButton.setImageDrawable(loopingAnimation);
                        loopingAnimation.start();
                    } else {
                        videoAudoButton.setImageResource(R.drawable.speaker_off);
                        mp.setVolume(0f, 0f);
                    }
                    //start video, update line progress and remove video button
                    videoView.start();
                    videoPlayButton.setVisibility(View.GONE);
                    // The line gets the video length in milliseconds from the prepared player, but
                    // it stays invisible in autoplay.
                    ttAdBanner.getProgressLine().setLineDuration(videoView.getDuration(), backColor, frontColor);
                    ttAdBanner.getProgressLine().setVisibility(View.INVISIBLE);

                } else {
                    videoPlayButton.setImageResource(R.drawable.play);
                    videoPlayButton.setVisibility(View.VISIBLE);
                    // The audio button is hidden until the user taps play.
                    videoAudoButton.setVisibility(View.GONE);
                    if (startWithAudio) {
                        mp.setVolume(1f, 1f);
                        videoAudoButton.setImageDrawable(loopingAnimation);
                        loopingAnimation.start();
                    } else {
                        videoAudoButton.setImageResource(R.drawable.speaker_off);
                        mp.setVolume(0f, 0f);
                    }
                    videoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoView.start();
                            ttAdBanner.getProgressLine().setLineDuration(videoView.getDuration(), backColor, frontColor);
                            videoPlayButton.setVisibility(View.GONE);
                            videoAudoButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        //show play button on completion
        final TextureVideoView view = videoView;
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A looping video never completes this way, so the replay button only appears for
                // non-looping ones.
                if (!itLoops) {
                    videoPlayButton.setImageResource(R.drawable.play);
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoAudoButton.setVisibility(View.GONE);
                    videoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            view.start();
                            ttAdBanner.getProgressLine().setLineDuration(view.getDuration(), backColor, frontColor);
                            videoPlayButton.setVisibility(View.GONE);
                            videoAudoButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Plays the creativity and config stored by the full-screen button of playVideo into another
     * banner, always starting at once with the animated audio button shown. Both fields are null
     * until that button has been tapped.
     */
    public void playVideoNoCreat(final TTAdBanner ttAdBanner) {
        Creativity creativity = fullScreenVideoCreativity;
        CreativityConfig creativityConfig = fullScreenVideoCreativityConfig;
        final int backColor = Color.parseColor(creativityConfig.getProgressColorBg());
        final int frontColor = Color.parseColor(creativityConfig.getProgressColorFw());
        int iconColor = Color.parseColor(creativityConfig.getIconColor());
        //get views
        final ProgressBar progressBar = ttAdBanner.getAdProgressBar();
        final ImageView imageView = ttAdBanner.getAdImageView();
        final TextureVideoView videoView = ttAdBanner.getAdVideoView();
        final ImageView videoPlayButton = ttAdBanner.getAdsVideoPlayButton();
        final ImageView videoAudoButton = ttAdBanner.getAdsVideoAudioButton();
        //reset progress line
        ttAdBanner.getProgressLine().resetLine();
        //set visible video frame
        ttAdBanner.getVideoFrame().setVisibility(View.VISIBLE);
        //set params
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        if (creativityConfig.getBackgroundColor() != null) {
            imageView.setBackgroundColor(Color.parseColor(creativityConfig.getBackgroundColor()));
        }

        //used to get impression state
        final boolean[] notifyImpression = {true};
        //video from url
        if (creativityConfig.getVideoURL() != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/" + creativity.getCreativityID() + "/images/" + creativityConfig.getPlaceholder());
            //set image view placeholder
            imageView.setImageBitmap(myBitmap);
            videoView.setVideoPath(creativityConfig.getVideoURL());
            Log.e("VIDEO URL", creativityConfig.getVideoURL());
        } else {
            //video from downloaded promo
            Log.e("VIDEO", "BANNER SRC= " + context.getFilesDir() + "/" + creativity.getCreativityID() + "/videos/" + creativityConfig.getVideoName());
            videoView.setVideoPath(context.getFilesDir() + "/" + creativity.getCreativityID() + "/videos/" + creativityConfig.getVideoName());
        }

        //hide video on error
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e("VIDEO", "ERROR");
                videoView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                notifyImpression[0] = false;
                return true;
            }
        });

        // Unlike playVideo, the volume is not changed here, so playback starts at the player's
        // default volume.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                progressBar.setVisibility(View.INVISIBLE);
                //mute button
                videoAudoButton.setVisibility(View.VISIBLE);
                videoAudoButton.setColorFilter(iconColor);
                // A fresh five-frame animation is built on each prepare, 150 ms per frame.
                final AnimationDrawable loopingAnimation = new AnimationDrawable();
                loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on1), 150);
                loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on2), 150);
                loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on3), 150);
                loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on4), 150);
                loopingAnimation.addFrame(context.getResources().getDrawable(R.drawable.speaker_on5), 150);
                loopingAnimation.setOneShot(false);
                loopingAnimation.start();
                videoAudoButton.setImageDrawable(loopingAnimation);
                videoAudoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!videoAudoButton.getDrawable().equals(loopingAnimation)) {
                            mp.setVolume(1f, 1f);
                            videoAudoButton.setImageDrawable(loopingAnimation);
                            loopingAnimation.start();
                        } else {
                            videoAudoButton.setImageResource(R.drawable.speaker_off);
                            mp.setVolume(0f, 0f);
                        }
                    }
                });
                //start video
                videoView.start();
                //update line progress and remove video button

                videoPlayButton.setVisibility(View.GONE);
                ttAdBanner.getProgressLine().setLineDuration(videoView.getDuration(), backColor, frontColor);
            }
        });
        //show play button on completion
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoPlayButton.setImageResource(R.drawable.play);
                videoPlayButton.setVisibility(View.VISIBLE);
                videoAudoButton.setVisibility(View.GONE);
                videoPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoView.start();
                        ttAdBanner.getProgressLine().setLineDuration(videoView.getDuration(), backColor, frontColor);
                        videoPlayButton.setVisibility(View.GONE);
                        videoAudoButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Starts the fetch-and-download cycle for the space, then queues downloaded banners on the
     * background handler. Online, it queues only the service's current creativities that also have
     * downloaded rows; offline, it queues picks from the downloaded rows. Nothing is queued when
     * no banner has been downloaded yet.
     */
    public void loadBanners(final String spaceID) {
        //load all creativities
        getCreativitiesBySpaceId(spaceID);
        //try to download banners
        final Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                //check if you have Internet
                isOnline = Connectivity.isConnected(context);
                //get downloaded banners
                final List<Creativity> creativityList = dbHelper.getDownloadedCreativities("Banner");
                //check if there are downloads
                if (!creativityList.isEmpty()) {
                    //if you have network get changes from service
                    if (isOnline) {
                        getBannerCreativities(new OnFinishState() {
                            @Override
                            public void onFinish(List<Response> creativityServiceResponse) {
                                super.onFinish(creativityServiceResponse);
                                //parse creativity response array
                                final List<Creativity> creativityServiceList = new ArrayList<>();
                                for (int i = 0; i < creativityServiceResponse.size(); i++) {
                                    Creativity creativity = (Creativity) creativityServiceResponse.get(i);
                                    //add service array
                                    creativityServiceList.add(creativity);
                                }
                                //compare service array with database array
                                for (int i = 0; i < creativityServiceList.size(); i++) {
                                    for (int j = 0; j < creativityList.size(); j++) {
                                        if (creativityServiceList.get(i).getCreativityID().equals(creativityList.get(j).getCreativityID())) {
                                            // Appended when the response arrives, so showBanner
                                            // calls made before then still see the old queue.
                                            bannersArray.add(creativityServiceList.get(i));
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onError(String error) {
                            }
                        }, spaceID);
                        //if you don't have network take random data from dbHelper
                    } else {
                        //get random
                        for (int i = 0; i < creativityList.size(); i++) {
                            // Adds as many entries as there are downloaded rows, each chosen by
                            // index from Utils.randomBetween(0, size).
                            int randomIndex = Utils.randomBetween(0, creativityList.size());
                            bannersArray.add(creativityList.get(randomIndex));
                        }
                    }
                }
            }
        };
        //post runnable
        backgroundHandler.post(loadRunnable);
    }

    //endregion

    //region ::: SPLASH :::
    public void loadSplash(String spaceId) {
        //load all creativities
        getCreativitiesBySpaceId(spaceId);
        //check if you have Internet
        isOnline = Connectivity.isConnected(context);

        //get downloaded splashes
        final List<Creativity> creativityList = dbHelper.getDownloadedCreativities("Splash");

        if (!creativityList.isEmpty()) {
            //if you have internet
            if (isOnline) {
                getSplashCreativities(new OnFinishState() {
                    @Override
                    public void onFinish(List<Response> creativityServiceResponse) {
                        super.onFinish(creativityServiceResponse);
                        //parse creativity response array
                        final List<Creativity> creativityServiceList = new ArrayList<>();
                        for (int i = 0; i < creativityServiceResponse.size(); i++) {
                            Creativity creativity = (Creativity) creativityServiceResponse.get(i);
                            //add service array
                            creativityServiceList.add(creativity);
                        }
                        //get first matching creativity
                        boolean haveCreativity = false;
                        int indexOfGoodCreat = -1;
                        for (int i = 0; i < creativityServiceList.size(); i++) {
                            for (int j = 0; j < creativityList.size(); j++) {
                                if (creativityList.get(j).getCreativityID().equals(creativityServiceList.get(i).getCreativityID())) {
                                    // The flag keeps the first match; the loops go on but change
                                    // nothing once it is set.
                                    if (!haveCreativity) {
                                        haveCreativity = true;
                                        indexOfGoodCreat = j;
                                    }
                                }
                            }
                        }
                        //if found set splash data
                        if (indexOfGoodCreat != -1) {
                            //get config
                            final File finalFile = new File(context.getFilesDir(), String.valueOf(creativityList.get(indexOfGoodCreat).getCreativityID()));
                            Gson gson = new GsonBuilder().create();
                            JsonReader reader = null;
                            try {
                                reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (reader != null) {
                                final CreativityConfig splashConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                closeConfig(reader);
                                splashData = new SplashData();
                                splashData.setCreativity(creativityList.get(indexOfGoodCreat));
                                splashData.setCreativityConfig(splashConfig);
                                splashData.setFile(finalFile);
                                // With a duration of 1.2345, multiplying gives 1234.5 and the cast
                                // truncates it to 1234.
                                splashDuration = (int) (splashConfig.getDuration() * 1000.0);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, spaceId);
            } else {
                //get random and set data
                int randomIndex = Utils.randomBetween(0, creativityList.size());
                //get creativity folder
                final File finalFile = new File(context.getFilesDir(), String.valueOf(creativityList.get(randomIndex).getCreativityID()));
                //load json file and set data
                Gson gson = new GsonBuilder().create();
                JsonReader reader = null;
                try {
                    reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (reader != null) {
                    final CreativityConfig splashConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                    closeConfig(reader);
                    //set data
                    splashData = new SplashData();
                    splashData.setCreativity(creativityList.get(randomIndex));
                    splashData.setCreativityConfig(splashConfig);
                    splashData.setFile(finalFile);
                    splashDuration = (int) (splashConfig.getDuration() * 1000.0);
                }
            }
        }
    }

    /**
     * Shows the splash prepared by loadSplash in the given view, then clears it, so a second call
     * shows nothing until loadSplash runs again. Image splashes report their impression at once
     * and video splashes after starting.
     */
    public void putSplash(TTAdSplash ttAdSplash) {
        //get TTAdSplash view
        ImageView imageView = ttAdSplash.getImageView();
        ScalableVideoView videoView = ttAdSplash.getScalableVideoView();
        TTAdsProgressLine progressLine = ttAdSplash.getProgressLine();
        if (splashData != null) {
            //is sequence
            if (splashData.getCreativity().getContentType().equals("Sequence")) {
                if (imageView != null) {
                    Log.e("SPLASH", "SEQUENCE BANNER");
                    // A null progress bar is passed because splash views have none to hide.
                    Utils.setMultipleBitmapFile(splashData.getFile(), imageView, null, splashData.getCreativityConfig(), context, false);
                    //set creativity as downloaded in dbHelper
                    dbHelper.setCreativityasDownloaded(splashData.getCreativity().getCreativityID());
                    //put impression
                    notifyImpression(splashData.getCreativity());
                }
                //is static
            } else if (splashData.getCreativity().getContentType().equals("Static")) {
                if (imageView != null) {
                    Log.e("SPLASH", "STATIC BANNER");
                    setBitmapFile(splashData.getFile(), imageView, null, splashData.getCreativityConfig());
                    //set creativity as downloaded in dbHelper
                    dbHelper.setCreativityasDownloaded(splashData.getCreativity().getCreativityID());
                    //put impression
                    notifyImpression(splashData.getCreativity());
                }
                //is video
            } else if (splashData.getCreativity().getContentType().equals("Video")) {
                if (videoView != null) {
                    //show video
                    videoView.setVisibility(View.VISIBLE);
                    Log.e("SPLASH", "VIDEO");
                    //log video path
                    Log.e("VIDEO PATH", splashData.getFile() + "/videos/" + splashData.getCreativityConfig().getVideoName());

                    try {
                        // Plays from the videos folder of the unzipped package; an IOException
                        // here is printed and the code carries on.
                        videoView.setDataSource(splashData.getFile() + "/videos/" + splashData.getCreativityConfig().getVideoName());
                        videoView.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //to get impression state
                    final boolean[] notifyImpression = {true};
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            videoView.setVisibility(View.INVISIBLE);
                            notifyImpression[0] = false;

                            return true;
                        }
                    });
                    context.getResources().getDisplayMetrics();
                    videoView.getLayoutParams();
                    //start video
                    videoView.start();
                    //start timer in progress line and set duration in it
                    int fwColor = Color.parseColor(splashData.getCreativityConfig().getProgressColorFw());
                    int bgColor = Color.parseColor(splashData.getCreativityConfig().getProgressColorBg());
                    // The progress line runs for the video's length as reported by the player.
                    progressLine.setLineDuration(videoView.getDuration(), bgColor, fwColor);
                    //put impression if no error occurred
                    if (notifyImpression[0]) {
                        notifyImpression(splashData.getCreativity());
                    }
                }
            }
            // Cleared whichever branch ran, including an unknown content type.
            splashData = null;
        }
    }

    //endregion

    //region :::::::::: PTR :::::::::::

    public void putPtr(final PullToRefreshView ptrView, final String spaceID, final Runnable onRefresh, final boolean openPTR, final boolean showClosePtr) {
        //set ptr view
        this.ptrView = ptrView;
        //get banner creatives
        getCreativitiesBySpaceId(spaceID);
        //remove animation
        ptrView.clearAnimation();
        //reset view
        ptrAdsImageView = ptrView.getMainAdsImageView();
        ptrLoaderImageView = ptrView.getLoaderImageView();
        ptrVideoView = ptrView.getVideoView();
        //reset params
        ptrAdsImageView.setVisibility(View.INVISIBLE);
        ptrVideoView.setVisibility(View.INVISIBLE);
        //set loader
        ptrLoaderImageView.setVisibility(View.VISIBLE);
        ptrLoaderImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.loader));

        //check if you have Internet
        isOnline = Connectivity.isConnected(context);
        //prepare ptr refresh listener
        ptrView.setCloseDelayLock(4000);
        ptrView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // View.post runs the caller's refresh work on the view's UI thread.
                ptrView.post(onRefresh);
            }
        });
        //get downloaded pull to refresh creatives
        final List<Creativity> creativityList = dbHelper.getDownloadedCreativities("Pull to refresh");
        // With no downloaded creatives the loader stays and no close listener is set, even with
        // showClosePtr.
        if (!creativityList.isEmpty()) {
            //if you have network get changes from service
            if (isOnline) {
                // Fetched with the banner limit of 10.
                getBannerCreativities(new OnFinishState() {
                    @Override
                    public void onFinish(List<Response> creativityServiceResponse) {
                        super.onFinish(creativityServiceResponse);
                        //parse creativity response array
                        final List<Creativity> creativityServiceList = new ArrayList<>();
                        for (int i = 0; i < creativityServiceResponse.size(); i++) {
                            Creativity creativity = (Creativity) creativityServiceResponse.get(i);
                            creativityServiceList.add(creativity);
                        }
                        //compare service array with database array
                        boolean gotIndex = false;
                        int indexForGoodAd = -1;
                        for (int i = 0; i < creativityServiceList.size(); i++) {
                            for (int j = 0; j < creativityList.size(); j++) {
                                if (creativityList.get(j).getCreativityID().equals(creativityServiceList.get(i).getCreativityID())) {
                                    if (!gotIndex) {
                                        indexForGoodAd = j;
                                        gotIndex = true;
                                    }
                                }
                            }
                        }
                        //show ad
                        if (indexForGoodAd != -1) {
                            //get config
                            final File finalFile = new File(context.getFilesDir(), String.valueOf(creativityList.get(indexForGoodAd).getCreativityID()));
                            Gson gson = new GsonBuilder().create();
                            JsonReader reader = null;
                            try {
                                reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (reader != null) {
                                //show ptr with creativity
                                final CreativityConfig ptrConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                                closeConfig(reader);
                                //set ptr close delay lock
                                int closeDelay = (int) (ptrConfig.getDuration() * 1000.0);
                                ptrView.setCloseDelayLock(closeDelay);
                                //prepare ptr refresh listener
                                ptrView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        ptrView.post(onRefresh);
                                    }
                                });
                                //is sequence
                                if (creativityList.get(indexForGoodAd).getContentType().equals("Sequence")) {
                                    Log.e("PUT PTR", "SEQUENCE");
                                    // Tells the view whether the shown creative is a video.
                                    ptrView.setIsVideo(false);
                                    ptrVideoView.setVisibility(View.INVISIBLE);
                                    Utils.setMultipleBitmapFile(finalFile, ptrAdsImageView, null, ptrConfig, context, false);
                                    Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                                    //set creativity as downloaded in dbHelper
                                    dbHelper.setCreativityasDownloaded(creativityList.get(indexForGoodAd).getCreativityID());
                                    ptrView.setCreativity(creativityList.get(indexForGoodAd));
                                    //is static
                                } else if (creativityList.get(indexForGoodAd).getContentType().equals("Static")) {
                                    Log.e("PUT PTR", "STATIC");
                                    ptrView.setIsVideo(false);
                                    ptrVideoView.setVisibility(View.INVISIBLE);
                                    setBitmapFile(finalFile, ptrAdsImageView, null, ptrConfig);
                                    Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                                    //set creativity as downloaded in dbHelper
                                    dbHelper.setCreativityasDownloaded(creativityList.get(indexForGoodAd).getCreativityID());
                                    ptrView.setCreativity(creativityList.get(indexForGoodAd));
                                    //is video
                                } else if (creativityList.get(indexForGoodAd).getContentType().equals("Video")) {
                                    Log.e("PUT PTR", "VIDEO");
                                    ptrView.setIsVideo(true);
                                    Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                                    MediaController mediaController = new MediaController(context);
                                    mediaController.setAnchorView(ptrVideoView);
                                    if (ptrConfig.getBackgroundColor() != null) {
                                        ptrAdsImageView.setBackgroundColor(Color.parseColor(ptrConfig.getBackgroundColor()));
                                    }
                                    // Plays only from the unzipped package's videos folder.
                                    ptrVideoView.setVideoPath(context.getFilesDir() + "/" + creativityList.get(indexForGoodAd).getCreativityID() + "/videos/" + ptrConfig.getVideoName());
                                    //hide video on error
                                    ptrVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                            ptrVideoView.setVisibility(View.INVISIBLE);
                                            ptrLoaderImageView.setVisibility(View.VISIBLE);
                                            return true;
                                        }
                                    });
                                    ptrVideoView.setVisibility(View.VISIBLE);
                                    //get metrics
                                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                    //resize video
                                    //get params
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ptrVideoView.getLayoutParams();
                                    // Full screen width with a height from the aspect ratio; the
                                    // image view reuses the same params object.
                                    params.width = metrics.widthPixels;
                                    params.height = Utils.getHeightWithAspectRatio(ptrConfig.getAspectRatio(), context);
                                    Log.e("VIDEO HEIGHT", String.valueOf(Utils.getHeightWithAspectRatio(ptrConfig.getAspectRatio(), context)));
                                    params.leftMargin = 0;
                                    ptrVideoView.setLayoutParams(params);
                                    ptrAdsImageView.setLayoutParams(params);
                                    ptrView.setCreativity(creativityList.get(indexForGoodAd));
                                    //start video
                                    ptrVideoView.start();
                                }
                                // Opens one second after the creative is set up.
                                if (openPTR) {
                                    backgroundHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ptrView.openPtr();
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, spaceID);
            } else {
                //get random and set data
                int randomIndex = Utils.randomBetween(0, creativityList.size());
                //get creativity folder
                final File finalFile = new File(context.getFilesDir(), String.valueOf(creativityList.get(randomIndex).getCreativityID()));
                //load json file and set data
                Gson gson = new GsonBuilder().create();
                JsonReader reader = null;
                try {
                    reader = new JsonReader(new FileReader(finalFile.getPath() + "/config.json"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (reader != null) {
                    final CreativityConfig ptrConfig = gson.fromJson(reader, CREATIVITY_CONFIG_TYPE);
                    closeConfig(reader);
                    //set ptr close delay lock
                    int closeDelay = (int) (ptrConfig.getDuration() * 1000.0);
                    // Same close lock rule as the online branch.
                    ptrView.setCloseDelayLock(closeDelay);
                    //prepare ptr refresh listener
                    ptrView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            ptrView.post(onRefresh);
                        }
                    });
                    Log.e("BANNER CONFIG TYPE", creativityList.get(randomIndex).getContentType());
                    //is sequence
                    if (creativityList.get(randomIndex).getContentType().equals("Sequence")) {
                        ptrView.setIsVideo(false);
                        Utils.setMultipleBitmapFile(finalFile, ptrAdsImageView, null, ptrConfig, context, false);
                        Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                        //set creativity as downloaded in dbHelper
                        dbHelper.setCreativityasDownloaded(creativityList.get(randomIndex).getCreativityID());
                        //put impression
                        notifyImpression(creativityList.get(randomIndex));
                        //is static
                    } else if (creativityList.get(randomIndex).getContentType().equals("Static")) {
                        ptrView.setIsVideo(false);
                        setBitmapFile(finalFile, ptrAdsImageView, null, ptrConfig);
                        Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                        //set creativity as downloaded in dbHelper
                        dbHelper.setCreativityasDownloaded(creativityList.get(randomIndex).getCreativityID());
                        //put impression
                        notifyImpression(creativityList.get(randomIndex));
                        //is video
                    } else if (creativityList.get(randomIndex).getContentType().equals("Video")) {
                        ptrView.setIsVideo(true);
                        Utils.setPTRLoaderAnimation(ptrLoaderImageView, ptrConfig, finalFile.getPath(), context);
                        MediaController mediaController = new MediaController(context);
                        mediaController.setAnchorView(ptrVideoView);
                        if (ptrConfig.getBackgroundColor() != null) {
                            ptrAdsImageView.setBackgroundColor(Color.parseColor(ptrConfig.getBackgroundColor()));
                        }
                        ptrVideoView.setVideoPath(context.getFilesDir() + "/" + creativityList.get(randomIndex).getCreativityID() + "/videos/" + ptrConfig.getVideoName());
                        //hide video on error
                        ptrVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                ptrVideoView.setVisibility(View.INVISIBLE);
                                ptrLoaderImageView.setVisibility(View.VISIBLE);
                                return true;
                            }
                        });
                        ptrVideoView.setVisibility(View.VISIBLE);
                        //get metrics
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        //resize video
                        //get params
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ptrVideoView.getLayoutParams();
                        params.width = metrics.widthPixels;
                        params.height = Utils.getHeightWithAspectRatio(ptrConfig.getAspectRatio(), context);
                        Log.e("VIDEO HEIGHT", String.valueOf(Utils.getHeightWithAspectRatio("375/62", context)));
                        params.leftMargin = 0;
                        ptrVideoView.setLayoutParams(params);
                        ptrAdsImageView.setLayoutParams(params);
                        ptrView.setCreativity(creativityList.get(randomIndex));
                        //start video
                        ptrVideoView.start();
                    }
                    //open on start?
                    if (openPTR) {
                        backgroundHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptrView.openPtr();
                            }
                        }, 1000);
                    }
                }
            }
            //prepare auto reset
            if (showClosePtr) {
                ptrView.setClosePTRListener(new PullToRefreshView.OnClosePTRListener() {
                    @Override
                    public void onClose() {
                        backgroundHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                putPtr(ptrView, spaceID, onRefresh, false, false);
                            }
                        }, 400);
                    }
                });
            }
        }
    }

    //endregion

    //region :::::::::: BUMPER :::::::::

    public void getBumperSplash(String spaceId) {
        //refresh bumper
        Log.e("PUT BUMPER", "GETTING NEW BUMPER DATA");
        //load all creativities
        getCreativitiesBySpaceId(spaceId);
        //get downloaded bumpers
        final List<Creativity> creativityList = dbHelper.getDownloadedCreativities("Bumper");
        if (!creativityList.isEmpty()) {
            //check online status
            isOnline = Connectivity.isConnected(context);
            //if online get service changes
            if (isOnline) {
                getBumperCreativities(new OnFinishState() {
                    @Override
                    public void onFinish(List<Response> creativityServiceResponse) {
                        super.onFinish(creativityServiceResponse);
                        //parse creativity response array
                        final List<Creativity> creativityServiceList = new ArrayList<>();
                        for (int i = 0; i < creativityServiceResponse.size(); i++) {
                            Creativity creativity = (Creativity) creativityServiceResponse.get(i);
                            //add service array
                            creativityServiceList.add(creativity);
                        }
                        //get first matching creativity
                        int indexForGoodCreat = -1;
                        boolean haveCreativity = false;
                        // Same first-match rule as loadSplash and putPtr.
                        for (int i = 0; i < creativityServiceList.size(); i++) {
                            for (int j = 0; j < creativityList.size(); j++) {
                                if (creativityList.get(j).getCreativityID().equals(creativityServiceList.get(i).getCreativityID())) {
                                    if (!haveCreativity) {
                                        indexForGoodCreat = j;
                                        haveCreativity = true;
                                    }
                                }
                            }
                        }
                        //set path and type of file to use in activity
                        if (indexForGoodCreat != -1) {
                            // The ID doubles as the folder name of the unzipped package.
                            bumperPath = creativityList.get(indexForGoodCreat).getCreativityID();
                            bumperType = creativityList.get(indexForGoodCreat).getContentType();
                            haveBumperData = true;
                            bumperCreativity = creativityList.get(indexForGoodCreat);
                            Log.e("Bumper Type", creativityList.get(indexForGoodCreat).getCreativityID() + " " + bumperType);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request marks bumper data absent, so the next intent or bundle
                        // carries no bumper.
                        haveBumperData = false;
                        Log.e("Got Bumper", "Error Response");
                    }
                }, spaceId);
            } else {
                //get random and set data
                int randomIndex = Utils.randomBetween(0, creativityList.size());
                //set path and type of file to use in activity
                bumperPath = creativityList.get(randomIndex).getCreativityID();
                bumperType = creativityList.get(randomIndex).getContentType();
                haveBumperData = true;
                bumperCreativity = creativityList.get(randomIndex);
                Log.e("Bumper Type", creativityList.get(randomIndex).getCreativityID() + " " + bumperType);
            }
        } else {
            //there is no data
            haveBumperData = false;
        }
    }

    /**
     * Puts image in imageView.
     *
     * @param file                    Path to image file.
     * @param targetImageView         The ImageView in which the image will be PUT in.
     * @param bar                     Used to set it invisible.
     * @param staticBannerConfig      Has the image name, aspect ratio and background color.
     */
    @SuppressWarnings("deprecation")
    public void setBitmapFile(final File file, final ImageView targetImageView, final ProgressBar bar, final CreativityConfig staticBannerConfig) {
        //set view visible
        targetImageView.setVisibility(View.VISIBLE);
        //prepare bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoding is done on the calling thread, before the posted step runs.
        final Bitmap bitmap = Utils.decodeFile(file.getPath() + "/images/" + staticBannerConfig.getImageName());
        if (bar != null) {
            bar.setVisibility(View.INVISIBLE);
        }
        //apply size and bitmap
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                targetImageView.getLayoutParams().width = resolutionWidth;
                double height = Utils.getHeightWithAspectRatio(staticBannerConfig.getAspectRatio(), context);
                // The height from the aspect ratio is truncated to whole pixels.
                targetImageView.getLayoutParams().height = (int) height;
                targetImageView.setImageBitmap(bitmap);
                if (staticBannerConfig.getBackgroundColor() != null) {
                    targetImageView.setBackgroundColor(Color.parseColor(staticBannerConfig.getBackgroundColor()));
                }
            }
        });
    }

    /**
     * Reports a shown creativity. On the background handler it builds the record; online it sends
     * it together with any stored records, offline it stores it. The listener is told at once on
     * the calling thread, before the posted step has sent or stored anything.
     */
    public void notifyImpression(final Creativity creativity) {
        //notify impression to service
        Runnable impressionRunnable = new Runnable() {
            @Override
            public void run() {
                ImpressionData impressionData = new ImpressionData();
                impressionData.setCampaignID(creativity.getCampaignID());
                impressionData.setCreativeID(creativity.getCreativityID());
                impressionData.setDate(Utils.getCurrentDateasString());
                impressionData.setInternetType(getInternetType());
                impressionData.setLibraryVersion(libraryVersion);
                impressionData.setResolution(resolutionWidth + "x" + resolutionHeight);
                impressionData.setVersion(String.valueOf(version));
                //check if you have internet
                isOnline = Connectivity.isConnected(context);
                if (isOnline) {
                    Gson gson = new GsonBuilder().create();
                    JSONArray jsonArray = new JSONArray();
                    // The new impression goes first and stored ones follow; each element is a JSON
                    // text, not an object.
                    jsonArray.put(gson.toJson(impressionData));
                    //get imp from db
                    List<ImpressionData> dbList = impDbHelper.getImpressions();
                    if (!dbList.isEmpty()) {
                        for (int i = 0; i < dbList.size(); i++) {
                            jsonArray.put(gson.toJson(dbList.get(i)));
                        }
                        // Stored records are deleted before sending; the error callback adds them
                        // back.
                        impDbHelper.deleteAllImpressions();
                    }
                    //prepare json array
                    String impression = jsonArray.toString().replace("\\", "");
                    impression = impression.replace("\"{", "{");
                    impression = impression.replace("}\"", "}");
                    try {
                        // UTF-8 is required on every Java platform, so the catch does not run in
                        // practice.
                        impression = URLEncoder.encode(impression, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    //prepare param
                    String param = "&prints=" + impression + "&device=" + device;
                    Map<String, String> headers = new HashMap<>();
                    headers.put("apiKey", getApiKey());
                    daoServiceFeedback.notifyImpressionToService(new OnFinishState() {
                        @Override
                        public void onFinish(Response response) {
                            super.onFinish(response);
                        }

                        @Override
                        public void onError(String error) {
                            Log.e("Impression", "Error");
                            // Re-stores the batch read from the database so it is sent with a
                            // later impression.
                            for (int i = 0; i < dbList.size(); i++) {
                                impDbHelper.addImpression(dbList.get(i));
                            }
                        }
                    }, 1, param, headers, testMode);
                } else {
                    //put in db
                    impDbHelper.addImpression(impressionData);
                }
            }
        };
        backgroundHandler.post(impressionRunnable);
        //trigger listener to notify impression
        if (impressionNotificationListener != null) {
            impressionNotificationListener.onImpression(creativity);
        }
    }

    /**
     * Adds the bumper chosen by an earlier getBumperSplash call to the intent, then refreshes the
     * choice for the next call. The intent therefore carries the previous choice, and a null
     * spaceId skips the refresh.
     */
    public Intent getBumperDataForActivity(Intent intent, String spaceId) {
        //set intent with values
        if (haveBumperData) {
            intent.putExtra("HAVE_BUMPER", true);
            intent.putExtra("BUMPER_PATH", bumperPath);
            intent.putExtra("BUMPER_TYPE", bumperType);
        }
        //refresh bumper data only if call with new spaceId
        if (spaceId != null) {
            getBumperSplash(spaceId);
        }
        return intent;
    }

    /**
     * Bundle version of getBumperDataForActivity with the same keys and the same one-call lag.
     */
    public Bundle getBumperDataForFragment(Bundle args, String spaceId) {
        if (haveBumperData) {
            args.putBoolean("HAVE_BUMPER", true);
            args.putString("BUMPER_PATH", bumperPath);
            args.putString("BUMPER_TYPE", bumperType);
        }
        if (spaceId != null) {
            getBumperSplash(spaceId);
        }
        return args;
    }

    /**
     * Milliseconds from the last splash chosen by loadSplash, or 0 before any.
     */
    public int getSplashDuration() {
        return splashDuration;
    }

    /**
     * Null until getBumperSplash has chosen a bumper.
     */
    public Creativity getBumperCreativity() {
        return bumperCreativity;
    }

    /**
     * Returns the text "null" when initAdServer has not stored a key yet.
     */
    private String getApiKey() {
        return sharedPref.getString("ApiKey", "null");
    }

    /**
     * Opens the call-to-action URL in the in-app web view; theme and toolbar colour are added only
     * when the config sets them.
     */
    private void openWebView(Creativity creativity, CreativityConfig config) {
        //get data
        Intent intent = new Intent(context, AdsWebViewActivity.class);
        intent.putExtra("url", creativity.getCallToActionURL());
        // Needed because the stored context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (config.getTheme() != null) {
            intent.putExtra("theme", config.getTheme());
        }
        if (config.getToolbarColor() != null) {
            intent.putExtra("toolbarColor", config.getToolbarColor());
        }
        context.startActivity(intent);
    }

    /**
     * Pauses any cached videos and also stops the pull-to-refresh spinner.
     */
    public void pauseAds() {
        if (currentVisibleVideoView != null) {
            currentVisibleVideoView.pause();
        }
        if (ptrVideoView != null) {
            ptrVideoView.pause();
        }
        if (ptrView != null) {
            ptrView.setRefreshing(false);
        }
    }

    /**
     * Resumes the same videos; the refresh state of the pull-to-refresh view is left as it is.
     */
    public void resumeAds() {
        if (currentVisibleVideoView != null) {
            currentVisibleVideoView.resume();
        }
        if (ptrVideoView != null) {
            ptrVideoView.resume();
        }
    }

    //endregion

    //endregion
    //**********************************************************************************************
    //region ===== Interfaces & Listeners =====
    public interface ImpressionNotificationListener {
        /**
         * Called by notifyImpression on the thread that reported the impression, before the record
         * is sent or stored.
         */
        void onImpression(Creativity creativity);
    }
    //endregion

    //region ::: SETTERS & GETTERS :::
    public void setImpressionNotificationListener(ImpressionNotificationListener impressionNotificationListener) {
        this.impressionNotificationListener = impressionNotificationListener;
    }

    public ImpressionNotificationListener getImpressionNotificationListener() {
        return impressionNotificationListener;
    }
    //endregion
}
