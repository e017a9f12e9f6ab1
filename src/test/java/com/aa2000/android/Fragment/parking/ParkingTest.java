/*
 * Checks the parking section of the home screen: rates shown online and then, offline, from a kept
 * local copy, and a scanned-ticket payment that ends on either the failure or the success screen.
 * Static helpers from ParkingHome drive and read the screen and switch the network. The stub
 * routes decide through WebPageRoutes.PAGADO whether a payment goes through, and record accepted
 * payments in ParkingRoutes.PAGOS. Both flows run through payScanned, and the @After method puts
 * the flag and the network back after every test.
 */
package com.aa2000.android.Fragment.parking;

import static com.aa2000.android.ParkingHome.home;
import static com.aa2000.android.ParkingHome.online;
import static com.aa2000.android.ParkingHome.screen;
import static com.aa2000.android.ParkingHome.showing;
import static com.aa2000.android.ParkingHome.shown;
import static com.aa2000.android.ParkingHome.tap;
import static com.aa2000.android.ParkingHome.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.ParkingHome;
import com.aa2000.android.Fragment.vip.ParkingPaymentErrorFragment;
import com.aa2000.android.Fragment.vip.ValidInfinitFragment;
import com.aa2000.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubs.Launcher;
import stubs.ParkingRoutes;
import stubs.WebPageRoutes;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @After
    public void refuseAgain() {
        // PAGADO is a static flag, so a test that set it to true would otherwise leave the
        // following tests paying successfully.
        WebPageRoutes.PAGADO = false;
        online(true);
        ParkingHome.leave();
    }

    @Test
    public void ratesOfTheAirportOnlineThenFromTheLocalCopyOffline() throws Exception {
        HomeActivity home = home("EZE");
        home.showParking(new RoboMenuItem());
        String rates = showing(home, "Larga Estadía");
        assertTrue(rates, rates.contains("Escaneá el código de tu ticket|Playas frente a las terminales A y C, abiertas las 24 horas."));
        // The rate table is matched as one run of bar-separated texts, so vehicle names, amounts
        // and their order must all agree.
        assertTrue(rates, rates.contains("|Tarifas|Playa General|Auto|$1200|$9600|Moto|$600|$4800|Camioneta|$1500|$12000|Larga Estadía|Auto|$900|$7200|"));
        reopen(home); // loaded online again: the local copy is replaced, not added to
        showing(home, "Larga Estadía");

        online(false);
        reopen(home);
        // Offline, the same table must appear from the copy saved by the online loads above.
        String offline = showing(home, "Larga Estadía");
        assertTrue(offline, offline.contains("Tarifas|Playa General|Auto|$1200|$9600|Moto|$600|$4800|Camioneta|$1500|$12000|Larga Estadía|Auto|$900|$7200|"));
        assertFalse(offline, offline.contains("Escaneá")); // no scanning without the network
    }

    @Test
    public void payingAScannedTicketIsRefusedAndRetryGoesBackToParking() throws Exception {
        // With PAGADO left false the payment is refused, so the flow ends on
        // ParkingPaymentErrorFragment and PAGOS holds nothing for this ticket.
        HomeActivity home = payScanned("700000001");
        String failure = showing(home, "El pago no se realizó");
        assertTrue(shown(home) instanceof ParkingPaymentErrorFragment);
        assertTrue(failure, failure.contains("No se pudo registrar el pago de tu estacionamiento|Reintentar|"));
        assertFalse(ParkingRoutes.PAGOS.containsKey("700000001"));

        // Reintentar must lead back to ParkingFragment, the screen that shows the rates.
        tap(home.getWindow().getDecorView(), "Reintentar");
        showing(home, "Larga Estadía");
        assertTrue(shown(home) instanceof ParkingFragment);
    }

    @Test
    public void aPaidTicketReachesTheSuccessScreen() throws Exception {
        // Set before the flow starts, so the stub accepts the payment made from the card page.
        WebPageRoutes.PAGADO = true;
        HomeActivity home = payScanned("700000003");
        String success = showing(home, "Pago realizado");
        assertTrue(shown(home) instanceof ValidInfinitFragment);
        assertTrue(success, success.contains("El pago de tu estacionamiento fue registrado|Confirmar|"));
        assertEquals(2400.0, ParkingRoutes.PAGOS.get("700000003"), 0.001); // two started hours of a car
    }

    /** Home, then Parking from the side menu again. */
    private static void reopen(HomeActivity home) throws Exception {
        home.showHome();
        // Waiting until the parking screen is no longer shown makes the following showParking open
        // it again from Home.
        until(() -> !(shown(home) instanceof ParkingFragment));
        home.showParking(new RoboMenuItem());
    }

    /** Parking, scan row, the scanned ticket, category Auto, its amount, pay, the first card's page. */
    private static HomeActivity payScanned(String ticket) throws Exception {
        HomeActivity home = home("EZE");
        home.showParking(new RoboMenuItem());
        showing(home, "Larga Estadía");
        // parking_calculation opens the scanner; the ticket is handed over only once ScanFragment
        // is resumed.
        home.findViewById(R.id.parking_calculation).performClick();
        until(() -> shown(home) instanceof ScanFragment && shown(home).isResumed());
        Launcher.scan(home.getWindow().getDecorView(), ticket);
        // The category list, with Camioneta in it, must be on screen before Auto can be tapped.
        showing(home, "Camioneta");
        tap(home.getWindow().getDecorView(), "Auto");
        String amount = showing(home, "Pagar");
        // (?s) lets .* cross newlines; the amount line needs a time as h:mm followed by a price
        // ending in .0.
        assertTrue(amount, amount.matches("(?s).*\\|Monto calculado a las \\d+:\\d\\d\nSi salís más tarde, corresponde otra tarifa\\|\\$\\d+\\.0\\|Pagar\\|Cancelar\\|.*"));
        home.findViewById(R.id.pay_button).performClick();
        // All four cards must be bound in card_chooser before the first one is tapped.
        until(() -> home.findViewById(R.id.card_chooser) != null && home.findViewById(R.id.card_chooser).isShown()
                && ((RecyclerView) home.findViewById(R.id.card_chooser)).getChildCount() == 4);
        ((RecyclerView) home.findViewById(R.id.card_chooser)).getChildAt(0).performClick();
        Launcher web = new Launcher();
        // browse runs on each poll, because the card page may load only after several rounds; the
        // loop ends once neither the category list nor ParkingWebPaymentFragment is shown.
        until(() -> {
            web.browse(home.getWindow().getDecorView()); // the WebView loads the card's page
            return !screen(home).contains("Camioneta") && !(shown(home) instanceof ParkingWebPaymentFragment);
        });
        return home;
    }
}
