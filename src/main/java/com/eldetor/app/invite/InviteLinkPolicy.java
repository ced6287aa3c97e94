package com.eldetor.app.invite;

/** Centralizes trusted invite link matching. */
public final class InviteLinkPolicy {
  private static final String HTTPS_SCHEME = "https";
  private static final String HTTPS_HOST = "i.shortplay.example";
  private static final String HTTPS_PATH = "/invite";
  private static final String APP_SCHEME = "lgyh";
  private static final String APP_HOST = "invite";

  private InviteLinkPolicy() {}

  /** Case-insensitive scheme and host + exact path matching; query and fragment are not checked here. */
  public static boolean isAllowed(String scheme, String host, String path) {
    // Relative or opaque URIs have no scheme or host and are never allowed.
    if (scheme == null || host == null) return false;
    // Path match is case-sensitive and exact, so "/invite/" or "/Invite" is rejected.
    if (HTTPS_SCHEME.equalsIgnoreCase(scheme)) return HTTPS_HOST.equalsIgnoreCase(host) && HTTPS_PATH.equals(path);
    if (APP_SCHEME.equalsIgnoreCase(scheme) && APP_HOST.equalsIgnoreCase(host)) {
      return path == null || path.isEmpty() || "/".equals(path);
    }
    return false;
  }
}
