/*
 * Adds, lists, edits and deletes the signed-in user's cars through the form and its pickers, then
 * checks the record the server holds for user 1 rather than only the screen. The form shows names,
 * while the record holds type, model and year ids and the colour as hex; the asserts pin that
 * mapping and show that changing the type clears the model.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenrevan.android.prestige.DialogPages.DialogCarType;
import com.fenrevan.android.prestige.DialogPages.DialogYearCar;
import com.fenrevan.android.prestige.MainHomePages.FragmentFirstMain;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.MyCars.FragmentEditDeleteCar;
import com.fenrevan.android.prestige.MyCars.FragmentMyCars;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My cars: the list, adding, editing and deleting, against the stand-in. */
public class MyCarsTest extends AppTestBase {

    private static String text(MainHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void addingACarSavesThePickedValuesAndListsIt() throws Exception {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.add_car));
        // Saving an empty form is refused with the choose-a-type toast.
        assertEquals(string(R.string.plsselectcartype), toast());

        pick(home, R.id.carType, DialogCarType.class, "Nissan");
        pickModel(home, "Patrol");
        // Choosing another type clears the model picked before.
        pick(home, R.id.carType, DialogCarType.class, "Toyota");
        assertEquals("", text(home, R.id.CarModelTxt));
        tap(home.findViewById(R.id.add_car));
        // With a type set and model, year and colour empty, the refusal here names the colour.
        assertEquals(string(R.string.plscarcolor), toast());

        pickModel(home, "Corolla");
        pick(home, R.id.getYears, DialogYearCar.class, "2021");
        pickColour(home, 3);
        // The save reply is met with away, which waits for the saved toast.
        press(home, home.findViewById(R.id.add_car));
        away(() -> ShadowToast.showedToast("Car saved"));

        waitForScreen(home, FragmentMyCars.class);
        tap(home, "Toyota Corolla");
        JSONArray cars = server.cars("1");
        assertEquals(1, cars.length());
        JSONObject car = cars.getJSONObject(0);
        // Picked names map to ids: year 2021 is stored as 3, and swatch 3 as #933D00.
        assertEquals(1, car.getInt("TypeID"));
        assertEquals(12, car.getInt("ModelID"));
        assertEquals(3, car.getInt("YearID"));
        assertEquals("#933D00", car.getString("Color"));
    }

    @Test
    public void aListedCarOpensItsEditScreenFilledIn() throws Exception {
        addCar(2, 21, 2, "#FFFFFF");
        MainHome home = startSignedIn();
        tap(home, string(R.string.my_cars));
        tap(home, "Nissan Patrol");

        waitForScreen(home, FragmentEditDeleteCar.class);
        assertEquals("Nissan", text(home, R.id.carTypeTxt));
        assertEquals("Patrol", text(home, R.id.CarModelTxt));
        // YearID 2 shows as 2020; with 2021 as 3 and 2022 as 4, the ids rise with the year.
        assertEquals("2020", text(home, R.id.yearTxt));
    }

    @Test
    public void editingSavesTheChangeToThatCarAndDeletingRemovesIt() throws Exception {
        addCar(2, 21, 2, "#FFFFFF");
        MainHome home = startSignedIn();
        tap(home, string(R.string.my_cars));
        tap(home, "Nissan Patrol");
        waitForScreen(home, FragmentEditDeleteCar.class);

        pick(home, R.id.getYears, DialogYearCar.class, "2022");
        pick(home, R.id.carType, DialogCarType.class, "BMW");
        press(home, home.findViewById(R.id.edit_car));
        away(() -> ShadowToast.showedToast("Car saved"));
        waitForScreen(home, FragmentMyCars.class);
        JSONArray cars = server.cars("1");
        assertEquals(1, cars.length());
        // Only the edited fields change: the colour keeps #FFFFFF, and a new type without a model
        // stores ModelID 0.
        assertEquals(4, cars.getJSONObject(0).getInt("YearID"));
        assertEquals("#FFFFFF", cars.getJSONObject(0).getString("Color"));
        assertEquals(3, cars.getJSONObject(0).getInt("TypeID"));
        assertEquals(0, cars.getJSONObject(0).getInt("ModelID"));

        home.onBackPressed();
        waitForScreen(home, FragmentFirstMain.class);
        tap(home, string(R.string.my_cars));
        // With no model the list shows the type name followed by a space.
        tap(home, "BMW ");
        waitForScreen(home, FragmentEditDeleteCar.class);
        press(home, home.findViewById(R.id.delete_care));
        away(() -> ShadowToast.showedToast("Car deleted"));
        waitForScreen(home, FragmentMyCars.class);
        // Once the only car is deleted, the list shows the no-data message.
        waitForToast(string(R.string.nodata));
        assertEquals(0, server.cars("1").length());
    }

    @Test
    public void theEditScreenAndItsModelPickerComeBackAfterARebuild() throws Exception {
        addCar(1, 11, 2, "#FFFFFF");
        MainHome home = startSignedIn();
        tap(home, string(R.string.my_cars));
        tap(home, "Toyota Camry");
        waitForScreen(home, FragmentEditDeleteCar.class);
        openModels(home);

        // Recreating the activity must bring back the edit screen with its model and the open
        // model picker, which still writes into the rebuilt form.
        app.recreate();
        MainHome rebuilt = (MainHome) app.get();
        idle();
        waitForScreen(rebuilt, FragmentEditDeleteCar.class);
        assertEquals("Camry", text(rebuilt, R.id.CarModelTxt));
        tap(rebuilt, "Land Cruiser");
        assertEquals("Land Cruiser", text(rebuilt, R.id.CarModelTxt));
    }
}
