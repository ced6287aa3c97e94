// Stand-in (plain: it lets the project's code run) for the Kuaishou content SDK (com.kwad.sdk.api).
// Our own code, written from the app's calls in kuaishou/*.kt; only the members the app calls.
package com.kwad.sdk.api;

/** Every load gives a page whose fragment is a plain Fragment. */
public class KsLoadManager {
    KsLoadManager() {
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage();
    }
}
