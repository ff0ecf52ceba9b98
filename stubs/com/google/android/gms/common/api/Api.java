// Stand-in for play-services' Api: the name of a service that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
}
