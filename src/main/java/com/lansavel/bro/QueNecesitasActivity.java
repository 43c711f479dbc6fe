/*
 * Shows a searchable list of enabled tours loaded from Parse. onCreate wires the toolbar, the
 * RecyclerView and an adapter that share listTour. It then queries either the local datastore or
 * the server, depending on TourManager's flag. The callback fills listTour through LlenarLista,
 * and the SearchView created in onCreateOptionsMenu filters that list by name or type on each
 * change to its text.
 */
package com.lansavel.bro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansavel.bro.Adaptadores.QueNecesitasAdapter;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.Tour;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class QueNecesitasActivity extends AppCompatActivity implements  SearchView.OnQueryTextListener{

    private RecyclerView recyclerTour;
    /**
     * Created with the field itself, so the adapter built in onCreate always gets a non-null list
     * to share and to refresh after LlenarLista appends to it.
     */
    private ArrayList<Tour> listTour = new ArrayList<>();
    QueNecesitasAdapter adapter;
    Toolbar toolbarTour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_necesitas);
        toolbarTour = (Toolbar) findViewById(R.id.toolbar_que_necesitas);
        setSupportActionBar(toolbarTour);
        // Home, Up and title are turned off, so the toolbar shows only the search menu.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerTour = (RecyclerView) findViewById(R.id.recycler_tour);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        recyclerTour.setLayoutManager(linearLayoutManager);
        adapter = new QueNecesitasAdapter(this,listTour,ComonFunctions.HeightItemsInRecyclerView(this));

        recyclerTour.setAdapter(adapter);

        ComonFunctions.ShowProgressBar(this);

        // The query fetches enabled tours only, ordered by type ascending and capped at 1000 rows.
        ParseQuery<ParseObject> query = ParseQuery.getQuery( Constantes.Tour );
        query.orderByAscending(Constantes.type_tour);
        query.setLimit(1000);
        query.whereEqualTo("enabled", true);
        // The local datastore is used only while TourManager reports it as updated; otherwise the
        // query goes to the network.
        if (TourManager.isToursLocalDatastoreUpdated(this)){
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                // On success the rows go into the list; on failure the user sees the exception
                // message and it is logged.
                if (e == null) {
                    LlenarLista(businesses);
                } else {
                    ComonFunctions.MostarMensajeError(QueNecesitasActivity.this,e.getMessage());
                    Log.e(Constantes.LogTag, "Error Traer que hacemos: " + e.getMessage());
                }
                // Runs on both branches, so the progress bar never stays on screen once the query
                // returns.
                ComonFunctions.HideProgressBar();
            }
        });
    }


    /**
     * Builds a Tour from each row's fields by the keys in Constantes and appends it to listTour.
     * It never clears the list, so a repeated call would duplicate entries.
     */
    private void LlenarLista(List<ParseObject> businesses) {

        for (ParseObject object : businesses){
            Tour itemTour = new Tour();

            itemTour.BackgroundImagen = object.getParseFile(Constantes.backgroundImage_tour);
            itemTour.ID = object.getObjectId();
            itemTour.Name = object.getString(Constantes.name_tour);
            itemTour.Logo = object.getParseFile(Constantes.logo_tour);
            itemTour.Type = object.getString(Constantes.type_tour);
            itemTour.facebookLink = object.getString(Constantes.facebookLink_tour);
            itemTour.facebookName = object.getString(Constantes.facebookName_tour);
            itemTour.whatsAppPhoneNumber = object.getString(Constantes.whatsAppPhoneNumber_tour);

            listTour.add(itemTour);
        }

        // A single notify after all the appends refreshes the whole list.
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar, menu);
        MenuItem searchItem =  menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE lets the search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false); //ESTO EVITA QUE SE COLAPSE
        searchView.setQueryHint(getResources().getString(R.string.busca_aqui));

        //ESTILIZAR VIEW
        searchView.setBackgroundColor(getResources().getColor(R.color.color_search_view));

        // The framework's internal ids give access to the SearchView's text field, magnifier and
        // close button so they can be styled.
        EditText searchTextView = ( EditText ) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.colorText));
        searchTextView.setHintTextColor(getResources().getColor(R.color.colorSecundaryText));

        ImageView searchMag = ( ImageView ) searchView.findViewById(R.id.search_mag_icon);
        ImageView searchCerrar = ( ImageView ) searchView.findViewById(R.id.search_close_btn);

        //Limitar longitud
        searchTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Constantes.MaxLenghtSearchView)});

        //COLOR lUPA
        searchMag.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_red));
        //COLOR LOGO DE CERRAR
        searchCerrar.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_red));

        // Returning true displays the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // false leaves submit to the SearchView's default handling; results are already updated on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Lower-casing both sides makes the match case-insensitive: "TOUR" finds a type stored as
        // "Tour".
        newText = newText.toLowerCase();
        ArrayList<Tour> lstFilter = new ArrayList<>();

        for (Tour item: listTour){
            // Tours with a null Name or Type never appear in a filtered result. An empty query
            // keeps all the others, because contains("") is true.
            if (item.Name != null && item.Type != null ){
                final String name = item.Name.toLowerCase();
                final String type = item.Type.toLowerCase();

                if (name.contains(newText) || type.contains(newText)) {
                    lstFilter.add(item);
                }
            }
        }

        // Hands the subset to the adapter; listTour keeps every loaded tour for the next query.
        adapter.setFilter(lstFilter);

        // true reports the change as handled.
        return true;
    }
}
