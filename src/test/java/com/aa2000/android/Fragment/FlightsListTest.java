package com.aa2000.android.Fragment;

import static com.aa2000.android.FlightsSetup.follow;
import static com.aa2000.android.FlightsSetup.texts;
import static com.aa2000.android.FlightsSetup.until;
import static com.aa2000.android.FlightsSetup.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.FlightsSetup;
import com.aa2000.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FlightsListTest {

    @Test
    public void arrivalsAndDetail() throws Exception {
        HomeActivity home = FlightsSetup.home("EZE");
        withText(home.findViewById(R.id.rcv_home), "Ver todos").performClick();
        final SectionActivity list = follow(home, SectionActivity.class);
        until(() -> texts(list.getWindow().getDecorView()).contains("AR 1133"));
        System.out.println("LIST " + texts(list.getWindow().getDecorView()));
        withText(list.getWindow().getDecorView(), "AR 1133").performClick();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        FlightsSetup.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        final SectionActivity detail = follow(list, SectionActivity.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("°"));
        Thread.sleep(1000);
        FlightsSetup.until(() -> true);
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
    }
}
