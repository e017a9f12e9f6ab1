/*
 * Opens the map from the side menu and checks the terminal map of EZE: the toolbar title, the prev
 * and next sector arrows, and the layer buttons, each of which adds or removes one layer on the
 * image's LayerDrawable. The arrows must survive a pause and resume. A second test opens the AEP
 * map offline and expects no next arrow.
 */
package com.aa2000.android.Fragment.maps;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.R;
import com.aa2000.android.Util.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsPagerFragmentTest {

    @Test
    public void terminalMapSectorsAndLayers() throws Exception {
        HomeActivity home = home("EZE");
        menu(home, R.id.menu_map);
        // The wait checks the fragment, its mapaSector view and that view's drawable in that
        // order; && stops at the first false, so no later check runs on a null.
        waitFor(() -> fragment(home, MapsAirportFragment.class) != null
                && fragment(home, MapsAirportFragment.class).getView().findViewById(R.id.mapaSector) != null
                && ((TouchImageView) fragment(home, MapsAirportFragment.class).getView().findViewById(R.id.mapaSector)).getDrawable() != null);
        assertEquals(home.getString(R.string.menu_map), ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
        MapsAirportFragment map = fragment(home, MapsAirportFragment.class);
        View view = map.getView();
        TouchImageView image = view.findViewById(R.id.mapaSector);
        View prev = view.findViewById(R.id.prev), next = view.findViewById(R.id.next);
        assertEquals(View.GONE, prev.getVisibility());
        // One layer is the base map alone; toggling a layer button on adds one and toggling it off
        // removes it, which the 1, 2, 1 counts below trace.
        assertEquals(1, ((LayerDrawable) image.getDrawable()).getNumberOfLayers());

        RecyclerView layers = view.findViewById(R.id.layerButtonRecycler);
        // The layer buttons appear in this order; index 1 is Baños and index 3 is Organismos.
        assertEquals("Accesos|Baños|Comercios|Organismos|", texts(layers));
        ((CompoundButton) layers.getChildAt(1)).performClick();
        assertEquals(2, ((LayerDrawable) image.getDrawable()).getNumberOfLayers());
        ((CompoundButton) layers.getChildAt(1)).performClick();
        assertEquals(1, ((LayerDrawable) image.getDrawable()).getNumberOfLayers());

        // The first sector shows no prev, and after one next there is no next, so this map has
        // exactly two sectors.
        next.performClick();
        idle();
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        assertFalse(layers.getChildAt(3).isEnabled()); // Terminal C has no agencies' layer
        // After pause and resume the arrows must still match the current sector, not be reset to
        // the first one's; the views are looked up again for that check.
        map.onPause();
        map.onResume();
        assertEquals(View.VISIBLE, view.findViewById(R.id.prev).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void offlineMapOfOneSectorOffersNoNext() throws Exception {
        HomeActivity home = home("AEP");
        offline(); // the map comes from the app's own copy
        menu(home, R.id.menu_map);
        waitFor(() -> fragment(home, MapsAirportFragment.class).getView().findViewById(R.id.mapaSector) != null
                && ((TouchImageView) fragment(home, MapsAirportFragment.class).getView().findViewById(R.id.mapaSector)).getDrawable() != null);
        assertEquals(View.GONE, fragment(home, MapsAirportFragment.class).getView().findViewById(R.id.next).getVisibility());
    }
}
