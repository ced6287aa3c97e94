// Stand-in (plain: it lets the project's code run) for the Kuaishou content SDK (com.kwad.sdk.api).
// Our own code, written from the app's calls in kuaishou/*.kt; only the members the app calls.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/** A plain fragment; back is never handled by the page. */
public class KsContentPage {
    private final Fragment fragment = new Fragment();

    KsContentPage() {
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean onBackPressed() {
        return false;
    }
}
