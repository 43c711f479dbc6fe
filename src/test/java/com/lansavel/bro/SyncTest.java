package com.lansavel.bro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Constantes;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * MainActivity syncs the five classes into the local datastore (full fetch, then deltas
 * after the stored date), the screens read that copy once flagged, and a failed fetch changes
 * nothing. Bar Dos (type Karaoke) is the one row these tests change on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends Screens {

    /** The managers' classes in the order of flags() and dates(), with their seeded row counts. */
    private static final String[] CLASSES = {"Address", "BarPub", "LeisurePlace", "Restaurant", "Tour"};
    /**
     * Index-aligned with CLASSES: 14 Address rows, then 3 rows for each of the other four classes.
     */
    private static final int[] ROWS = {14, 3, 3, 3, 3};

    @Test
    public void firstStartPinsEveryClassAndALaterStartPinsOnlyTheChangedRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A full first sync is done only once all five flags are true.
        waitFor(() -> !flags(app).contains(false));
        List<Date> first = dates(app);
        for (int i = 0; i < CLASSES.length; i++) {
            assertEquals(CLASSES[i], ROWS[i], ParseQuery.getQuery(CLASSES[i]).fromLocalDatastore().count());
            // the stored date is the server's: the newest updatedAt of the pinned rows
            assertEquals(CLASSES[i], ParseQuery.getQuery(CLASSES[i]).fromLocalDatastore().orderByDescending("updatedAt")
                    .getFirst().getUpdatedAt(), first.get(i));
        }
        ParseObject barDos = pinnedBarDos();
        assertEquals("Karaoke", barDos.getString("type"));

        // The finally block resets the server row to Karaoke even when an assertion fails, so
        // later tests see the seeded value.
        try {
            setType(barDos.getObjectId(), "Sync");
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits for both signs of the second sync: five delta log lines, and a BarPub date
            // that has moved off its first value.
            waitFor(() -> deltaCounts().size() == 5 && !dates(app).get(1).equals(first.get(1)));
            // Only Bar Dos changed: one BarPub row came back and was pinned; the four empty
            // deltas kept their flags and dates.
            assertEquals(Arrays.asList(0, 0, 0, 0, 1), deltaCounts());
            assertEquals("Sync", pinnedBarDos().getString("type"));
            assertEquals(Arrays.asList(true, true, true, true, true), flags(app));
            List<Date> second = dates(app);
            assertEquals(pinnedBarDos().getUpdatedAt(), second.get(1));
            // Putting the old BarPub date back means the next equality checks only the other four
            // dates, which must be unchanged.
            second.set(1, first.get(1));
            assertEquals(first, second);
        } finally {
            setType(barDos.getObjectId(), "Karaoke");
        }
    }

    @Test
    public void flaggedListAndDetailShowThePinnedCopyWhileTheServerHasAnother() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !flags(app).contains(false));
        String id = pinnedBarDos().getObjectId();
        try {
            setType(id, "Sync");
            // Confirms the server really holds the new value before checking that the screens
            // still show the old one.
            assertEquals("Sync", rest("GET", "/classes/BarPub/" + id, null).getString("type"));

            QueTomamosActivity list = Robolectric.buildActivity(QueTomamosActivity.class).setup().get();
            RecyclerView bars = list.findViewById(R.id.recyclerBar);
            // The adapter fills asynchronously, so the test polls until it holds two rows.
            waitFor(() -> bars.getAdapter().getItemCount() == 2);
            assertEquals("Bar Dos", text(row(bars, 1), R.id.tvNombre));
            // Karaoke here, while the server says Sync, shows that the list reads the pinned copy.
            assertEquals("Karaoke", text(row(bars, 1), R.id.tvTipo));

            row(bars, 1).findViewById(R.id.frmLayoutContainer).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            // The tapped row passes its objectId as an extra, so the detail screen can be built
            // from that same Intent.
            assertEquals(id, open.getStringExtra(Constantes.objectId));
            DetalleQueTomamosActivity detail = Robolectric.buildActivity(DetalleQueTomamosActivity.class, open).setup().get();
            TextView type = detail.findViewById(R.id.tvTipoComida);
            // The type text is filled after a query returns, so it stays empty until then.
            waitFor(() -> type.getText().length() > 0);
            assertEquals("Karaoke", type.getText().toString());
            RecyclerView addresses = detail.findViewById(R.id.recyclerDireccion);
            assertEquals(1, addresses.getAdapter().getItemCount());
            assertEquals("Calle 5 #100", text(row(addresses, 0), R.id.tvDireccion));
        } finally {
            setType(id, "Karaoke");
        }
    }

    @Test
    public void aFailedFetchLeavesFlagsAndDatesAsTheyWere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Addresses and bars were synced before (delta path); the other three never were (full path).
        AddressManager.setAddressesLocalDatastoreUpdated(true, app);
        AddressManager.setCurrentDateForLocalDatastoreUpdateDate(app);
        BarPubManager.setBarPubsLocalDatastoreUpdated(true, app);
        BarPubManager.setCurrentDateForLocalDatastoreUpdateDate(app);
        List<Date> stored = dates(app);
        // Both dates must be real, nonzero values, so the later equality proves they survived
        // rather than both being empty.
        assertTrue(stored.get(0).getTime() > 0 && stored.get(1).getTime() > 0);

        // With the server pointed at a closed port and no retries, every fetch fails fast.
        backendDown(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // One ERROR line per manager means all five fetches have ended.
        waitFor(() -> ShadowLog.getLogsForTag("ERROR:").size() == 5);

        // A failed fetch sets no flag and clears none: the two flagged classes stay true and the
        // other three stay false.
        assertEquals(Arrays.asList(true, true, false, false, false), flags(app));
        assertEquals(stored, dates(app));
    }

    private static List<Boolean> flags(Context c) {
        return Arrays.asList(AddressManager.isAddressesLocalDatastoreUpdated(c), BarPubManager.isBarPubsLocalDatastoreUpdated(c),
                LeisurePlaceManager.isLeisurePlacesLocalDatastoreUpdated(c), RestaurantManager.isRestaurantsLocalDatastoreUpdated(c),
                TourManager.isToursLocalDatastoreUpdated(c));
    }

    private static List<Date> dates(Context c) {
        return new ArrayList<>(Arrays.asList(AddressManager.localDatastoreUpdateDate(c), BarPubManager.localDatastoreUpdateDate(c),
                LeisurePlaceManager.localDatastoreUpdateDate(c), RestaurantManager.localDatastoreUpdateDate(c),
                TourManager.localDatastoreUpdateDate(c)));
    }

    /** Row counts the managers logged for their delta fetches so far, sorted. */
    private static List<Integer> deltaCounts() {
        List<Integer> counts = new ArrayList<>();
        // Only delta fetches log " updated after "; each such message starts with its row count,
        // so "1 BarPub updated after …" yields 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SUCCESS:")) {
            if (item.msg.contains(" updated after ")) {
                counts.add(Integer.valueOf(item.msg.substring(0, item.msg.indexOf(' '))));
            }
        }
        // The managers finish in any order, so sorting makes the list comparable with a fixed
        // expectation.
        Collections.sort(counts);
        return counts;
    }

    private static ParseObject pinnedBarDos() throws Exception {
        // Reads from the local datastore only, never from the server.
        return ParseQuery.getQuery(Constantes.BarPub).fromLocalDatastore().whereEqualTo("name", "Bar Dos").getFirst();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Changes the type on the server only, through REST with the master key. */
    private static void setType(String barId, String type) throws Exception {
        rest("PUT", "/classes/BarPub/" + barId, "{\"type\":\"" + type + "\"}");
    }

    private static JSONObject rest(String method, String path, String body) throws Exception {
        // Talks to the server directly, not through the Parse SDK, so nothing is pinned or cached
        // on the app side.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "bro");
        // The master key lets the request bypass the class's access rules.
        c.setRequestProperty("X-Parse-Master-Key", "bro-master");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // For a status of 400 or above getInputStream throws, so a failed request fails the test.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only the start of input, so next() returns the whole body
            // as one token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
