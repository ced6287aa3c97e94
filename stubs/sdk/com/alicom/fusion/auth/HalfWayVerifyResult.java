// Stand-in (plain: it lets the project's code run) for the Alicom one-tap login SDK
// (com.alicom.fusion.auth). Our own code, written from the calls in auth/FusionAuthManager.java;
// only the members the app calls.
package com.alicom.fusion.auth;

/** The stand-in never runs a half-way verification, so nothing is reported anywhere. */
public class HalfWayVerifyResult {
    public void verifyResult(boolean success) {
    }
}
