// Stand-in (plain: it lets the project's code run) for the Alicom one-tap login SDK
// (com.alicom.fusion.auth). Our own code, written from the calls in auth/FusionAuthManager.java;
// only the members the app calls.
package com.alicom.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

/**
 * initWithToken keeps the token and reports it accepted (onSDKTokenAuthSuccess, posted so the
 * callback set right after init receives it); startSceneWithTemplateId verifies at once and passes
 * "verify-" + the auth token to onVerifySuccess, or fails without a ready SIM card. continueSceneWithTemplateId ends the template.
 */
public class AlicomFusionBusiness {
    private AlicomFusionAuthToken token;
    private AlicomFusionAuthCallBack callBack;

    public void initWithToken(Context context, String appKey, AlicomFusionAuthToken token) {
        this.token = token;
        post(new Runnable() {
            @Override
            public void run() {
                AlicomFusionAuthCallBack cb = callBack;
                if (cb != null) {
                    cb.onSDKTokenAuthSuccess();
                }
            }
        });
    }

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        this.callBack = callBack;
    }

    public void startSceneWithTemplateId(final Activity activity, String templateId) {
        post(new Runnable() {
            @Override
            public void run() {
                AlicomFusionAuthCallBack cb = callBack;
                if (cb == null) {
                    return;
                }
                // The carrier verifies the number of the SIM in the phone; without one it fails.
                TelephonyManager telephony =
                        (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    cb.onVerifyFailed(new AlicomFusionEvent("未检测到可用的SIM卡"), "");
                    return;
                }
                String authToken = token == null ? "" : token.getAuthToken();
                String verifyToken = "verify-" + authToken;
                cb.onVerifySuccess(verifyToken, verifyToken, new AlicomFusionEvent(""));
            }
        });
    }

    public void continueSceneWithTemplateId(String templateId, boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                AlicomFusionAuthCallBack cb = callBack;
                if (cb != null) {
                    cb.onTemplateFinish(new AlicomFusionEvent(""));
                }
            }
        });
    }

    public void stopSceneWithTemplateId(String templateId) {
        // No page to close in the stand-in.
    }

    /** The SDK's own spelling. */
    public void destory() {
        callBack = null;
        token = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
