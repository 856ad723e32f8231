// Stands in for com.google.android.instantapps.InstantApps (instantapps library, not served by any registry).
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public final class InstantApps {

    private InstantApps() {
    }

    /** Asks the platform whether this app runs as an instant app (API 26+; earlier never). */
    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().isInstantApp();
    }
}
