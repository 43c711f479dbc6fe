package com.lansavel.bro;

import android.content.Context;
import android.util.Log;

import com.lansavel.bro.Modelos.Constantes;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the Tour pin cache state in shared preferences: a flag saying the local datastore holds
 * Tours, and the newest updatedAt of the last successful pin.
 */
public class TourManager {
    private static String TOUR_IS_LOCAL_DATASTORE_UPDATED = "kToursIsLocalDatastoreUpdated";
    private static String TOUR_DATASTORE_UPDATED_DATE = "kToursLocalDatastoreUpdatedDate";

    public static Boolean isToursLocalDatastoreUpdated(Context context) {
        return Functions.getSharedPreferencesBoolean(TOUR_IS_LOCAL_DATASTORE_UPDATED, context);
    }

    public static void setToursLocalDatastoreUpdated(Boolean isUpdated, Context context) {
        Functions.persistSharedPreferencesBoolean(TOUR_IS_LOCAL_DATASTORE_UPDATED, isUpdated, context);
    }

    public static Date localDatastoreUpdateDate(Context context) {
        return Functions.getDatePersistedOnSharedPreferences(TOUR_DATASTORE_UPDATED_DATE, context);
    }

    public static void setCurrentDateForLocalDatastoreUpdateDate(Context context) {
        Date currentDate = Calendar.getInstance().getTime();
        Functions.persistDateOnSharedPreferences(TOUR_DATASTORE_UPDATED_DATE, currentDate, context);
    }

    /**
     * Fetches only Tours whose updatedAt is later than date and pins them; with a null date
     * nothing is fetched and the updated flag is cleared to false instead.
     */
    public static void fetchAllToursInBackgroundUpdatedAfter(final Date date, final Context context) {
        if (date != null) {
            Log.e("", "MESSAGE: Fetching updated Tours in background");
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Tour);
            query.whereGreaterThan("updatedAt", date);
            // Caps one fetch at 1000 Tours, oldest change first, so the next fetch goes on after
            // the newest of them.
            query.orderByAscending("updatedAt");
            query.setLimit(1000);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> tours, ParseException e) {
                    if (e != null) {
                        Log.e("ERROR:", "There was an error fetching Tours updated after " + String.valueOf(date) + " in background: " + e);
                    } else {
                        Log.e("SUCCESS:", tours.size() + " Tours updated after " + String.valueOf(date) + " were retrieved in background successfully");
                        // An empty result pins nothing, so neither the flag nor the stored date
                        // moves forward.
                        if (tours.size() > 0) {
                            handleToursResponseInBackground(tours, context);
                        }
                    }
                }
            });
        } else {
            setToursLocalDatastoreUpdated(false, context);
        }
    }

    /**
     * Fetches every Tour, up to 1000, with no date filter, and pins the result even when the list
     * is empty.
     */
    public static void fetchAllToursInBackground(final Context context) {
        Log.e("MESSAGE:", " Fetching Tours in background");
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Tour);
        query.orderByAscending("updatedAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> tours, ParseException e) {
                if (e != null) {
                    Log.e("ERROR:", " There was an error fetching the Tours in background: " + e);
                } else {
                    Log.e("SUCCESS:", tours.size() + " Tours were retrieved in background successfully");
                    TourManager.handleToursResponseInBackground(tours, context);
                }
            }
        });
    }

    /**
     * Pins the given Tours locally; only on success is the flag set to true and the stored date
     * set to their newest updatedAt, so a failed pin leaves both as they were.
     */
    public static void handleToursResponseInBackground(final List<ParseObject> tours, final Context context) {
        ParseObject.pinAllInBackground(tours, new SaveCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("SUCCESS:", tours.size() + " Tours were pinned in background successfully");
                    setToursLocalDatastoreUpdated(true, context);
                    // The stored date is the newest server updatedAt among the pinned Tours, so a
                    // Tour changed between query and pin comes after it.
                    Functions.persistDateOnSharedPreferences(TOUR_DATASTORE_UPDATED_DATE, Functions.newestUpdatedAt(tours), context);
                } else {
                    Log.e("ERROR:", " There was an error pinning the Tours in background:");
                }
            }
        });
    }
}
