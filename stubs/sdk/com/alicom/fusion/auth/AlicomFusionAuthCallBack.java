// Stand-in (plain: it lets the project's code run) for the Alicom one-tap login SDK
// (com.alicom.fusion.auth). Our own code, written from the calls in auth/FusionAuthManager.java;
// only the members the app calls.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

public interface AlicomFusionAuthCallBack {
    AlicomFusionAuthToken onSDKTokenUpdate();

    void onSDKTokenAuthSuccess();

    void onSDKTokenAuthFailure(AlicomFusionAuthToken token, AlicomFusionEvent event);

    String onGetPhoneNumberForVerification(String phoneNumber, AlicomFusionEvent event);

    void onVerifySuccess(String accessCode, String token, AlicomFusionEvent event);

    void onHalfWayVerifySuccess(String accessCode, String token, AlicomFusionEvent event,
            HalfWayVerifyResult halfWayVerifyResult);

    void onVerifyInterrupt(AlicomFusionEvent event);

    void onVerifyFailed(AlicomFusionEvent event, String token);

    void onTemplateFinish(AlicomFusionEvent event);

    void onAuthEvent(AlicomFusionEvent event);
}
