package com.lansavel.bro;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the app to its Parse server (the URL is a string resource) with the local datastore
 * on, which the managers pin into.
 */
public class BroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so every Parse query and pin made by the screens and
        // managers finds the SDK already set up.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
