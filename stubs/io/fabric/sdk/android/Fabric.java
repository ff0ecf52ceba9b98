// Stand-in for Fabric: starts the given kits locally; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    static final List<Kit> kits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
    }
}
