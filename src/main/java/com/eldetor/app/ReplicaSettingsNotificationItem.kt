/*
 * Renders a notifications row whose switch mirrors notificationsEnabled. Each toggle updates that
 * state and persists it with apply() to SharedPreferences under "notifications_enabled". Switching
 * it on may also ask the activity for the runtime notification permission.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ReplicaSettingsNotificationItem(
    private val notificationsEnabled: MutableState<Boolean>,
    private val preferences: SharedPreferences,
    private val context: Context,
    private val activity: Activity?,
) {
    @Composable
    fun LazyItemScope.content() {
        SettingsPageRow(
            title = "消息通知",
            trailingContent = { ->
                Switch(
                    checked = notificationsEnabled.value,
                    onCheckedChange = { it: Boolean ->
                        notificationsEnabled.value = it
                        preferences.edit().putBoolean("notifications_enabled", it).apply()
                        if (it) {
                            // POST_NOTIFICATIONS is a runtime permission only from API 33, so
                            // older devices skip the check and the request entirely.
                            if (Build.VERSION.SDK_INT >= 33) {
                                val checkSelfPermission =
                                    context.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                                // 0 equals PackageManager.PERMISSION_GRANTED; when the permission
                                // is already granted, the lambda returns without prompting.
                                if (checkSelfPermission == 0) {
                                    return@Switch
                                }
                                // With a null activity no request is made; 1202 is the request
                                // code that the activity receives back in its permission result
                                // callback.
                                activity?.requestPermissions(
                                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                                    1202
                                )
                            }
                        }
                    }
                )
            }
        )
    }
}
