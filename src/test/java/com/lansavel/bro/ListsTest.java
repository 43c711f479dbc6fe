/*
 * Drives the four list screens through one table of Screen entries, so each test loops over the
 * same activities, view ids and seeded rows. Rows are read back as "name/type" strings by shown,
 * which turns ordering, search results and spinner filtering into plain list comparisons. Before
 * launching, some tests change shared state: the managers' local datastore flags, pinned objects,
 * or backendDown. launch builds each activity with the extras the main menu passes.
 */
package com.lansavel.bro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansavel.bro.Adaptadores.QueComemosAdapter;
import com.lansavel.bro.Adaptadores.QueHacemosAdapter;
import com.lansavel.bro.Adaptadores.QueNecesitasAdapter;
import com.lansavel.bro.Adaptadores.QueTomamosAdapter;
import com.lansavel.bro.Modelos.BarPub;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.Leisure;
import com.lansavel.bro.Modelos.Restaurant;
import com.lansavel.bro.Modelos.Tour;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The four list screens (restaurants, bars, leisure places, tours), which are near twins:
 * rows from the server, search, row tap, and the restaurants' food type spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends Screens {

    /** One list screen and the enabled seeded rows ("name/type") in the order its query asks. */
    private static final class Screen {
        /**
         * detail is the activity a row tap must start; className is the server class, used by idOf
         * and by local to build pinned rows.
         */
        final Class<? extends Activity> activity, detail;
        final String className, typeKey;
        /**
         * All three are view ids; type is the TextView that shows a row's type, which is
         * tvTipoComida for restaurants and tvTipo for the rest.
         */
        final int toolbar, list, type;
        /**
         * No entry may contain a slash inside its name or type, because the tests split each entry
         * at its first '/'.
         */
        final String[] rows;

        Screen(Class<? extends Activity> activity, Class<? extends Activity> detail, String className, String typeKey,
               int toolbar, int list, int type, String... rows) {
            this.activity = activity;
            this.detail = detail;
            this.className = className;
            this.typeKey = typeKey;
            this.toolbar = toolbar;
            this.list = list;
            this.type = type;
            this.rows = rows;
        }
    }

    /**
     * Only the tours screen has its own toolbar and list ids.
     */
    private static final Screen[] SCREENS = {
            new Screen(QueComemosActivity.class, DetalleQueComemosActivity.class, "Restaurant", "foodType",
                    R.id.toolbar, R.id.recyclerRestaurant, R.id.tvTipoComida, "Casa Andina/Criolla", "Pizza Sol/Italiana"),
            new Screen(QueTomamosActivity.class, DetalleQueTomamosActivity.class, "BarPub", "type",
                    R.id.toolbar, R.id.recyclerBar, R.id.tvTipo, "Bar Uno/Pub", "Bar Dos/Karaoke"),
            new Screen(QueHacemosActivity.class, DetalleQueHacemosActivity.class, "LeisurePlace", "type",
                    R.id.toolbar, R.id.recyclerLeisure, R.id.tvTipo, "Cine Sur/Cine", "Museo Norte/Museo"),
            new Screen(QueNecesitasActivity.class, DetalleQueNecesitasActivity.class, "Tour", "type",
                    R.id.toolbar_que_necesitas, R.id.recycler_tour, R.id.tvTipo, "Tour Titicaca/Lago", "Tour Illimani/Montaña"),
    };

    @Test
    public void eachListShowsEnabledRowsSearchesAndOpensTheTappedRow() throws Exception {
        for (Screen s : SCREENS) {
            // A copy, because reversing a list made directly by Arrays.asList would also reverse
            // the shared rows array that the spinner test reads.
            List<String> expected = new ArrayList<>(Arrays.asList(s.rows));
            // Bars come by updatedAt: seeded in this order, but a test that restores a row moves it last.
            if (s.activity == QueTomamosActivity.class
                    && seeded("BarPub", "Bar Uno").getUpdatedAt().after(seeded("BarPub", "Bar Dos").getUpdatedAt())) {
                Collections.reverse(expected);
            }
            Activity activity = launch(s);
            RecyclerView list = activity.findViewById(s.list);
            // Only the first row is awaited, and then the whole list is compared, so every enabled
            // row must already be bound by then.
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(s.className, expected, shown(s, list));
            // Two rows, matching the two enabled rows seeded for each class.
            for (int i = 0; i < 2; i++) {
                View row = row(list, i);
                waitFor(() -> ((ImageView) row.findViewById(R.id.imgFondo)).getDrawable() != null
                        && ((ImageView) row.findViewById(R.id.imgLogo)).getDrawable() != null);
            }
            // Only the leisure screen has the help image, and a click on it must hide it.
            if (s.activity == QueHacemosActivity.class) {
                ImageView help = activity.findViewById(R.id.imgHelp);
                assertEquals(View.VISIBLE, help.getVisibility());
                help.performClick();
                assertEquals(View.GONE, help.getVisibility());
            }

            SearchView search = searchView(activity, s);
            String first = expected.get(0), second = expected.get(1);
            // For example, "Casa Andina/Criolla" gives "ANDINA", the text between the first space
            // and the slash. It is upper-cased, so the filter must ignore case and must match only
            // the first row.
            search.setQuery(first.substring(first.indexOf(' ') + 1, first.indexOf('/')).toUpperCase(), false);
            assertEquals(Collections.singletonList(first), shown(s, list));
            // The second query is the type alone: "Pizza Sol/Italiana" gives "ITALIANA". This
            // proves the filter checks the type as well as the name.
            search.setQuery(second.substring(second.indexOf('/') + 1).toUpperCase(), false);
            assertEquals(Collections.singletonList(second), shown(s, list));

            // Row 0 is tapped while the list is filtered down to the second entry, so the detail
            // intent must carry the second entry's objectId. This shows the tap uses positions in
            // the filtered list.
            row(list, 0).findViewById(R.id.frmLayoutContainer).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(s.detail.getName(), detail.getComponent().getClassName());
            assertEquals(idOf(s.className, second.substring(0, second.indexOf('/'))), detail.getStringExtra(Constantes.objectId));

            // Clearing the query must bring back every row in its original order.
            search.setQuery("", false);
            assertEquals(expected, shown(s, list));
        }
    }

    @Test
    public void restaurantSpinnerNarrowsToOneFoodTypeFromTheMenu() throws Exception {
        Activity activity = launch(SCREENS[0]);
        RecyclerView list = activity.findViewById(R.id.recyclerRestaurant);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        Spinner spinner = activity.findViewById(R.id.spinnerFoodType);
        // Five entries: an "all" entry first, then the four food types that launch passes, so
        // position 2 is Italiana and position 3 is Parrilla.
        assertEquals(5, spinner.getCount());
        assertEquals(activity.getString(R.string.all_food_types), spinner.getItemAtPosition(0));

        select(activity, spinner, 2);
        assertEquals(Collections.singletonList("Pizza Sol/Italiana"), shown(SCREENS[0], list));
        // Grill Cerrado, the only Parrilla, is disabled.
        select(activity, spinner, 3);
        // When no enabled row matches, the list must go empty rather than keep the earlier rows.
        assertEquals(0, list.getAdapter().getItemCount());
        select(activity, spinner, 0);
        // Going back to position 0 must restore every enabled restaurant in seeded order.
        assertEquals(Arrays.asList(SCREENS[0].rows), shown(SCREENS[0], list));
    }

    /**
     * Rows with a null name or type come only from the local datastore here, pinned on this device
     * alone, which the screens read once their manager's flag is set.
     */
    @Test
    public void searchLeavesOutRowsWithANullNameOrType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All four flags are set before the loop, so every launch in it reads the rows pinned
        // below.
        RestaurantManager.setRestaurantsLocalDatastoreUpdated(true, app);
        BarPubManager.setBarPubsLocalDatastoreUpdated(true, app);
        LeisurePlaceManager.setLeisurePlacesLocalDatastoreUpdated(true, app);
        TourManager.setToursLocalDatastoreUpdated(true, app);
        for (Screen s : SCREENS) {
            ParseObject full = local(s, "Alfa", "Tipo"), noName = local(s, null, "Tipo"), noType = local(s, "Alfa Nula", null);
            // For each class, three rows are pinned: a full one, one without a name and one
            // without a type.
            ParseObject.pinAll(Arrays.asList(full, noName, noType));
            Activity activity = launch(s);
            RecyclerView list = activity.findViewById(s.list);
            // All three rows are loaded at first; only after a query, even an empty one, must the
            // incomplete rows drop out.
            waitFor(() -> list.getAdapter().getItemCount() == 3);

            SearchView search = searchView(activity, s);
            List<String> onlyFull = Collections.singletonList("Alfa/Tipo");
            // "ALFA" also matches "Alfa Nula" by name, and "tipo" below also matches the nameless
            // row's type, yet neither incomplete row may appear.
            search.setQuery("ALFA", false);
            assertEquals(s.className, onlyFull, shown(s, list));
            search.setQuery("tipo", false);
            assertEquals(s.className, onlyFull, shown(s, list));
            search.setQuery("", false);
            // In the first test an empty query brings back every row, but here it must leave only
            // the full row, so incomplete rows are dropped whatever the text.
            assertEquals(s.className, onlyFull, shown(s, list));
        }
    }

    @Test
    public void failedQueryShowsTheErrorAndLeavesTheListEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected text is taken from a direct query: its ParseException message is what every
        // screen must show in its toast.
        backendDown(app);
        String message = null;
        try {
            ParseQuery.getQuery("Restaurant").find();
        } catch (ParseException e) {
            message = e.getMessage();
        }
        // If the query still succeeds after backendDown, message stays null and the test fails
        // here.
        assertNotNull(message);
        for (Screen s : SCREENS) {
            // Resetting first makes sure the toast waited for below comes from this screen, not
            // the one before it.
            ShadowToast.reset();
            Activity activity = launch(s);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(s.className, message, ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((RecyclerView) activity.findViewById(s.list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void tappingAnEmptyRowOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each adapter gets a mutable list that holds one null model.
        RecyclerView.Adapter<?>[] adapters = {
                new QueComemosAdapter(host, new ArrayList<>(Collections.singletonList((Restaurant) null)), 300),
                new QueTomamosAdapter(host, new ArrayList<>(Collections.singletonList((BarPub) null)), 300),
                new QueHacemosAdapter(host, new ArrayList<>(Collections.singletonList((Leisure) null)), 300),
                new QueNecesitasAdapter(host, new ArrayList<>(Collections.singletonList((Tour) null)), 300)};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            list.setAdapter(adapter);
            // A null item must still bind to a row, and clicking it must start no activity.
            row(list, 0).findViewById(R.id.frmLayoutContainer).performClick();
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    /** Starts the screen as the main menu does: restaurants get the food types of Parameter. */
    private static Activity launch(Screen s) {
        // Only restaurants get extras; the other screens start with a bare intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), s.activity);
        if (s.activity == QueComemosActivity.class) {
            Bundle args = new Bundle();
            args.putStringArrayList(Constantes.food_types,
                    new ArrayList<>(Arrays.asList("Criolla", "Italiana", "Parrilla", "Vegetariana")));
            intent.putExtras(args);
        }
        return Robolectric.buildActivity(s.activity, intent).setup().get();
    }

    private static SearchView searchView(Activity activity, Screen s) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(s.toolbar);
        // The search item is awaited because the toolbar's menu may not hold it right after setup;
        // only then is its action view cast.
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    }

    private static void select(Activity activity, Spinner spinner, int position) throws InterruptedException {
        // After setSelection, a layout pass on the decor view and a waitFor with an always-true
        // condition both run before the caller reads the list.
        spinner.setSelection(position);
        layout(activity.getWindow().getDecorView());
        waitFor(() -> true);
    }

    /** "name/type" of every row the list shows. */
    private static List<String> shown(Screen s, RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // The type comes from the Screen's view id, because restaurants show it in a different
            // TextView.
            rows.add(((TextView) row.findViewById(R.id.tvNombre)).getText() + "/" + ((TextView) row.findViewById(s.type)).getText());
        }
        return rows;
    }

    private static ParseObject local(Screen s, String name, String type) {
        ParseObject row = new ParseObject(s.className);
        // Every pinned row is enabled, so only a missing name or type sets the incomplete rows
        // apart.
        row.put("enabled", true);
        // A null argument leaves the key out of the object altogether instead of storing a value.
        if (name != null) {
            row.put("name", name);
        }
        if (type != null) {
            row.put(s.typeKey, type);
        }
        return row;
    }
}
