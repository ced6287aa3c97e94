// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
