// Stand-in for the Fabric kit base class: a kit is a crash or analytics module started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
