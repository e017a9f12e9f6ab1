package com.aa2000.android.Activity;

import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {

    @Test
    public void dashboard() throws Exception {
        FlightsSetup.airport("EZE");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.rcv_home);
        until(() -> texts(list).contains("Pronóstico"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2400);
            System.out.println(i + ": " + texts(list));
        }
    }
}
