/*
 * Drives the venues screen from a signed-in home: listing the categories, searching them, opening
 * one category's venues and opening a venue's website in a browser intent.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.Adapters.SubVenuseAdapter;

import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.Venues.VenuseChildFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Venue categories, their search, and a category's venues. */
public class VenuesTest extends AppTestBase {

    @Test
    public void categoriesAreListedSearchedAndOpened() {
        MainHome home = startSignedIn();
        tap(home, string(R.string.venues));
        waitUntil("the categories", () -> findText(home, "Restaurants") != null && findText(home, "Hotels") != null);

        EditText search = home.findViewById(R.id.search);
        search.setText("dune");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "dune" matches no category name but the venue Dune Plaza in Malls, so Malls is expected
        // to stay and Restaurants to go.
        waitUntil("only Malls", () -> findText(home, "Malls") != null && findText(home, "Restaurants") == null);
        // The search field is expected to be emptied once the search is sent.
        assertEquals("", search.getText().toString());

        tap(home, "Malls");
        waitForScreen(home, VenuseChildFragment.class);
        assertEquals(5, com.fenrevan.android.prestige.utaliClass.Constance.MainFGragment);
        waitUntil("its venues", () -> findText(home, "City Centre Mall") != null && findText(home, "Dune Plaza") != null);
        // Marina Grill belongs to Restaurants, so its absence shows that only this category's
        // venues are listed.
        assertNull(findText(home, "Marina Grill"));

        // A row that showed Dune Plaza's logo, bound again to City Centre Mall, which has none
        RecyclerView venues = screen(home).getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = venues.findViewHolderForAdapterPosition(1);
        ImageView logo = row.itemView.findViewById(R.id.imageCategory);
        waitUntil("Dune Plaza's logo", () -> logo.getDrawable() != null);
        ((SubVenuseAdapter) venues.getAdapter()).onBindViewHolder((SubVenuseAdapter.MyViewHolder) row, 0);
        idle();
        // After idle() lets any pending image work run, the reused row must show no image rather
        // than keep Dune Plaza's logo.
        assertNull(logo.getDrawable());
    }

    @Test
    public void aVenueOpensItsWebsiteWithHttpAddedWhenMissing() {
        MainHome home = startSignedIn();
        tap(home, string(R.string.venues));
        tap(home, "Restaurants");

        tap(home, "Marina Grill");
        // getNextStartedActivity consumes the intent it returns, so the later call sees only Palm
        // Terrace's.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.example.com", browse.getDataString());

        tap(home, "Palm Terrace");
        assertEquals("https://palm-terrace.example.com",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
