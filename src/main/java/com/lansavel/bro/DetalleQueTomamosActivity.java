/*
 * Shows the detail screen for one BarPub record whose objectId arrives as an intent extra.
 * onCreate finds the views and sets up an address list and a two-column photo grid. Both start
 * with empty lists bound to their adapters. It then queries the record in the background, from the
 * local datastore or from the server. When the record arrives, LlenarDetalle fills the header,
 * sets the WhatsApp, Facebook and menu click handlers, and starts the address and photo loads,
 * whose results LlenarDirecciones and LlenarFotos append to the shared lists.
 */
package com.lansavel.bro;

import android.content.Context;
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

public class DetalleQueTomamosActivity extends AppCompatActivity {

    /**
     * The objectId of the record shown, used in the query and in the error log messages.
     */
    String barId;

    ParseImageView imgBackgroundDetalle;

    RecyclerView recyclerFotos;
    RecyclerView recyclerDireccion;

    TextView tvNombre, tvTipoComida, tvTakeOut, tvDelivery;
    LinearLayout lytFacebook;
    TextView tvFacebookName;
    TextView textViewWhatsapp;

    /**
     * The adapters keep these same list instances, so LlenarDirecciones and LlenarFotos append to
     * them in place and then notify; replacing a list would leave its adapter showing the old one.
     */
    ArrayList<Address> lstAddress;
    ArrayList<Foto> lstFoto;
    DireccionDetalleAdapter adapter;
    FotoDetalleAdapter adapterFoto;

    LinearLayout linearLayoutWhatsapp;

    Context mContext;
    FloatingActionButton imgIconDetalle;

    ParseImageView imgLogo;
    /**
     * Set in LlenarDetalle before the addresses are loaded, and copied into each Address as
     * placeName.
     */
    String namePlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_que_tomamos);
        mContext = DetalleQueTomamosActivity.this;
        //Obteneos los argumentos que paso el intent.
        Bundle args = getIntent().getExtras();
        if (args == null){
            //Si no hay : error.
            finish();
            // The return keeps the rest of onCreate from running with no barId once finish() has
            // been requested.
            Log.e(Constantes.LogTag,"Argumentos Nullos");
            return;
        }
        // May be null if the extra is absent; the query below then matches nothing and the error
        // message is shown.
        barId = args.getString(Constantes.objectId);

        //Traemos los datos para mostrar en la vista.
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
        textViewWhatsapp = (TextView) findViewById(R.id.text_whatsapp_que_tomamos);
        linearLayoutWhatsapp = (LinearLayout) findViewById(R.id.linear_whatsapp_que_tomamos);
        imgIconDetalle = (FloatingActionButton) findViewById(R.id.imgIconDetalle);

        //Generamos un recycler vertical para las direcciones.
        recyclerDireccion.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerDireccion.setLayoutManager(layoutManager);

        lstAddress = new ArrayList<>();
        adapter = new DireccionDetalleAdapter(this,lstAddress);
        recyclerDireccion.setAdapter(adapter);

        //Generamos una grilla de dos columnas para las fotos.
        int Width = ComonFunctions.ObtenerPantallaWidthPx(this).intValue() / 2;
        lstFoto = new ArrayList<>();
        adapterFoto = new FotoDetalleAdapter(this,lstFoto, Width);
        recyclerFotos.setHasFixedSize(true);

        GridLayoutManager layoutManagerFotos = new GridLayoutManager(this, 2);
        recyclerFotos.setLayoutManager(layoutManagerFotos);
        recyclerFotos.setAdapter(adapterFoto);

        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.BarPub);
        // Matches on objectId, so at most one record is expected and only the first element of the
        // result is used.
        query.whereEqualTo(Constantes.objectId, barId);

        // Reads from the pinned copy only when the local datastore is flagged as updated;
        // otherwise the query goes to the server.
        if (BarPubManager.isBarPubsLocalDatastoreUpdated(mContext)) {

            query.fromLocalDatastore();

        }

        // Found in the background, so the main thread does not wait for the detail.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                // A screen closed while loading is left alone.
                if (isFinishing()) {
                    return;
                }
                // A failed query or an empty result shows the error message.
                if (e == null && !list.isEmpty()) {

                    // Runs on the main thread, so LlenarDetalle can touch the views directly.
                    LlenarDetalle(list.get(0));
                } else {
                    ComonFunctions.MostarMensajeError(mContext, getResources().getString(R.string.mensaje_error));

                    Log.e(Constantes.LogTag, "No se pudeo traer detalle" + (e == null ? barId : e.getMessage()));
                }
            }
        });
    }

    /**
     * Fills the views from the loaded record and starts the address and photo loads; each click
     * handler captures this record and reads it again when tapped.
     */
    private void LlenarDetalle(final ParseObject item){

        // Stored before the address loads start, because LlenarDirecciones copies it into each
        // Address.
        namePlace = item.getString(Constantes.name_res);

        imgBackgroundDetalle.setParseFile(item.getParseFile(Constantes.backgroundImage_bar));
        // loadInBackground fetches the file data asynchronously and shows the image when it
        // arrives.
        imgBackgroundDetalle.loadInBackground();

        tvNombre.setText(item.getString(Constantes.name_bar));

        imgLogo.setParseFile(item.getParseFile(Constantes.logo_bar));
        imgLogo.loadInBackground();
        tvTipoComida.setText(item.getString(Constantes.type_bar));

        // Made final so the Facebook click handler can use it after this method returns.
        final String pageIdFacebook = item.getString(Constantes.facebookLink_bar);

        tvFacebookName.setText(item.getString(Constantes.facebookName_bar));

        // Without a WhatsApp number the whole row is hidden; with one, the row shows the number
        // and opens a WhatsApp send link when tapped.
        if(item.getString(Constantes.whatsAppPhoneNumber_bar) != null){

            textViewWhatsapp.setText(item.getString(Constantes.whatsAppPhoneNumber_bar));

            linearLayoutWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The number is read again from the record at tap time and appended after a
                    // fixed prefix, and a preset message goes in the text parameter.
                    String cell = "whatsapp://send?phone=+591"+item.getString(Constantes.whatsAppPhoneNumber_bar) +"&text=Hi, i'm using the Altitude Travel app.";
                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(cell));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });


        } else {
            linearLayoutWhatsapp.setVisibility(View.GONE);

        }

         //region Eventos OnClick
        lytFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ComonFunctions.getFacebookPageURL turns the stored page value into the URL that
                // is opened.
                String FacebookUrl = ComonFunctions.getFacebookPageURL(mContext,pageIdFacebook);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FacebookUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });



        imgIconDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu image is looked up at tap time; if the record has none, the tap does
                // nothing.
                ParseFile imagen = item.getParseFile(Constantes.menuImage_res);

                if (imagen != null)
                {
                    Intent intent = new Intent(DetalleQueTomamosActivity.this, MenuDelDiaActivity.class);
                    // The ParseFile is passed under the key "MenuRestaurant" for
                    // MenuDelDiaActivity to read.
                    intent.putExtra("MenuRestaurant", imagen);
                    startActivity(intent);
                }

            }
        });





        //endregion

        ComonFunctions.ShowProgressBar(this);

        //Traemos las direcciones del local, del datastore local o del servidor.
        if (AddressManager.isAddressesLocalDatastoreUpdated(this)) {

            // The local path reads the addresses synchronously by the record's objectId, so the
            // list is filled before this method goes on.
            List<ParseObject> lstAddress = AddressManager.fetchAddressesFromLocalDatastore(item.getObjectId());

            LlenarDirecciones(lstAddress);

        } else {

            // Otherwise the addresses are queried on the server through the record's addresses
            // relation.
            ParseRelation<ParseObject> Direcciones = item.getRelation(Constantes.addresses);

            ParseQuery<ParseObject> queryAddress = Direcciones.getQuery();
            // Only enabled addresses, as from the local datastore; oldest-updated first.
            queryAddress.whereEqualTo("enabled", true);
            queryAddress.orderByAscending("updatedAt");
            queryAddress.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {

                    // On failure the address list stays empty and an error message is shown.
                    if (e == null) {

                        LlenarDirecciones(list);
                    } else {
                        ComonFunctions.MostarMensajeError(mContext, getResources().getString(R.string.mensaje_error));

                        Log.e(Constantes.LogTag, "Error: traer Direcciones restaurant" + barId + " " + e.getMessage());
                    }
                }
            });
        }

        // Photos are fetched only when connected; unlike the addresses, they have no local
        // datastore path.
        if (ComonFunctions.isConnect(this)) {

            //Traemos las fotos del bar, hasta Constantes.CantFotos.
            ParseRelation<ParseObject> relationFotos = item.getRelation(Constantes.menuPhotos);
            ParseQuery<ParseObject> queryFotos = relationFotos.getQuery();
            queryFotos.orderByAscending("updatedAt");
            queryFotos.setLimit(Constantes.CantFotos);
            queryFotos.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {

                    if (e == null) {

                        LlenarFotos(list);
                    } else {
                        Log.e(Constantes.LogTag, "Error: traer fotos restaurant" + barId + " " + e.getMessage());

                    }
                    // Runs after success and after failure, so the bar is hidden once the photo
                    // query ends either way.
                    ComonFunctions.HideProgressBar();
                }
            });
        }else  {
            ComonFunctions.HideProgressBar();
        }



    }

    /**
     * Builds one Address per record and appends it without clearing the list first, so the same
     * records passed twice would show twice; an empty list only triggers a notify.
     */
    private void LlenarDirecciones(List<ParseObject> list){

        //Los traemos de la lista (sea offline o online) y le cargamos a el adaptador.
        for (ParseObject obj: list ) {

            Address addr = new Address();

            addr.direccion = obj.getString(Constantes.address);
            addr.horarios = obj.getString(Constantes.hours);

            addr.Id = obj.getObjectId();

            // A record without a geolocation gives a null point here and keeps 0, 0.
            ParseGeoPoint geoPoint = obj.getParseGeoPoint(Constantes.geolocation);

            if (geoPoint != null) {
                addr.latitud = geoPoint.getLatitude();
                addr.longitud = geoPoint.getLongitude();
            }

            addr.telefonoPrincipal = obj.getString(Constantes.mainPhone);
            addr.telefonoSecundario = obj.getString(Constantes.secondaryPhone);
            addr.zona = obj.getString(Constantes.neighbourhood);

            // Every address built here is marked as not a tour and carries the place name saved in
            // LlenarDetalle.
            addr.isTour = false;
            addr.placeName = namePlace;

            lstAddress.add(addr);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one Foto per record with its file reference and description; the image data is not
     * downloaded here.
     */
    private void LlenarFotos(List<ParseObject> list){

        //Los traemos de la lista y le cargamos a el adaptador.
        for (ParseObject obj: list ) {

            Foto foto = new Foto();
            foto.imagen = obj.getParseFile(Constantes.photo);
            foto.descripcion = obj.getString(Constantes.description);

            lstFoto.add(foto);
        }

        adapterFoto.notifyDataSetChanged();
    }

}
