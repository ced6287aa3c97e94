/*
 * Gathers app-integrity and device-environment signals into an immutable Snapshot in one call to
 * collect. It reads digests of the signing certificate and the installed APK, the installer
 * package, and sensor, camera and telephony availability. It then derives heuristic flags for
 * hooking frameworks, cloned or secondary-user installs, cloud or emulated devices, and automation
 * accessibility services. Each probe catches its own exceptions and falls back to an empty string,
 * -1 or false, so collect itself does not fail on a single probe. Only the APK digest keeps state
 * between calls, cached in private shared preferences.
 */
package com.eldetor.app;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class CommercialRiskDetector {
  public static final int PROTOCOL_VERSION = 2;
  /**
   * Private preferences file holding the cached APK digest next to the size and modification
   * revision it was computed for. Both keys are written together in installedApkSha256.
   */
  private static final String CACHE_PREFS = "eldetor_commercial_risk";
  private static final String APK_CACHE_KEY = "apk_sha256";
  private static final String APK_CACHE_REVISION_KEY = "apk_revision";

  private CommercialRiskDetector() {
  }

  /**
   * Runs every probe in turn on the calling thread. On a cache miss this includes reading the
   * whole APK file. hardwareAnomaly must be computed before isCloudDevice, which takes it as
   * input. supportCode only feeds the fingerprint.
   */
  public static Snapshot collect(Context context, String supportCode) {
    String packageName = context.getPackageName();
    String signingCertSha256 = signingCertificateSha256(context);
    String apkSha256 = installedApkSha256(context);
    String installerPackage = installerPackage(context);
    int sensorCount = sensorCount(context);
    int cameraCount = cameraCount(context);
    boolean hasTelephony = hasTelephony(context);
    boolean hookDetected = hasRuntimeHook();
    boolean appCloneDetected = isClonedEnvironment(context, packageName);
    boolean hardwareAnomaly = isHardwareAnomalous(sensorCount, cameraCount, hasTelephony);
    boolean cloudDeviceDetected = isCloudDevice(hardwareAnomaly);
    boolean automationToolDetected = hasAutomationTool(context);
    // Trimmed fields are joined with "|" and the ABIs with ",", then hashed. A null supportCode
    // gives an empty first field, so the joined text starts with "|". A failed count probe
    // contributes "-1" and so changes the fingerprint.
    String hardwareFingerprint = digest(String.join(
        "|",
        safe(supportCode),
        safe(Build.BOARD),
        safe(Build.HARDWARE),
        safe(Build.PRODUCT),
        safe(Build.DEVICE),
        safe(Build.MANUFACTURER),
        safe(Build.MODEL),
        safe(Build.FINGERPRINT),
        String.join(",", Build.SUPPORTED_ABIS),
        Integer.toString(sensorCount),
        Integer.toString(cameraCount),
        Boolean.toString(hasTelephony)));

    return new Snapshot(
        packageName,
        signingCertSha256,
        apkSha256,
        installerPackage,
        sensorCount,
        cameraCount,
        hasTelephony,
        hardwareFingerprint,
        hookDetected,
        appCloneDetected,
        cloudDeviceDetected,
        automationToolDetected,
        hardwareAnomaly);
  }

  /**
   * Hashes only the first signer certificate. API 28+ reads SigningInfo.getApkContentsSigners and
   * older releases read the signatures array. No signer, a null SigningInfo or any exception gives
   * an empty string.
   */
  private static String signingCertificateSha256(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        PackageInfo packageInfo = packageManager.getPackageInfo(
            context.getPackageName(),
            PackageManager.GET_SIGNING_CERTIFICATES);
        android.content.pm.SigningInfo signingInfo = packageInfo.signingInfo;
        Signature[] signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
        if (signatures != null && signatures.length != 0) {
          return digest(signatures[0].toByteArray());
        }
      } else {
        PackageInfo packageInfo = packageManager.getPackageInfo(
            context.getPackageName(),
            PackageManager.GET_SIGNATURES);
        if (packageInfo.signatures != null && packageInfo.signatures.length != 0) {
          return digest(packageInfo.signatures[0].toByteArray());
        }
      }
    } catch (Exception ignored) {
    }
    return "";
  }

  private static String installedApkSha256(Context context) {
    try {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      File apkFile = new File(applicationInfo.sourceDir);
      // The cached digest is reused while the APK's size and modification time are unchanged
      String apkRevision = apkFile.length() + ":" + apkFile.lastModified();
      String cachedRevision = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE)
          .getString(APK_CACHE_REVISION_KEY, "");
      String cachedDigest = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE)
          .getString(APK_CACHE_KEY, "");
      // 64 is the length of a hex SHA-256 (32 bytes times two characters). This rejects a missing
      // or truncated stored digest; the empty default fails both tests and forces a recompute.
      if (apkRevision.equals(cachedRevision) && cachedDigest != null && cachedDigest.length() == 64) {
        return cachedDigest;
      }

      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // The file is streamed in 64 KiB chunks, so the APK is never held in memory whole.
      try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(apkFile))) {
        byte[] buffer = new byte[65536];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
          digest.update(buffer, 0, read);
        }
      }
      String computedDigest = hex(digest.digest());
      // Revision and digest go in one edit, so the stored pair always describes the same file.
      // apply() writes in the background and does not block the return.
      context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE)
          .edit()
          .putString(APK_CACHE_REVISION_KEY, apkRevision)
          .putString(APK_CACHE_KEY, computedDigest)
          .apply();
      return computedDigest;
    } catch (Exception ignored) {
      // Any failure before the edit, such as an unreadable sourceDir, leaves the cache as it was.
      return "";
    }
  }

  /**
   * API 30+ asks getInstallSourceInfo and earlier releases use getInstallerPackageName. A null
   * installer becomes "" through safe, and an exception also yields "".
   */
  private static String installerPackage(Context context) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return safe(context.getPackageManager()
            .getInstallSourceInfo(context.getPackageName())
            .getInstallingPackageName());
      }
      return safe(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    } catch (Exception ignored) {
      return "";
    }
  }

  /**
   * Checks three sources in order and returns true at the first hit: known hook classes on the
   * class loader, class names on the current stack, then the text of /proc/self/maps.
   */
  private static boolean hasRuntimeHook() {
    String[] hookClasses = new String[] {
        "de.robv.android.xposed.XposedBridge",
        "org.lsposed.lspd.core.Main",
        "com.saurik.substrate.MS$2"
    };
    for (String className : hookClasses) {
      try {
        // initialize=false loads the class without running its static initializers. Any Throwable,
        // whether ClassNotFoundException or a linkage error, counts as the class being absent.
        Class.forName(className, false, CommercialRiskDetector.class.getClassLoader());
        return true;
      } catch (Throwable ignored) {
      }
    }

    try {
      for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
        String className = lower(element.getClassName());
        if (className.contains("xposed") || className.contains("frida")) {
          return true;
        }
      }
      // readTextFile returns a single read of at most 65536 bytes, so text further into a larger
      // maps file is not searched. An unreadable file gives "" and therefore false.
      String maps = readTextFile("/proc/self/maps").toLowerCase(Locale.ROOT);
      return maps.contains("frida") || maps.contains("xposed") || maps.contains("substrate");
    } catch (Exception ignored) {
      return false;
    }
  }

  // The data directory either does not belong to this package or lies under a secondary user
  private static boolean isClonedEnvironment(Context context, String packageName) {
    try {
      // getCanonicalPath resolves symlinks first, so the tests below see the resolved directory.
      String dataDirectory = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
      // For "/data/user/0/pkg" with package "pkg", the path ends with "/pkg", so this is false.
      boolean multiUserDirectory = !dataDirectory.endsWith("/" + packageName)
          && !dataDirectory.contains("/" + packageName + "/");
      // "/data/user/10/pkg" matches, because the user number starts with 1-9 and is followed by
      // "/". "/data/user/0/pkg" does not match, since a leading 0 is excluded.
      boolean workProfileDirectory = dataDirectory.matches(".*/(?:user|user_de)/[1-9][0-9]*/.*");
      return multiUserDirectory || workProfileDirectory;
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * A listed marker anywhere in the lowercased Build identity is enough on its own. Generic
   * emulator markers only count together with hardwareAnomaly. Example: HARDWARE "ranchu" on a
   * device with zero sensors, zero cameras and no telephony returns true. The same HARDWARE with a
   * non-empty, non-"unknown" BOARD, HARDWARE and PRODUCT and a sensor present returns false.
   */
  private static boolean isCloudDevice(boolean hardwareAnomaly) {
    String identity = lower(String.join(
        "|",
        safe(Build.BOARD),
        safe(Build.BRAND),
        safe(Build.DEVICE),
        safe(Build.HARDWARE),
        safe(Build.MANUFACTURER),
        safe(Build.MODEL),
        safe(Build.PRODUCT),
        safe(Build.FINGERPRINT)));
    boolean explicitCloudIdentity = Arrays.asList(
            "cloudphone",
            "cloud_phone",
            "redfinger",
            "armcloud",
            "chinac",
            "vmos",
            "virtual",
            "cloudgame",
            "云手机")
        .stream()
        .anyMatch(identity::contains);
    if (explicitCloudIdentity) {
      return true;
    }
    boolean genericIdentity = identity.contains("generic")
        || identity.contains("unknown")
        || identity.contains("ranchu")
        || identity.contains("goldfish");
    return hardwareAnomaly && genericIdentity;
  }

  /**
   * Identity counts as missing if BOARD, HARDWARE or PRODUCT is empty after trimming, or if BOARD
   * or HARDWARE equals "unknown" exactly; PRODUCT "unknown" does not count. Capabilities count as
   * missing only when both counts are exactly 0 and telephony is absent. A -1 from a failed probe
   * therefore never triggers this.
   */
  private static boolean isHardwareAnomalous(int sensorCount, int cameraCount, boolean hasTelephony) {
    String board = lower(Build.BOARD);
    String hardware = lower(Build.HARDWARE);
    String product = lower(Build.PRODUCT);
    boolean missingCoreDeviceIdentity = board.isEmpty()
        || hardware.isEmpty()
        || product.isEmpty()
        || "unknown".equals(board)
        || "unknown".equals(hardware);
    boolean missingConsumerDeviceCapabilities = sensorCount == 0
        && cameraCount == 0
        && !hasTelephony;
    return missingCoreDeviceIdentity || missingConsumerDeviceCapabilities;
  }

  /**
   * Returns false when accessibility is off, and otherwise scans the enabled services' ids for the
   * listed substrings. A null service entry gives an empty id and matches nothing.
   */
  private static boolean hasAutomationTool(Context context) {
    try {
      AccessibilityManager accessibilityManager =
          (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
      if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
        return false;
      }
      // FEEDBACK_ALL_MASK asks for enabled services of every feedback type.
      for (AccessibilityServiceInfo serviceInfo : accessibilityManager.getEnabledAccessibilityServiceList(
          AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
        String identity = lower(serviceInfo == null ? null : serviceInfo.getId());
        if (identity.contains("autojs")
            || identity.contains("automate")
            || identity.contains("clickassistant")
            || identity.contains("autoclick")
            || identity.contains("按键精灵")) {
          return true;
        }
      }
    } catch (Exception ignored) {
    }
    return false;
  }

  /**
   * -1 means the count could not be read and is kept distinct from 0. isHardwareAnomalous treats
   * only 0 as missing hardware.
   */
  private static int sensorCount(Context context) {
    try {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      List<Sensor> sensors = sensorManager == null ? null : sensorManager.getSensorList(Sensor.TYPE_ALL);
      return sensors == null ? -1 : sensors.size();
    } catch (Exception ignored) {
      return -1;
    }
  }

  private static int cameraCount(Context context) {
    try {
      CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
      // getCameraIdList can throw CameraAccessException, which the catch turns into -1 like a
      // missing service.
      return cameraManager == null ? -1 : cameraManager.getCameraIdList().length;
    } catch (Exception ignored) {
      return -1;
    }
  }

  private static boolean hasTelephony(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Telephony counts as present only for a phone type other than PHONE_TYPE_NONE. A missing
      // service or an exception gives false.
      return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    } catch (Exception ignored) {
      return false;
    }
  }

  private static String digest(String value) {
    return digest(value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Returns lowercase hex of the SHA-256, or "" if any exception occurs.
   */
  private static String digest(byte[] value) {
    try {
      return hex(MessageDigest.getInstance("SHA-256").digest(value));
    } catch (Exception ignored) {
      return "";
    }
  }

  /**
   * Maps null to "" and trims, so later joins and contains checks need no null tests.
   */
  private static String safe(String value) {
    return value == null ? "" : value.trim();
  }

  private static String lower(String value) {
    // Locale.ROOT keeps the lowercasing independent of the device language, so the marker matches
    // behave the same on every locale.
    return safe(value).toLowerCase(Locale.ROOT);
  }

  /**
   * Performs a single read, not a loop, so the result is at most the first 65536 bytes. It may
   * also be shorter if the stream returns less.
   */
  private static String readTextFile(String path) {
    try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path))) {
      byte[] buffer = new byte[65536];
      int read = inputStream.read(buffer);
      return read <= 0 ? "" : new String(buffer, 0, read, StandardCharsets.UTF_8);
    } catch (Exception ignored) {
      return "";
    }
  }

  private static String hex(byte[] value) {
    char[] alphabet = "0123456789abcdef".toCharArray();
    char[] result = new char[value.length * 2];
    for (int index = 0; index < value.length; ++index) {
      // Masking with 0xff stops sign extension from giving a negative index. Example: byte -85
      // becomes 171; 171 >>> 4 is 10, giving 'a', and 171 & 0x0f is 11, giving 'b'.
      int current = value[index] & 0xff;
      result[index * 2] = alphabet[current >>> 4];
      result[index * 2 + 1] = alphabet[current & 0x0f];
    }
    return new String(result);
  }

  /**
   * Immutable result of collect with read-only accessors. Digest fields hold "" and count fields
   * hold -1 when their probe failed.
   */
  public static final class Snapshot {
    private final String packageName;
    private final String signingCertSha256;
    private final String apkSha256;
    private final String installerPackage;
    private final int sensorCount;
    private final int cameraCount;
    private final boolean hasTelephony;
    private final String hardwareFingerprint;
    private final boolean runtimeHook;
    private final boolean appClone;
    private final boolean cloudDevice;
    private final boolean automationTool;
    private final boolean hardwareAnomaly;

    /**
     * The constructor is package-private, so only code in this package, such as collect, can build
     * a Snapshot.
     */
    Snapshot(
        String packageName,
        String signingCertSha256,
        String apkSha256,
        String installerPackage,
        int sensorCount,
        int cameraCount,
        boolean hasTelephony,
        String hardwareFingerprint,
        boolean runtimeHook,
        boolean appClone,
        boolean cloudDevice,
        boolean automationTool,
        boolean hardwareAnomaly) {
      this.packageName = packageName;
      this.signingCertSha256 = signingCertSha256;
      this.apkSha256 = apkSha256;
      this.installerPackage = installerPackage;
      this.sensorCount = sensorCount;
      this.cameraCount = cameraCount;
      this.hasTelephony = hasTelephony;
      this.hardwareFingerprint = hardwareFingerprint;
      this.runtimeHook = runtimeHook;
      this.appClone = appClone;
      this.cloudDevice = cloudDevice;
      this.automationTool = automationTool;
      this.hardwareAnomaly = hardwareAnomaly;
    }

    public String packageName() {
      return packageName;
    }

    public String signingCertSha256() {
      return signingCertSha256;
    }

    public String apkSha256() {
      return apkSha256;
    }

    public String installerPackage() {
      return installerPackage;
    }

    public int sensorCount() {
      return sensorCount;
    }

    public int cameraCount() {
      return cameraCount;
    }

    public boolean hasTelephony() {
      return hasTelephony;
    }

    public String hardwareFingerprint() {
      return hardwareFingerprint;
    }

    public boolean runtimeHook() {
      return runtimeHook;
    }

    public boolean appClone() {
      return appClone;
    }

    public boolean cloudDevice() {
      return cloudDevice;
    }

    public boolean automationTool() {
      return automationTool;
    }

    public boolean hardwareAnomaly() {
      return hardwareAnomaly;
    }
  }
}
