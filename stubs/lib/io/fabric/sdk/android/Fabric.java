// Stand-in for Fabric (a crash-reporting service, not served here): starts no kit and reports
// nothing, so that the app's start runs.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
