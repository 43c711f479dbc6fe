/*
 * Shows a searchable vertical list of enabled leisure places loaded from Parse. onCreate sets up
 * the toolbar, the RecyclerView and an adapter that all share lstLeisure. It then runs a query
 * that reads the pinned local copy when LeisurePlaceManager reports it current, and the server
 * otherwise. The query callback fills lstLeisure through LlenarLista and reveals a help image,
 * which hides itself when tapped. onCreateOptionsMenu builds and styles the SearchView, and each
 * change to its text copies the matching items into a new list for the adapter to show.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansavel.bro.Adaptadores.QueHacemosAdapter;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.Leisure;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class QueHacemosActivity extends AppCompatActivity implements  SearchView.OnQueryTextListener{

    /**
     * Built around lstLeisure, so it only needs a notify call once LlenarLista has appended to
     * that list.
     */
    QueHacemosAdapter adapter;
    /**
     * The complete loaded set, which the search filter scans on every keystroke; filtered results
     * go into new lists, not into this one.
     */
    private ArrayList<Leisure> lstLeisure;
    private RecyclerView recyclerLeisure;
    /**
     * Stays hidden until the query finishes, then shows whether the load succeeded or failed; a
     * tap sets it back to GONE.
     */
    ImageView imgHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_hacemos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home, Up and title are all switched off, so the toolbar holds only the menu, which here
        // is the search field.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Controles
        lstLeisure = new ArrayList<>();
        recyclerLeisure = (RecyclerView)findViewById(R.id.recyclerLeisure);
        imgHelp = (ImageView) findViewById(R.id.imgHelp);

        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgHelp.setVisibility(View.GONE);
            }
        });
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip re-measuring itself when the list is filled or filtered.
        recyclerLeisure.setHasFixedSize(true);

        //Seteamos un layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerLeisure.setLayoutManager(layoutManager);

        //Creamos un adaptador
        adapter = new QueHacemosAdapter(this, lstLeisure, ComonFunctions.HeightItemsInRecyclerView(this));

        //Enlazamos el adaptador con el recyclerview
        recyclerLeisure.setAdapter(adapter);


        //Mostramos progress bar
        ComonFunctions.ShowProgressBar(this);

        // The query asks for enabled rows only, ordered by type ascending, and returns at most
        // 1000 of them; rows past 1000 are never loaded here.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.LeisurePlace);
        query.orderByAscending(Constantes.type_les);
        query.whereEqualTo("enabled", true);
        query.setLimit(1000);
        // When the manager's flag says the pinned copy is current, the same query runs against the
        // local datastore instead of the network.
        if (LeisurePlaceManager.isLeisurePlacesLocalDatastoreUpdated(this)){
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                // A null exception means success, and businesses then holds the matched rows,
                // possibly none.
                if (e == null) {
                    LlenarLista(businesses);
                } else {
                    ComonFunctions.MostarMensajeError(QueHacemosActivity.this,e.getMessage());
                    Log.e(Constantes.LogTag, "Error Traer que hacemos: " + e.getMessage());
                }
                // This sits outside the if/else, so the help image appears after an error too, and
                // the progress bar is always hidden.
                imgHelp.setVisibility(View.VISIBLE);
                ComonFunctions.HideProgressBar();
            }
        });
    }

    /**
     * Copies each ParseObject's fields into a new Leisure, using the keys in Constantes, and
     * appends it to lstLeisure. Because it appends and never clears, a second call would duplicate
     * every entry.
     */
    private void LlenarLista(List<ParseObject> businesses){
        for (ParseObject object: businesses) {

            Leisure leisureItem = new Leisure();

            leisureItem.BackgroundImagen = object.getParseFile(Constantes.backgroundImage_les);
            // The Parse objectId becomes the item's ID; every other field is read by key and is
            // null when the row lacks it.
            leisureItem.ID = object.getObjectId();
            leisureItem.Name = object.getString(Constantes.name_les);
            leisureItem.Logo = object.getParseFile(Constantes.logo_les);
            leisureItem.Type = object.getString(Constantes.type_les);
            leisureItem.facebookLink = object.getString(Constantes.facebookLink_les);
            leisureItem.facebookName = object.getString(Constantes.facebookName_les);
            leisureItem.whatsAppPhoneNumber = object.getString(Constantes.whatsAppPhoneNumber_les);

            lstLeisure.add(leisureItem);
        }

        // One notify after the loop redraws the whole list at once, not once per item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar, menu);
        MenuItem searchItem =  menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE removes the width cap, so the search field can stretch across the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false); //ESTO EVITA QUE SE COLAPSE
        searchView.setQueryHint(getResources().getString(R.string.busca_aqui));

        //ESTILIZAR VIEW
        searchView.setBackgroundColor(getResources().getColor(R.color.color_search_view));

        // The styling reaches into the SearchView's own child views by their framework ids: the
        // text field, the magnifier and the close button.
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

        // Returning true makes the inflated menu visible.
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
        // Returns false so the SearchView handles submit in its default way; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Both the query and the fields are lower-cased, so matching ignores case; for example,
        // "BAR" matches the type "Bar".
        newText = newText.toLowerCase();
        ArrayList<Leisure> lstFilter = new ArrayList<>();

        for (Leisure item: lstLeisure){
            // Items whose Name or Type is null are left out of every result, even for an empty
            // query. An empty query keeps every other item, because contains("") is always true.
            if (item.Name != null && item.Type != null ){
                final String name = item.Name.toLowerCase();
                final String type = item.Type.toLowerCase();

                if (name.contains(newText) || type.contains(newText)) {
                    lstFilter.add(item);
                }
            }
        }

        // The adapter now shows only the matched subset.
        adapter.setFilter(lstFilter);

        // Returning true marks the text change as handled.
        return true;
    }
}
