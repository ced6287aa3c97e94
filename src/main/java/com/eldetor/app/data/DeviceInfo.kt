/*
 * Holds one device's report as a single immutable value: identity and build details, risk
 * detection flags, APK integrity data, hardware fingerprint components and a fingerprint built
 * from them on the device.
 */
package com.eldetor.app.data

/**
 * Only deviceId must be given; every other field has a default, so an unset flag reads as false
 * and an unset string as empty. sensorCount and cameraCount start at -1 for unknown, which keeps
 * them apart from a real count of zero.
 */
data class DeviceInfo(
    val deviceId: String,
    val deviceBrand: String = "",
    val deviceModel: String = "",
    val deviceName: String = "",
    val osVersion: String = "",
    val sdkVersion: Int = 0,
    val appVersion: String = "",
    val screenResolution: String = "",
    // 风控探测信号
    val root: Boolean = false,
    val vpn: Boolean = false,
    val developerMode: Boolean = false,
    val usbDebug: Boolean = false,
    val emulator: Boolean = false,
    val proxy: Boolean = false,
    val networkAbnormal: Boolean = false,
    val networkType: String = "",
    val wifiSsid: String = "",
    val riskProtocolVersion: Int = 0,
    // APK 完整性
    val packageName: String = "",
    val signingCertSha256: String = "",
    val apkSha256: String = "",
    val versionCode: Int = 0,
    val installerPackage: String = "",
    // ── 硬件指纹组件（未知时计数为 -1）──
    val board: String = "",
    val hardware: String = "",
    val product: String = "",
    val buildFingerprint: String = "",
    val supportedAbis: String = "",
    val sensorCount: Int = -1,
    val cameraCount: Int = -1,
    val hasTelephony: Boolean = false,
    // 端上合成的硬件指纹
    val hardwareFingerprint: String = "",
    // ── 端上探测信号 ──
    // runtimeHook：运行时 Hook 痕迹
    val runtimeHook: Boolean = false,
    // appClone：双开/分身环境
    val appClone: Boolean = false,
    // cloudDevice：云手机环境
    val cloudDevice: Boolean = false,
    // automationTool：自动化工具痕迹
    val automationTool: Boolean = false,
    // hardwareAnomaly：硬件指纹组件异常
    val hardwareAnomaly: Boolean = false
)
