/*
 * Shows a settings row whose value is the app cache size in cacheBytes, formatted by
 * formatCacheSize.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ReplicaSettingsCacheItem(
    private val cacheBytes: MutableState<Long>,
    private val context: Context,
    private val toast: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.content() {
        // On click the cache is cleared first, then re-measured with appCacheSize so the displayed
        // size refreshes, and only then does the toast confirm.
        SettingsPageRow(
            title = "清理缓存",
            value = formatCacheSize(cacheBytes.value),
            onClick = { ->
                clearAppCache(context)
                cacheBytes.value = appCacheSize(context)
                toast("缓存已清理")
            }
        )
    }
}
