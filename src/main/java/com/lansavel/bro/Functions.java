/*
 * Static helpers that store strings, booleans and dates in a single private preferences file and
 * read them back. Dates are stored as epoch milliseconds, and a key that was never written reads
 * back as the epoch. Other helpers find the newest updatedAt in a list of Parse objects and show a
 * one-button alert.
 */
package com.lansavel.bro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

/**
 * Static helpers over one private SharedPreferences file named by DOMAIN, the newest updatedAt
 * of a list, and a simple alert dialog.
 */
public class Functions {

    /**
     * Every helper here uses this one file, so keys from different callers share it and must not
     * collide.
     */
    private static final String DOMAIN = "com.lansavel.bro";

    //region SharedPreferences
    public static boolean persistSharedPreferences(String key, String value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is returned to the caller.
        return editor.commit();
    }

    public static String getSharedPreferences(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        // Returns null when the key was never written.
        return preferences.getString(key, null);
    }

    public static boolean persistSharedPreferencesBoolean(String key, Boolean value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static Boolean getSharedPreferencesBoolean(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        // Defaults to false, so a flag that was never set reads as not updated.
        return preferences.getBoolean(key, false);
    }

    public static boolean persistDateOnSharedPreferences(String key, Date value, Context context){
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as milliseconds since the epoch; a null date throws here.
        editor.putLong(key, value.getTime());
        return editor.commit();
    }

    // The newest updatedAt of the objects, or the epoch for none: a server time to fetch after.
    public static Date newestUpdatedAt(List<ParseObject> objects) {
        // Starting at the epoch means any real date replaces it; for example, objects updated at
        // t1 and at a later t2 give t2, and an empty list gives new Date(0).
        Date newest = new Date(0);
        for (ParseObject object : objects) {
            if (object.getUpdatedAt().after(newest)) {
                newest = object.getUpdatedAt();
            }
        }
        return newest;
    }

    public static Date getDatePersistedOnSharedPreferences(String key, Context context){
        SharedPreferences preferences = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        // A key that was never written reads as 0, that is, the epoch.
        long dateMilliseconds = preferences.getLong(key, 0);
        return new Date(dateMilliseconds);
    }
    //endregion


    //region Common
    //Muestro un cuadro de dialogo con un mensaje.
    public static void showMessage(Context context, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so the dialog closes only through the accept button, whose listener adds
        // nothing to the default dismiss.
        builder.setTitle("Message")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.msg_alert_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    //endregion
}
