/*
 * Keeps a local datastore copy of LeisurePlace records in step with the server, tracked by two
 * preference entries. One entry is a flag saying the copy is updated, the other the updatedAt
 * stamp of the newest pinned record. A full fetch, or a fetch of records changed after a date,
 * passes its results to handleLeisurePlacesResponseInBackground, which pins them. Only a
 * successful pin sets the flag and the stamp. A null date given to the incremental fetch clears
 * the flag instead.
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

public class LeisurePlaceManager {

    /**
     * Preference keys, stored in the shared Functions preferences file.
     */
    private static String LEISUREPLACE_DATASTORE_UPDATED_DATE = "kLeisurePlacesLocalDatastoreUpdatedDate";
    private static String LEISUREPLACE_IS_LOCAL_DATASTORE_UPDATED = "kLeisurePlacesIsLocalDatastoreUpdated";

    /**
     * False until a pin has succeeded, because an unset boolean reads as false.
     */
    public static Boolean isLeisurePlacesLocalDatastoreUpdated(Context context){
        return Functions.getSharedPreferencesBoolean(LEISUREPLACE_IS_LOCAL_DATASTORE_UPDATED, context);
    }

    public static void setLeisurePlacesLocalDatastoreUpdated(Boolean value, Context context){
        Functions.persistSharedPreferencesBoolean(LEISUREPLACE_IS_LOCAL_DATASTORE_UPDATED, value, context);
    }

    /**
     * Returns the epoch when nothing has been stored.
     */
    public static Date localDatastoreUpdateDate(Context context){
        return Functions.getDatePersistedOnSharedPreferences(LEISUREPLACE_DATASTORE_UPDATED_DATE, context);
    }

    /**
     * Stamps the current device time, whereas a successful pin stores the newest server updatedAt
     * of the pinned records.
     */
    public static void setCurrentDateForLocalDatastoreUpdateDate(Context context){
        Date currentDate = Calendar.getInstance().getTime();
        Functions.persistDateOnSharedPreferences(LEISUREPLACE_DATASTORE_UPDATED_DATE, currentDate, context);
    }

    /**
     * Fetches only records changed strictly after updatedAt; an empty result pins nothing and
     * leaves the flag and the stamp as they were.
     */
    public static void fetchAllLeisurePlacesInBackgroundUpdatedAfter(final Date updatedAt, final Context context){
        if (updatedAt != null) {
            Log.e("", "MESSAGE: Fetching updated Leisure Places in background");

            ParseQuery<ParseObject> leisureplacesQuery = ParseQuery.getQuery(Constantes.LeisurePlace);

            // The strict comparison keeps a record whose updatedAt equals the stamp from being
            // fetched again.
            leisureplacesQuery.whereGreaterThan("updatedAt", updatedAt);
            // At most 1000 records per fetch, oldest change first; the next fetch goes on after
            // the newest of them.
            leisureplacesQuery.orderByAscending("updatedAt");
            leisureplacesQuery.setLimit(1000);

            leisureplacesQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e != null) {
                        Log.e("ERROR:", "There was an error fetching Leisure Places updated after " + updatedAt + " in background: " + e);
                    } else {
                        Log.e("SUCCESS:", objects.size() + " Leisure Places updated after " + updatedAt + " were retrieved in background successfully");
                        if (objects.size() > 0) {
                            handleLeisurePlacesResponseInBackground(objects, context);
                        }
                    }
                }
            });
        } else {
            // With no date the flag is cleared, so isLeisurePlacesLocalDatastoreUpdated reports
            // false until a later pin succeeds.
            setLeisurePlacesLocalDatastoreUpdated(false, context);
        }
    }

    /**
     * Fetches up to 1000 records by oldest change with no date filter; unlike the incremental
     * fetch, it passes even an empty result to the pin step.
     */
    public static void fetchAllLeisurePlacesInBackground(final Context context) {
        Log.e("MESSAGE:", " Fetching Leisure Places in background");

        ParseQuery<ParseObject> leisureplacesQuery = ParseQuery.getQuery(Constantes.LeisurePlace);
        leisureplacesQuery.orderByAscending("updatedAt");
        leisureplacesQuery.setLimit(1000);

        leisureplacesQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> leisureplaces, ParseException e) {
                if (e != null) {
                    Log.e("ERROR:", " There was an error fetching the Leisure Places in background: " + e);
                } else {
                    Log.e("SUCCESS:", leisureplaces.size() + " Leisure Places were retrieved in background successfully");
                    handleLeisurePlacesResponseInBackground(leisureplaces, context);
                }
            }
        });
    }

    /**
     * Pins the given places and only on success sets the flag and stamps their newest updatedAt,
     * so a failed pin leaves the previous state in place.
     */
    public static void handleLeisurePlacesResponseInBackground( final List<ParseObject> leisureplaces, final Context context){
        ParseObject.pinAllInBackground(leisureplaces, new SaveCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("SUCCESS:", leisureplaces.size() + " Leisure Places were pinned in background successfully");

                    setLeisurePlacesLocalDatastoreUpdated(true, context);
                    // The stamp is the server updatedAt of the newest record (the epoch for none),
                    // not device time, so a change made while pinning is fetched next time.
                    Functions.persistDateOnSharedPreferences(LEISUREPLACE_DATASTORE_UPDATED_DATE, Functions.newestUpdatedAt(leisureplaces), context);

                } else { // failed to pin the leisure places
                    Log.e("ERROR:", " There was an error pinning the Leisure Places in background:" );
                }
            }
        });
    }
}
