package com.fenrevan.android.prestige;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.DialogPages.DialogCarTypeModel;
import com.fenrevan.android.prestige.DialogPages.DialogColorCar;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.MyCars.FragmentAddnewCar;
import com.fenrevan.android.prestige.utaliClass.APIClient;
import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import valetserver.ValetServer;

/**
 * Runs the app against the valet API stand-in, as a user goes: taps, typing and waiting for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ValetServer server;
    protected SessionApp session;
    /** The activity started last, to stop or rebuild it. */
    protected ActivityController<? extends Activity> app;

    @Before
    public void startServer() {
        server = ValetServer.start();
        Constance.BASE_URL = server.baseUrl();
        Constance.MainFGragment = 0;
        session = new SessionApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // MainHome's crash handler ends the process: the test run keeps its own
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Signs in as the stand-in's user, as the sign-in screens leave the session. */
    protected MainHome startSignedIn() {
        session.setIdUser("1");
        session.setLogedin(true);
        return start(MainHome.class);
    }

    protected <T extends Activity> T start(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        app = controller;
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", next != null);
        try {
            Activity started = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.yield();
            idle();
        }
    }

    /** Stops the app until the reply has come, then brings it back. */
    protected void away(BooleanSupplier replied) {
        app.pause().stop();
        waitUntil("the reply", replied);
        app.start().resume();
    }

    /** Runs the main looper for a second, so that the replies due arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Thread.yield();
            idle();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected static <T extends Fragment> void waitForScreen(FragmentActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen(activity)));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The views shown: the activity's, and those of the dialogs open over it. */
    protected static List<View> roots(FragmentActivity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        return roots;
    }

    protected static List<String> texts(FragmentActivity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, texts, null);
        }
        return texts;
    }

    protected static TextView findText(FragmentActivity activity, String text) {
        List<TextView> found = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, null, found);
        }
        for (TextView view : found) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (texts != null && shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
            if (views != null && !(view instanceof EditText)) {
                views.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    /** Waits until the text shows, then taps it: the view itself or the row that holds it. */
    protected static void tap(FragmentActivity activity, String text) {
        press(activity, text);
        idle();
    }

    /** As tap, but the replies wait for the next idle. */
    protected static void press(FragmentActivity activity, String text) {
        waitUntil("'" + text + "' on screen", () -> findText(activity, text) != null);
        View view = findText(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(activity, view);
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view and runs the screen changes it makes, but no reply: those wait for the next idle. */
    protected static void press(FragmentActivity activity, View view) {
        view.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Saves a car for the stand-in's user straight through the API, as a setup step. */
    protected static void addCar(int typeId, int modelId, int yearId, String color) throws Exception {
        JSONObject car = new JSONObject().put("UserID", "1").put("CarID", 0).put("TypeID", typeId)
                .put("ModelID", modelId).put("YearID", yearId).put("Color", color);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Encryption().encrypt(car.toString()));
        assertTrue(APIClient.GetApi().SaveCar(body).execute().isSuccessful());
    }

    /** Home, the "My cars" tab, then "Add new car". */
    protected MainHome openAddCar() {
        MainHome home = startSignedIn();
        tap(home, string(R.string.my_cars));
        tap(home, string(R.string.add_new_car));
        waitForScreen(home, FragmentAddnewCar.class);
        return home;
    }

    /** Opens a form's picker by its id and taps the row named. */
    protected static void pick(FragmentActivity activity, int picker, Class<? extends DialogFragment> dialog, String row) {
        waitUntil("the picker opens", () -> {
            tap(activity.findViewById(picker));
            return dialog(activity, dialog) != null;
        });
        tap(activity, row);
        waitUntil("the picker closes", () -> dialog(activity, dialog) == null);
    }

    /** Taps the form's model row until the model picker opens: it needs the type's lookup first. */
    protected static void openModels(FragmentActivity activity) {
        waitUntil("the models open", () -> {
            tap(activity.findViewById(R.id.CarModel));
            return dialog(activity, DialogCarTypeModel.class) != null;
        });
    }

    /** Opens the model picker and taps the model named. */
    protected static void pickModel(FragmentActivity activity, String model) {
        openModels(activity);
        tap(activity, model);
    }

    /** Picks the swatch at the position in the colour dialog, then "Select". */
    protected static void pickColour(FragmentActivity activity, int position) {
        tap(activity.findViewById(R.id.getColor));
        RecyclerView swatches = dialog(activity, DialogColorCar.class).getDialog().findViewById(R.id.recycler_view);
        tap(swatches.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.colorBk));
        tap(activity, string(R.string.select));
    }
}
