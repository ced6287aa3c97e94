// Stand-in (plain: it lets the project's code run) for the Kuaishou content SDK (com.kwad.sdk.api).
// Our own code, written from the app's calls in kuaishou/*.kt; only the members the app calls.
package com.kwad.sdk.api;

import android.content.Context;

/** init succeeds for any non-blank app id; the load manager hands out plain pages. */
public final class KsAdSDK {
    private static volatile boolean initialized;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static boolean haseInit() {
        return initialized;
    }

    public static boolean init(Context context, SdkConfig config) {
        initialized = config != null && config.appId != null && !config.appId.trim().isEmpty();
        return initialized;
    }

    public static void start() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
