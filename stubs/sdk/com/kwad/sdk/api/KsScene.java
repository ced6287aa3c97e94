// Stand-in (plain: it lets the project's code run) for the Kuaishou content SDK (com.kwad.sdk.api).
// Our own code, written from the app's calls in kuaishou/*.kt; only the members the app calls.
package com.kwad.sdk.api;

/** A content position id. */
public class KsScene {
    private final long posId;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
