/*
 * Keeps a local copy of BarPub rows in sync with the server, in the same way as the address cache,
 * but offers no method that reads the pinned rows back. Both fetch methods pass their results to
 * handleBarPubsResponseInBackground. That method pins them and, only on success, flags the cache
 * usable and records the newest updatedAt among them in preferences. localDatastoreUpdateDate
 * reads that date back, and a null date given to the incremental fetch flags the cache unusable
 * instead.
 */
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

public class BarPubManager {

    /**
     * These preference keys are separate from the address keys, so each cache keeps its own flag
     * and date.
     */
    private static String BARPUB_DATASTORE_UPDATED_DATE = "kBarPubsLocalDatastoreUpdatedDate";
    private static String BARPUB_IS_LOCAL_DATASTORE_UPDATED = "kBarPubsIsLocalDatastoreUpdated";

    public static Boolean isBarPubsLocalDatastoreUpdated(Context context) {
        return Functions.getSharedPreferencesBoolean(BARPUB_IS_LOCAL_DATASTORE_UPDATED, context);
    }

    public static void setBarPubsLocalDatastoreUpdated(Boolean updated, Context context) {
        Functions.persistSharedPreferencesBoolean(BARPUB_IS_LOCAL_DATASTORE_UPDATED, updated, context);
    }

    public static Date localDatastoreUpdateDate(Context context) {
        return Functions.getDatePersistedOnSharedPreferences(BARPUB_DATASTORE_UPDATED_DATE, context);
    }

    /**
     * Overwrites the stored date with the device's current time; a later successful pin overwrites
     * it with a server updatedAt.
     */
    public static void setCurrentDateForLocalDatastoreUpdateDate(Context context) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        Functions.persistDateOnSharedPreferences(BARPUB_DATASTORE_UPDATED_DATE, date, context);
    }

    public static void fetchAllBarPubsInBackgroundUpdatedAfter(final Date date, final Context context) {
        // With no date, the cache is flagged unusable and no fetch starts. A query error or an
        // empty result changes neither the flag nor the date.
        if (date != null) {

            Log.e("","MESSAGE: Fetching updated bar pubs in background");
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.BarPub);
            // The comparison is strict, so with a stored date T a row updated exactly at T is not
            // fetched again.
            query.whereGreaterThan("updatedAt", date);
            // Results are capped at 1000 per call, oldest change first; the next call goes on
            // after the newest of them.
            query.orderByAscending("updatedAt");
            query.setLimit(1000);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> barpubs, ParseException error) {
                    if (error != null) {
                        Log.e("ERROR:", "There was an error fetching bar pubs updated after " + String.valueOf(date) + " in background: " + error);
                    } else {
                        Log.e("SUCCESS:", barpubs.size() + " bar pubs updated after " + String.valueOf(date) + " were retrieved in background successfully");
                        if (barpubs.size() > 0) {
                            handleBarPubsResponseInBackground(barpubs, context);
                        }
                    }
                }
            });

        } else {
            setBarPubsLocalDatastoreUpdated(false, context);
        }
    }


    /**
     * Has no date filter and, unlike the incremental path, sends even an empty result on to the
     * pin step.
     */
    public static void fetchAllBarPubsInBackground(final Context context) {
        Log.e("MESSAGE:"," Fetching BarPubs in background");
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.BarPub);
        query.orderByAscending("updatedAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> barpubs, ParseException error) {
                if (error != null) {
                    Log.e("ERROR:", " There was an error fetching the BarPubs in background: " + error);
                } else {
                    Log.e("SUCCESS:", barpubs.size() + " BarPubs were retrieved in background successfully");
                    handleBarPubsResponseInBackground(barpubs, context);
                }
            }
        });
    }

    /**
     * A failed pin only logs and leaves the flag and the date as they were, so the next
     * incremental fetch covers the same range again.
     */
    public static void handleBarPubsResponseInBackground(final List<ParseObject> barpubs, final Context context) {
        ParseObject.pinAllInBackground(barpubs, new SaveCallback() {
            public void done(ParseException error) {
                if (error == null) {
                    Log.e("SUCCESS:",barpubs.size() + " BarPubs were pinned in background successfully");
                    setBarPubsLocalDatastoreUpdated(true, context);
                    Functions.persistDateOnSharedPreferences(BARPUB_DATASTORE_UPDATED_DATE, Functions.newestUpdatedAt(barpubs), context);
                } else {
                    Log.e("ERROR:"," There was an error pinning the BarPubs in background:");
                }
            }
        });

    }

}
