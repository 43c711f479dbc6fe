/*
 * Finds the launcher activity through the package manager instead of naming it, waits for its menu
 * to fill, checks titles and images, and saves a screenshot of the filled menu. Clicking each row
 * and the two options menu items must start the expected intents. A second test checks that
 * MainActivity asks for both location permissions on a fresh start and asks for none once coarse
 * location is granted.
 */
package com.lansavel.bro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The launcher that the manifest names shows the main menu read from Parameter; this is also
 * the README's start command, which leaves target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends Screens {

    @Test
    public void launcherShowsTheMenuFromParameterAndOpensEachScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent carries the component that the manifest marks as launcher, and
        // Class.forName turns its class name into the activity class to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerMenu);
        // Menu rows are not all present right after setup, so the count is awaited. Five rows
        // means the four screen rows plus a fifth row whose intent is checked below only by its
        // data host.
        waitFor(() -> menu.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 4; i++) {
            final int position = i;
            // Only the first four rows' images are awaited; the fifth row is never checked for a
            // drawable.
            waitFor(() -> ((ImageView) row(menu, position).findViewById(R.id.imgMenu)).getDrawable() != null);
        }

        String[] titles = {app.getString(R.string.title_where_to_eat), app.getString(R.string.title_where_to_drink),
                app.getString(R.string.title_what_to_do), app.getString(R.string.title_what_to_you_nead)};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) row(menu, i).findViewById(R.id.tvTitulo)).getText().toString());
        }
        // The screenshot is taken only after the titles and images are checked, so the saved image
        // shows the filled menu.
        screenshot(main.getWindow().getDecorView(), "target/main-menu.png");

        ShadowActivity shadow = shadowOf(main);
        Class<?>[] lists = {QueComemosActivity.class, QueTomamosActivity.class, QueHacemosActivity.class, QueNecesitasActivity.class};
        for (int i = 0; i < 4; i++) {
            row(menu, i).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(lists[i].getName(), started.getComponent().getClassName());
            // Only the restaurants row is checked for extras: it must pass the food types, in this
            // order, under Constantes.food_types. ListsTest.launch passes the same list.
            if (i == 0) {
                assertEquals(Arrays.asList("Criolla", "Italiana", "Parrilla", "Vegetariana"),
                        started.getStringArrayListExtra(Constantes.food_types));
            }
        }
        row(menu, 4).performClick();
        assertEquals("open.spotify.com", shadow.getNextStartedActivity().getData().getHost());

        // Options menu items are clicked by id directly, without opening the toolbar overflow.
        shadow.clickMenuItem(R.id.menu_mapa);
        assertEquals(LocationMapsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menu_empresarial);
        assertEquals(EmpresarialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherAsksForLocationOnlyWhenItLacksIt() {
        ShadowActivity first = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(first.getLastRequestedPermission().requestedPermissions));

        // Granting only coarse location is enough for a newly built MainActivity to request
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }
}
