/*
 * Keeps a local copy of Address rows in sync with the server and serves them back by business. A
 * full fetch and an incremental fetch of rows changed after a date both feed
 * handleAddressesResponseInBackground. That method pins the rows and, only when pinning succeeds,
 * flags the cache usable and stores the newest updatedAt among them.
 * fetchAddressesFromLocalDatastore then reads the pinned rows synchronously, filtered by business
 * and enabled.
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

/**
 * Keeps the address cache in the Parse local datastore, plus two SharedPreferences entries: a flag
 * saying the cache is usable and the newest updatedAt it was last filled with.
 */
public class AddressManager {

    /**
     * The date key is written both by the pin step and by
     * setCurrentDateForLocalDatastoreUpdateDate, so whichever ran last is what
     * localDatastoreUpdateDate returns.
     */
    private static String ADDRESS_DATASTORE_UPDATED_DATE = "kAddressesLocalDatastoreUpdatedDate";
    private static String ADDRESS_IS_LOCAL_DATASTORE_UPDATED = "kAddressesIsLocalDatastoreUpdated";

    public static Boolean isAddressesLocalDatastoreUpdated(Context context) {
        return Functions.getSharedPreferencesBoolean(ADDRESS_IS_LOCAL_DATASTORE_UPDATED, context);
    }

    public static void setAddressesLocalDatastoreUpdated(Boolean updated, Context context) {
        Functions.persistSharedPreferencesBoolean(ADDRESS_IS_LOCAL_DATASTORE_UPDATED, updated, context);
    }

    public static Date localDatastoreUpdateDate(Context context) {
        return Functions.getDatePersistedOnSharedPreferences(ADDRESS_DATASTORE_UPDATED_DATE, context);
    }

    /**
     * Stores the device's current time, not a server updatedAt, under the same key that the pin
     * step fills.
     */
    public static void setCurrentDateForLocalDatastoreUpdateDate(Context context) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        Functions.persistDateOnSharedPreferences(ADDRESS_DATASTORE_UPDATED_DATE, date, context);
    }

    public static void fetchAllAddressesInBackgroundUpdatedAfter(final Date date, final Context context) {
        // A null date means no earlier fill is recorded, so the cache is flagged unusable and no
        // fetch starts. A failed query, or one that finds no changed rows, leaves both the flag
        // and the stored date as they were.
        if (date != null) {

                    Log.e("","MESSAGE: Fetching updated addresses in background");
                    ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Address);
                    // The comparison is strict: with a stored date T, a row whose updatedAt equals
                    // T is not returned again.
                    query.whereGreaterThan("updatedAt", date);
                    // At most 1000 rows come back per call, oldest change first; the next call goes
                    // on after the newest of them.
                    query.orderByAscending("updatedAt");
                    query.setLimit(1000);
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> addresses, ParseException error) {
                            if (error != null) {
                                Log.e("ERROR:", "There was an error fetching addresses updated after " + String.valueOf(date) + " in background: " + error);
                            } else {
                                Log.e("SUCCESS:", addresses.size() + " addresses updated after " + String.valueOf(date) + " were retrieved in background successfully");
                                if (addresses.size() > 0) {
                                    handleAddressesResponseInBackground(addresses, context);
                                }
                            }
                        }
                    });

        } else {
            setAddressesLocalDatastoreUpdated(false, context);
        }
    }


    /**
     * Has no date filter, so only the 1000 oldest-changed rows arrive. Unlike the incremental
     * path, an empty result still goes on to the pin step.
     */
    public static void fetchAllAddressesInBackground(final Context context) {
        Log.e("MESSAGE:"," Fetching addresses in background");
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Address);
        query.orderByAscending("updatedAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> addresses, ParseException error) {
                if (error != null) {
                    Log.e("ERROR:", " There was an error fetching the addresses in background: " + error);
                } else {
                    Log.e("SUCCESS:", addresses.size() + " addresses were retrieved in background successfully");
                    handleAddressesResponseInBackground(addresses, context);
                }
            }
        });
    }

    /**
     * Only after a successful pin are the usable flag set to true and the stored date moved to
     * Functions.newestUpdatedAt of the same list. A failed pin leaves both unchanged, so a later
     * incremental fetch from the stored date asks for the same range again.
     */
    public static void handleAddressesResponseInBackground(final List<ParseObject> addresses, final Context context) {
        ParseObject.pinAllInBackground(addresses, new SaveCallback() {
            public void done(ParseException error) {
                if (error == null) {
                    Log.e("SUCCESS:",addresses.size() + " addresses were pinned in background successfully");
                    setAddressesLocalDatastoreUpdated(true, context);
                    Functions.persistDateOnSharedPreferences(ADDRESS_DATASTORE_UPDATED_DATE, Functions.newestUpdatedAt(addresses), context);
                } else {
                    Log.e("ERROR:"," There was an error pinning the addresses in background: %@");
                }
            }
        });

    }


    /**
     * Blocks the calling thread while it reads pinned rows whose businessId matches and whose
     * enabled is true, in no set order. It returns null, not an empty list, when the query throws.
     */
    public static List<ParseObject> fetchAddressesFromLocalDatastore(String businessId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Address);
        query.fromLocalDatastore();
        query.whereEqualTo("businessId", businessId);
        query.whereEqualTo("enabled", true);
        List<ParseObject> result = null;
        try {
            result = query.find();
        } catch (ParseException e) {
            Log.e("Error:", e.getMessage());
        }
        return result;
    }

}
