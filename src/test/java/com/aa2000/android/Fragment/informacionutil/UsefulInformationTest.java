/*
 * Drives the useful-information pager of the home screen through its tabs (shops by category,
 * promotions, transport, phones, agencies and airlines) and checks the lists, detail rows and
 * intents their buttons start. A test reaches a tab through tab(), waits for its RecyclerView
 * through list(), and reads each started intent through started(), one call per button press.
 * Further tests cover the offline empty state, the error answer for an airport outside the
 * network, and loading that stops for an airport whose tabs have no data.
 */
package com.aa2000.android.Fragment.informacionutil;

import static com.aa2000.android.InfoHome.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsefulInformationTest {

    /** The useful information of the airport, at the given tab. */
    private static HomeActivity tab(String airport, int index) throws Exception {
        HomeActivity home = home(airport);
        menu(home, R.id.menu_useful_info);
        page(fragment(home, UsefulInformationPagerFragment.class).getView(), index);
        return home;
    }

    /**
     * Waits until an adapter is set and at least one row is laid out, so getChildAt(0) in the
     * callers returns a row rather than null.
     */
    private static RecyclerView list(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * getNextStartedActivity removes and returns the oldest intent the application started, so
     * each call yields the intent of one earlier click, in order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shopsByCategoryThenAShopToCallMailVisitOrFind() throws Exception {
        HomeActivity home = tab("EZE", 0);
        RecyclerView categories = list(fragment(home, MarketCategoriesFragmentHeader.class).getView());
        // The texts are joined with a bar after each entry; startsWith checks only the leading
        // entries, so further categories do not fail the test.
        assertTrue(texts(categories), texts(categories).startsWith("Gastronomía|"));
        categories.getChildAt(0).performClick();
        SectionActivity category = follow(SectionActivity.class);
        RecyclerView shops = list(fragment(category, MarketCategoryListHeaderFragment.class).getView());
        assertTrue(texts(shops), texts(shops).startsWith("Café del Sur|Terminal A, planta alta|Parrilla La Pista|"));
        shops.getChildAt(0).performClick();
        SectionActivity shop = follow(SectionActivity.class);
        View row = list(fragment(shop, SingleDetailFragmentHeader.class).getView()).getChildAt(0);
        // The detail row shows exactly the name and the place, with nothing after them.
        assertEquals("Café del Sur|Terminal A, planta alta|", texts(row));

        // Each button press is followed by exactly one started() call, so a press that started
        // nothing would leave the next check reading the wrong intent.
        row.findViewById(R.id.callButton).performClick();
        assertEquals("tel:541154806301", started().getDataString());
        row.findViewById(R.id.mailButton).performClick();
        // The mail button starts an intent that wraps the mail intent in EXTRA_INTENT, as a
        // chooser does, so the address is read from the inner one.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cafe@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row.findViewById(R.id.webButton).performClick();
        assertEquals("http://www.example.com/cafedelsur", started().getDataString());
        row.findViewById(R.id.mapButton).performClick();
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI carries the coordinates and a percent-encoded query of the name and place: é
        // is %C3%A9 in UTF-8, and each space is %20.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:-34.82,-58.535?q=Caf%C3%A9%20del%20Sur%20Terminal%20A"));
    }

    @Test
    @Config(qualifiers = "en-rUS") // a device in English, no language chosen in the app
    public void promotionsOfTheAirportInTheAppsLanguage() throws Exception {
        // equals rather than startsWith means the English promotion must be the only one listed,
        // with no Spanish entry beside it.
        HomeActivity home = tab("EZE", 1);
        RecyclerView list = list(fragment(home, PromotionsFragmentHeader.class).getView());
        assertTrue(texts(list), texts(list).equals("20% off at the free shop|Show your boarding pass.|"));
    }

    @Test
    public void transportByTypeThenAnOperatorToCallOrFind() throws Exception {
        HomeActivity home = tab("EZE", 2);
        RecyclerView kinds = list(fragment(home, TransportCategoryFragmentHeader.class).getView());
        assertTrue(texts(kinds), texts(kinds).startsWith("Taxis|Remises|"));
        // Index 1 is the second kind, Remises, by the order checked just above.
        kinds.getChildAt(1).performClick();
        SectionActivity section = follow(SectionActivity.class);
        View row = list(fragment(section, TransportationListHeaderFragment.class).getView()).getChildAt(0);
        assertTrue(texts(row), texts(row).startsWith("Remises del Aeropuerto|Hall de arribos|"));
        row.findViewById(R.id.callButton).performClick();
        assertEquals("tel:541154806401", started().getDataString());
        row.findViewById(R.id.mapButton).performClick();
        assertTrue(started().getDataString().contains("q=Remises%20del%20Aeropuerto"));
    }

    @Test
    public void usefulPhonesToCallOnceAllowed() throws Exception {
        HomeActivity home = tab("EZE", 3);
        RecyclerView list = list(fragment(home, UsefulPhonesFragment.class).getView());
        assertTrue(texts(list), texts(list).startsWith("Informes|541154806111|"));
        // Denying CALL_PHONE before the click makes the button ask for the permission instead of
        // calling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.btnCall).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction()); // no call yet
        // Granting the permission and passing the grant back through onRequestPermissionsResult
        // with the same request code lets the pending call go ahead; the next intent is
        // ACTION_CALL with the first row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:541154806111", call.getDataString());
    }

    @Test
    public void agenciesAndAirlinesToCallMailVisitOrFind() throws Exception {
        HomeActivity home = tab("EZE", 4);
        View agency = list(fragment(home, OrganismosFragmentHeader.class).getView()).getChildAt(0);
        assertTrue(texts(agency), texts(agency).startsWith("Dirección Nacional de Migraciones|"));
        agency.findViewById(R.id.callButton).performClick();
        assertEquals("tel:541154806500", started().getDataString());
        agency.findViewById(R.id.mapButton).performClick();
        assertTrue(started().getDataString().contains("q=Direcci%C3%B3n%20Nacional%20de%20Migraciones"));

        // Paging to 5 in the same activity shows the airlines tab; the agency intents have all
        // been taken off the queue above, so started() now returns the airline ones.
        page(fragment(home, UsefulInformationPagerFragment.class).getView(), 5);
        View airline = list(fragment(home, AerolineasFragmentHeader.class).getView()).getChildAt(0);
        assertTrue(texts(airline), texts(airline).startsWith("Aerolíneas Argentinas|"));
        airline.findViewById(R.id.callButton).performClick();
        assertEquals("tel:541154806600", started().getDataString());
        airline.findViewById(R.id.webButton).performClick();
        assertEquals("http://www.example.com/ar", started().getDataString());
    }

    @Test
    public void shopsOfflineShowTheEmptyStateUntilAReloadOnline() throws Exception {
        HomeActivity home = home("COR"); // (no other test keeps Córdoba's shops)
        // Going offline before the menu is opened makes the very first load of the shops fail.
        offline();
        menu(home, R.id.menu_useful_info);
        MarketCategoriesFragmentHeader shops = fragment(home, MarketCategoriesFragmentHeader.class);
        View empty = shops.getView().findViewById(R.id.emptyStateLinear);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty), texts(empty).contains(home.getString(R.string.empty_state_no_internet_title)));
        // The spinner must also have stopped, not stay spinning behind the empty state.
        assertFalse(((SwipeRefreshLayout) shops.getView().findViewById(R.id.swipeRefresh)).isRefreshing());

        online();
        // refreshList is called directly in place of a swipe; afterward the list must be visible
        // and the empty state gone, so a successful load switches both back.
        shops.refreshList(); // pull to refresh
        RecyclerView list = list(shops.getView());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void informationOfAnAirportOutsideTheNetworkIsOnlyAnError() throws Exception {
        // The returned activity is not used; only the service state set below matters for the
        // checks.
        home("EZE");
        Airport outside = new Airport();
        outside.setShortName("MIA");
        MobileAirportsService service = MobileAirportsService.getInstance(RuntimeEnvironment.getApplication());
        // MobileAirportsService is read through getInstance, so the current airport set here is
        // the one the four calls below use.
        service.setCurrentAirport(outside);
        // Collects every callback in arrival order; the exact list check means one onFinish, or a
        // fifth answer, fails the test.
        final List<String> answers = new ArrayList<>();
        @SuppressWarnings("rawtypes") OnServiceFinish listener = new OnServiceFinish() {
            @Override
            public void onFinish(List list) {
                answers.add("list " + list);
            }

            @Override
            public void onError(String message) {
                answers.add("error " + message);
            }
        };
        service.getUsefulPhones(listener);
        service.getCategoriesInformation(listener);
        service.getTransportCategoriesInformation(listener);
        service.getPromotions(listener);
        waitFor(() -> answers.size() >= 4);
        idle();
        // All four loaders must answer with the same error_server_error text, so order among them
        // does not matter.
        String error = "error " + RuntimeEnvironment.getApplication().getString(R.string.error_server_error);
        assertEquals(Arrays.asList(error, error, error, error), answers);
    }

    @Test
    public void airportWithoutAgenciesAirlinesOrTransportStopsLoading() throws Exception {
        // For MDZ the transport tab must show its empty state and stop its spinner.
        HomeActivity home = tab("MDZ", 2);
        View transport = fragment(home, TransportCategoryFragmentHeader.class).getView();
        waitFor(() -> transport.findViewById(R.id.emptyStateLinear).getVisibility() == View.VISIBLE);
        assertFalse(((SwipeRefreshLayout) transport.findViewById(R.id.swipeRefresh)).isRefreshing());
        // Paging to 4 and then 5 brings up the agency and airline tabs so both fragments can be
        // found; the loop then needs each one's spinner to stop.
        page(fragment(home, UsefulInformationPagerFragment.class).getView(), 4);
        page(fragment(home, UsefulInformationPagerFragment.class).getView(), 5);
        for (Class<? extends SingleDetailFragmentHeader> tab : Arrays.asList(OrganismosFragmentHeader.class, AerolineasFragmentHeader.class)) {
            SwipeRefreshLayout loading = fragment(home, tab).getView().findViewById(R.id.swipeRefresh);
            waitFor(() -> !loading.isRefreshing());
        }
    }
}
