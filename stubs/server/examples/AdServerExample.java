/*
 * Example of the ad SDK, both generations, the caller's part: a plain activity with
 * - the older com.obrinex.ttadserver: TtAdServer.initAdServer, showBanner into a TTAdBanner, a list whose
 *   TTAdAdapter puts a banner row after every 3 rows, putPtr (a pull to refresh with its ad), loadSplash
 *   then putSplash into a TTAdSplash, and its impression listener;
 * - the newer com.obrinex.adserver: TTAdServerManager.initialize, a TTAdBannerContainerView's load, a
 *   list whose TTAdRecyclerAdapter puts an ad row after every 3 rows, and its impression listener;
 * printing what the listeners hear. Space ids and the api key are those the stand-in's
 * data/ads/creativities.json and publishers.json serve. The older SDK shows splash and pull to refresh
 * ads from the creatives it has cached, so the host's part (run) starts the activity twice, as a user
 * opens the app again, idling the main looper while the SDKs work, and prints the lists' rows and the
 * impressions the ad server registered.
 * Run: mvn -o test -Dtest=AdServerExample
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.adserver.view.ad.banner.TTAdBannerContainerView;
import com.obrinex.adserver.view.ad.banner.TTAdRecyclerAdapter;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.adapters.TTAdAdapter;
import com.obrinex.ttadserver.models.Creativity;
import com.obrinex.ttadserver.utils.ptr.PullToRefreshView;
import com.obrinex.ttadserver.views.TTAdBanner;
import com.obrinex.ttadserver.views.TTAdSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerRoutes;
import stubs.DalvikVm;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class AdServerExample {

    static final String API_KEY = "ttad-key-aeropuertos";

    public static class AdsActivity extends Activity {
        RecyclerView oldList, newList;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout screen = new LinearLayout(this);
            screen.setOrientation(LinearLayout.VERTICAL);
            setContentView(screen);

            // the older generation
            final TtAdServer ads = TtAdServer.getInstance(getApplicationContext());
            ads.initAdServer(API_KEY, "no-cache", new int[]{11, 20, 40}, false);
            ads.setImpressionNotificationListener(new TtAdServer.ImpressionNotificationListener() {
                @Override
                public void onImpression(Creativity creativity) {
                    System.out.println("ttadserver impression: " + creativity.getCreativityType() + " " + creativity.getContentType() + " " + creativity.getCreativityID());
                }
            });
            final TTAdSplash splash = new TTAdSplash(this);
            screen.addView(splash, new LinearLayout.LayoutParams(-1, 100));
            ads.loadSplash("20");
            splash.postDelayed(new Runnable() { // shown once the screen's own loading is done
                @Override
                public void run() {
                    ads.putSplash(splash);
                    System.out.println("ttadserver splash put, duration " + ads.getSplashDuration() + " ms");
                }
            }, 2000);
            // a TTAdBanner finds its parts once inflated from XML: here the SDK's own one-banner layout
            TTAdBanner banner = (TTAdBanner) getLayoutInflater().inflate(R.layout.ttads_recycler_item, screen, false);
            screen.addView(banner);
            ads.showBanner(banner, "11");
            PullToRefreshView ptr = new PullToRefreshView(this);
            oldList = list(new TTAdAdapter(this, new Rows(), 3, "11"));
            ptr.addView(oldList);
            screen.addView(ptr, new LinearLayout.LayoutParams(-1, 0, 1));
            ads.putPtr(ptr, "40", new Runnable() {
                @Override
                public void run() {
                    System.out.println("ttadserver pull to refresh: refreshing the list");
                }
            }, true, true);

            // the newer generation
            TTAdServerManager.getInstance().initialize(API_KEY, getApplicationContext());
            TTAdServerManager.getInstance().setImpressionListener(new TTAdServerManager.TTAdServerImpressionListener() {
                @Override
                public void adImpression(String creativityType, String creativityID) {
                    System.out.println("adserver impression: " + creativityType + " " + creativityID);
                }

                @Override
                public void adTracked(String creativityType, String creativityID) {
                    System.out.println("adserver tracked: " + creativityType + " " + creativityID);
                }
            });
            TTAdBannerContainerView container = new TTAdBannerContainerView(this);
            container.setSpaceID("12");
            container.setListener(new TTAdBannerContainerView.TTAdBannerContainerViewListener() {
                @Override
                public void adContentLoaded(TTAdView adView) {
                    System.out.println("adserver banner loaded: " + adView.getClass().getSimpleName() + " " + adView.getContent().getCreativityID());
                }

                @Override
                public void adFinishedDisplay() {
                }

                @Override
                public void adReplacementLoaded(TTAdView newAdView) {
                    System.out.println("adserver banner replaced by " + newAdView.getContent().getCreativityID());
                }
            });
            screen.addView(container);
            container.load(false);
            TTAdRecyclerAdapter adRows = new TTAdRecyclerAdapter(this, "10");
            adRows.setAdapter(new Rows());
            newList = list(adRows);
            screen.addView(newList, new LinearLayout.LayoutParams(-1, 0, 1));
        }

        RecyclerView list(RecyclerView.Adapter adapter) {
            RecyclerView list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
            return list;
        }
    }

    /** The caller's own list: seven text rows. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("fila " + position);
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        DalvikVm.retrofit(); // the newer SDK's Retrofit answers on the main thread, as on a device
        System.out.println("-- first start (the older SDK fetches and caches the spaces' creatives)");
        ActivityController<AdsActivity> first = Robolectric.buildActivity(AdsActivity.class).setup();
        idle(8);
        rows(first.get());
        first.pause().stop().destroy();
        System.out.println("-- second start (the app opened again)");
        AdsActivity second = Robolectric.buildActivity(AdsActivity.class).setup().get();
        idle(8);
        rows(second);
        List<String> prints = new ArrayList<>();
        for (JsonObject print : AdServerRoutes.prints()) prints.add(print.get("creativeID").getAsString());
        System.out.println("impressions the ad server registered: " + prints);
    }

    /** The main looper runs in step with the clock while the SDKs' background work goes on. */
    private static void idle(int seconds) throws Exception {
        for (int ms = 0; ms < seconds * 1000; ms += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The rows of both lists: the caller's texts, and what each ad row shows. */
    private static void rows(AdsActivity activity) {
        for (RecyclerView list : new RecyclerView[]{activity.oldList, activity.newList}) {
            StringBuilder out = new StringBuilder(list == activity.oldList ? "ttadserver list:" : "adserver list:");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row instanceof TextView) {
                    out.append(" \"").append(((TextView) row).getText()).append('"');
                } else if (row instanceof TTAdBanner) {
                    out.append(((TTAdBanner) row).getAdImageView().getDrawable() != null ? " [banner shown]" : " [empty banner]");
                } else {
                    TTAdBannerContainerView ad = row.findViewById(R.id.ad_banner_view_recycler);
                    out.append(ad.getChildCount() > 0 && ad.getContent() != null ? " [ad " + ad.getContent().getCreativityID() + "]" : " [empty ad]");
                }
            }
            System.out.println(out);
        }
    }
}
