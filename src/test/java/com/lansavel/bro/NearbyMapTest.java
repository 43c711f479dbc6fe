/*
 * Opens LocationMapsActivity with chosen permission and provider states, feeds it a network fix at
 * a fixed centre, and reads markers back as sorted text labels from the map fragment's view.
 * category walks through one category: it taps the category button, checks which of the three
 * buttons look selected, taps a marker, then checks the info panel and the detail intent. Other
 * tests cover a cached address read, the GPS-off alert, the screen without permission, a fix that
 * arrives before the map is shown, and failed queries.
 */
package com.lansavel.bro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Constantes;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The nearby map on the Maps stand-in, fed by a first network fix at the seed's centre;
 * markers are the labels in the map's view.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest extends Screens {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Each open reassigns map, so the helpers below always act on the most recently opened screen.
     */
    private LocationMapsActivity map;

    /** Opens the screen as the main menu's map item does, and lets the map get ready. */
    private void open(boolean permitted, boolean gps) {
        // Only fine location is ever granted here.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The network provider is always enabled; the gps flag controls only the GPS provider, and
        // turning it off brings up the GPS alert.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        map = Robolectric.buildActivity(LocationMapsActivity.class, new Intent(app, LocationMapsActivity.class)).setup().get();
        // Idling the main looper runs everything posted during setup before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fixAtCentre() {
        locations.simulateLocation(centreFix());
    }

    /**
     * The same point appears as saddr in the directions URL checked in the first test.
     */
    private static Location centreFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-16.4961917);
        fix.setLongitude(-68.1368);
        return fix;
    }

    private ViewGroup area() {
        return (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        // Every child of the map fragment's view is read as a marker label; sorting them makes the
        // result independent of the order in which markers were added.
        for (int i = 0; i < area().getChildCount(); i++) {
            titles.add(((TextView) area().getChildAt(i)).getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    private void assertMarkers(String... titles) throws InterruptedException {
        List<String> expected = Arrays.asList(titles);
        try {
            // If waitFor gives up with an AssertionError, assertEquals runs the comparison once
            // more so the failure shows the expected and the actual markers.
            waitFor(() -> expected.equals(markers()));
        } catch (AssertionError timeout) {
            assertEquals(expected, markers());
        }
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** Taps a category button (or none: the first fix loads restaurants), then one of its markers. */
    private void category(int button, int selected, String className, String tapped, String kind, String address,
                          Class<?> detail, String... titles) throws Exception {
        // A button of 0 means no click, so the markers from the first fix are checked as they are.
        // A real tap must also close the panel left open by the previous category.
        if (button != 0) {
            map.findViewById(button).performClick();
            assertEquals(View.GONE, map.findViewById(R.id.linear_descripcion_mapas).getVisibility());
        }
        assertMarkers(titles);
        int[][] buttons = {{R.id.linear_maps_restaurants, R.id.text_maps_restaurants},
                {R.id.linear_maps_bar_pubs, R.id.text_maps_bar_pubs}, {R.id.linear_maps_others, R.id.text_maps_others}};
        // Only the selected index may get colorText and the selected background; the other two
        // must show color_red and the unselected background.
        for (int i = 0; i < 3; i++) {
            boolean on = i == selected;
            assertEquals(app.getColor(on ? R.color.colorText : R.color.color_red),
                    ((TextView) map.findViewById(buttons[i][1])).getCurrentTextColor());
            assertEquals(on ? R.drawable.btn_location_selected : R.drawable.btn_location_unselected,
                    shadowOf(map.findViewById(buttons[i][0]).getBackground()).getCreatedFromResId());
        }

        for (int i = 0; i < area().getChildCount(); i++) {
            TextView marker = (TextView) area().getChildAt(i);
            // Every marker whose text equals tapped is clicked; in these calls the titles differ,
            // so exactly one click happens.
            if (marker.getText().toString().equals(tapped)) {
                marker.performClick();
            }
        }
        assertEquals(View.VISIBLE, map.findViewById(R.id.linear_descripcion_mapas).getVisibility());
        assertEquals(Arrays.asList(tapped, kind, address), Arrays.asList(text(R.id.text_titulo_menu),
                text(R.id.text_descripcion_menu), text(R.id.text_descripcion_direccion)));
        map.findViewById(R.id.linear_more_info).performClick();
        Intent info = shadowOf(map).getNextStartedActivity();
        assertEquals(detail.getName(), info.getComponent().getClassName());
        // The detail intent must carry the objectId of the tapped business, looked up by its class
        // and name.
        assertEquals(idOf(className, tapped), info.getStringExtra(Constantes.objectId));
    }

    @Test
    public void firstFixShowsEachCategorysNearbyMarkersAndTheirPanel() throws Exception {
        open(true, true);
        // With GPS on and permission granted, no alert may appear before the fix.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fixAtCentre();
        category(0, 0, "Restaurant", "Pizza Sol", "Italiana", "Calle 2 #100", DetalleQueComemosActivity.class,
                "Casa Andina", "Pizza Sol");

        map.findViewById(R.id.linear_take_me_there).performClick();
        // The destination is read from the same Address row the panel showed, so daddr must be
        // built from its stored geopoint and saddr from centreFix.
        ParseGeoPoint to = ParseQuery.getQuery(Constantes.Address).whereEqualTo("address", "Calle 2 #100").getFirst()
                .getParseGeoPoint(Constantes.geolocation);
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=-16.4961917,-68.1368&daddr=" + to.getLatitude() + ","
                + to.getLongitude(), directions.getDataString());
        // A tap on the map area itself, away from any marker, hides the panel.
        area().performClick();
        assertEquals(View.GONE, map.findViewById(R.id.linear_descripcion_mapas).getVisibility());

        // Bar Dos is tapped here; marker titles are listed in sorted order because markers() sorts
        // them.
        category(R.id.linear_maps_bar_pubs, 1, "BarPub", "Bar Dos", "Karaoke", "Calle 5 #100",
                DetalleQueTomamosActivity.class, "Bar Dos", "Bar Uno");
        category(R.id.linear_maps_others, 2, "LeisurePlace", "Cine Sur", "Cine", "Calle 7 #100",
                DetalleQueHacemosActivity.class, "Cine Sur", "Museo Norte");
        category(R.id.linear_maps_restaurants, 0, "Restaurant", "Casa Andina", "Criolla", "Calle 1 #100",
                DetalleQueComemosActivity.class, "Casa Andina", "Pizza Sol");
    }

    @Test
    public void cachedAddressesAreReadWithinTheRadius() throws Exception {
        // Only Casa Andina's addresses are pinned: its near one and its enabled one about 20 km away.
        ParseObject.pinAll(ParseQuery.getQuery(Constantes.Address)
                .whereEqualTo("businessId", idOf("Restaurant", "Casa Andina")).find());
        // The flag is set before open so the screen reads addresses from the local datastore. Only
        // one marker may appear, so the address about 20 km away must fall outside the radius.
        AddressManager.setAddressesLocalDatastoreUpdated(true, app);
        open(true, true);
        fixAtCentre();
        assertMarkers("Casa Andina");
    }

    @Test
    public void gpsOffAlertsAndNoClosesTheScreenAsTheCloseIconDoes() {
        open(true, false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_alert_gps), shadowOf(alert).getMessage().toString());
        // The negative button of the GPS alert must finish the activity once the looper has run.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());

        // A second screen is built with GPS on, so no alert appears and only the close icon
        // finishes it.
        open(true, true);
        map.findViewById(R.id.image_close).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void withoutLocationPermissionNothingIsQueried() {
        open(false, false);
        // Without permission no location listener is registered, so the simulated fix reaches
        // nothing and a category tap adds no marker.
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
        fixAtCentre();
        map.findViewById(R.id.linear_maps_restaurants).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, area().getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(map.isFinishing());
    }

    @Test
    public void aFixBeforeTheMapIsShownOnceTheMapIsReadyAndClosingStopsTheUpdates() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, LocationMapsActivity.class);
        // Only create() runs here, so the fix is delivered by calling onLocationChanged directly.
        // The markers must still appear after resume and visible, so the fix has to be kept until
        // the map is ready.
        ActivityController<LocationMapsActivity> early = Robolectric.buildActivity(LocationMapsActivity.class, intent).create();
        map = early.get();
        map.onLocationChanged(centreFix());
        early.start().resume().visible();
        assertMarkers("Casa Andina", "Pizza Sol");

        ActivityController<LocationMapsActivity> closed = Robolectric.buildActivity(LocationMapsActivity.class, intent).setup();
        // A fully set up screen registers a location listener, and pausing it through to destroy
        // must remove every listener.
        assertFalse(locations.getRequestLocationUpdateListeners().isEmpty());
        closed.pause().stop().destroy();
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedQueryShowsTheErrorDialogAndDropsTheProgressBar() throws Exception {
        // Casa Andina's addresses are pinned for the second screen; the first asks the server.
        ParseObject.pinAll(ParseQuery.getQuery(Constantes.Address)
                .whereEqualTo("businessId", idOf("Restaurant", "Casa Andina")).find());
        open(true, true);
        // The backend goes down after open but before the fix, so the queries the fix starts fail,
        // the error dialog appears, and the screen stays open.
        backendDown(app);
        fixAtCentre();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.msg_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(map.isFinishing());

        // The addresses come from the cache and the restaurant query fails.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog is kept so the second screen's dialog can be told apart from it.
        AddressManager.setAddressesLocalDatastoreUpdated(true, app);
        open(true, true);
        fixAtCentre();
        // (a ProgressDialog is an AlertDialog too)
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
