// Stand-in for play-services' ConnectionResult: the stand-in GoogleApiClient never fails to connect,
// so it is only the type that OnConnectionFailedListener receives.
package com.google.android.gms.common;

public class ConnectionResult {
}
