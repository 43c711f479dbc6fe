/*
 * Shows one restaurant's detail screen. The restaurant id arrives in the intent extras, the row is
 * loaded in the background, and LLenarRestaurant fills the header and wires the WhatsApp, Facebook
 * and menu buttons. It then loads addresses, from the local datastore when the address cache is
 * flagged updated or otherwise from the restaurant's addresses relation. Photos come from the
 * foodPhoto relation, only when a connection is reported. The fill methods append to the list
 * fields and then notify their adapters, and the progress bar shown before these loads is hidden
 * only by the photo path.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class DetalleQueComemosActivity extends AppCompatActivity {

    Context mContext;
    RecyclerView recyclerFotos;
    RecyclerView recyclerDireccion;
    ParseImageView imgLogo;
    ParseImageView imgBackgroundDetalle;

    LinearLayout lytFacebook;
    ImageView imgDelivery;
    TextView tvDelivery;
    ImageView imgTakeOut;
    TextView tvTakeOut;
    FloatingActionButton imgIconDetalle;
    TextView tvNombre,tvTipoComida,tvFacebookName;
    /**
     * restaurantId comes from the extras; namePlace is set when the restaurant is filled and is
     * copied into every address entry.
     */
    String restaurantId,namePlace;

    FotoDetalleAdapter adapterFoto;
    /**
     * These backing lists are handed to the adapters at creation; the fill methods only ever add
     * to them and then notify the adapter.
     */
    ArrayList<Foto> lstFoto;
    DireccionDetalleAdapter adapter;
    ArrayList<Address> lstAddress;

    //Whats app
    TextView textViewWhatsapp;
    LinearLayout linearLayoutWhatsapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_que_comemos);
        mContext=this;
        Bundle extras = getIntent().getExtras();
        // finish() does not stop onCreate, so the return is what keeps the code below from reading
        // null extras.
        if (extras == null) {
            this.finish();
            Log.e(Constantes.LogTag, "Argumentos Nullos");
            return;
        }
        restaurantId = extras.getString(Constantes.objectId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgTakeOut= (ImageView) findViewById(R.id.imgTakeOut);
        imgDelivery= (ImageView) findViewById(R.id.imgDelivery);
        imgLogo= (ParseImageView) findViewById(R.id.imgLogo);
        imgBackgroundDetalle= (ParseImageView) findViewById(R.id.imgBackgroundDetalle);
        tvNombre= (TextView) findViewById(R.id.tvNombre);
        tvTipoComida= (TextView) findViewById(R.id.tvTipoComida);
        tvDelivery= (TextView) findViewById(R.id.tvDelivery);
        tvTakeOut= (TextView) findViewById(R.id.tvTakeOut);
        recyclerFotos = (RecyclerView) this.findViewById(R.id.recyclerFotos);
        recyclerDireccion = (RecyclerView) this.findViewById(R.id. recyclerDireccion);
        lytFacebook= (LinearLayout) findViewById(R.id.lytFacebook);
        tvFacebookName= (TextView) findViewById(R.id.tvFacebookName);
        imgIconDetalle= (FloatingActionButton) findViewById(R.id.imgIconDetalle);
        textViewWhatsapp = (TextView) findViewById(R.id.text_whatsapp_que_comemos);
        linearLayoutWhatsapp = (LinearLayout) findViewById(R.id.linear_whatsapp_que_comemos);

        recyclerDireccion.setHasFixedSize(true);
        LinearLayoutManager contactLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerDireccion.setLayoutManager(contactLayoutManager);
        lstAddress = new ArrayList<Address>();
        adapter = new DireccionDetalleAdapter(this,lstAddress);
        recyclerDireccion.setAdapter(adapter);

        // Each photo gets half the screen width, to match the two-column grid below. On a screen
        // 1080 px wide, Width becomes 540; integer division drops the remainder, so 1081 px also
        // gives 540.
        int Width=ComonFunctions.ObtenerPantallaWidthPx(this).intValue();
        Width=Width/2;
        lstFoto = new ArrayList<Foto>();
        adapterFoto = new FotoDetalleAdapter(this,lstFoto,Width);
        recyclerFotos.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerFotos.setLayoutManager(gridLayoutManager);
        recyclerFotos.setAdapter(adapterFoto);

        // The restaurant is loaded in the background, so the UI thread never waits for it. It
        // comes from the local datastore only when the restaurant cache is flagged as updated,
        // otherwise from the server.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constantes.Restaurant);
        query.whereEqualTo(Constantes.objectId, restaurantId);
        if (RestaurantManager.isRestaurantsLocalDatastoreUpdated(this)){
            query.fromLocalDatastore();
        }
        // The callback runs after onCreate has returned, so every view above is already bound
        // before it fills them.
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // A screen closed while loading is left alone.
                if (isFinishing()) {
                    return;
                }
                // A failed query or one with no match shows the error message.
                if (e == null && !parseObjects.isEmpty()) {
                    // Only the first match is used.
                    LLenarRestaurant(parseObjects.get(0));
                } else {
                    ComonFunctions.MostarMensajeError(mContext, getResources().getString(R.string.mensaje_error));
                    Log.e(Constantes.LogTag, "No se pudeo traer detalle" + (e == null ? restaurantId : e.getMessage()));
                }
            }
        });
    }

    /**
     * Runs once per screen, from the restaurant callback. It binds the header, attaches click
     * handlers that read the restaurant again when tapped, shows the progress bar, and starts the
     * address and photo loads, which finish independently and in either order.
     */
    private void LLenarRestaurant(final ParseObject item) {
        imgBackgroundDetalle.setParseFile(item.getParseFile(Constantes.backgroundImage_res));
        imgBackgroundDetalle.loadInBackground();

        // Missing delivery or takeOut fields read as false, so those rows are hidden. Nothing
        // makes them visible again, which holds because this runs once per screen.
        if (item.getBoolean(Constantes.delivery_res)==false)
        {
            imgDelivery.setVisibility(View.GONE);
            tvDelivery.setVisibility(View.GONE);
        }
        if (item.getBoolean(Constantes.takeOut_res)==false)
        {
            imgTakeOut.setVisibility(View.GONE);
            tvTakeOut.setVisibility(View.GONE);
        }
        namePlace=item.getString(Constantes.name_res);
        tvNombre.setText(namePlace);
        imgLogo.setParseFile(item.getParseFile(Constantes.logo_res));
        imgLogo.loadInBackground();
        tvTipoComida.setText(item.getString(Constantes.foodType_res));
        final String pageIdFacebook=item.getString(Constantes.facebookLink_res);
        tvFacebookName.setText(item.getString(Constantes.facebookName_res));

        // An absent WhatsApp number hides the row and attaches no listener.
        if (item.getString(Constantes.whatsAppPhoneNumber_res)!=null) {
            textViewWhatsapp.setText(item.getString(Constantes.whatsAppPhoneNumber_res));
            linearLayoutWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored number is appended after the fixed +591 prefix, so a number saved
                    // with that prefix already would carry it twice in the link.
                    String url = "whatsapp://send?phone=+591"+item.getString(Constantes.whatsAppPhoneNumber_res)+"&text=Hi, i'm using the Altitude Travel app.";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
        }
        else
        {
            linearLayoutWhatsapp.setVisibility(View.GONE);
        }
        lytFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIdFacebook was read when the screen was filled, so the link reflects the
                // restaurant as it was loaded then, not at tap time.
                String facebookUrl=ComonFunctions.getFacebookPageURL(mContext,pageIdFacebook);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(facebookIntent);
            }
        });

        imgIconDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu file is read at tap time; when there is none, a toast is shown instead
                // of opening the menu screen.
                ParseFile pfile = item.getParseFile(Constantes.menuImage_res);
                if (pfile != null) {

                    Intent myIntent = new Intent(DetalleQueComemosActivity.this, MenuDelDiaActivity.class);
                    myIntent.putExtra("MenuRestaurant", pfile);
                    startActivity(myIntent);
                }
                else
                {
                    Toast.makeText(DetalleQueComemosActivity.this,"There is no menu for this business",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only the photo branch below hides this, either when its query finishes or at once when
        // offline, so the progress bar does not track the address load.
        ComonFunctions.ShowProgressBar(this);

        // A cached restaurant reads its addresses synchronously from the local datastore, filtered
        // by its objectId and by enabled=true; the relation query below keeps enabled=true too.
        if (AddressManager.isAddressesLocalDatastoreUpdated(this))
        {
            // The restaurant's objectId is matched against each address's businessId. This read
            // blocks the thread it runs on.
            List<ParseObject> result = AddressManager.fetchAddressesFromLocalDatastore(item.getObjectId());
            LlenarDirecciones(result,namePlace);
        }
        else
        {
            // On the server path, the restaurant's addresses relation is read in the background.
            // On error the list stays empty and the error message is shown.
            ParseQuery<ParseObject> query = item.getRelation(Constantes.addresses).getQuery();
            query.whereEqualTo("enabled", true);
            query.orderByAscending("updatedAt");
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e == null) {
                       LlenarDirecciones(parseObjects,namePlace);
                    } else {
                        ComonFunctions.MostarMensajeError(mContext,getResources().getString(R.string.mensaje_error));
                        Log.e(Constantes.LogTag, "Error: traer Direcciones restaurant"+restaurantId+" "+e.getMessage());
                    }
                }
            });
        }

        // Photos are skipped entirely when no connection is reported, which leaves the grid empty.
        if (ComonFunctions.isConnect(this))
        {
            ParseQuery<ParseObject> queryFood=item.getRelation(Constantes.foodPhoto).getQuery();
            queryFood.orderByAscending("updatedAt");
            // Caps the number of photos at Constantes.CantFotos, oldest update first.
            queryFood.setLimit(Constantes.CantFotos);
            queryFood.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> parseObjects, ParseException e) {

                    if (e == null) {
                        LlenarFotos(parseObjects);
                    } else {
                        Log.e(Constantes.LogTag, "Error: traer fotos restaurant"+restaurantId+" "+e.getMessage());
                    }

                    // Runs after both success and failure, so the progress bar does not stay up
                    // when the photo query fails.
                    ComonFunctions.HideProgressBar();
                }
            });
        }
        else
        {
            ComonFunctions.HideProgressBar();
        }
    }

    /**
     * Appends to lstAddress without clearing it first, so calling it twice duplicates entries. A
     * null list throws NullPointerException; an address with no geolocation keeps 0, 0.
     */
    private void LlenarDirecciones(final List<ParseObject> parseObjects, String namePlace)
    {
        for (ParseObject itemAddress:parseObjects)
        {
            Address entrada = new Address();
            entrada.direccion = itemAddress.getString(Constantes.address);
            entrada.horarios = itemAddress.getString(Constantes.hours);
            entrada.Id = itemAddress.getObjectId();
            ParseGeoPoint point = itemAddress.getParseGeoPoint(Constantes.geolocation);
            if (point != null) {
                entrada.latitud = point.getLatitude();
                entrada.longitud = point.getLongitude();
            }
            entrada.telefonoPrincipal = itemAddress.getString(Constantes.mainPhone);
            entrada.telefonoSecundario = itemAddress.getString(Constantes.secondaryPhone);
            entrada.zona = itemAddress.getString(Constantes.neighbourhood);
            entrada.placeName=namePlace;
            entrada.isTour=false;
            lstAddress.add(entrada);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends as LlenarDirecciones does, so a second call duplicates photos. A row with no photo
     * file gives an entry whose imagen is null.
     */
    private void LlenarFotos(List<ParseObject> parseObjects)
    {
        for (ParseObject item:parseObjects)
        {
            Foto entrada = new Foto();
            entrada.imagen =item.getParseFile(Constantes.photo);
            entrada.descripcion =item.getString(Constantes.description);
            lstFoto.add(entrada);
        }
        adapterFoto.notifyDataSetChanged();
    }
}
