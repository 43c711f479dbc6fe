// Stand-in for the Google Maps SDK (a renderer that needs Google Play services, which no host here
// has): only the members the app calls. See README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
