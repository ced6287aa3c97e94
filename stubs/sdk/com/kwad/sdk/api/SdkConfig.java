// Stand-in (plain: it lets the project's code run) for the Kuaishou content SDK (com.kwad.sdk.api).
// Our own code, written from the app's calls in kuaishou/*.kt; only the members the app calls.
package com.kwad.sdk.api;

/** The app id and name given to init. */
public class SdkConfig {
    final String appId;
    final String appName;

    SdkConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(appId, appName);
        }
    }
}
