/*
 * Robolectric tests that start each detail screen with an objectId extra, wait for its background
 * loads, then click its views and read the next intent the shadow activity recorded. The records
 * come from helpers inherited from Screens (seeded, idOf), and waitFor polls a condition until the
 * asynchronous load it depends on is done. Some tests change shared setup along the way: one flags
 * managers' caches and pins addresses, another re-initialises Parse against a server that never
 * answers.
 */
package com.lansavel.bro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavel.bro.Adaptadores.DireccionDetalleAdapter;
import com.lansavel.bro.Modelos.Address;
import com.lansavel.bro.Modelos.Constantes;
import com.parse.Parse;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The detail screens of the four kinds of business (started as their lists start them),
 * their address rows and the map, the FAQ list of a tour and the menu image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as LauncherTest: one Robolectric sandbox serves both
public class DetailsTest extends Screens {

    /**
     * Every case checks the same things: name, type and Facebook name, the two images, then the
     * WhatsApp, Facebook and menu links, the address rows and the photos. Restaurant-only and
     * tour-only views are checked at the end.
     */
    @Test
    public void detailScreensShowTheBusinessAndOpenItsLinks() throws Exception {
        // screen, class, name, type, WhatsApp, Facebook page, WhatsApp row and text ids, then per
        // address: address, phones, zone (the relation's enabled rows, oldest first)
        Object[][] cases = {
                {DetalleQueComemosActivity.class, "Restaurant", "Casa Andina", "Criolla", "70000001", "casaandina",
                        R.id.linear_whatsapp_que_comemos, R.id.text_whatsapp_que_comemos, new String[]{
                        "Calle 1 #100", "2-240001 - 2-241000", "Sopocachi", "Calle 1 #101", "2-240001 - 2-2790000", "Mallasa"}},
                {DetalleQueTomamosActivity.class, "BarPub", "Bar Uno", "Pub", "70000002", "baruno",
                        R.id.linear_whatsapp_que_tomamos, R.id.text_whatsapp_que_tomamos, new String[]{"Calle 4 #100", "2-240004", "Sopocachi"}},
                {DetalleQueHacemosActivity.class, "LeisurePlace", "Cine Sur", "Cine", "70000003", "cinesur",
                        R.id.linear_whatsapp_que_hacemos, R.id.text_whatsapp_que_hacemos, new String[]{"Calle 7 #100", "2-240007 - 2-241006", "Sopocachi"}},
                {DetalleQueNecesitasActivity.class, "Tour", "Tour Illimani", "Montaña", "70000004", "tourillimani",
                        R.id.linear_whatsapp_que_necesitas, R.id.text_whatsapp_que_necesitas, new String[]{"Calle 10 #100", "2-2400010", "Sopocachi"}},
        };
        for (Object[] c : cases) {
            String name = (String) c[2];
            // seeded returns the stored business itself, so its objectId and menu file can be
            // compared with what the screen shows and sends.
            ParseObject business = seeded((String) c[1], name);
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) c[0], business.getObjectId());
            // The tour screen uses its own view ids and header text and has extra buttons, so this
            // flag picks those branches below.
            boolean tour = a instanceof DetalleQueNecesitasActivity;
            ShadowActivity shadow = shadowOf(a);
            // The Facebook name is expected to equal the business name, so the seeded records
            // store the same value in both fields.
            assertEquals(name, text(view(a, R.id.tvNombre, R.id.text_nombre_detalle_que_necesitas)));
            assertEquals(c[3], text(view(a, R.id.tvTipoComida, R.id.text_tipo_comida_detalle)));
            assertEquals(name, text(view(a, R.id.tvFacebookName, R.id.text_facebook_name_detalle)));
            ImageView logo = view(a, R.id.imgLogo, R.id.parse_image_logo_detalle);
            ImageView background = view(a, R.id.imgBackgroundDetalle, R.id.parse_image_background_detalle);
            // Logo and background are loaded in the background, so the test waits until both have
            // a drawable.
            waitFor(() -> logo.getDrawable() != null && background.getDrawable() != null);

            // c[7] is the id of the WhatsApp text and c[6] the id of the clickable WhatsApp row.
            assertEquals(c[4], text(a.findViewById((int) c[7])));
            a.findViewById((int) c[6]).performClick();
            String whatsApp = shadow.getNextStartedActivity().getDataString();
            assertTrue(whatsApp, whatsApp.startsWith("whatsapp://send?phone=+591" + c[4] + "&text="));
            view(a, R.id.lytFacebook, R.id.linear_facebook_detalle).performClick();
            // The plain page URL is expected, the form that getFacebookPageURL returns when the
            // Facebook app is not installed.
            assertEquals("https://www.facebook.com/" + c[5], shadow.getNextStartedActivity().getDataString());
            view(a, R.id.imgIconDetalle, R.id.floating_imagen_icon_detalle).performClick();
            Intent menu = shadow.getNextStartedActivity();
            assertEquals(MenuDelDiaActivity.class.getName(), menu.getComponent().getClassName());
            // The menu file comes back as a parcelable extra, so the test compares files by URL
            // rather than by identity.
            assertEquals(business.getParseFile("menuImage").getUrl(), ((ParseFile) menu.getParcelableExtra("MenuRestaurant")).getUrl());

            RecyclerView addresses = view(a, R.id.recyclerDireccion, R.id.recycler_direccion_detalle);
            String[] expected = (String[]) c[8];
            // Each address takes three strings in the table, so the expected row count is length /
            // 3. The first case holds 6 strings, which gives 2 rows.
            waitFor(() -> addresses.getAdapter().getItemCount() == expected.length / 3);
            // Tour rows head their hours with the tour description string; every other business
            // uses the hours string.
            String header = a.getString(tour ? R.string.tourDescription : R.string.hours);
            for (int i = 0; i < expected.length / 3; i++) {
                View row = row(addresses, i);
                // Phones are shown joined by " - ". The first restaurant row expects the phones
                // "2-240001 - 2-241000" and the hours "09:00 - 22:00", which every seeded address
                // shares.
                assertEquals(Arrays.asList(header, "09:00 - 22:00", expected[3 * i], expected[3 * i + 1], expected[3 * i + 2]),
                        Arrays.asList(text(row, R.id.tvHeaderHours), text(row, R.id.tvHorario), text(row, R.id.tvDireccion),
                                text(row, R.id.tvTelefono), text(row, R.id.tvZona)));
            }

            // two seeded photos, red then grey; the very first one seeded (Casa Andina's) has no caption
            RecyclerView photos = view(a, R.id.recyclerFotos, R.id.recycler_fotos_detalle);
            // Two photos are seeded per business. The test then waits for the first photo's image
            // before reading the captions.
            waitFor(() -> photos.getAdapter().getItemCount() == 2);
            waitFor(() -> ((ImageView) row(photos, 0).findViewById(R.id.imgFoto)).getDrawable() != null);
            TextView caption = row(photos, 0).findViewById(R.id.tvDescripcionFoto);
            // Only the restaurant case has the caption-less first photo, so its caption view must
            // be hidden.
            if (a instanceof DetalleQueComemosActivity) {
                assertEquals(View.GONE, caption.getVisibility());
            } else {
                assertEquals(name + ": foto red", text(caption));
            }
            assertEquals(name + ": foto grey", text(row(photos, 1), R.id.tvDescripcionFoto));

            // Visibilities are compared in the order of the ids given: the two delivery views and
            // then the two take-out views.
            if (a instanceof DetalleQueComemosActivity) {   // delivery true, takeOut false
                assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), visibilities(a,
                        R.id.imgDelivery, R.id.tvDelivery, R.id.imgTakeOut, R.id.tvTakeOut));
            }
            // Buttons that only the tour screen has: the web page, the Messenger thread keyed by
            // the Facebook page name, and the FAQ list.
            if (tour) {
                a.findViewById(R.id.floating_url).performClick();
                assertEquals("https://example.com/illimani", shadow.getNextStartedActivity().getDataString());
                a.findViewById(R.id.linear_messenger_que_necesitas).performClick();
                assertEquals("fb-messenger://user-thread/tourillimani", shadow.getNextStartedActivity().getDataString());
                a.findViewById(R.id.linear_faqs).performClick();
                assertEquals(FrequentlyAskedQuestionsActivity.class.getName(),
                        shadow.getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * Covers two cases for each screen. Started without any extra, the screen must finish itself.
     * Opened on a business without WhatsApp or a menu, it must hide the WhatsApp row, and tapping
     * the menu icon must start nothing.
     */
    @Test
    public void businessesWithoutWhatsAppOrMenuAndScreensWithoutExtras() throws Exception {
        Object[][] cases = {
                {DetalleQueComemosActivity.class, "Restaurant", "Pizza Sol", R.id.linear_whatsapp_que_comemos},
                {DetalleQueTomamosActivity.class, "BarPub", "Bar Dos", R.id.linear_whatsapp_que_tomamos},
                {DetalleQueHacemosActivity.class, "LeisurePlace", "Museo Norte", R.id.linear_whatsapp_que_hacemos},
                {DetalleQueNecesitasActivity.class, "Tour", "Tour Titicaca", R.id.linear_whatsapp_que_necesitas},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) c[0];
            // This build has no objectId extra, and setup alone must leave the activity finishing.
            assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());

            Activity a = open(screen, idOf((String) c[1], (String) c[2]));
            assertEquals(c[2], text(view(a, R.id.tvNombre, R.id.text_nombre_detalle_que_necesitas)));
            assertEquals(View.GONE, a.findViewById((int) c[3]).getVisibility());
            view(a, R.id.imgIconDetalle, R.id.floating_imagen_icon_detalle).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            if (a instanceof DetalleQueComemosActivity) {   // delivery false, takeOut true
                // Only the restaurant screen is checked for this toast; for the other screens the
                // test checks just that no activity was started.
                assertEquals("There is no menu for this business", ShadowToast.getTextOfLatestToast());
                assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), visibilities(a,
                        R.id.imgDelivery, R.id.tvDelivery, R.id.imgTakeOut, R.id.tvTakeOut));
            }
            RecyclerView addresses = view(a, R.id.recyclerDireccion, R.id.recycler_direccion_detalle);
            // The address list still loads one row for each of these businesses.
            waitFor(() -> addresses.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void faqListShowsTheQuestionsOfTheTour() throws Exception {
        // Opening the tour screen starts its FAQ query, whose results reach
        // FrequentlyAskedQuestionsActivity through the intent that the FAQ button sends.
        Activity tour = open(DetalleQueNecesitasActivity.class, idOf("Tour", "Tour Illimani"));
        // the progress dialog goes once the FAQs are in
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tour.findViewById(R.id.linear_faqs).performClick();
        Intent intent = shadowOf(tour).getNextStartedActivity();

        // Built from the intent that the click recorded, so it receives exactly the extras the
        // tour screen sent.
        Activity faqs = Robolectric.buildActivity(FrequentlyAskedQuestionsActivity.class, intent).setup().get();
        RecyclerView list = faqs.findViewById(R.id.recycler_faqs);
        // The count is read without waiting, so the two questions must already be in place once
        // setup returns.
        assertEquals(2, list.getAdapter().getItemCount());
        // A set is used because the order of the questions is not asserted.
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            shown.add(text(row, R.id.text_faq_title) + " " + text(row, R.id.text_faq_message));
        }
        assertEquals(new HashSet<>(Arrays.asList("¿Qué llevo? Ropa abrigada y agua.", "¿Cuánto dura? Dos días.")), shown);
    }

    @Test
    public void addressRowDialsAndOpensTheMapOnceLocationIsGranted() throws Exception {
        Activity a = open(DetalleQueComemosActivity.class, idOf("Restaurant", "Casa Andina"));
        ShadowActivity shadow = shadowOf(a);
        RecyclerView addresses = a.findViewById(R.id.recyclerDireccion);
        waitFor(() -> addresses.getAdapter().getItemCount() == 2);
        // Row 1 is the second address, "Calle 1 #101", whose phones are shown as "2-240001 -
        // 2-2790000".
        View row = row(addresses, 1);

        row.findViewById(R.id.imgTelefono).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the first phone of the row is dialled: "tel:2-240001", not the joined text.
        assertEquals("tel:2-240001", dial.getDataString());

        row.findViewById(R.id.imgLocalizacion).performClick();
        // Without the permission, the click asks for it. Robolectric records that request as a
        // started activity with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // With fine location granted, the same click now opens the map instead of asking again.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row.findViewById(R.id.imgLocalizacion).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        Bundle extras = map.getExtras();
        // The expected latitude is computed as a sum in the test, and both coordinates are
        // compared within 1e-9.
        assertEquals(-16.4961917 + 0.18, extras.getDouble("Latitud"), 1e-9);
        assertEquals(-68.1368, extras.getDouble("Longitud"), 1e-9);
        assertEquals(Arrays.asList("Casa Andina", "Calle 1 #101", "Mallasa"), Arrays.asList(
                extras.getString("Title"), extras.getString("Descripcion"), extras.getString("Zona")));

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        // Idles the main looper so the map fragment's pending work, including onMapReady, runs
        // before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> markers = new ArrayList<>();
        maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()
                .findViewsWithText(markers, "Casa Andina", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, markers.size());
        // The single marker view shows the title, a newline, then the snippet built in
        // MapsActivity.
        assertEquals("Casa Andina\nCalle 1 #101 - Mallasa", text(markers.get(0)));
    }

    /**
     * Loads against an unreachable business in two ways, first through a silent server and then
     * through flagged caches, and checks that every screen reports the failure with a toast.
     */
    @Test
    public void detailScreensLoadInTheBackgroundAndSayWhenNothingLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Class<? extends Activity>> screens = Arrays.asList(DetalleQueComemosActivity.class,
                DetalleQueTomamosActivity.class, DetalleQueHacemosActivity.class, DetalleQueNecesitasActivity.class);
        Activity tour = null;
        // A server that takes the connection and never answers: onCreate returns with the query
        // still waiting, so nothing has been logged yet.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Parse is initialised again with maxRetries(0), so each query fails as soon as the
            // socket closes instead of retrying.
            destroyParse();
            Parse.initialize(new Parse.Configuration.Builder(app).applicationId("bro")
                    .server("http://127.0.0.1:" + silent.getLocalPort() + "/parse/").enableLocalDataStore().maxRetries(0).build());
            for (Class<? extends Activity> screen : screens) {
                // The tour screen is last in the list, so after the loop tour holds that screen,
                // which did not load its business.
                tour = Robolectric.buildActivity(screen, new Intent().putExtra(Constantes.objectId, "missing")).setup().get();
                assertEquals(0, ShadowLog.getLogsForTag(Constantes.LogTag).size());
            }
        }
        // Closing it fails the four queries, and each screen says so.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        // So does a flagged cache that lacks the business.
        RestaurantManager.setRestaurantsLocalDatastoreUpdated(true, app);
        BarPubManager.setBarPubsLocalDatastoreUpdated(true, app);
        LeisurePlaceManager.setLeisurePlacesLocalDatastoreUpdated(true, app);
        TourManager.setToursLocalDatastoreUpdated(true, app);
        for (Class<? extends Activity> screen : screens) {
            Robolectric.buildActivity(screen, new Intent().putExtra(Constantes.objectId, "missing")).setup();
        }
        waitFor(() -> ShadowToast.shownToastCount() == 8);
        assertEquals(app.getString(R.string.mensaje_error), ShadowToast.getTextOfLatestToast());
        // The web button of a tour that did not load opens nothing.
        tour.findViewById(R.id.floating_url).performClick();
        assertNull(shadowOf(tour).getNextStartedActivity());
    }

    /**
     * Checks that a holder rebound from a tour address to a place address resets its header to
     * hours rather than keeping the tour header.
     */
    @Test
    public void addressRowsKeepTheirOwnHeaderAndMayLackAGeolocation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Address tour = new Address();
        tour.isTour = true;
        Address place = new Address();
        place.isTour = false;
        DireccionDetalleAdapter adapter = new DireccionDetalleAdapter(host, Arrays.asList(tour, place));
        // A plain FrameLayout serves as the parent and the view type is 0; one holder is reused
        // for both binds.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(host.getString(R.string.hours), text(holder.itemView, R.id.tvHeaderHours));

        // Cached addresses, one of each business without a geolocation.
        AddressManager.setAddressesLocalDatastoreUpdated(true, RuntimeEnvironment.getApplication());
        Object[][] cases = {{DetalleQueComemosActivity.class, "Restaurant", "Casa Andina"}, {DetalleQueTomamosActivity.class, "BarPub", "Bar Uno"}};
        for (Object[] c : cases) {
            ParseObject address = ParseObject.create(Constantes.Address);
            // Each address has only businessId, enabled and the address text, with no geolocation,
            // and is pinned so the flagged cache can return it.
            address.put("businessId", idOf((String) c[1], (String) c[2]));
            address.put("enabled", true);
            address.put(Constantes.address, "Sin mapa");
            address.pin();
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) c[0], address.getString("businessId"));
            RecyclerView addresses = a.findViewById(R.id.recyclerDireccion);
            // Read without waiting after open: one row is expected, the pinned address without a
            // geolocation.
            assertEquals(1, addresses.getAdapter().getItemCount());
            assertEquals("Sin mapa", text(row(addresses, 0), R.id.tvDireccion));
        }
    }

    @Test
    public void menuScreenShowsTheFileItIsGiven() throws Exception {
        // The menu file of a seeded bar, passed just as the detail screens pass it under
        // "MenuRestaurant".
        ParseFile menu = seeded("BarPub", "Bar Uno").getParseFile("menuImage");
        Activity a = Robolectric.buildActivity(MenuDelDiaActivity.class, new Intent().putExtra("MenuRestaurant", menu)).setup().get();
        ImageView image = a.findViewById(R.id.imgMenuDelDia);
        waitFor(() -> image.getDrawable() != null);
    }

    /**
     * Starts a detail screen the way the lists do: the objectId of the business as an extra; then
     * waits for the business, which loads in the background.
     */
    private static Activity open(Class<? extends Activity> screen, String objectId) throws InterruptedException {
        // Same extra the list screens send: the business objectId under Constantes.objectId.
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra(Constantes.objectId, objectId)).setup().get();
        TextView name = view(a, R.id.tvNombre, R.id.text_nombre_detalle_que_necesitas);
        // A non-empty name shows that the background query for the business has finished.
        waitFor(() -> name.getText().length() > 0);
        return a;
    }

    /** The view with the first id, or on the tour screen, which names its views apart, the second. */
    private static <T extends View> T view(Activity a, int id, int tourId) {
        // The tour screen's views have different ids, so the caller gives both ids and this picks
        // the right one.
        return a.findViewById(a instanceof DetalleQueNecesitasActivity ? tourId : id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /**
     * Returns the visibilities in the order of the ids given, ready to compare with an expected
     * list.
     */
    private static java.util.List<Integer> visibilities(Activity a, int... ids) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int id : ids) {
            result.add(a.findViewById(id).getVisibility());
        }
        return result;
    }
}
