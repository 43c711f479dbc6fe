/*
 * Builds the main menu from the first Parameter object. onCreate shows a progress dialog and
 * queries in the background; the callback fills the row list, notifies the adapter and hides the
 * dialog, whether or not the query failed. In the same onCreate it starts the datastore sync of
 * the five managers and asks for location permission. The options menu opens the nearby map or the
 * business screen.
 */
package com.lansavel.bro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lansavel.bro.Adaptadores.MenuPrincipalAdapter;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.MenuPrincipal;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Launcher: the main menu read from the first Parameter object (restaurants, bars, leisure,
 * business, then the Spotify row), the nearby map and business screens in the options menu, and
 * the local datastore sync of every manager.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code sent with the location permission request in onCreate.
     */
    private static final int MY_PERMISSIONS_ACCESS_LOCATION = 0;
    /**
     * The adapter is given this same list instance, so LlenarMenu only appends to it and notifies.
     * Until the Parameter query returns, the list is empty and no rows are shown.
     */
    private ArrayList<MenuPrincipal> lstMenu = new ArrayList<>();
    MenuPrincipalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RecyclerView recyclerMenu = (RecyclerView) findViewById(R.id.recyclerMenu);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each row is a third of the screen height; a 1920 px tall screen gives 640 px rows.
        adapter = new MenuPrincipalAdapter(this, lstMenu, ComonFunctions.HeightItemsInRecyclerView(this));
        recyclerMenu.setAdapter(adapter);

        ComonFunctions.ShowProgressBar(this);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Parameter);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parameter, ParseException e) {
                // On error the menu stays empty, and the message is shown as a toast and logged
                // under LogTag.
                if (e == null) {
                    LlenarMenu(parameter);
                } else {
                    ComonFunctions.MostarMensajeError(MainActivity.this, e.getMessage());
                    Log.e(Constantes.LogTag, "Error Traer Parameter: " + e.getMessage());
                }
                // Runs on both paths, so the non-cancelable dialog is dismissed once the query
                // answers, with or without an error.
                ComonFunctions.HideProgressBar();
            }
        });

        // Independent of the Parameter query and started on every onCreate. It takes the
        // application context because the fetches go on in the background after this call returns.
        SincronizarDatastore(getApplicationContext());

        // The nearby map only checks the location permission; the launcher asks for it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asked only when neither fine nor coarse location is granted; if either one is
            // granted, no request is made.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_ACCESS_LOCATION);
        }
    }

    /**
     * Rows are added in a fixed order: restaurants, bars, leisure, business, then the Spotify row
     * last. Only the restaurant row gets types, copied into its own list from the food_types entry
     * of the Parameter object.
     */
    private void LlenarMenu(ParseObject parameter) {
        MenuPrincipal restaurantes = Celda(parameter, Constantes.restauranCellImage, Constantes.restauranCellName);
        restaurantes.types = new ArrayList<>(parameter.<String>getList(Constantes.food_types));
        lstMenu.add(restaurantes);
        lstMenu.add(Celda(parameter, Constantes.barCellImage, Constantes.barCellName));
        lstMenu.add(Celda(parameter, Constantes.leisureCellImage, Constantes.leisureCellName));
        lstMenu.add(Celda(parameter, Constantes.businessCellImage, Constantes.businessCellName));
        // The Spotify row has no image or title; the IsSpotify flag alone marks it.
        MenuPrincipal spotify = new MenuPrincipal();
        spotify.IsSpotify = true;
        lstMenu.add(spotify);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads one image file and one title, each under the key given. The bar row, for example, uses
     * barCellImage and barCellName.
     */
    private MenuPrincipal Celda(ParseObject parameter, String imagen, String nombre) {
        MenuPrincipal celda = new MenuPrincipal();
        celda.Imagen = parameter.getParseFile(imagen);
        celda.Titulo = parameter.getString(nombre);
        return celda;
    }

    //Cada manager trae todo la primera vez y, despues, solo lo que cambio desde su fecha.
    static void SincronizarDatastore(Context context) {
        if (AddressManager.isAddressesLocalDatastoreUpdated(context)) {
            AddressManager.fetchAllAddressesInBackgroundUpdatedAfter(AddressManager.localDatastoreUpdateDate(context), context);
        } else {
            AddressManager.fetchAllAddressesInBackground(context);
        }
        if (BarPubManager.isBarPubsLocalDatastoreUpdated(context)) {
            BarPubManager.fetchAllBarPubsInBackgroundUpdatedAfter(BarPubManager.localDatastoreUpdateDate(context), context);
        } else {
            BarPubManager.fetchAllBarPubsInBackground(context);
        }
        if (LeisurePlaceManager.isLeisurePlacesLocalDatastoreUpdated(context)) {
            LeisurePlaceManager.fetchAllLeisurePlacesInBackgroundUpdatedAfter(LeisurePlaceManager.localDatastoreUpdateDate(context), context);
        } else {
            LeisurePlaceManager.fetchAllLeisurePlacesInBackground(context);
        }
        if (RestaurantManager.isRestaurantsLocalDatastoreUpdated(context)) {
            RestaurantManager.fetchAllRestaurantsInBackgroundUpdatedAfter(RestaurantManager.localDatastoreUpdateDate(context), context);
        } else {
            RestaurantManager.fetchAllRestaurantsInBackground(context);
        }
        if (TourManager.isToursLocalDatastoreUpdated(context)) {
            TourManager.fetchAllToursInBackgroundUpdatedAfter(TourManager.localDatastoreUpdateDate(context), context);
        } else {
            TourManager.fetchAllToursInBackground(context);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_mapa:
                startActivity(new Intent(this, LocationMapsActivity.class));
                return true;
            case R.id.menu_empresarial:
                startActivity(new Intent(this, EmpresarialActivity.class));
                return true;
        }
        // Any id other than the two handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
