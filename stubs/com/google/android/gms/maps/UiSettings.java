// Stand-in for the Google Maps SDK (a renderer that needs Google Play services, which no host here
// has): only the members the app calls. See README.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;

    /**
     * Only stores the flag; unlike the real map, no button is shown or hidden.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
