/*
 * Shows a searchable list of enabled bars and pubs loaded from Parse. onCreate sets up the
 * toolbar, the RecyclerView and an adapter sharing lstBarPub. It then runs a query against the
 * local datastore when BarPubManager says the pinned copy is current, and against the server
 * otherwise. Results are copied into lstBarPub by LlenarLista. The SearchView made in
 * onCreateOptionsMenu filters that list by name or type on each change to its text and passes the
 * matches to the adapter.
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

import com.lansavel.bro.Adaptadores.QueTomamosAdapter;
import com.lansavel.bro.Modelos.BarPub;
import com.lansavel.bro.Modelos.Constantes;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class QueTomamosActivity extends AppCompatActivity implements  SearchView.OnQueryTextListener{

    private RecyclerView recyclerBarPub;
    /**
     * Constructed around lstBarPub, so LlenarLista only has to append and then notify it.
     */
    QueTomamosAdapter adapter;
    /**
     * The complete loaded set that every search scans; it is created in onCreate before the
     * adapter that shares it.
     */
    private ArrayList<BarPub> lstBarPub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_tomamos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home, Up and title are all hidden, leaving the search menu as the only toolbar content.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Controles
        lstBarPub = new ArrayList<>();
        recyclerBarPub = (RecyclerView)findViewById(R.id.recyclerBar);

        // Declares that item changes do not alter the RecyclerView's own size, so filling or
        // filtering needs no re-measure of the view.
        recyclerBarPub.setHasFixedSize(true);

        //Seteamos un layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerBarPub.setLayoutManager(layoutManager);

        //Creamos un adaptador
        adapter = new QueTomamosAdapter(this, lstBarPub, ComonFunctions.HeightItemsInRecyclerView(this));

        //Enlazamos el adaptador con el recyclerview
        recyclerBarPub.setAdapter(adapter);

        //Mostramos progress bar
        ComonFunctions.ShowProgressBar(this);

        // The query returns enabled bars only, at most 1000, in ascending updatedAt order, so the
        // least recently changed records come first.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.BarPub);
        query.orderByAscending("updatedAt");
        query.setLimit(1000);
        query.whereEqualTo("enabled", true);
        // The pinned local copy is read only when BarPubManager's flag is set; otherwise the rows
        // come from the server.
        if (BarPubManager.isBarPubsLocalDatastoreUpdated(this)){
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                if (e == null) {
                    LlenarLista(businesses);
                } else {
                    // The error message is shown through the application context, not the
                    // activity, and the exception is also logged.
                    ComonFunctions.MostarMensajeError(getApplicationContext(),e.getMessage());
                    Log.e(Constantes.LogTag, "Error Traer BarPub: " + e.getMessage());
                }
                //Ocultar progress bar
                ComonFunctions.HideProgressBar();
            }
        });
    }

    /**
     * Turns each row into a BarPub by reading the keys in Constantes and appends it to lstBarPub.
     * Nothing is cleared first, so calling it twice would list each bar twice.
     */
    private void LlenarLista(List<ParseObject> businesses){
        for (ParseObject object: businesses) {
            BarPub barItem = new BarPub();

            barItem.BackgroundImagen = object.getParseFile(Constantes.backgroundImage_bar);
            // The Parse objectId becomes the ID; fields missing from a row come through as null.
            barItem.ID = object.getObjectId();
            barItem.Name = object.getString(Constantes.name_bar);
            barItem.Logo = object.getParseFile(Constantes.logo_bar);
            barItem.Type = object.getString(Constantes.type_bar);
            barItem.facebookLink = object.getString(Constantes.facebookLink_bar);
            barItem.facebookName = object.getString(Constantes.facebookName_bar);
            barItem.whatsAppPhoneNumber = object.getString(Constantes.whatsAppPhoneNumber_bar);

            lstBarPub.add(barItem);
        }

        // One notify after the loop refreshes the whole list in a single pass.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar, menu);
        MenuItem searchItem =  menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE removes the width limit so the search field fills the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false); //ESTO EVITA QUE SE COLAPSE
        searchView.setQueryHint(getResources().getString(R.string.busca_aqui));

        //ESTILIZAR VIEW
        searchView.setBackgroundColor(getResources().getColor(R.color.color_search_view));

        // Uses the SearchView's internal child ids to reach and restyle its text field and icons.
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

        // true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }


    //Search View

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so submit falls through to the SearchView's default; filtering is already
        // live.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Lower-casing the query and each field makes matching case-insensitive; for example,
        // "pub" matches the name "The Pub".
        newText = newText.toLowerCase();
        ArrayList<BarPub> lstFilter = new ArrayList<>();

        for (BarPub item: lstBarPub){
            // Bars with a null Name or Type are left out of every result. An empty query keeps all
            // the rest, because contains("") is true.
            if (item.Name != null && item.Type != null ){
                final String name = item.Name.toLowerCase();
                final String type = item.Type.toLowerCase();

                if (name.contains(newText) || type.contains(newText)) {
                    lstFilter.add(item);
                }
            }
        }

        // The adapter shows the matches, while lstBarPub still holds every loaded bar.
        adapter.setFilter(lstFilter);

        // true reports the text change as handled.
        return true;
    }
}
