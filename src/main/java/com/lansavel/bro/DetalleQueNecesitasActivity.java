/*
 * Shows the detail screen for one tour, whose objectId arrives in the intent extras. The tour is
 * looked up in the background, and LlenarDetalle fills the header and sets handlers for the
 * WhatsApp, Facebook, Messenger and menu-image taps. It then loads addresses, photos and FAQs, and
 * the FAQs are collected into listFAQs. The activity is also its own click listener, and its
 * onClick handles two views. The website button opens the stringUrl that LlenarDetalle stores. The
 * FAQ row sends listFAQs to FrequentlyAskedQuestionsActivity. The progress bar is hidden by the
 * FAQ query's callback, or directly when there is no connection.
 */
package com.lansavel.bro;

import android.app.Activity;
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
import com.lansavel.bro.Modelos.FAQs;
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

/**
 * Serves as the click listener for the website button and the FAQ row, told apart by view id;
 * other taps use anonymous listeners set in LlenarDetalle.
 */
public class DetalleQueNecesitasActivity extends AppCompatActivity implements View.OnClickListener {
    TextView textViewWhatsapp;
    TextView textViewMessenger;
    LinearLayout linearLayoutWhatsapp;
    LinearLayout linearLayoutMessenger;

    FloatingActionButton floatingActionButtonIconDetalle;

    ParseImageView parseImageViewLogo;
    ParseImageView parseImageViewBackground;
    TextView textViewNombre;
    TextView textViewTipoComida;
    TextView tvDelivery;
    TextView tvTakeOut;
    RecyclerView recyclerViewFotos;
    RecyclerView recyclerViewDireccion;
    LinearLayout linearLayoutFacebook;
    TextView textViewFacebookName;
    LinearLayout linearLayoutFAQs;
    FotoDetalleAdapter adapterFoto;
    DireccionDetalleAdapter adapterDireccion;
    ArrayList<Foto> listFoto;
    ArrayList<Address> listAddress;
    FloatingActionButton floatingActionButtonUrl;
    Toolbar toolbarDetalle;
    /**
     * The tour's productWebSite value; it stays null until LlenarDetalle runs.
     */
    String stringUrl;

    /**
     * The tour's objectId from the extras, used as the query filter and in log messages.
     */
    String tourId;
    /**
     * This activity kept as a field so callbacks and listeners can pass it as a context.
     */
    Activity activity = this;

    /**
     * Filled only by fillInFAQs and read only when the FAQ row is tapped; until the FAQ query
     * returns, or when offline, it stays empty.
     */
    ArrayList<FAQs> listFAQs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_que_necesitas);

        // With no extras there is no tour id, so the activity finishes and returns before any view
        // setup.
        Bundle b = getIntent().getExtras();
        if(b==null)
        {
            finish();
            Log.e(Constantes.LogTag,"Argumentos Nullos");
            return;
        }

        tourId = b.getString(Constantes.objectId);

        toolbarDetalle = (Toolbar)findViewById(R.id.toolbar_detalle_que_necesitas);
        setSupportActionBar(toolbarDetalle);

        parseImageViewLogo = (ParseImageView) findViewById(R.id.parse_image_logo_detalle);
        parseImageViewBackground = (ParseImageView) findViewById(R.id.parse_image_background_detalle);
        textViewNombre = (TextView) findViewById(R.id.text_nombre_detalle_que_necesitas);
        textViewTipoComida = (TextView) findViewById(R.id.text_tipo_comida_detalle);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvTakeOut = (TextView) findViewById(R.id.tvTakeOut);
        recyclerViewFotos = (RecyclerView) findViewById(R.id.recycler_fotos_detalle);
        recyclerViewDireccion = (RecyclerView) findViewById(R.id.recycler_direccion_detalle);
        linearLayoutFacebook = (LinearLayout) findViewById(R.id.linear_facebook_detalle);
        linearLayoutFAQs = (LinearLayout) findViewById(R.id.linear_faqs);
        linearLayoutWhatsapp = (LinearLayout)findViewById(R.id.linear_whatsapp_que_necesitas);
        linearLayoutMessenger = (LinearLayout)findViewById(R.id.linear_messenger_que_necesitas);
        textViewFacebookName = (TextView) findViewById(R.id.text_facebook_name_detalle);
        textViewWhatsapp = (TextView)findViewById(R.id.text_whatsapp_que_necesitas);
        textViewMessenger = (TextView)findViewById(R.id.text_messenger_que_necesitas);

        floatingActionButtonIconDetalle = (FloatingActionButton)findViewById(R.id.floating_imagen_icon_detalle);
        floatingActionButtonUrl = (FloatingActionButton)findViewById(R.id.floating_url);
        // Both registrations route to this class's onClick; the website tap does nothing while
        // stringUrl is still null.
        floatingActionButtonUrl.setOnClickListener(this);
        linearLayoutFAQs.setOnClickListener(this);

        recyclerViewDireccion.setHasFixedSize(true);
        LinearLayoutManager lm=new LinearLayoutManager(this, LinearLayout.VERTICAL,false);
        recyclerViewDireccion.setLayoutManager(lm);
        // The address and photo lists are bound to their adapters while empty; the loaders append
        // to these same objects and then notify.
        listAddress = new ArrayList<Address>();
        adapterDireccion = new DireccionDetalleAdapter(this,listAddress);
        recyclerViewDireccion.setAdapter(adapterDireccion);

        // Half the screen width, one cell per grid column; for example a 720 px screen gives 360
        // px cells.
        int anchoDisponible = ComonFunctions.ObtenerPantallaWidthPx(this)/2;

        listFoto = new ArrayList<Foto>();
        adapterFoto = new FotoDetalleAdapter(this,listFoto,anchoDisponible);
        recyclerViewFotos.setHasFixedSize(true);
        GridLayoutManager gm = new GridLayoutManager(this,2);
        recyclerViewFotos.setLayoutManager(gm);
        recyclerViewFotos.setAdapter(adapterFoto);

        ParseQuery queryTour = ParseQuery.getQuery(Constantes.Tour);
        queryTour.whereEqualTo(Constantes.objectId,tourId);

        // The local datastore is used only when the tour cache is current; otherwise the query
        // goes to the server, in the background so that onCreate does not wait.
        if(TourManager.isToursLocalDatastoreUpdated(this)) {
            queryTour.fromLocalDatastore();
        }

        queryTour.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> tours, ParseException e) {
                // A screen closed while loading is left alone.
                if (isFinishing()) {
                    return;
                }
                // A failed query or an empty result shows the error message.
                if (e == null && !tours.isEmpty()) {
                    // Only the first result is used, since objectId identifies at most one tour.
                    LlenarDetalle(tours.get(0));
                } else {
                    ComonFunctions.MostarMensajeError(activity, getResources().getString(R.string.mensaje_error));
                    // An empty result has no exception, so the tour id is logged instead of a
                    // message.
                    Log.e(Constantes.LogTag,"No se pudeo traer detalle" + (e == null ? tourId : e.getMessage()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // stringUrl is set only once LlenarDetalle has run, and holds whatever productWebSite
            // contains; while it is null the tap does nothing.
            case R.id.floating_url:
                if (stringUrl != null) {
                    Intent intentWebSite = new Intent(Intent.ACTION_VIEW);
                    intentWebSite.setData(Uri.parse(stringUrl));
                    startActivity(intentWebSite);
                }
                break;

            // Sends whatever listFAQs holds at tap time; a tap before the FAQ query returns sends
            // an empty list.
            case R.id.linear_faqs:
                Bundle bundle = new Bundle();
                bundle.putSerializable("FAQs",listFAQs);
                Intent intent = new Intent(activity,FrequentlyAskedQuestionsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }

    /**
     * Called once the tour is found. It stores the website, fills the header and sets listeners
     * that capture item, then starts the address, photo and FAQ loads. Photos and FAQs are loaded
     * only when online.
     */
    private void LlenarDetalle(final ParseObject item) {
        stringUrl = item.getString(Constantes.productWebSite);

        // The image is fetched only once loadInBackground runs; setParseFile just assigns it.
        parseImageViewBackground.setParseFile(item.getParseFile(Constantes.backgroundImage_tour));
        parseImageViewBackground.loadInBackground();

        textViewNombre.setText(item.getString(Constantes.name_tour));

        parseImageViewLogo.setParseFile(item.getParseFile(Constantes.logo_tour));
        parseImageViewLogo.loadInBackground();

        textViewTipoComida.setText(item.getString(Constantes.type_tour));

        // Captured by both the Facebook and the Messenger listeners.
        final String pageIdFacebook = item.getString(Constantes.facebookLink_tour);
        textViewFacebookName.setText(item.getString(Constantes.facebookName_tour));

        String whatsApp = item.getString(Constantes.whatsAppPhoneNumber_tour);
        // The WhatsApp row is clickable only when a number exists; otherwise it is hidden.
        if(whatsApp != null){
            textViewWhatsapp.setText(item.getString(Constantes.whatsAppPhoneNumber_tour));
            linearLayoutWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read again from item at tap time, after a fixed prefix, with a
                    // preset message in the text parameter.
                    String url = "whatsapp://send?phone=+591" + item.getString(Constantes.whatsAppPhoneNumber_tour) + "&text=Hi, i'm using the Northwind Guide app.";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
        }else{
            linearLayoutWhatsapp.setVisibility(View.GONE);
        }

        linearLayoutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ComonFunctions.getFacebookPageURL(activity,pageIdFacebook);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(facebookIntent);
            }
        });

        // Set unconditionally; it places the Facebook link value into the Messenger thread URI as
        // it stands.
        linearLayoutMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="fb-messenger://user-thread/"+pageIdFacebook;
                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        floatingActionButtonIconDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tour's menu image is checked at tap time; without one the tap does nothing.
                ParseFile imagen = item.getParseFile(Constantes.menuImage_tour);
                if(imagen != null)
                {
                    Intent intent = new Intent(DetalleQueNecesitasActivity.this,MenuDelDiaActivity.class);
                    intent.putExtra("MenuRestaurant", imagen);
                    startActivity(intent);
                }
            }
        });

        // Hidden by the FAQ callback, or right away when offline; the photo callback below does
        // not hide it.
        ComonFunctions.ShowProgressBar(this);

        // Enabled addresses come from the local datastore when current, otherwise from the tour's
        // addresses relation, oldest update first.
        if(AddressManager.isAddressesLocalDatastoreUpdated(this))
        {
            // The local fetch returns at once, keyed by the tour's objectId, so the addresses are
            // shown before the photo and FAQ queries start.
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
                        // A failed address query is shown to the user; failures in the photo and
                        // FAQ queries are only logged.
                        ComonFunctions.MostarMensajeError(activity, getResources().getString(R.string.mensaje_error));
                        Log.e(Constantes.LogTag, "Error: traer Direcciones restaurant" + tourId + " " + e.getMessage());
                    }
                }
            });
        }

        // Photos are loaded only when online, at most CantFotos, oldest update first.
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
                        Log.e(Constantes.LogTag, "Error: traer fotos restaurant" + tourId + " " + ePhotos.getMessage());
                    }
                }
            });
        }else{
            // With no connection, both this branch and the FAQ branch below hide the bar.
            ComonFunctions.HideProgressBar();
        }

        // FAQs come only from the server, with no filter, order or limit beyond the relation
        // itself.
        if(ComonFunctions.isConnect(this)){
            ParseRelation  relationFAQs = item.getRelation(Constantes.FAQs);
            ParseQuery queryFAQs = relationFAQs.getQuery();

            queryFAQs.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if(e == null){
                        fillInFAQs(objects);
                    }else{
                        Log.e(Constantes.LogTag, "Error: traer los datos de FAQs" + tourId + " " + e.getMessage());
                    }
                    // Runs after success or failure, ending the bar shown before the loads.
                    ComonFunctions.HideProgressBar();
                }
            });
        }else{
            ComonFunctions.HideProgressBar();
        }
    }

    /**
     * Appends one Address per object to listAddress and notifies the adapter once after the loop.
     * isTour is true here and placeName is left unset. Earlier entries are kept across calls.
     */
    private void LlenarDirecciones(List<ParseObject> objects) {
        for(ParseObject itemAddress : objects)
        {
            Address address = new Address();
            address.direccion = itemAddress.getString(Constantes.address);
            address.horarios = itemAddress.getString(Constantes.hours);
            address.Id = itemAddress.getObjectId();

            ParseGeoPoint geolocation = itemAddress.getParseGeoPoint(Constantes.geolocation);
            // Without a geopoint the coordinates keep their Address defaults.
            if(geolocation != null)
            {
                address.latitud = geolocation.getLatitude();
                address.longitud = geolocation.getLongitude();
            }
            address.telefonoPrincipal = itemAddress.getString(Constantes.mainPhone);
            address.telefonoSecundario = itemAddress.getString(Constantes.secondaryPhone);
            address.zona = itemAddress.getString(Constantes.neighbourhood);
            address.isTour = true;

            listAddress.add(address);
        }
        adapterDireccion.notifyDataSetChanged();
    }

    /**
     * Appends a Foto with file and description for each photo object, then notifies the grid
     * adapter once.
     */
    private void LlenarFotos(List<ParseObject> listPhotos) {
        for(ParseObject itemPhoto : listPhotos)
        {
            Foto foto = new Foto();
            foto.imagen = itemPhoto.getParseFile(Constantes.photo);
            foto.descripcion = itemPhoto.getString(Constantes.description);

            listFoto.add(foto);
        }
        adapterFoto.notifyDataSetChanged();
    }

    /**
     * Appends each FAQ object's question, answer and tourId to listFAQs. No adapter is notified,
     * because the list is only read when the FAQ row is tapped.
     */
    public void fillInFAQs(List<ParseObject> objects){
        for(ParseObject object : objects){
            FAQs faQs = new FAQs();

            faQs.question = object.getString(Constantes.question);
            faQs.answer = object.getString(Constantes.answer);
            faQs.tourId = object.getString(Constantes.tourId);

            listFAQs.add(faQs);
        }
    }
}
