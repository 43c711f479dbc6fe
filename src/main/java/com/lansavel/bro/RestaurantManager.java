/*
 * Keeps a pinned local copy of the Restaurant objects and records two shared-preference values: a
 * flag saying the copy can be read, and the newest updatedAt it holds. A full fetch and an
 * incremental fetch of rows updated after a date both hand their results to
 * handleRestaurantsResponseInBackground. That method pins the rows and, only when pinning
 * succeeds, sets the flag and stores the newest updatedAt. When the incremental fetch gets a null
 * date it does not query at all and clears the flag instead.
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

public class RestaurantManager {

    /**
     * Preference key for the boolean that says whether the pinned copy may be read.
     */
    private static String RESTAURANT_IS_LOCAL_DATASTORE_UPDATED = "kRestaurantsIsLocalDatastoreUpdated";
    /**
     * Preference key for the stored date that bounds incremental fetches.
     */
    private static String RESTAURANT_DATASTORE_UPDATED_DATE = "kRestaurantsLocalDatastoreUpdatedDate";

    public static Boolean isRestaurantsLocalDatastoreUpdated(Context context){
        return Functions.getSharedPreferencesBoolean(RESTAURANT_IS_LOCAL_DATASTORE_UPDATED, context);
    }

    public static void setRestaurantsLocalDatastoreUpdated(Boolean flag, Context context){
        Functions.persistSharedPreferencesBoolean(RESTAURANT_IS_LOCAL_DATASTORE_UPDATED, flag,context);
    }

    /**
     * Newest updatedAt of the last successful pin, used as the lower bound for incremental fetches.
     */
    public static Date localDatastoreUpdateDate(Context context){
        return Functions.getDatePersistedOnSharedPreferences(RESTAURANT_DATASTORE_UPDATED_DATE,context);
    }

    /**
     * Writes the device's current time under the same key that a successful pin overwrites with
     * the newest updatedAt.
     */
    public static void setCurrentDateForLocalDatastoreUpdateDate(Context context) {
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        Functions.persistDateOnSharedPreferences(RESTAURANT_DATASTORE_UPDATED_DATE,currentDate,context);
    }

    /**
     * Because rows come back in ascending updatedAt order and the stored date then becomes the
     * newest pinned updatedAt, a backlog is worked off in batches. For example, 1500 changed rows
     * need two calls: the oldest 1000 are pinned first, and the next call picks up the remaining
     * 500.
     */
    public static void fetchAllRestaurantsInBackgroundUpdatedAfter(final Date date, final Context context) {
        // With no date there is no lower bound, so the method makes no request and clears the
        // updated flag.
        if (date != null) {
            Log.e("", "MESSAGE: Fetching updated Restaurants in background");
            ParseQuery query = ParseQuery.getQuery(Constantes.Restaurant);
            query.whereGreaterThan("updatedAt",date);
            query.orderByAscending("updatedAt");
            query.setLimit(1000);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> restaurants, ParseException e) {
                    if (e != null) {
                        Log.e("ERROR:", "There was an error fetching restaurants updated after " + String.valueOf(date) + " in background: " + e);
                    } else {
                        Log.e("SUCCESS:", restaurants.size() + " Restaurants updated after " + String.valueOf(date) + " were retrieved in background successfully");
                        // An empty result skips pinning, so the flag and the stored date keep
                        // their previous values.
                        if (restaurants.size() > 0){
                            handleRestaurantsResponseInBackground(restaurants,context);
                        }
                    }
                }
            });
        }else{
            setRestaurantsLocalDatastoreUpdated(false,context);
        }
    }



    /**
     * Fetches up to 1000 restaurants with no enabled filter, so disabled rows are pinned as well.
     */
    public static void fetchAllRestaurantsInBackground(final Context context) {
        Log.e("MESSAGE:", " Fetching Restaurants in background");
        ParseQuery query = ParseQuery.getQuery(Constantes.Restaurant);
        query.orderByAscending("updatedAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> restaurants, ParseException e) {
                if (e != null) {
                    Log.e("ERROR:", " There was an error fetching the Restaurants in background: " + e);
                } else {
                    Log.e("SUCCESS:", restaurants.size() + " Restaurants were retrieved in background successfully");
                    // Unlike the incremental path, an empty list is passed on too, and a
                    // successful empty pin still sets the flag.
                    handleRestaurantsResponseInBackground(restaurants,context);
                }
            }
        });
    }

    /**
     * Pins the given objects, and only after pinning succeeds marks the datastore updated and
     * stamps the newest updatedAt among them (the epoch for none).
     */
    public static void handleRestaurantsResponseInBackground(final List<ParseObject> restaurants, final Context context) {

        // Saves the objects into the local datastore asynchronously; the callback decides whether
        // the stored state changes.
        ParseObject.pinAllInBackground(restaurants, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("SUCCESS:", restaurants.size() + " Restaurants were pinned in background successfully");

                    // The flag and the date are written only after the pin succeeds, so a failed
                    // pin leaves the previous flag and date untouched.
                    setRestaurantsLocalDatastoreUpdated(true,context);
                    Functions.persistDateOnSharedPreferences(RESTAURANT_DATASTORE_UPDATED_DATE, Functions.newestUpdatedAt(restaurants), context);
                } else {
                    Log.e("ERROR:", " There was an error pinning the Restaurants in background:");
                }
            }
        });
    }

}
