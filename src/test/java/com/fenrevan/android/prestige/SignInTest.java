/*
 * Tests the login screen against the server: the launcher's choice between the first step and
 * home, the mobile-and-code step, and the profile step that saves names and a car. signIn takes a
 * new LoginHome from mobile entry to the profile step, reading the confirmation code from the
 * server log, and the profile tests start from it. The tests read and change the shared session
 * and the server's saved data, and one points Constance.BASE_URL at a port that never answers.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevan.android.prestige.DialogPages.DialogCarType;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.loginPages.FragmentFirstLogin;
import com.fenrevan.android.prestige.loginPages.FragmentLastLogin;
import com.fenrevan.android.prestige.loginPages.LoginHome;
import com.fenrevan.android.prestige.utaliClass.Constance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The launcher, the mobile-and-code step and the profile step. */
public class SignInTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the four digits of the first log line "SMS to <mobile>: dddd", or null while there
     * is none, so callers poll it.
     */
    private String smsCode(String mobile) {
        Pattern sms = Pattern.compile("SMS to " + mobile + ": (\\d{4})");
        for (String line : server.log()) {
            Matcher found = sms.matcher(line);
            if (found.find()) {
                return found.group(1);
            }
        }
        return null;
    }

    /** Mobile, "Send code", the code the stand-in sent, "Confirm". */
    private LoginHome signIn(String mobile) {
        LoginHome login = start(LoginHome.class);
        type(login, R.id.mobile, mobile);
        tap(login.findViewById(R.id.sendCode));
        // Sending the code finishes asynchronously, so the logged SMS is polled for before the
        // code field is filled.
        waitUntil("the SMS", () -> smsCode(mobile) != null);
        type(login, R.id.code, smsCode(mobile));
        press(login, login.findViewById(R.id.confirmCode));
        away(() -> session.getUserID() != null);
        waitForScreen(login, FragmentLastLogin.class);
        return login;
    }

    @Test
    public void theLauncherSignsInANewSessionAndOpensHomeForASignedInOne() {
        LoginHome login = start(LoginHome.class);
        assertTrue(screen(login) instanceof FragmentFirstLogin);
        assertFalse(login.isFinishing());

        // With the session marked signed in, a new launcher is expected to finish at once and
        // start MainHome next.
        session.setLogedin(true);
        assertTrue(start(LoginHome.class).isFinishing());
        assertTrue(follow() instanceof MainHome);
    }

    @Test
    public void theConfirmedCodePutsTheUserInTheSession() {
        signIn("0500000001");
        // 0500000001 is expected to be a known account with id 1 and first name Sara, so
        // confirming fills the session from it.
        assertEquals("1", session.getUserID());
        assertEquals("0500000001", session.getUserPhone());
        assertEquals("Sara", session.getUserNameFirst());
        // After recreation the activity is expected to come back on the profile step, not the
        // first one.
        app.recreate();
        idle();
        assertTrue(screen((LoginHome) app.get()) instanceof FragmentLastLogin);
    }

    @Test
    public void signInAsksForTheMobileAndRefusesAWrongCode() {
        LoginHome login = start(LoginHome.class);
        tap(login.findViewById(R.id.sendCode));
        // An empty mobile is refused with the plsmobile toast; below, a mobile with no code is
        // refused with plscode.
        assertEquals(string(R.string.plsmobile), toast());

        type(login, R.id.mobile, "0500000001");
        tap(login.findViewById(R.id.confirmCode));
        assertEquals(string(R.string.plscode), toast());

        tap(login.findViewById(R.id.sendCode));
        waitUntil("the SMS", () -> smsCode("0500000001") != null);
        // Types a code sure to differ from the one sent: 2222 if the SMS carried 1111, otherwise
        // 1111.
        type(login, R.id.code, smsCode("0500000001").equals("1111") ? "2222" : "1111");
        tap(login.findViewById(R.id.confirmCode));
        waitForToast("Wrong code");
        assertTrue(screen(login) instanceof FragmentFirstLogin);
        assertEquals(null, session.getUserID());
    }

    @Test
    public void theProfileSavesTheNamesThenTheCarThenOpensHome() throws Exception {
        LoginHome login = signIn("0509999999");
        String userId = session.getUserID();
        // Each create tap is expected to stop at the first missing field, in the order first name,
        // last name, car type, colour.
        tap(login.findViewById(R.id.createAccount));
        assertEquals(string(R.string.plsfirst_name), toast());

        type(login, R.id.fname, "Omar");
        tap(login.findViewById(R.id.createAccount));
        assertEquals(string(R.string.plslast_name), toast());
        type(login, R.id.lname, "Saleh");
        tap(login.findViewById(R.id.createAccount));
        assertEquals(string(R.string.plsselectcartype), toast());
        pick(login, R.id.carType, DialogCarType.class, "Toyota");
        pickModel(login, "Corolla");
        // Switching from Toyota to BMW must clear the Corolla model picked for the old type.
        pick(login, R.id.carType, DialogCarType.class, "BMW");
        assertEquals("", ((TextView) login.findViewById(R.id.CarModelTxt)).getText().toString());
        tap(login.findViewById(R.id.createAccount));
        assertEquals(string(R.string.plscarcolor), toast());
        pickColour(login, 0);
        tap(login.findViewById(R.id.createAccount));

        waitUntil("home", login::isFinishing);
        assertTrue(follow() instanceof MainHome);
        assertTrue(session.Logedin());
        // The server's records are checked: the names, and exactly one car with BMW as TypeID 3,
        // ModelID 0 because no model was picked after the switch, and colour 0 as #000000.
        JSONObject user = server.user(userId);
        assertEquals("Omar", user.getString("FirstName"));
        assertEquals("Saleh", user.getString("LastName"));
        JSONArray cars = server.cars(userId);
        assertEquals(1, cars.length());
        assertEquals(3, cars.getJSONObject(0).getInt("TypeID"));
        assertEquals(0, cars.getJSONObject(0).getInt("ModelID"));
        assertEquals("#000000", cars.getJSONObject(0).getString("Color"));
    }

    @Test
    public void theCarSaveKeepsItsProgressDialogUntilItsReply() throws Exception {
        LoginHome login = signIn("0500000001");
        type(login, R.id.fname, "Lina");
        type(login, R.id.lname, "Haddad");
        pick(login, R.id.carType, DialogCarType.class, "BMW");
        pickColour(login, 0);
        press(login, login.findViewById(R.id.createAccount));
        // Polls up to 1000 times at 10 ms, about ten seconds, until the names request is logged,
        // so it has reached the server before the URL is switched.
        for (int i = 0; i < 1000 && !String.join("\n", server.log()).contains("UpdateUser"); i++) {
            Thread.sleep(10);
        }
        // A loopback socket that never accepts or replies: with BASE_URL pointing at it, the car
        // save sent after the names reply gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constance.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            waitUntil("the names saved", () -> "Lina".equals(session.getUserNameFirst()));
            // The progress dialog must still be showing, since the car save has had no reply.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void skippingTheProfileOpensHomeSignedIn() {
        LoginHome login = signIn("0500000001");
        tap(login.findViewById(R.id.skip));
        // Skip finishes the login at once and opens home with the session signed in.
        assertTrue(login.isFinishing());
        assertTrue(follow() instanceof MainHome);
        assertTrue(session.Logedin());
    }
}
