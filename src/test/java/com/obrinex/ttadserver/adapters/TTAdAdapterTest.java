/*
 * Checks that TTAdAdapter wraps a row adapter and puts a TTAdBanner row in at fixed intervals,
 * keeping positions and view types in step with the wrapped rows. The server is reset and
 * initialised for space "11" first, since the banner rows show that space.
 */
package com.obrinex.ttadserver.adapters;

import static com.obrinex.ttadserver.AdTests.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.adserver.view.ad.banner.TTAdRecyclerAdapterTest;
import com.obrinex.ttadserver.AdTests;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.views.TTAdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTAdAdapterTest {

    @Test
    public void insertsABannerRowEveryNRows() throws Exception {
        AdTests.reset();
        Activity activity = Robolectric.setupActivity(Activity.class);
        TtAdServer.getInstance(activity.getApplicationContext()).initAdServer(AdTests.API_KEY, "no-cache", new int[]{11}, false);
        TTAdAdapter adapter = new TTAdAdapter(activity, new TTAdRecyclerAdapterTest.Rows(), 3, "11");

        // Nine positions with banners at 3 and 7 means position 8 maps to the wrapped adapter's
        // row 6: 8 minus the two banner rows before it.
        assertEquals(9, adapter.getItemCount());
        assertEquals(666, adapter.getItemViewType(3));
        assertEquals(666, adapter.getItemViewType(7));
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(8));
        adapter.onBindViewHolder(row, 8);
        assertEquals("fila 6", ((TextView) row.itemView).getText());

        // 666 is the view type the adapter gives banner rows. Its holder's view is a TTAdBanner,
        // which loads an ad once bound.
        RecyclerView.ViewHolder ad = adapter.onCreateViewHolder(parent, 666);
        adapter.onBindViewHolder(ad, 3);
        until(() -> ((TTAdBanner) ad.itemView).getAdImageView().getDrawable() != null);
    }
}
