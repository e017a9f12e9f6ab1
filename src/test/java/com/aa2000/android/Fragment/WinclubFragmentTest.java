/*
 * Checks the three ways the benefits-club screen is reached or hidden. From the side menu of the
 * EZE home screen, its view must contain "club de beneficios". From the banner in the flight
 * assistant, a WinclubFragment must be attached. For COR, the navigation menu must have no
 * menu_winclub item.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import com.aa2000.android.Activity.FlightAssistantActivity;
import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinclubFragmentTest {

    @Test
    public void winclubFromTheSideMenuAndTheAssistedSearchAtEzeiza() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_winclub);
        assertTrue(texts(fragment(home, WinclubFragment.class).getView()).contains("club de beneficios"));

        FlightAssistantActivity assistant = Robolectric.buildActivity(FlightAssistantActivity.class).setup().get();
        idle();
        assistant.findViewById(R.id.experieince_banner).performClick();
        idle();
        assertNotNull(fragment(assistant, WinclubFragment.class));

        HomeActivity cordoba = home("COR");
        // findItem returns null only when no item with that id is in the menu, so a hidden but
        // present item would fail this check.
        assertNull(((NavigationView) cordoba.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_winclub));
    }
}
