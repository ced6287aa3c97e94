/*
 * Gathers root, emulator, debug, proxy, VPN and network signals for a risk check, and remembers in
 * private preferences when a check last passed. markRiskCheckPassed stores the current time, and
 * isRiskCheckFresh treats that pass as valid for FRESH_MILLIS. networkType and wifiSsid catch
 * their own failures and return "none" or an empty string.
 */
package com.eldetor.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import java.io.File

/**
 * Device signals sent with the risk check; the server decides. No probe throws: a failure reads
 * as "not detected".
 */
object DeviceRiskDetector {
    private const val PREFS_NAME = "eldetor_device_risk"
    private const val PASSED_AT_KEY = "risk_check_passed_at"
    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    private const val FRESH_MILLIS = 10 * 60 * 1000L

    fun isRiskCheckFresh(context: Context): Boolean {
        val passedAt = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(PASSED_AT_KEY, 0L)
        val age = System.currentTimeMillis() - passedAt
        // 0 is the default for a missing key, so a device with no stored pass is never fresh. A
        // pass 599,999 ms old is fresh and one 600,000 ms old is not; a negative age after a clock
        // change also counts as stale.
        return passedAt > 0L && age in 0 until FRESH_MILLIS
    }

    fun markRiskCheckPassed(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putLong(PASSED_AT_KEY, System.currentTimeMillis()).apply()
    }

    fun isRooted(): Boolean = safe {
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/xbin/su")
                .any { File(it).exists() }
    }

    fun isVpnActive(context: Context): Boolean = safe {
        // No connectivity service or no active network gives null, which reads as no VPN.
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    fun isProbablyEmulator(): Boolean = safe {
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.PRODUCT.contains("sdk")
    }

    fun isDeveloperMode(context: Context): Boolean = safe {
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
    }

    fun isUsbDebug(context: Context): Boolean = safe {
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0
    }

    fun isProxyEnabled(): Boolean = safe {
        !System.getProperty("http.proxyHost").isNullOrBlank()
    }

    fun isNetworkAbnormal(context: Context): Boolean = safe {
        // Unlike the other probes, a null here counts as abnormal: no active network or no
        // INTERNET capability returns true. A thrown RuntimeException still yields false.
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true
    }

    fun networkType(context: Context): String {
        val caps = try { capabilities(context) } catch (_: RuntimeException) { null } ?: return "none"
        return when {
            // The first match wins, so a network carrying both Wi-Fi and VPN transports reports
            // "wifi".
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            else -> "other"
        }
    }

    @Suppress("DEPRECATION")
    fun wifiSsid(context: Context): String = try {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // The SSID comes wrapped in quotes, which trim strips. The "<unknown ssid>" placeholder
        // and a null ssid both become an empty string.
        wifi?.connectionInfo?.ssid.orEmpty().trim('"').takeUnless { it == "<unknown ssid>" }.orEmpty()
    } catch (_: RuntimeException) {
        ""
    }

    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.getNetworkCapabilities(manager.activeNetwork)
    }

    /**
     * Only RuntimeException is caught, SecurityException included; other throwables pass through.
     */
    private inline fun safe(probe: () -> Boolean): Boolean = try {
        probe()
    } catch (_: RuntimeException) {
        false
    }
}
