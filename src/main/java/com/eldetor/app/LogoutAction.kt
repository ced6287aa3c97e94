/*
 * Wraps profileScreenLogout as a no-argument callback, passing a possibly null activity unchanged.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context

class LogoutAction(
    private val context: Context,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        profileScreenLogout(context, activity)
    }
}
