/*
 * Shows the detail screen for one leisure place, whose objectId comes in the starting intent's
 * extras. onCreate finds the views and binds two empty lists to their adapters: addresses in a
 * vertical list, photos in a two-column grid. It then looks up the place in the background. When
 * the place is found, LlenarDetalle fills the header and sets the tap handlers, then starts the
 * address and photo loads. Those loads append to the same lists the adapters already hold and then
 * notify the adapters. A progress bar is shown before those loads and is hidden when the photo
 * query returns or, if there is no connection, at once.
 */
package com.lansavel.bro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavel.bro.Adaptadores.DireccionDetalleAdapter;
import com.lansavel.bro.Adaptadores.FotoDetalleAdapter;
import com.lansavel.bro.Modelos.Address;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.Foto;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseImageView;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.ArrayList;
import java.util.List;

public class DetalleQueHacemosActivity extends AppCompatActivity {
    /**
     * Holds this activity so anonymous callbacks and listeners can pass it where a context is
     * needed.
     */
    DetalleQueHacemosActivity mContext;
    /**
     * The place's objectId from the extras, used both as the query filter and in log messages.
     */
    String leisureId;

    ParseImageView imgLogo;
    ParseImageView imgBackgroundDetalle;
    TextView tvNombre;
    TextView tvTipoComida;
    TextView tvDelivery;
    TextView tvTakeOut;
    RecyclerView recyclerFotos;
    RecyclerView recyclerDireccion;
    LinearLayout lytFacebook;
    TextView tvFacebookName;
    TextView textViewWhatsapp;
    LinearLayout linearLayoutWhatsapp;
    FloatingActionButton imgIconDetalle;
    DireccionDetalleAdapter adapter;
    FotoDetalleAdapter adapterFoto;
    ArrayList<Foto> lstFoto;
    ArrayList<Address> lstAddress;
    /**
     * Set by LlenarDetalle before any address is built, and copied into each Address's placeName;
     * it is read from name_res while the title uses name_les.
     */
    String namePlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_que_hacemos);

        mContext = this;

        // Without extras there is no id to query, so the activity finishes and returns before any
        // view lookup; finish only schedules the close, so the log line still runs.
        Bundle b = getIntent().getExtras();
        if(b==null)
        {
            finish();
            Log.e(Constantes.LogTag,"Argumentos Nullos");
            return;
        }

        leisureId = b.getString(Constantes.objectId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imgLogo = (ParseImageView) findViewById(R.id.imgLogo);
        imgBackgroundDetalle = (ParseImageView) findViewById(R.id.imgBackgroundDetalle);
        tvNombre = (TextView) findViewById(R.id.tvNombre);
        tvTipoComida = (TextView) findViewById(R.id.tvTipoComida);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvTakeOut = (TextView) findViewById(R.id.tvTakeOut);
        recyclerFotos = (RecyclerView) findViewById(R.id.recyclerFotos);
        recyclerDireccion = (RecyclerView) findViewById(R.id.recyclerDireccion);
        lytFacebook = (LinearLayout) findViewById(R.id.lytFacebook);
        tvFacebookName = (TextView) findViewById(R.id.tvFacebookName);
        textViewWhatsapp = (TextView)findViewById(R.id.text_whatsapp_que_hacemos);
        linearLayoutWhatsapp =(LinearLayout)findViewById(R.id.linear_whatsapp_que_hacemos);
        imgIconDetalle = (FloatingActionButton)findViewById(R.id.imgIconDetalle);

        // The list starts empty and is handed to the adapter now; LlenarDirecciones later adds to
        // this same list object, so replacing it would leave the adapter showing a stale list.
        recyclerDireccion.setHasFixedSize(true);
        LinearLayoutManager lm=new LinearLayoutManager(this, LinearLayout.VERTICAL,false);
        recyclerDireccion.setLayoutManager(lm);
        lstAddress = new ArrayList<Address>();
        adapter = new DireccionDetalleAdapter(this,lstAddress);
        recyclerDireccion.setAdapter(adapter);

        // Half the screen width in pixels, one cell per column of the two-column grid below; for
        // example a 1080 px wide screen gives 540 px per photo.
        int anchoDisponible = ComonFunctions.ObtenerPantallaWidthPx(this)/2;

        lstFoto = new ArrayList<Foto>();
        adapterFoto = new FotoDetalleAdapter(this,lstFoto,anchoDisponible);
        recyclerFotos.setHasFixedSize(true);
        GridLayoutManager gm = new GridLayoutManager(this,2);
        recyclerFotos.setLayoutManager(gm);
        recyclerFotos.setAdapter(adapterFoto);

        // Matches a single LeisurePlace by objectId, because objectId is unique in Parse.
        ParseQuery queryLeisurePlace = ParseQuery.getQuery(Constantes.LeisurePlace);
        queryLeisurePlace.whereEqualTo(Constantes.objectId,leisureId);

        // The local datastore is read only when the manager says it is current; otherwise the
        // query goes to the server.
        if(LeisurePlaceManager.isLeisurePlacesLocalDatastoreUpdated(this)) {
            queryLeisurePlace.fromLocalDatastore();
        }

        // Found in the background, so onCreate does not wait for the query to return.
        queryLeisurePlace.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> leisurePlaces, ParseException e) {
                // A screen closed while loading is left alone.
                if (isFinishing()) {
                    return;
                }
                // A failed query or an empty result shows the error message.
                if (e == null && !leisurePlaces.isEmpty()) {
                    // Only the first result is used; the objectId filter allows at most one.
                    LlenarDetalle(leisurePlaces.get(0));
                } else {
                    ComonFunctions.MostarMensajeError(mContext, getResources().getString(R.string.mensaje_error));
                    // When there was no exception the result was empty, so the id is logged
                    // instead of a message to show which place was missing.
                    Log.e(Constantes.LogTag,"No se pudeo traer detalle" + (e == null ? leisureId : e.getMessage()));
                }
            }
        });
    }

    /**
     * Called once the place is found. It fills the header from item and sets listeners that
     * capture item, so they read its fields at tap time. It then loads addresses, synchronously
     * from the local datastore or asynchronously from the server, and photos only when online.
     */
    private void LlenarDetalle(final ParseObject item) {
        namePlace = item.getString(Constantes.name_res);

        // setParseFile only assigns the file; the image is fetched when loadInBackground runs.
        imgBackgroundDetalle.setParseFile(item.getParseFile(Constantes.backgroundImage_les));
        imgBackgroundDetalle.loadInBackground();

        tvNombre.setText(item.getString(Constantes.name_les));

        imgLogo.setParseFile(item.getParseFile(Constantes.logo_les));
        imgLogo.loadInBackground();

        tvTipoComida.setText(item.getString(Constantes.type_les));

        // Kept final so the Facebook listener below can capture it.
        final String pageIdFacebook = item.getString(Constantes.facebookLink_les);
        tvFacebookName.setText(item.getString(Constantes.facebookName_les));

        // The WhatsApp row gets a listener only when a number exists; otherwise it is hidden, so
        // it can never be tapped without a number.
        String whatsApp = item.getString(Constantes.whatsAppPhoneNumber_les);
        if(whatsApp != null){
            textViewWhatsapp.setText(item.getString(Constantes.whatsAppPhoneNumber_les));
            linearLayoutWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read again from item at tap time and placed after a fixed
                    // prefix, with a preset message in the text parameter.
                    String url = "whatsapp://send?phone=+591" + item.getString(Constantes.whatsAppPhoneNumber_les) + "&text=Hi, i'm using the Northwind Guide app.";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets WhatsApp open in its own task instead of this activity's.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
        }else{
            linearLayoutWhatsapp.setVisibility(View.GONE);
        }


        // Set whether or not a Facebook link exists; the URL comes from getFacebookPageURL with
        // whatever pageIdFacebook holds, possibly null.
        lytFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ComonFunctions.getFacebookPageURL(mContext,pageIdFacebook);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(facebookIntent);
            }
        });

        imgIconDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu image is checked at tap time; when the place has none, the tap does
                // nothing.
                ParseFile imagen = item.getParseFile(Constantes.menuImage_les);
                if(imagen != null)
                {
                    Intent intent = new Intent(DetalleQueHacemosActivity.this,MenuDelDiaActivity.class);
                    intent.putExtra("MenuRestaurant", imagen);
                    startActivity(intent);
                }
            }
        });

        // Only the photo path below hides this bar; the address load does not touch it.
        ComonFunctions.ShowProgressBar(this);

        // Enabled addresses come from the local datastore when it is current, otherwise from this
        // object's addresses relation on the server, oldest update first.
        if(AddressManager.isAddressesLocalDatastoreUpdated(this))
        {
            // The local fetch is keyed by this place's objectId and returns at once, so the
            // adapter is filled before the photo query starts.
            List<ParseObject> lstAddress = AddressManager.fetchAddressesFromLocalDatastore(item.getObjectId());
            LlenarDirecciones(lstAddress);
        }
        else {
            ParseRelation relationAddress = item.getRelation(Constantes.addresses);
            ParseQuery queryAddress = relationAddress.getQuery();
            queryAddress.whereEqualTo("enabled", true);
            queryAddress.orderByAscending("updatedAt");

            queryAddress.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        LlenarDirecciones(objects);
                    } else {
                        // An address failure is shown to the user, while a photo failure below is
                        // only logged.
                        ComonFunctions.MostarMensajeError(mContext, getResources().getString(R.string.mensaje_error));
                        Log.e(Constantes.LogTag, "Error: traer Direcciones restaurant" + leisureId + " " + e.getMessage());
                    }
                }
            });
        }

        // Photos are fetched only when online, with no local fallback, and at most CantFotos of
        // them, oldest update first.
        if(ComonFunctions.isConnect(this))
        {
            ParseRelation relationPhotos = item.getRelation(Constantes.menuPhotos);
            ParseQuery queryPhotos = relationPhotos.getQuery();
            queryPhotos.orderByAscending("updatedAt");
            queryPhotos.setLimit(Constantes.CantFotos);

            queryPhotos.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException ePhotos) {
                    if (ePhotos == null) {
                        LlenarFotos(objects);
                    } else {
                        Log.e(Constantes.LogTag, "Error: traer fotos restaurant" + leisureId + " " + ePhotos.getMessage());
                    }
                    // Runs after either outcome, so the bar does not stay up on a failed photo
                    // query.
                    ComonFunctions.HideProgressBar();
                }
            });
        }
        else
        {
            // Offline there is no photo request whose callback would hide the bar, so it is hidden
            // here.
            ComonFunctions.HideProgressBar();
        }
    }

    /**
     * Turns each address object into an Address and appends it to lstAddress. The adapter is
     * notified once after the loop. Each call adds to the entries already there; an empty list
     * adds nothing but still notifies.
     */
    private void LlenarDirecciones(List<ParseObject> objects) {
        for(ParseObject itemAddress : objects)
        {
            Address address = new Address();
            address.direccion = itemAddress.getString(Constantes.address);
            address.horarios = itemAddress.getString(Constantes.hours);
            address.Id = itemAddress.getObjectId();

            ParseGeoPoint geolocation = itemAddress.getParseGeoPoint(Constantes.geolocation);
            // With no geopoint, latitud and longitud keep their Address defaults.
            if(geolocation != null)
            {
                address.latitud = geolocation.getLatitude();
                address.longitud = geolocation.getLongitude();
            }
            address.telefonoPrincipal = itemAddress.getString(Constantes.mainPhone);
            address.telefonoSecundario = itemAddress.getString(Constantes.secondaryPhone);
            address.zona = itemAddress.getString(Constantes.neighbourhood);
            address.placeName = namePlace;
            // Marks these as place addresses for the adapter; the tour screen sets this to true.
            address.isTour = false;

            lstAddress.add(address);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one Foto per photo object, holding the file and its description, to the list bound
     * to the grid adapter, then notifies once.
     */
    private void LlenarFotos(List<ParseObject> listPhotos) {
        for(ParseObject itemPhoto : listPhotos)
        {
            Foto foto = new Foto();
            foto.imagen = itemPhoto.getParseFile(Constantes.photo);
            foto.descripcion = itemPhoto.getString(Constantes.description);

            lstFoto.add(foto);
        }
        adapterFoto.notifyDataSetChanged();
    }
}
