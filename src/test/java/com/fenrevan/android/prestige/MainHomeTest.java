/*
 * Covers the home activity's shell around its screens: tab navigation and back handling, replies
 * that arrive after their screen was left, the crash handler it installs, the wallet list's single
 * selection and the shared message popup. Several checks read static state, MainHome.backLay,
 * Constance.MainFGragment and the default uncaught-exception handler, rather than views found on
 * screen.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.Adapters.MyWalletAdapter;
import com.fenrevan.android.prestige.MainHomePages.FragmentFirstMain;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.MyCars.FragmentAddnewCar;
import com.fenrevan.android.prestige.MyCars.FragmentChooseMyCar;
import com.fenrevan.android.prestige.MyCars.FragmentMyCars;
import com.fenrevan.android.prestige.MyWalletPage.FragmentEditDeleteWallet;
import com.fenrevan.android.prestige.Venues.VenuseFragment;
import com.fenrevan.android.prestige.loginPages.LoginHome;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.MyExceptionHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

public class MainHomeTest extends AppTestBase {

    @Test
    public void tabsReachEachScreenAndBackFollowsTheScreenKind() {
        MainHome home = startSignedIn();
        waitForScreen(home, FragmentFirstMain.class);
        // On the home screen the back control is invisible; on a tab screen it shows.
        assertEquals(View.INVISIBLE, MainHome.backLay.getVisibility());
        assertNotNull(findText(home, string(R.string.bring_my_car)));

        tap(home, string(R.string.venues));
        waitForScreen(home, VenuseFragment.class);
        tap(home, string(R.string.my_cars));
        waitForScreen(home, FragmentMyCars.class);
        assertEquals(View.VISIBLE, MainHome.backLay.getVisibility());

        tap(home, string(R.string.add_new_car));
        waitForScreen(home, FragmentAddnewCar.class);
        // Constance.MainFGragment tracks the kind of screen shown, per these asserts: 0 for home,
        // 1 for a tab screen, 5 for a sub-screen; back from 5 returns to the tab, back from 1 goes
        // home.
        assertEquals(5, Constance.MainFGragment);
        tap(MainHome.backLay);
        waitForScreen(home, FragmentMyCars.class);
        assertEquals(1, Constance.MainFGragment);
        home.onBackPressed();
        idle();
        waitForScreen(home, FragmentFirstMain.class);
        assertEquals(0, Constance.MainFGragment);
        assertFalse(home.isFinishing());
        // Back on home finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aReplyToAScreenLeftBeforeItCameIsDropped() {
        // With an open request and the server stopped, each press starts a request and then leaves
        // its screen; Venues, the last one, must stay shown, with the failure as the
        // connection-error toast.
        session.setUserQr("PV-101");
        session.setMultiCar(true);
        MainHome home = startSignedIn();
        server.stop();
        press(home, home.findViewById(R.id.ArriveCar));
        press(home, home.findViewById(R.id.tabVenues));
        press(home, home.findViewById(R.id.tabMyCars));
        press(home, home.findViewById(R.id.tabVenues));
        settle();
        assertTrue(screen(home) instanceof VenuseFragment);
        assertEquals(string(R.string.err_con), toast());
    }

    @Test
    public void anUncaughtExceptionRestartsTheLauncherWithTheTrace() {
        startSignedIn();
        // Starting home installs MyExceptionHandler as the default handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        SecurityManager before = System.getSecurityManager();
        // A security manager whose checkExit throws turns the handler's exit into a catchable
        // exception carrying the status, so the test JVM keeps running; checkPermission is empty
        // so nothing else is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager.
            System.setSecurityManager(before);
        }
        // Before exiting, the handler started the launcher activity with the stack trace in the
        // stacktrace extra.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginHome.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getStringExtra("stacktrace").contains("IllegalStateException: boom"));
    }

    @Test
    public void walletRowsKeepOneCheckAndTheLabelOpensTheWallet() {
        MainHome home = startSignedIn();
        // The adapter runs in its own list added to the activity's container, so its rows are laid
        // out and can be tapped.
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new MyWalletAdapter(home, new java.util.ArrayList<>(Arrays.asList("a", "b", "c"))));
        ((ViewGroup) home.findViewById(R.id.frame_container)).addView(list);
        idle();

        // Tapping a row's selLay area and tapping its select icon both select that row; afterwards
        // only row 2 carries the checked drawable.
        tap(row(list, 1).findViewById(R.id.selLay));
        tap(row(list, 2).findViewById(R.id.select));
        for (int i = 0; i < 3; i++) {
            ImageView select = row(list, i).findViewById(R.id.select);
            assertEquals(i == 2 ? R.drawable.check_mywallet : R.drawable.uncheck_mywallet,
                    shadowOf(select.getDrawable()).getCreatedFromResId());
        }

        // The name area opens the wallet edit screen as a sub-screen, kind 5.
        tap(row(list, 0).findViewById(R.id.Layname));
        waitForScreen(home, FragmentEditDeleteWallet.class);
        assertEquals(5, Constance.MainFGragment);
    }

    /**
     * Idles first so the adapter's rows are laid out; findViewHolderForAdapterPosition returns
     * null for a row that is not.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void messagePopupsShowTheTextAndCloseByTheirButton() {
        MainHome home = startSignedIn();
        tap(home, string(R.string.venues));
        waitForScreen(home, VenuseFragment.class);
        ((VenuseFragment) screen(home)).MessPop("Valet is on the way");
        assertPopupClosesByItsButton("Valet is on the way");

        FragmentChooseMyCar chooser = new FragmentChooseMyCar();
        // commitNow attaches the chooser before MessPop is called on it.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, chooser).commitNow();
        chooser.MessPop("Car is ready");
        assertPopupClosesByItsButton("Car is ready");
    }

    private static void assertPopupClosesByItsButton(String message) {
        // Takes the most recently shown dialog to be the popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(message, ((TextView) popup.findViewById(R.id.textMss)).getText().toString());
        tap(popup.findViewById(R.id.cunt));
        assertFalse(popup.isShowing());
    }
}
