/*
 * Shows one place on a map. onCreate asks the map fragment for its map asynchronously, and
 * onMapReady, called when the map is ready, builds a marker from the intent extras and centres the
 * camera on it.
 */
package com.lansavel.bro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One address on the map: a marker at Latitud/Longitud with Title, Descripcion and Zona from the
 * extras that DireccionDetalleAdapter passes.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Bundle args = getIntent().getExtras();
        // Bundle.getDouble gives 0.0 for a missing key, so an absent coordinate puts the marker at
        // 0 instead of failing.
        LatLng lugar = new LatLng(args.getDouble("Latitud"), args.getDouble("Longitud"));
        googleMap.addMarker(new MarkerOptions().position(lugar).title(args.getString("Title"))
                .snippet(args.getString("Descripcion") + " - " + args.getString("Zona")));
        // Centres on the marker at zoom level 16.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lugar, 16));
    }
}
