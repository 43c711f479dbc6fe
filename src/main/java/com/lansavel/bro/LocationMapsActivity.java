/*
 * Shows a map of enabled businesses near the device, filtered to one of three categories
 * (restaurants, bars and pubs, or other places), and lets the user open a business's details or
 * get directions to it. onCreate wires the views and asks for network location updates, and both
 * onMapReady and onLocationChanged call fetchNearbyBusiness(0), which only queries once the map
 * and a location fix both exist. fetchNearbyBusiness finds addresses within 3 km, then passes that
 * address query to a per-category method that finds the matching businesses. fillBusinessesInMap
 * pairs businesses with addresses into markers. A marker tap stores businessId and the destination
 * coordinates, which the "more info" and "take me there" handlers read later.
 */
package com.lansavel.bro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Constantes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own map-ready callback, location listener and click listener, so all three kinds of
 * event arrive on the main thread and share the fields below without locking.
 */
public class LocationMapsActivity extends FragmentActivity implements OnMapReadyCallback,
        LocationListener, View.OnClickListener {

    // references to GUI components

    Context context = this;

    ImageView imageViewClose;
    TextView textViewRestaurants;
    TextView textViewBarPubs;
    TextView textViewOthers;
    TextView textViewTitleMenu;
    TextView textViewDescripcionMenu;
    TextView textViewDescripcionDireccion;
    /**
     * Detail panel for the tapped marker. A marker tap shows it. A tap on empty map or on any
     * category button hides it.
     */
    LinearLayout linearLayoutDescripcion;
    LinearLayout linearLayoutMoreInfo;
    LinearLayout linearLayoutTakeMeThere;
    LinearLayout linearLayoutRestaurants;
    LinearLayout linearLayoutBarPubs;
    LinearLayout linearLayoutOthers;

    // references to sdk objects
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, so every use before then is guarded by a null check.
     */
    private GoogleMap mMap;
    /**
     * Holds the last dialog built by alertNoGps; it is only assigned, never read here.
     */
    AlertDialog alert = null;
    private LocationManager locationManager;

    // location constants
    LatLng currentLocation;
    /**
     * Stay 0.0 until the first fix. They are the origin used by "take me there", so before a fix
     * directions start from 0.0,0.0.
     */
    double currentLatitude = 0.0;
    double currentLongitude = 0.0;
    /**
     * Object id of the last tapped marker's business, read by the "more info" handler. It is null
     * before any tap and is not cleared when the category changes.
     */
    String businessId;
    /**
     * Position of the last tapped marker. Both stay 0.0 until a marker is tapped.
     */
    double destinationLatitude = 0.0;
    double destinationLongitude = 0.0;

    private static final long MIN_TIME = 20000; // 20 seconds
    private static final float MIN_DISTANCE = 5000; // 5 km

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_maps);

        // Initialize references
        imageViewClose = (ImageView) findViewById(R.id.image_close);

        textViewRestaurants = (TextView) findViewById(R.id.text_maps_restaurants);
        textViewBarPubs = (TextView) findViewById(R.id.text_maps_bar_pubs);
        textViewOthers = (TextView) findViewById(R.id.text_maps_others);

        linearLayoutRestaurants = (LinearLayout) findViewById(R.id.linear_maps_restaurants);
        linearLayoutBarPubs = (LinearLayout) findViewById(R.id.linear_maps_bar_pubs);
        linearLayoutOthers = (LinearLayout) findViewById(R.id.linear_maps_others);
        linearLayoutDescripcion = (LinearLayout) findViewById(R.id.linear_descripcion_mapas);
        linearLayoutMoreInfo = (LinearLayout) findViewById(R.id.linear_more_info);
        linearLayoutTakeMeThere = (LinearLayout) findViewById(R.id.linear_take_me_there);
        textViewTitleMenu = (TextView) findViewById(R.id.text_titulo_menu);
        textViewDescripcionMenu = (TextView) findViewById(R.id.text_descripcion_menu);
        textViewDescripcionDireccion = (TextView) findViewById(R.id.text_descripcion_direccion);

        // Add a clicklistener to the button
        linearLayoutRestaurants.setOnClickListener(this);
        linearLayoutBarPubs.setOnClickListener(this);
        linearLayoutOthers.setOnClickListener(this);
        // onClick below handles only the three category ids, so taps on "more info" and "take me
        // there" do nothing until fillBusinessesInMap replaces this listener with its own.
        linearLayoutMoreInfo.setOnClickListener(this);
        linearLayoutTakeMeThere.setOnClickListener(this);
        // finish() ends the activity, and onDestroy then removes the location listener.
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called later, not during this call, so mMap is still null for the rest of
        // onCreate.
        mapFragment.getMapAsync(this);

        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Updates are requested if either fine or coarse permission is granted, since the network
        // provider works with coarse alone. If neither is granted, no fix ever arrives,
        // currentLocation stays null, and fetchNearbyBusiness never queries. This activity does
        // not request the permissions itself.
        if(ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            // no location permission: skip location updates
        } else {

            // Only the network provider is used. An update comes at most every MIN_TIME ms and
            // only after a move of MIN_DISTANCE metres, but the listener is removed after the
            // first fix, or in onDestroy if none came.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);

        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // A fix that came before the map is shown and loaded now (fetchNearbyBusiness does
        // nothing without one). Otherwise a fixed starting view at zoom 16 is shown until the
        // first location fix moves the camera.
        LatLng myPlace = currentLocation != null ? currentLocation : new LatLng(-16.4961917, -68.1368);
        // Zoom 16 matches the zoom used when a later fix recentres the camera, so the view does
        // not jump in scale.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 16));
        // Loads the restaurant category when a fix already exists. Otherwise it returns at once,
        // and onLocationChanged loads it when the fix arrives.
        fetchNearbyBusiness(0);


        // Same either-permission rule as in onCreate. Without permission, the my-location layer,
        // the GPS prompt and the map-tap handler are all skipped, so a map tap will not hide the
        // detail panel.
        if(ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        // setMyLocationEnabled needs a granted location permission, which is why it comes after
        // the check above.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Checks the GPS provider, although updates come from the network provider, so the prompt
        // appears whenever GPS is off, even if network fixes still work.
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            alertNoGps();
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                linearLayoutDescripcion.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            // Setting currentLocation is what lets fetchNearbyBusiness start querying.
            currentLocation = new LatLng(currentLatitude,currentLongitude);
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
            // A fix that arrives before onMapReady has no map to move yet; onMapReady starts
            // from it.
            if (mMap != null) {
                mMap.animateCamera(center);
            }
            // Removing the listener makes this a one-shot fix. Later moves do not update
            // currentLatitude/currentLongitude, so the 3 km search centre and the directions
            // origin stay at the first fix.
            locationManager.removeUpdates(this);
            // Always reloads category 0 after the fix, whichever category button looks selected.
            fetchNearbyBusiness(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the case where no fix ever arrived, when onLocationChanged never removed the
        // listener.
        locationManager.removeUpdates(this);
    }

    /**
     * These three callbacks are required by LocationListener and are left empty, so a provider
     * being switched on or off changes nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Each category button maps to an index: restaurants 0, bars and pubs 1, others 2.
     * fetchNearbyBusiness and fillBusinessesInMap use the same index.
     */
    @Override
    public void onClick(View v) {

        // Check which button was clicked
        switch (v.getId()) {

            case R.id.linear_maps_restaurants:
                // Resetting all three buttons first means only the tapped one looks selected
                // afterwards.
                cleanSelecctionButton();
                linearLayoutDescripcion.setVisibility(View.GONE);
                textViewRestaurants.setTextColor(getResources().getColor(R.color.colorText));
                linearLayoutRestaurants.setBackgroundResource(R.drawable.btn_location_selected);
                fetchNearbyBusiness(0);
                break;
            case R.id.linear_maps_bar_pubs:
                cleanSelecctionButton();
                linearLayoutDescripcion.setVisibility(View.GONE);
                textViewBarPubs.setTextColor(getResources().getColor(R.color.colorText));
                linearLayoutBarPubs.setBackgroundResource(R.drawable.btn_location_selected);
                fetchNearbyBusiness(1);
                break;
            case R.id.linear_maps_others:
                cleanSelecctionButton();
                linearLayoutDescripcion.setVisibility(View.GONE);
                textViewOthers.setTextColor(getResources().getColor(R.color.colorText));
                linearLayoutOthers.setBackgroundResource(R.drawable.btn_location_selected);
                fetchNearbyBusiness(2);
                break;
        }
    }




    /*** Muestra un aviso para activar el GPS*/
    public void alertNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick one of
        // the two buttons.
        builder.setTitle(R.string.title_alert_gps)
                .setMessage(R.string.msg_alert_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.msg_alert_yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings over this activity, which stays alive
                        // underneath.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.msg_alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Declining GPS closes the whole map screen.
                        finish();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Resets the category buttons to their unselected look.
     */
    public void cleanSelecctionButton() {
        textViewRestaurants.setTextColor(getResources().getColor(R.color.color_red));
        linearLayoutRestaurants.setBackgroundResource(R.drawable.btn_location_unselected);
        textViewBarPubs.setTextColor(getResources().getColor(R.color.color_red));
        linearLayoutBarPubs.setBackgroundResource(R.drawable.btn_location_unselected);
        textViewOthers.setTextColor(getResources().getColor(R.color.color_red));
        linearLayoutOthers.setBackgroundResource(R.drawable.btn_location_unselected);
    }

    /**
     * selectedBusinessType must be 0, 1 or 2. Any other value still queries addresses, but no case
     * in the callback matches, so the map is left unchanged.
     */
    public void fetchNearbyBusiness(final Integer selectedBusinessType) {

        Log.e("MESSAGE:", " Fetching nearby addresses");

        // Until the first location fix arrives and the map is ready, a category tap does
        // nothing: no query, no progress bar, no message.
        if (currentLocation != null && mMap != null) {

            final ParseQuery addressQuery = ParseQuery.getQuery(Constantes.Address);
            // Only addresses flagged enabled take part, both here and as the inner query the
            // category methods reuse.
            addressQuery.whereEqualTo("enabled", true);

            // Two sources: with a fresh local cache the query reads the device, otherwise the
            // server; both return only addresses within 3 km of the current position.
            ParseGeoPoint centerGeoPoint = new ParseGeoPoint(currentLocation.latitude,currentLocation.longitude);
            addressQuery.whereWithinKilometers(Constantes.geolocation, centerGeoPoint, 3.0);
            // The cache check runs here and again in the callback. The callback's result decides
            // whether the business subquery may read the device too.
            if (AddressManager.isAddressesLocalDatastoreUpdated(this)) {
                addressQuery.fromLocalDatastore();
            }
            // Parse returns 100 results by default, so the limit is raised. Nearby addresses
            // beyond 1000 are still dropped.
            addressQuery.setLimit(1000);
            // Parse delivers this callback on the main thread, so the view and map calls made from
            // it are allowed.
            addressQuery.findInBackground(new FindCallback<ParseObject>() {

                @Override
                public void done(List<ParseObject> addresses, ParseException e) {

                    // The progress bar has not been shown at this point, so the error path only
                    // shows a message and leaves the existing markers in place.
                    if(e!=null) {
                        Functions.showMessage(context, getResources().getString(R.string.msg_error));
                        Log.e("ERROR:", " There was an error fetching nearby addresses : " + e);
                    }
                    else {
                        Log.e("SUCCESS:", " nearby addresses were retrieved successfully :" + addresses.size());

                        // nearby addresses were retrieved
                        // retrieve the businesses and then fill the map with markers
                        switch (selectedBusinessType) {
                        case 0:
                            fetchNearbyRestaurantsWithAddressQuery(addressQuery, addresses, AddressManager.isAddressesLocalDatastoreUpdated(context), selectedBusinessType);
                            break;
                        case 1:
                            fetchNearbyBarsPubsWithAddressQuery(addressQuery, addresses, AddressManager.isAddressesLocalDatastoreUpdated(context), selectedBusinessType);
                            break;
                        case 2:
                            fetchNearbyLeisurePlacesWithAddressQuery(addressQuery, addresses, AddressManager.isAddressesLocalDatastoreUpdated(context), selectedBusinessType);
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Shows the progress bar, then finds enabled restaurants whose objectId appears as businessId
     * on an address matched by addressQuery. The device is read only when both the restaurant and
     * address caches are fresh, otherwise the server. Either the error branch or
     * fillBusinessesInMap hides the bar.
     */
    public void fetchNearbyRestaurantsWithAddressQuery(ParseQuery addressQuery, final List<ParseObject> addresses, Boolean addressesLocalDatastoreCached, final Integer businessType) {

        Log.e("MESSAGE:", "Fetching nearby restaurants");

        ComonFunctions.ShowProgressBar(this);

        ParseQuery subQuery = ParseQuery.getQuery(Constantes.Restaurant);
        subQuery.whereEqualTo("enabled", Boolean.TRUE);

        if (RestaurantManager.isRestaurantsLocalDatastoreUpdated(context) && addressesLocalDatastoreCached) {
            subQuery.fromLocalDatastore();
        }

        // the addressQuery and the subQuery are related in this way:
        subQuery.whereMatchesKeyInQuery("objectId", "businessId", addressQuery);
        subQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                if (e != null) {
                    ComonFunctions.HideProgressBar();
                    Functions.showMessage(context, getResources().getString(R.string.msg_error));
                    Log.e("ERROR:", " There was an error fetching nearby restaurants : " + e);
                } else {
                    Log.e("SUCCESS:", " nearby restaurants were retrieved successfully :" + businesses.size());

                    // The address list from the first query is passed along because businesses
                    // carry no position; fillBusinessesInMap takes coordinates from the addresses.
                    fillBusinessesInMap(businesses, addresses, businessType);

                }
            }
        });


    }

    /**
     * Same flow as the restaurant method, on the BarPub class with its own cache check.
     * businessType is 1 on this path.
     */
    public void fetchNearbyBarsPubsWithAddressQuery(ParseQuery addressQuery, final List<ParseObject> addresses, Boolean addressesLocalDatastoreCached, final Integer businessType) {

        Log.e("MESSAGE:", "Fetching nearby bar pubs");

        ComonFunctions.ShowProgressBar(this);

        ParseQuery subQuery = ParseQuery.getQuery(Constantes.BarPub);
        subQuery.whereEqualTo("enabled", Boolean.TRUE);

        if (BarPubManager.isBarPubsLocalDatastoreUpdated(context) && addressesLocalDatastoreCached) {
            subQuery.fromLocalDatastore();
        }

        // the addressQuery and the subQuery are related in this way:
        subQuery.whereMatchesKeyInQuery("objectId", "businessId", addressQuery);

        subQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                if (e != null) {
                    ComonFunctions.HideProgressBar();
                    Functions.showMessage(context, getResources().getString(R.string.msg_error));
                    Log.e("ERROR:", " There was an error fetching nearby bar pubs :" + e);
                } else {
                    Log.e("SUCCESS:", " nearby bar pubs were retrieved successfully :" + businesses.size());

                    fillBusinessesInMap(businesses, addresses, businessType);

                }
            }
        });
    }

    /**
     * Same flow again, on the LeisurePlace class with its own cache check. businessType is 2 on
     * this path.
     */
    public void fetchNearbyLeisurePlacesWithAddressQuery(ParseQuery addressQuery, final List<ParseObject> addresses, Boolean addressesLocalDatastoreCached, final Integer businessType) {

        Log.e("MESSAGE:", "Fetching nearby leisure places");

        ComonFunctions.ShowProgressBar(this);

        ParseQuery subQuery = ParseQuery.getQuery(Constantes.LeisurePlace);
        subQuery.whereEqualTo("enabled", Boolean.TRUE);

        if (LeisurePlaceManager.isLeisurePlacesLocalDatastoreUpdated(context) && addressesLocalDatastoreCached) {
            subQuery.fromLocalDatastore();
        }

        // the addressQuery and the subQuery are related in this way:
        subQuery.whereMatchesKeyInQuery("objectId", "businessId", addressQuery);

        subQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> businesses, ParseException e) {
                if (e != null) {
                    ComonFunctions.HideProgressBar();
                    Functions.showMessage(context, getResources().getString(R.string.msg_error));
                    Log.e("ERROR:", " There was an error fetching nearby leisure places :" + e);
                } else {
                    Log.e("SUCCESS:", " nearby leisure places were retrieved successfully :" + businesses.size());

                    fillBusinessesInMap(businesses, addresses, businessType);

                }
            }
        });
    }

    /**
     * Pairs every business with every address in a nested loop, so the cost grows with businesses
     * times addresses. A business with several nearby addresses gets one marker per address. For
     * example, with business A owning addresses 1 and 2 and business B owning address 3, three
     * markers appear.
     */
    public void fillBusinessesInMap(List<ParseObject> businesses, List<ParseObject> addresses, final Integer businessType) {

        // Markers from the previous category are removed before new ones are added, so only one
        // category is shown at a time. The progress bar shown by the fetch methods is hidden here,
        // or by their error branch.
        mMap.clear();
        ComonFunctions.HideProgressBar();

        for(ParseObject business : businesses) {
            for(ParseObject address : addresses) {
                // An address whose businessId is missing never equals an objectId, so it gets no
                // marker.
                if(business.getObjectId().equals(address.get("businessId"))) {

                    ParseGeoPoint geoPoint = (ParseGeoPoint) address.get(Constantes.geolocation);
                    LatLng location = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
                    // The title always comes from Constantes.name_res, whatever the category.
                    Marker marker =mMap.addMarker(new MarkerOptions().position(location).title((String) business.get(Constantes.name_res)));

                    // Both objects ride on the marker, so a tap fills the panel without another
                    // query.
                    Map<String, Object> userInfo = new HashMap<String, Object>();
                    userInfo.put("kBusinessUserDataKey", business);
                    userInfo.put("kAddressUserDataKey", address);

                    marker.setTag(userInfo);
                }
            }
        }

        // Each fill replaces the previous listener, and it captures businessType, so the panel
        // fields follow the category that was loaded last.
        mMap.setOnMarkerClickListener( new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Every marker on the map was added by the loop above after mMap.clear(), so each
                // one carries this tag map.
                Map<String, Object> userInfo = (HashMap<String, Object>) marker.getTag();
                ParseObject businessSelected = (ParseObject) userInfo.get("kBusinessUserDataKey");
                ParseObject addressSelected = (ParseObject) userInfo.get("kAddressUserDataKey");

                // Only the second line differs by category: the Constantes.foodType_res field for
                // 0, Constantes.type_bar for 1 and Constantes.type_les for 2.
                switch (businessType) {
                    case 0:
                        textViewTitleMenu.setText((String)businessSelected.get(Constantes.name_res));
                        textViewDescripcionMenu.setText((String)businessSelected.get(Constantes.foodType_res));
                        textViewDescripcionDireccion.setText((String)addressSelected.get(Constantes.address));
                        businessId = businessSelected.getObjectId();
                        break;
                    case 1:
                        textViewTitleMenu.setText((String)businessSelected.get(Constantes.name_res));
                        textViewDescripcionMenu.setText((String)businessSelected.get(Constantes.type_bar));
                        textViewDescripcionDireccion.setText((String)addressSelected.get(Constantes.address));
                        businessId = businessSelected.getObjectId();
                        break;
                    case 2:
                        textViewTitleMenu.setText((String)businessSelected.get(Constantes.name_res));
                        textViewDescripcionMenu.setText((String)businessSelected.get(Constantes.type_les));
                        textViewDescripcionDireccion.setText((String)addressSelected.get(Constantes.address));
                        businessId = businessSelected.getObjectId();
                        break;
                }
                // The marker's position is the address geopoint, so directions lead to the exact
                // address that was tapped.
                destinationLatitude = marker.getPosition().latitude;
                destinationLongitude = marker.getPosition().longitude;
                linearLayoutDescripcion.setVisibility(View.VISIBLE);
                // Returning false keeps the map's default marker behaviour: it centres on the
                // marker and shows its title.
                return false;
            }
        });

        // Replaces the activity-level listener set in onCreate. businessType picks the detail
        // screen, and the id last stored by a marker tap is passed under Constantes.objectId.
        linearLayoutMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (businessType) {
                    case 0:
                        Bundle parametros = new Bundle();
                        parametros.putString(Constantes.objectId,businessId);
                        Intent intent = new Intent(context, DetalleQueComemosActivity.class);
                        intent.putExtras(parametros);
                        startActivity(intent);
                        break;
                    case 1:
                        Bundle parametros1 = new Bundle();
                        parametros1.putString(Constantes.objectId,businessId);
                        Intent intent1 = new Intent(context, DetalleQueTomamosActivity.class);
                        intent1.putExtras(parametros1);
                        startActivity(intent1);
                        break;
                    case 2:
                        Bundle parametros2 = new Bundle();
                        parametros2.putString(Constantes.objectId,businessId);
                        Intent intent2 = new Intent(context, DetalleQueHacemosActivity.class);
                        intent2.putExtras(parametros2);
                        startActivity(intent2);
                        break;
                }
            }
        });

        linearLayoutTakeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the fields at tap time, so it uses the most recent marker tap and the
                // first location fix.
                openGoogleMapsDirectionsCurrentLatitude(currentLatitude, currentLongitude, destinationLatitude, destinationLongitude);
            }
        });

    }

    /**
     * Builds a directions URL with origin and destination as query parameters. For example, origin
     * 1.5, 2.5 and destination 3.0, 4.0 give "saddr=1.5,2.5&daddr=3.0,4.0", with each double
     * written by Java's default string conversion.
     */
    public void openGoogleMapsDirectionsCurrentLatitude(double latitude, double longitude, double destinationLatitude, double destinationLongitude){
        Log.e("Mensaje", "latitud,longitud" + latitude + longitude);
        Log.e("Mensaje", "destinationLatitud,destinationLongitud" + destinationLatitude + destinationLongitude);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+ latitude + "," + longitude + "&daddr="+ destinationLatitude + "," + destinationLongitude));
        // NEW_TASK opens the directions in the Maps app's own task, separate from this app's back
        // stack.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        // Pinning the class name sends the intent only to the Google Maps app. If that app is not
        // installed, startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

        startActivity(intent);
    }
}
