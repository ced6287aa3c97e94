/*
 * Builds share text for a valid invite code: the caller's text, or a default branded code line,
 * followed by a link on a new line. resolveUrl supplies the default invite link when no share URL
 * is given, and format appends that link only if the text does not already contain it.
 */
package com.eldetor.app.invite;

/**
 * 邀请分享文案格式化器。
 *
 * <p>根据邀请码和分享链接生成标准化的分享文案。
 */
public final class InviteShareFormatter {
  private static final String DEFAULT_INVITE_URL = "https://i.shortplay.example/invite?code=";

  private InviteShareFormatter() {}

  /** 有效邀请码缺少分享链接时，拼接默认邀请页地址。 */
  public static String resolveUrl(String inviteCode, String shareUrl) {
    // An invalid code returns "" even when a share URL is supplied.
    String parsedCode = InviteCodeParser.parse(inviteCode);
    if (parsedCode.isEmpty()) return "";
    String url = shareUrl == null ? "" : shareUrl.trim();
    // A blank or null URL falls back to the default link plus the code, e.g. code "AB12" gives the
    // default prefix followed by "AB12".
    return url.isEmpty() ? DEFAULT_INVITE_URL + parsedCode : url;
  }

  /**
   * 格式化分享文案。
   *
   * @param shareText 分享文案
   * @param inviteCode 邀请码
   * @param shareUrl 分享链接
   * @return 格式化后的分享文案
   */
  public static String format(String shareText, String inviteCode, String shareUrl) {
    String parsedCode = InviteCodeParser.parse(inviteCode);
    if (parsedCode.isEmpty()) return "";
    String url = resolveUrl(parsedCode, shareUrl);
    String text = shareText == null ? "" : shareText.trim();
    if (text.isEmpty()) text = "流光映画邀请码：" + parsedCode;
    // The contains check keeps the link from appearing twice when the caller's text already
    // includes it.
    return url.isEmpty() || text.contains(url) ? text : text + "\n" + url;
  }
}
