// Stand-in for play-services-location's LocationListener: receives the fixes of the stand-in fused
// provider (FusedLocationProviderApi).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
