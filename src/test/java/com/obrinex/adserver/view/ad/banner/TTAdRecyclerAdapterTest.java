/*
 * Checks that the ad adapter wraps a content adapter and places an ad row after every three
 * content rows. Rows provides seven plain text rows. The first test calls the adapter directly: it
 * checks the row count and ad positions, how positions map back to content rows, and that an ad
 * row's container receives content. The second test lays out a real RecyclerView before any of the
 * space's files exist, then waits until both ad rows show a static banner, so rows bound early
 * must be refreshed later.
 */
package com.obrinex.adserver.view.ad.banner;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TTAdRecyclerAdapterTest {

    /** Seven text rows. */
    public static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("fila " + position);
        }
        public int getItemCount() { return 7; }
    }

    @Test
    public void insertsAnAdRowEveryNRows() throws Exception {
        AdTests.reset();
        Activity activity = Robolectric.setupActivity(Activity.class);
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, activity);
        // Space "10" is used here; the files awaited below are the downloaded contents of its
        // list.
        TTAdRecyclerAdapter adapter = new TTAdRecyclerAdapter(activity, "10");
        adapter.setAdapter(new Rows());
        // the space's list is loaded and its contents downloaded in the background
        until(() -> new File(activity.getFilesDir(), "adserver/b-sequence").exists()
                && new File(activity.getFilesDir(), "adserver/b-static").exists());

        // Seven content rows plus two ad rows make 9. Positions 0–2 are content, 3 is an ad, 4–6
        // are content, 7 is an ad, and 8 is content row 6.
        assertEquals(9, adapter.getItemCount());
        assertEquals(666, adapter.getItemViewType(3));
        assertEquals(666, adapter.getItemViewType(7));
        FrameLayout parent = new FrameLayout(activity);
        // Position 5 comes after one ad row (at 3), so binding it delegates to Rows at position 4,
        // giving "fila 4".
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(5));
        adapter.onBindViewHolder(row, 5);
        assertEquals("fila 4", ((TextView) row.itemView).getText());

        // 666 is the ad view type that getItemViewType reported for positions 3 and 7.
        RecyclerView.ViewHolder ad = adapter.onCreateViewHolder(parent, 666);
        adapter.onBindViewHolder(ad, 3);
        TTAdBannerContainerView container = ad.itemView.findViewById(R.id.ad_banner_view_recycler);
        // Binding starts the container's load; the test polls until it holds content before
        // reading its properties.
        until(() -> container.getContent() != null);
        assertNotNull(container.getContent().getProperties());
    }

    @Test
    public void adRowsBoundBeforeTheSpacesContentsArriveShowAnAdOnceTheyDo() throws Exception {
        AdTests.reset();
        stubs.DalvikVm.retrofit(); // the space's list is handed to the main thread, as on a device
        Activity activity = Robolectric.setupActivity(Activity.class);
        TTAdServerManager.getInstance().initialize(AdTests.API_KEY, activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TTAdRecyclerAdapter adapter = new TTAdRecyclerAdapter(activity, "11");
        adapter.setAdapter(new Rows());
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measures and lays out by hand at 320×800, so the RecyclerView creates and binds holders
        // for the visible rows, including positions 3 and 7. Without a layout pass,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 800);
        // the ad rows were bound before anything of the space was on disk
        assertFalse(new File(activity.getFilesDir(), "adserver/s-static").exists());

        // Both ad rows must eventually hold a static banner, which shows that rows bound before
        // the data arrived are filled once it does.
        until(() -> container(list, 3).getChildAt(0) instanceof TTAdBannerStaticView
                && container(list, 7).getChildAt(0) instanceof TTAdBannerStaticView);
    }

    /**
     * Works only for positions laid out above; for any other position
     * findViewHolderForAdapterPosition returns null.
     */
    private static TTAdBannerContainerView container(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ad_banner_view_recycler);
    }
}
