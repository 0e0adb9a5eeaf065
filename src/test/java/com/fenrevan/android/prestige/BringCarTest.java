/*
 * Drives the home activity through the valet flow end to end: a scanned QR code picks a venue,
 * choosing a car opens a request, the queue moves on to the ready screen, cash payment leads to
 * rating, and rating clears the session back to the bring-car screen. scan feeds a built ZXing
 * result straight into the scanner fragment, so no camera frames are involved. homeWith seeds the
 * session values before start, so the home activity's choice of screen can be checked without the
 * server. Tests read the shared session and the server's request log to see what the app stored
 * and sent.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrevan.android.prestige.MainHomePages.FragmentFirstMain;
import com.fenrevan.android.prestige.MainHomePages.FragmentFirstSub;
import com.fenrevan.android.prestige.MainHomePages.FragmentRateMain;
import com.fenrevan.android.prestige.MainHomePages.FragmentSecondMain;
import com.fenrevan.android.prestige.MainHomePages.FragmentSecoundSub;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.MyCars.FragmentChooseMyCar;
import com.fenrevan.android.prestige.QRcode.QrScannerFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Scanning a valet's QR code, bringing a car, the queue, paying and rating. */
public class BringCarTest extends AppTestBase {

    /**
     * Returns the fragment in the current screen's child container, where home swaps its bring-car
     * and waiting sub-screens; the top-level screen alone does not tell them apart.
     */
    private static Fragment homeScreen(MainHome home) {
        return screen(home).getChildFragmentManager().findFragmentById(R.id.frame_container_sub);
    }

    /**
     * Hands the scanner fragment a QR result built from the code with no raw bytes or points,
     * through the same callback the barcode library calls; the cast fails unless the scanner is
     * the current screen, so callers wait for it first.
     */
    private static void scan(MainHome home, String code) {
        ((QrScannerFragment) screen(home)).barcodeResult(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // Lets the main looper run what the scan callback posts, such as the move to the car
        // chooser.
        idle();
    }

    /** Signed in with one car: bring car, scan the code, tap the car; its reply is yet to come. */
    private MainHome bringCar(String code) throws Exception {
        // Stores one car with the same type, model, year and colour ids that MyCarsTest shows
        // being listed under the name pressed below.
        addCar(1, 12, 3, "#933D00");
        // Granted up front so bring-car goes straight to the scanner instead of stopping at the
        // permission request that answerCameraRequest exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainHome home = startSignedIn();
        tap(home, string(R.string.bring_my_car));
        waitForScreen(home, QrScannerFragment.class);
        scan(home, code);
        waitForScreen(home, FragmentChooseMyCar.class);
        // Returns right after the press, so each test chooses how to meet the reply: by waiting
        // for a screen, or through away(...).
        press(home, "Toyota Corolla");
        return home;
    }

    /**
     * Seeds the four session values home reads on start; the test below shows which screen each
     * combination yields.
     */
    private MainHome homeWith(String qr, boolean ready, boolean paid, boolean multiCar) {
        session.setUserQr(qr);
        session.setIsReady(ready);
        session.setisPayed(paid);
        session.setMultiCar(multiCar);
        return startSignedIn();
    }

    @Test
    public void homeShowsTheScreenOfTheSessionsValetState() {
        MainHome home = homeWith("", false, false, false);
        assertTrue(homeScreen(home) instanceof FragmentFirstSub);

        // A stored code without the multi-car flag is not treated as an open request: home shows
        // the bring-car sub-screen and clears the code.
        home = homeWith("PV-101", false, false, false);
        assertTrue(homeScreen(home) instanceof FragmentFirstSub);
        assertEquals("", session.getUserQr());

        home = homeWith("PV-101", false, false, true);
        assertTrue(homeScreen(home) instanceof FragmentSecoundSub);

        // Ready replaces the whole screen with the payment page; with paid also set the rating
        // page wins instead.
        home = homeWith("PV-101", true, false, true);
        assertTrue(screen(home) instanceof FragmentSecondMain);

        home = homeWith("PV-101", true, true, true);
        assertTrue(screen(home) instanceof FragmentRateMain);
    }

    /**
     * Taps bring-car without camera permission and answers the request the activity made by
     * calling its result callback directly with one grant result; the assert checks the camera was
     * the only permission asked for.
     */
    private static void answerCameraRequest(MainHome home, int answer) {
        tap(home, string(R.string.bring_my_car));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        idle();
    }

    @Test
    public void bringCarAsksForTheCameraThenScansTheCode() {
        MainHome home = startSignedIn();
        answerCameraRequest(home, PackageManager.PERMISSION_DENIED);
        assertEquals(string(R.string.access_deny), toast());
        assertTrue(homeScreen(home) instanceof FragmentFirstSub);

        // A fresh start, so the granted case does not run on the activity left behind by the
        // denial.
        MainHome granted = startSignedIn();
        answerCameraRequest(granted, PackageManager.PERMISSION_GRANTED);
        waitForScreen(granted, QrScannerFragment.class);
        scan(granted, "PV-101");
        waitForScreen(granted, FragmentChooseMyCar.class);
        assertEquals("PV-101", session.getUserQr());
    }

    @Test
    public void choosingTheCarOpensARequestAndShowsTheQueue() throws Exception {
        MainHome home = bringCar("PV-101");
        waitForScreen(home, FragmentFirstMain.class);
        // Polled because the queue number is filled in only after the reply arrives; with one
        // request it reads 1.
        waitUntil("the queue", () -> "1".equals(((TextView) home.findViewById(R.id.timeA)).getText().toString()));
        assertEquals(string(R.string.cars), ((TextView) home.findViewById(R.id.timeB)).getText().toString());
        // The same reply stores the venue's currency and price as strings and sets the multi-car
        // flag that homeWith uses to mark an open request.
        assertEquals("AED", session.getcurrency());
        assertEquals("25.0", session.getcurrencyPrice());
        assertTrue(session.getMultiCar());
    }

    @Test
    public void repliesThatComeWhileTheAppIsAwayShowTheirScreenOnReturn() throws Exception {
        // PV-102 reaches the ready state without tapping ArriveCar, unlike PV-101, as the queue
        // and payment tests also show.
        MainHome home = bringCar("PV-102");
        // Each away call covers one reply and names the session value that reply changes; the
        // screen for that state is then checked after the app returns.
        away(session::getMultiCar);
        waitForScreen(home, FragmentSecondMain.class);
        press(home, home.findViewById(R.id.pay_cash));
        away(session::getisPayed);
        waitForScreen(home, FragmentRateMain.class);
        press(home, screen(home).getView().findViewById(R.id.submit));
        away(() -> session.getUserQr().isEmpty());
        waitForScreen(home, FragmentFirstMain.class);
        waitUntil("the bring-car screen", () -> homeScreen(home) instanceof FragmentFirstSub);
    }

    @Test
    public void aCodeThatIsNoVenuesShowsWhyAndGoesHome() throws Exception {
        // An unknown code is refused by the server: the app goes home, clears the stored code and
        // shows a message other than the generic connection error.
        MainHome home = bringCar("NOT-A-VENUE");
        waitForScreen(home, FragmentFirstMain.class);
        waitUntil("the bring-car screen", () -> homeScreen(home) instanceof FragmentFirstSub);
        assertEquals("", session.getUserQr());
        assertNotNull(toast());
        assertFalse(toast().equals(string(R.string.err_con)));
    }

    @Test
    public void theQueueMovesOnUntilTheCarIsReadyForPayment() throws Exception {
        MainHome home = bringCar("PV-101");
        waitUntil("the queue", () -> findText(home, "1") != null);
        // ArriveCar moves the queue on; once the car is ready the payment screen opens and the
        // session records isReady.
        tap(home.findViewById(R.id.ArriveCar));
        waitForScreen(home, FragmentSecondMain.class);
        assertTrue(session.getIsReady());
    }

    @Test
    public void paymentNeedsAPriceAndCashPaysWhileCardIsComingSoon() throws Exception {
        MainHome home = bringCar("PV-102");
        waitForScreen(home, FragmentSecondMain.class);
        // The price field is prefilled from the venue's price, 30.0 for PV-102, with its currency
        // beside it.
        EditText price = home.findViewById(R.id.price);
        assertEquals("30.0", price.getText().toString());
        assertEquals("AED", ((TextView) home.findViewById(R.id.curencyID)).getText().toString());

        tap(home.findViewById(R.id.credit_card));
        assertEquals(string(R.string.comsoon), toast());
        // A single space counts as no price and is refused with the enter-price toast.
        price.setText(" ");
        tap(home.findViewById(R.id.pay_cash));
        assertEquals(string(R.string.plse_price), toast());

        // The typed value, not the prefilled 30.0, is what the payment request carries, as the log
        // check shows.
        price.setText("30");
        tap(home.findViewById(R.id.pay_cash));
        waitForScreen(home, FragmentRateMain.class);
        assertTrue(session.getisPayed());
        assertTrue(String.join("\n", server.log()).contains("\"PaymentValue\":\"30\""));
    }

    @Test
    public void theChosenFaceIsTheRateSentAndTheSessionIsCleared() throws Exception {
        MainHome home = bringCar("PV-102");
        waitForScreen(home, FragmentSecondMain.class);
        tap(home.findViewById(R.id.pay_cash));
        waitForScreen(home, FragmentRateMain.class);
        View page = screen(home).getView();
        // All five face labels are visible before any face is chosen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.Txtfc5).getVisibility());

        // Tapping the second face leaves only its label visible and sets the rate to 2; the log
        // shows Rate as a number followed by Feedback holding the typed comment.
        tap(page.findViewById(R.id.fc2));
        int[] labels = {R.id.Txtfc1, R.id.Txtfc2, R.id.Txtfc3, R.id.Txtfc4, R.id.Txtfc5};
        for (int label : labels) {
            assertEquals(label == R.id.Txtfc2 ? View.VISIBLE : View.INVISIBLE, page.findViewById(label).getVisibility());
        }
        ((EditText) page.findViewById(R.id.comment)).setText("Quick and kind");
        tap(page.findViewById(R.id.submit));

        // After rating, the code and paid flag are cleared and home shows the bring-car sub-screen
        // again.
        waitForScreen(home, FragmentFirstMain.class);
        waitUntil("the bring-car screen", () -> homeScreen(home) instanceof FragmentFirstSub);
        assertEquals("", session.getUserQr());
        assertFalse(session.getisPayed());
        assertTrue(String.join("\n", server.log()).contains("\"Rate\":2,\"Feedback\":\"Quick and kind\""));
    }

    @Test
    public void aRestartWhileTheCarIsReadyStillPaysRatesAndScansAgain() throws Exception {
        // A second start reads the saved session and reopens the payment page, so the rest of the
        // flow runs on the new activity alone.
        waitForScreen(bringCar("PV-102"), FragmentSecondMain.class);
        MainHome restarted = startSignedIn();
        waitForScreen(restarted, FragmentSecondMain.class);
        tap(restarted.findViewById(R.id.pay_cash));
        waitForScreen(restarted, FragmentRateMain.class);
        tap(screen(restarted).getView().findViewById(R.id.submit));
        waitForScreen(restarted, FragmentFirstMain.class);

        // Scanning again needs the cleared session; camera permission is still granted from
        // bringCar.
        tap(restarted, string(R.string.bring_my_car));
        waitForScreen(restarted, QrScannerFragment.class);
    }

    @Test
    public void aRequestThatFailsShowsTheConnectionError() {
        MainHome home = startSignedIn();
        // With the server stopped, a request, here the venues list, ends in the connection-error
        // toast.
        server.stop();
        tap(home, string(R.string.venues));
        waitForToast(string(R.string.err_con));
    }
}
