/*
 * Sets up process-wide services when the app starts. Multidex is installed in attachBaseContext.
 * onCreate then stores a static application context and configures the image loader, default
 * fonts, the social-network clients, crash reporting and the default Realm database, in that
 * order. Beyond the static context, the class keeps only a settable home-activity reference. Other
 * code reaches the context through the static getter and uses the ImageLoader singleton and
 * default Realm configuration set up here.
 */
package com.aa2000.android.Application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.aa2000.android.R;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obrinex.socialkit.facebookapi.facebook.FacebookApi;
import com.obrinex.socialkit.instagramapi.instagram.InstagramApi;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;
import io.velnovo.sdk.android.Velnovo;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MobileAirportsApplication extends MultiDexApplication {

    /**
     * Database file name used by the default Realm configuration below; it is public so other code
     * can refer to the same file.
     */
    public static final String REALM_NAME = "aa2000.realm";
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private Activity homeActivity;
    /**
     * Static application context, filled in by onCreate; getContext returns null if it is called
     * before that.
     */
    private static Context context;

    public static Context getContext(){
        return context;
    }

    public void onCreate() {
        super.onCreate();

        // Stored first, so code run by the later initialisation steps can already use getContext.
        context = getApplicationContext();

        this.initImageLoader();

        // Takes the default font path from a string resource and registers the attribute that
        // views use to choose their own font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getResources().getString(R.string.font_path))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        TwitterAuthConfig authConfig =  new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);

        // Initialises the Facebook client and registers the Twitter kit and Crashlytics with
        // Fabric.
        setKeys();

        // Inicializar Instagram
        InstagramApi.baseUrl = getResources().getString(R.string.instagram_url);
        // The Instagram base URL and client id both come from string resources, and the base URL
        // is assigned before init is called.
        InstagramApi.init(getResources().getString(R.string.instagram_id));

        Velnovo.init(this);

        // Realm
        Realm.init(this);
        // Realm.init must run before this builder is used. With schema version 1 and
        // deleteRealmIfMigrationNeeded, a stored schema that differs is deleted and recreated
        // rather than migrated, so cached data is lost on such a change.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(REALM_NAME)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        // Later Realm.getDefaultInstance calls open the aa2000.realm file with this configuration.
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Returns whichever activity was last passed to setHomeActivity, or null until one is set.
     */
    public Activity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Configures the shared ImageLoader singleton. It must run before any image is displayed
     * through that singleton, which is why onCreate calls it early.
     */
    private void initImageLoader() {

        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel against 4 for ARGB_8888. They are subsampled by a power of two, the placeholder
        // shows while loading and on failure, and each loaded image fades in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)

                .showImageForEmptyUri(R.drawable.test)

                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        // Uses three download threads at priority NORM_PRIORITY - 1 = 4 and a weak-reference
        // memory cache capped at 8% of available memory. Connect and read timeouts are 10 000 and
        // 20 000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .memoryCacheSizePercentage(8)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new WeakMemoryCache())
                .imageDownloader(new BaseImageDownloader(this, 10*1000, 20*1000))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Public, but onCreate already calls it. The Facebook base URL is set from resources before
     * FacebookApi.init runs.
     */
    public void setKeys() {

        String FacebookAppId = "YOUR_FACEBOOK_APP_ID";
        String FacebookSecret = "YOUR_FACEBOOK_SECRET";
        FacebookApi.baseUrl = getResources().getString(R.string.facebook_graph_url);
        FacebookApi.init(FacebookAppId, FacebookSecret);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);

        Fabric.with(this, new Twitter(authConfig), new Crashlytics(), new Crashlytics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
        }
    }
}
