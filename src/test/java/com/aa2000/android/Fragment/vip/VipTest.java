/*
 * Robolectric tests that drive the VIP and American Express flow of the home screen against the
 * stub server: login, choosing an assistance, scanning a ticket and the validation screen's
 * outcomes. Each test opens a fresh home for EZE through ParkingHome.home, and the private
 * validate and login helpers chain the steps, each waiting for the next fragment before acting.
 * Assertions compare the '|'-joined texts of the visible TextViews, in view order, so both the
 * wording and the order of the texts are checked. After each test, leave resets the accepted
 * terms, because home accepts them in a store that outlives the application.
 */
package com.aa2000.android.Fragment.vip;

import static com.aa2000.android.ParkingHome.home;
import static com.aa2000.android.ParkingHome.showing;
import static com.aa2000.android.ParkingHome.shown;
import static com.aa2000.android.ParkingHome.tap;
import static com.aa2000.android.ParkingHome.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Camera;
import android.content.Context;
import android.widget.EditText;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.ParkingHome;
import com.aa2000.android.R;
import com.aa2000.android.Util.Wheel.WheelView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Runs after every test, including failed ones, so the next test's home does not start with
     * the terms already answered.
     */
    @After
    public void leave() {
        ParkingHome.leave();
    }

    @Test
    public void vipAndAmexLoginAWrongCodeAndAnExpiredAssistanceRefused() throws Exception {
        HomeActivity home = home("EZE");
        home.showVIP(new RoboMenuItem());
        login(home, false, "10001", "1");
        until(() -> "La asistencia no es válida".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the refusal toast just seen; otherwise the next wait would pass at once on this
        // stale toast instead of the second refusal.
        ShadowToast.reset();
        login(home, false, "10002", "1111");
        until(() -> "La asistencia no es válida".equals(ShadowToast.getTextOfLatestToast()));
        login(home, false, "10001", "4321");
        // showing waits for the assistance name and returns the whole screen text, so this checks
        // the card's texts in their shown order.
        assertTrue(showing(home, "Club Empresario Sa").contains("VIP Club|N° 10001|Maria Gonzalez|Club Empresario Sa|"));

        // Opens the login again for the American Express case; login presses btnAmex before
        // typing.
        home.showVIP(new RoboMenuItem());
        login(home, true, "20001", "9876");
        assertTrue(showing(home, "Fernandez, Jorge").contains("American Express|N° 20001|Fernandez, Laura|Fernandez, Jorge|"));
    }

    @Test
    public void aStayWithinItsAllowanceIsValidUntilItsEndAndHasNoDifference() throws Exception {
        HomeActivity home = validate(false, "10001", "4321", "Maria Gonzalez", "700000001");
        String valid = showing(home, "Estadía válida").toLowerCase();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 240 - 30); // came in 30 minutes ago, 240 minutes of allowance
        // Builds the long Spanish date, such as "5 de marzo de 2025 a las 14:10 hs.", and
        // lowercases both sides so letter case does not matter.
        SimpleDateFormat format = new SimpleDateFormat("d 'de' MMMM 'de' yyyy 'a las' HH:mm 'hs.'", new Locale("es"));
        String at = format.format(end.getTime()).toLowerCase();
        end.add(Calendar.MINUTE, -1); // the server's minute may have been the one before
        String before = format.format(end.getTime()).toLowerCase();
        // Either the whole expected sequence with the computed minute, or the date line with the
        // previous minute; valid is the failure message.
        assertTrue(valid, valid.contains("estadía válida|estadía disponible hasta|" + at + "|recordatorio|desactivado|confirmar|")
                || valid.contains("estadía disponible hasta|" + before + "|"));

        // Confirming a stay within its allowance leads to the no-difference ticket screen.
        home.findViewById(R.id.btnConfirm).performClick();
        assertTrue(showing(home, "Ticket sin diferencia a pagar").contains(
                "Ticket válido|Estacionamiento bonificado limitado|Ticket sin diferencia a pagar|Pagá en las cajas rápidas|Aceptar|"));
    }

    @Test
    public void aStayPastItsAllowanceShowsTheAmountToPay() throws Exception {
        HomeActivity home = validate(false, "10001", "4321", "Maria Gonzalez", "700000002");
        assertTrue(showing(home, "Estadía vencida").contains(
                "Estadía vencida|Tiempo agotado|Ticket con diferencia a pagar|Pagá en las cajas del estacionamiento|Validar pago|Calcular|"));
        ParkingHome.online(false); // the amount can't be asked for: both buttons stay usable
        // This request has no network, so it cannot return an amount.
        home.findViewById(R.id.btnCalculate).performClick();
        ParkingHome.online(true);
        // A request that failed offline must leave both buttons enabled so the user can retry.
        assertTrue(home.findViewById(R.id.btnCalculate).isEnabled() && home.findViewById(R.id.btnValidarPago).isEnabled());
        home.findViewById(R.id.btnCalculate).performClick();
        // 420 minutes in, 240 of allowance: three started hours of a car
        assertTrue(showing(home, "Monto a pagar").contains("Monto a pagar|$3600.0|Aceptar|"));
        // Closes the amount dialog through its own window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        // Forgets the closed dialog so the next wait for "$3600.0" can only pass on a newly shown
        // dialog.
        ShadowDialog.reset();
        home.findViewById(R.id.btnValidarPago).performClick(); // not paid yet: the amount again
        showing(home, "$3600.0");
    }

    @Test
    public void unlimitedBonusThenItsTicketRefusedToAnotherAssistanceThenAnUnknownTicket() throws Exception {
        HomeActivity home = validate(false, "10001", "4321", "Club Empresario Sa", "700000005");
        assertTrue(showing(home, "Estadía válida").contains("Estadía válida|Estacionamiento bonificado ilimitado|Confirmar|"));
        home.findViewById(R.id.btnConfirm).performClick(); // the unlimited ticket is done with
        // Waits until the container no longer holds the validation screen, so the next login
        // starts from a finished ticket.
        until(() -> !(shown(home) instanceof ValidationFragment));

        // The same home and the same ticket, now under another assistance.
        validate(home, false, "10001", "4321", "Maria Gonzalez", "700000005");
        assertTrue(showing(home, "El ticket ya fue validado").contains("El ticket ya fue validado|Cancelar|Volver a escanear|"));
        home.findViewById(R.id.btnReScan).performClick();
        // Feeds the code only once the scanner fragment is resumed.
        until(() -> shown(home) instanceof VipScanFragment && shown(home).isResumed());
        // A code the stub server does not know.
        Launcher.scan(home.getWindow().getDecorView(), "123");
        showing(home, "El ticket no existe");
    }

    @Test
    public void theReminderSetsAnAlarmWhoseTimeAlarmTellsTheStayIsEnding() throws Exception {
        HomeActivity home = validate(false, "10001", "4321", "Maria Gonzalez", "700000001");
        showing(home, "Estadía válida");
        // Opens the reminder dialog with its wheel of choices.
        home.findViewById(R.id.alarmLayout).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView)).setCurrentItem(1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        // The text shows which reminder the wheel item picked.
        showing(home, "10 minutos antes");

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The stay's end: 30 minutes in with 240 of allowance, 210 minutes from now.
        long end = System.currentTimeMillis() + (240 - 30) * 60000L;
        // Expected at 200 minutes from now; the 2-minute tolerance covers the clock that until
        // advances and the server's whole minutes.
        assertEquals(end - 10 * 60000L, alarm.triggerAtTime, 120000);
        // Fires the alarm's pending intent as the system would at its time.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, so a duplicate or a missing one fails here.
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shownNotification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tu estadía está por terminar (10 minutos antes)", shownNotification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anOngoingVipTicketIsResumedFromTheSideMenu() throws Exception {
        HomeActivity home = validate(false, "10001", "4321", "Maria Gonzalez", "700000001");
        // Keeps the first screen's text to compare with the resumed one.
        String valid = showing(home, "Estadía válida");
        home.onBackPressed(); // leaving the screen keeps the ticket
        until(() -> !(shown(home) instanceof ValidationFragment));

        home.showVIP(new RoboMenuItem());
        String resumed = showing(home, "Estadía válida");
        // The same texts show that the ticket's state was restored, not fetched again as a new
        // validation.
        assertEquals(valid, resumed);
    }

    @Test
    public void anOngoingAmexTicketIsResumedToo() throws Exception {
        HomeActivity home = validate(true, "20001", "9876", "Fernandez, Laura", "700000004");
        showing(home, "Estadía vencida");
        home.onBackPressed();
        until(() -> !(shown(home) instanceof ValidationFragment));

        home.showVIP(new RoboMenuItem());
        showing(home, "Estadía vencida");
        // Reopening goes straight to validation, not to the login.
        assertTrue(shown(home) instanceof ValidationFragment);
        home.findViewById(R.id.btnCalculate).performClick(); // in its category, as before leaving
        assertTrue(showing(home, "Monto a pagar").contains("Monto a pagar|$55200.0|")); // 2720 minutes past

    }

    @Test
    public void theScannerShownAgainScansAndTheToolbarComesBackWhenTheScannerLeaves() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the device's camera
        HomeActivity home = validate(false, "10001", "4321", "Maria Gonzalez", "700000001");
        // The validation screen keeps the toolbar.
        assertTrue(home.getSupportActionBar().isShowing());
        home.onBackPressed(); // the scanner again, previewing
        // Waits for both the scanner to be shown and the toolbar to be hidden.
        until(() -> shown(home) instanceof VipScanFragment && !home.getSupportActionBar().isShowing());
        // A camera instance shows that the preview really opened the camera added above.
        assertNotNull(((CompoundBarcodeView) home.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance());

        home.showParking(new RoboMenuItem()); // the scanner replaced, kept in the back stack
        // The parking screen, reached from the side menu.
        showing(home, "Larga Estadía");
        assertTrue(home.getSupportActionBar().isShowing());
    }

    /** Login from the side menu, the assistance chosen, its ticket scanned. */
    private static HomeActivity validate(boolean amex, String number, String code, String name, String ticket) throws Exception {
        // A fresh home for one ticket; the overload below reuses an open home within one test.
        HomeActivity home = home("EZE");
        validate(home, amex, number, code, name, ticket);
        return home;
    }

    private static void validate(HomeActivity home, boolean amex, String number, String code, String name, String ticket) throws Exception {
        home.showVIP(new RoboMenuItem());
        login(home, amex, number, code);
        // Waits until the logged-in list shows this assistance, then taps it by its exact text.
        showing(home, name);
        tap(home.getWindow().getDecorView(), name);
        home.findViewById(R.id.validate_ticket).performClick();
        // Scanning before the scanner fragment is resumed could be lost.
        until(() -> shown(home) instanceof VipScanFragment && shown(home).isResumed());
        Launcher.scan(home.getWindow().getDecorView(), ticket);
        // Waits for the progress bar to hide, so the ticket's result, not a loading state, is on
        // screen.
        until(() -> shown(home) instanceof ValidationFragment && !home.findViewById(R.id.progressBar).isShown());
    }

    private static void login(HomeActivity home, boolean amex, String number, String code) throws Exception {
        // The fields exist and accept input only once the login fragment is resumed.
        until(() -> shown(home) instanceof VipLoginFragment && shown(home).isResumed());
        // The card type is chosen before typing, so the typed values go to the form of that type.
        if (amex) home.findViewById(R.id.btnAmex).performClick();
        ((EditText) home.findViewById(R.id.vip_assistance_number)).setText(number);
        ((EditText) home.findViewById(R.id.vip_confirmation_number)).setText(code);
        home.findViewById(R.id.login_button).performClick();
    }
}
