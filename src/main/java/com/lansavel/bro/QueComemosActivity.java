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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lansavel.bro.Adaptadores.QueComemosAdapter;
import com.lansavel.bro.Modelos.Restaurant;
import com.lansavel.bro.Modelos.Constantes;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists enabled restaurants and filters them by name or food type as the user types in the search
 * view, or by one of the food types that the main menu passes under Constantes.food_types.
 */
public class QueComemosActivity extends AppCompatActivity implements  SearchView.OnQueryTextListener{

    private RecyclerView recyclerRestaurant;
    QueComemosAdapter adapter;
    private ArrayList<Restaurant> lstRestaurant;
    /**
     * The empty string is contained in every name, so filtering before any typing keeps every row.
     */
    private String textoBuscado = "";
    /**
     * Null means all food types. Only the spinner sets this.
     */
    private String tipoSeleccionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_comemos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Controles
        lstRestaurant = new ArrayList<>();
        recyclerRestaurant = (RecyclerView)findViewById(R.id.recyclerRestaurant);

        recyclerRestaurant.setHasFixedSize(true);

        //Seteamos un layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerRestaurant.setLayoutManager(layoutManager);

        //Creamos un adaptador
        adapter = new QueComemosAdapter(this, lstRestaurant, ComonFunctions.HeightItemsInRecyclerView(this));

        //Enlazamos el adaptador con el recyclerview
        recyclerRestaurant.setAdapter(adapter);

        //Tipos de comida que pasa el menu principal
        final ArrayList<String> tipos = getIntent().getStringArrayListExtra(Constantes.food_types);
        ArrayList<String> opciones = new ArrayList<>();
        opciones.add(getResources().getString(R.string.all_food_types));
        if (tipos != null) {
            opciones.addAll(tipos);
        }
        Spinner spinnerFoodType = (Spinner) findViewById(R.id.spinnerFoodType);
        spinnerFoodType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opciones));
        spinnerFoodType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the all-types option, so position p maps to tipos.get(p - 1).
                // Position 2, for example, is the second food type.
                String tipo = position == 0 ? null : tipos.get(position - 1);
                // The first selection, made when the spinner is laid out, changes nothing.
                if (tipo != null || tipoSeleccionado != null) {
                    // Filtrar runs only when the type actually changes, or when a type is chosen
                    // for the first time.
                    tipoSeleccionado = tipo;
                    Filtrar();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Mostramos progress bar
        ComonFunctions.ShowProgressBar(this);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Restaurant);
        // Sorted by food type, so restaurants of one type sit together, and stay together in any
        // filtered result.
        query.orderByAscending(Constantes.foodType_res);
        // At most 1000 restaurants are fetched. Any enabled ones beyond that never reach the list.
        query.setLimit(1000);
        query.whereEqualTo("enabled", true);
        // Reads the pinned copy only after RestaurantManager has flagged its sync. Otherwise the
        // query goes to the server.
        if (RestaurantManager.isRestaurantsLocalDatastoreUpdated(this)){
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                if (e == null) {
                    // The adapter shows lstRestaurant directly until the first Filtrar hands it a
                    // new list.
                    LlenarLista(businesses);
                } else {
                    ComonFunctions.MostarMensajeError(QueComemosActivity.this,e.getMessage());
                    Log.e(Constantes.LogTag, "Error Traer Restaurant: " + e.getMessage());
                }
                //Ocultar progress bar
                ComonFunctions.HideProgressBar();
            }
        });
    }

    /**
     * Appends one Restaurant per result and refreshes the adapter, which holds the same
     * lstRestaurant instance.
     */
    private void LlenarLista(List<ParseObject> businesses){
        // Appends without clearing, so a second call would duplicate every restaurant.
        for (ParseObject object: businesses) {
            Restaurant restaurantItem = new Restaurant();

            restaurantItem.BackgroundImagen = object.getParseFile(Constantes.backgroundImage_res);
            restaurantItem.ID = object.getObjectId();
            restaurantItem.Name = object.getString(Constantes.name_res);
            restaurantItem.Logo = object.getParseFile(Constantes.logo_res);
            restaurantItem.FoodType = object.getString(Constantes.foodType_res);
            restaurantItem.Menu = object.getParseFile(Constantes.menuImage_res);
            restaurantItem.Delivery = object.getBoolean(Constantes.delivery_res);
            restaurantItem.TakeOut = object.getBoolean(Constantes.takeOut_res);
            restaurantItem.facebookLink = object.getString(Constantes.facebookLink_res);
            restaurantItem.facebookName = object.getString(Constantes.facebookName_res);
            restaurantItem.whatsAppPhoneNumber = object.getString(Constantes.whatsAppPhoneNumber_res);

            lstRestaurant.add(restaurantItem);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buscar, menu);
        MenuItem searchItem =  menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE lets the search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false); //ESTO EVITA QUE SE COLAPSE
        searchView.setQueryHint(getResources().getString(R.string.busca_aqui));

        //ESTILIZAR VIEW
        searchView.setBackgroundColor(getResources().getColor(R.color.color_search_view));

        // These ids are looked up inside the SearchView's own layout.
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
        // Returning false leaves submit handling to the SearchView; filtering happens only on text
        // change.
        return false;
    }

    /**
     * Case-insensitive substring match on name or food type, always against the full
     * lstRestaurant so deleting characters widens the result.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Lowercased once here. Filtrar lowercases the name and type before comparing against it.
        textoBuscado = newText.toLowerCase();
        Filtrar();
        return true;
    }

    /**
     * Keeps the restaurants that match the searched text and, when one is chosen, the food type.
     */
    private void Filtrar() {
        ArrayList<Restaurant> lstFilter = new ArrayList<>();

        // Always scans the full list rather than the last result, so changing the type or the text
        // can bring rows back.
        for (Restaurant item: lstRestaurant){
            // Restaurants with a null Name or FoodType are excluded from every filtered result.
            if (item.Name != null && item.FoodType != null ){
                final String name = item.Name.toLowerCase();
                final String type = item.FoodType.toLowerCase();

                if ((name.contains(textoBuscado) || type.contains(textoBuscado))
                        && (tipoSeleccionado == null || item.FoodType.equals(tipoSeleccionado))) {
                    lstFilter.add(item);
                }
            }
        }

        // The adapter gets a fresh list; lstRestaurant is left untouched.
        adapter.setFilter(lstFilter);
    }
}
