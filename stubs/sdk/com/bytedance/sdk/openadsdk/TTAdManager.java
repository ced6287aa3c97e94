// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
        // Nothing to ask for in the stand-in.
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
