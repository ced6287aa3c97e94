// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** init always succeeds; start reports success on the main looper. */
public final class TTAdSdk {
    private static volatile boolean initSuccess;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
