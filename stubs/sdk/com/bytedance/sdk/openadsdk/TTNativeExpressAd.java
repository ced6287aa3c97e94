// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** render() makes a plain coloured view and reports render success, then the show. */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                ExpressAdInteractionListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                TextView adView = new TextView(context);
                adView.setText("广告");
                adView.setGravity(Gravity.CENTER);
                adView.setTextColor(Color.WHITE);
                adView.setBackgroundColor(Color.rgb(255, 140, 60));
                float density = context.getResources().getDisplayMetrics().density;
                adView.setMinimumHeight((int) (slot.getExpressViewAcceptedHeight() * density));
                view = adView;
                l.onRenderSuccess(adView, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                l.onAdShow(adView, 1);
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
