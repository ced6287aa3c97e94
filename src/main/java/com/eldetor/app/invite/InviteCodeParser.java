/*
 * Extracts an invite code of 1 to 32 characters from letters, digits, '_' and '-'. The input may
 * be a bare code, text that starts with the branded prefix, or branded text with the code inline.
 * parse accepts a bare code as is; parseClipboard handles the prefixed and inline forms.
 */
package com.eldetor.app.invite;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 兼容纯邀请码和品牌化分享文案，并拒绝格式不符的前缀内容。 */
public final class InviteCodeParser {
  private static final String ASCII_PREFIX = "流光映画邀请码:";
  private static final String FULL_WIDTH_PREFIX = "流光映画邀请码：";
  private static final Pattern VALID_CODE = Pattern.compile("[0-9A-Za-z_-]{1,32}");
  private static final Pattern VALID_URL = Pattern.compile("https?://\\S+");
  /**
   * The negative lookahead rejects codes longer than 32 characters instead of cutting them short:
   * a 33-character code finds no match.
   */
  private static final Pattern BRANDED_INLINE_CODE =
      Pattern.compile("流光映画[，, \\t]*邀请码[：:]\\s*([0-9A-Za-z_-]{1,32})(?![0-9A-Za-z_-])");

  private InviteCodeParser() {}

  /** 解析手动输入或服务端返回的邀请码；非纯邀请码时按剪贴板规则解析。 */
  public static String parse(String value) {
    if (value == null) return "";
    String trimmed = value.trim();
    // A bare code such as "AB_12" is returned trimmed; anything else, such as prefixed text, goes
    // through the clipboard rules.
    if (VALID_CODE.matcher(trimmed).matches()) return trimmed;
    return parseClipboard(trimmed);
  }

  /** 有前缀时只从前缀后的首行提取并验证字符集；无前缀时匹配品牌化文案中的邀请码。 */
  public static String parseClipboard(String value) {
    if (value == null) return "";
    String trimmed = value.trim();
    // Null means neither prefix is present, so only the inline branded form is tried.
    String body = stripPrefix(trimmed);
    if (body == null) {
      Matcher matcher = BRANDED_INLINE_CODE.matcher(trimmed);
      return matcher.find() ? matcher.group(1) : "";
    }
    int end = firstLineBreak(body);
    String code = end >= 0 ? body.substring(0, end).trim() : body.trim();
    if (!VALID_CODE.matcher(code).matches()) return "";
    // 首行之后只允许跟一个 http(s) 链接，其他附加文字一律拒绝。
    if (end >= 0) {
      String remaining = body.substring(end).trim();
      // The rest must be one token without whitespace, so two links or a link followed by text are
      // rejected.
      if (!remaining.isEmpty() && !VALID_URL.matcher(remaining).matches()) return "";
    }
    return code;
  }

  private static String stripPrefix(String value) {
    // The full-width colon variant is tried first; whitespace after either prefix is dropped.
    if (value.startsWith(FULL_WIDTH_PREFIX)) return value.substring(FULL_WIDTH_PREFIX.length()).trim();
    if (value.startsWith(ASCII_PREFIX)) return value.substring(ASCII_PREFIX.length()).trim();
    return null;
  }

  private static int firstLineBreak(String value) {
    // Returns the position of whichever of '\r' or '\n' comes first, or -1 if there is neither.
    int carriageReturn = value.indexOf('\r');
    int lineFeed = value.indexOf('\n');
    if (carriageReturn < 0) return lineFeed;
    if (lineFeed < 0) return carriageReturn;
    return Math.min(carriageReturn, lineFeed);
  }
}
