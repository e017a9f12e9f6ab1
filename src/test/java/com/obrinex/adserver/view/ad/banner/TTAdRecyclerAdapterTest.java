package com.obrinex.adserver.view.ad.banner;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
        TTAdRecyclerAdapter adapter = new TTAdRecyclerAdapter(activity, "10");
        adapter.setAdapter(new Rows());
        // the space's list is loaded and its contents downloaded in the background
        until(() -> new File(activity.getFilesDir(), "adserver/b-sequence").exists()
                && new File(activity.getFilesDir(), "adserver/b-static").exists());

        assertEquals(9, adapter.getItemCount());
        assertEquals(666, adapter.getItemViewType(3));
        assertEquals(666, adapter.getItemViewType(7));
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(5));
        adapter.onBindViewHolder(row, 5);
        assertEquals("fila 4", ((TextView) row.itemView).getText());

        RecyclerView.ViewHolder ad = adapter.onCreateViewHolder(parent, 666);
        adapter.onBindViewHolder(ad, 3);
        TTAdBannerContainerView container = ad.itemView.findViewById(R.id.ad_banner_view_recycler);
        until(() -> container.getContent() != null);
        assertNotNull(container.getContent().getProperties());
    }
}
