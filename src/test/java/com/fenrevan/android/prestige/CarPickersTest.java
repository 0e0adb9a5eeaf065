/*
 * Opens each picker from the add-car form and checks its list, its search and what it writes back
 * into the form. The type and model lists arrive from the server and narrow as the search text
 * changes, ignoring case. The model picker opens only after a type is chosen, the year picker
 * hides its search, and the colour picker needs a swatch chosen before Select closes it.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.DialogPages.DialogCarType;
import com.fenrevan.android.prestige.DialogPages.DialogCarTypeModel;
import com.fenrevan.android.prestige.DialogPages.DialogColorCar;
import com.fenrevan.android.prestige.DialogPages.DialogYearCar;
import com.fenrevan.android.prestige.MainHomePages.MainHome;

import org.junit.Test;

/** The type, model, year and colour pickers, as the add-car form opens them. */
public class CarPickersTest extends AppTestBase {

    /**
     * True only when every given name is on screen, and true for no names; callers negate it to
     * assert a name is absent.
     */
    private static boolean shows(MainHome home, String... names) {
        for (String name : names) {
            if (findText(home, name) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every searchable picker uses the same search field id, so one lookup serves the type, model
     * and year dialogs.
     */
    private static EditText search(MainHome home, Class<? extends androidx.fragment.app.DialogFragment> type) {
        return dialog(home, type).getDialog().findViewById(R.id.search);
    }

    @Test
    public void typePickerListsTypesNarrowsAsYouTypeAndFillsTheForm() {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.carType));
        // Polled because the type list fills in only after the server replies.
        waitUntil("all types", () -> shows(home, "Toyota", "Nissan", "BMW", "Mercedes-Benz"));

        search(home, DialogCarType.class).setText("bmw");
        waitUntil("only BMW", () -> shows(home, "BMW") && !shows(home, "Toyota"));
        search(home, DialogCarType.class).setText("ni");
        waitUntil("only Nissan", () -> shows(home, "Nissan") && !shows(home, "BMW"));
        tap(home, "Nissan");

        // Choosing a name closes the dialog and writes the name into the form.
        assertNull(dialog(home, DialogCarType.class));
        assertEquals("Nissan", ((TextView) home.findViewById(R.id.carTypeTxt)).getText().toString());
    }

    @Test
    public void typeSearchRunsFromTheKeyboardActionAndTheIcon() {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.carType));
        waitUntil("all types", () -> shows(home, "Toyota", "BMW"));
        EditText search = search(home, DialogCarType.class);

        search.setText("b");
        // The keyboard search action and, below, the search icon both run the filter on the
        // current text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("types with a b", () -> shows(home, "BMW", "Mercedes-Benz") && !shows(home, "Toyota"));

        search.setText("toy");
        tap(dialog(home, DialogCarType.class).getDialog().findViewById(R.id.icn_ser));
        waitUntil("only Toyota", () -> shows(home, "Toyota") && !shows(home, "BMW"));
    }

    @Test
    public void modelPickerNeedsATypeThenFiltersItsModelsInAnyCase() {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.CarModel));
        // Without a type the model picker refuses to open and shows why.
        assertEquals(string(R.string.plsselectcartype), toast());
        assertNull(dialog(home, DialogCarTypeModel.class));

        pick(home, R.id.carType, DialogCarType.class, "Toyota");
        openModels(home);
        // Only the chosen type's models are listed; a model of another type stays absent.
        waitUntil("Toyota's models", () -> shows(home, "Camry", "Corolla", "Land Cruiser") && !shows(home, "Patrol"));

        search(home, DialogCarTypeModel.class).setText("CA");
        waitUntil("only Camry", () -> shows(home, "Camry") && !shows(home, "Corolla") && !shows(home, "Land Cruiser"));
        search(home, DialogCarTypeModel.class).setText("Cor");
        waitUntil("only Corolla", () -> shows(home, "Corolla") && !shows(home, "Camry"));
        tap(home, "Corolla");
        assertEquals("Corolla", ((TextView) home.findViewById(R.id.CarModelTxt)).getText().toString());
    }

    @Test
    public void aPickerClosedBeforeItsListCameIgnoresTheReply() {
        MainHome home = openAddCar();
        // With the server stopped, each picker is dismissed before its reply can come; settle then
        // lets the failures arrive, and no picker may reopen.
        server.stop();
        for (int picker : new int[] {R.id.carType, R.id.getYears}) {
            press(home, home.findViewById(picker));
            dialog(home, DialogCarType.class).dismiss();
            // Makes each dismissal take effect before the next picker is opened.
            home.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
        assertNull(dialog(home, DialogCarType.class));
    }

    @Test
    public void yearPickerListsTheYearsWithoutSearchAndFillsTheForm() {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.getYears));
        waitUntil("the years", () -> shows(home, "2019", "2021"));
        // The search box exists in the year dialog, but its container is gone.
        assertEquals(View.GONE, ((View) search(home, DialogYearCar.class).getParent()).getVisibility());

        tap(home, "2021");
        assertNull(dialog(home, DialogYearCar.class));
        assertEquals("2021", ((TextView) home.findViewById(R.id.yearTxt)).getText().toString());
    }

    @Test
    public void colourPickerAsksForASwatchThenReturnsThePickedColour() {
        MainHome home = openAddCar();
        tap(home.findViewById(R.id.getColor));
        DialogColorCar colours = dialog(home, DialogColorCar.class);
        RecyclerView swatches = colours.getDialog().findViewById(R.id.recycler_view);
        // The palette holds 15 swatches and opens with none chosen, so Select first shows the
        // pick-a-colour toast and leaves the dialog open.
        assertEquals(15, swatches.getAdapter().getItemCount());

        tap(home, string(R.string.select));
        assertEquals(string(R.string.plscarcolor), toast());
        assertNotNull(dialog(home, DialogColorCar.class));

        // Tapping swatch 3 shows its check mark; positions 0 to 4 are checked to confirm the
        // others stay hidden.
        tap(swatches.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.colorBk));
        idle();
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 3 ? View.VISIBLE : View.GONE,
                    swatches.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.done).getVisibility());
        }
        tap(home, string(R.string.select));

        assertNull(dialog(home, DialogColorCar.class));
        // Swatch 3 becomes the opaque colour 0xFF933D00 on the form's colour view, the #933D00
        // that the other tests store.
        assertEquals(0xFF933D00, ((ColorDrawable) home.findViewById(R.id.setColor).getBackground()).getColor());
    }
}
