// Stand-in (plain: it lets the project's code run) for the Alicom one-tap login SDK
// (com.alicom.fusion.auth). Our own code, written from the calls in auth/FusionAuthManager.java;
// only the members the app calls.
package com.alicom.fusion.auth.error;

public class AlicomFusionEvent {
    private final String errorMsg;

    public AlicomFusionEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
