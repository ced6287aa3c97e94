/*
 * Persists acceptance of the privacy policy as one boolean in private SharedPreferences.
 * isAccepted returns false until a value is written. setAccepted uses apply, so the value can be
 * read at once but reaches disk later.
 */
package com.eldetor.app.privacy

import android.content.Context

object PrivacyConsentStore {
    private const val PREFS_NAME = "eldetor_privacy_consent"
    private const val ACCEPTED_KEY = "privacy_policy_accepted_v1"

    fun isAccepted(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(ACCEPTED_KEY, false)
    }

    fun setAccepted(context: Context, accepted: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(ACCEPTED_KEY, accepted)
            .apply()
    }
}
