// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** showSplashView puts a plain coloured view in the container, then reports show and close. */
public class CSJSplashAd {
    private SplashAdListener listener;

    CSJSplashAd() {
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        TextView splash = new TextView(container.getContext());
        splash.setText("开屏广告");
        splash.setGravity(Gravity.CENTER);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(255, 90, 60));
        container.addView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final SplashAdListener l = listener;
        if (l == null) {
            return;
        }
        final CSJSplashAd ad = this;
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                l.onSplashAdShow(ad);
                TTAdNative.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onSplashAdClose(ad, 1);
                    }
                });
            }
        });
    }
}
