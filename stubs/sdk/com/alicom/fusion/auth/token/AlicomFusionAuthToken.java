// Stand-in (plain: it lets the project's code run) for the Alicom one-tap login SDK
// (com.alicom.fusion.auth). Our own code, written from the calls in auth/FusionAuthManager.java;
// only the members the app calls.
package com.alicom.fusion.auth.token;

public class AlicomFusionAuthToken {
    private String authToken = "";

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
