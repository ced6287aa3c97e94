/*
 * Reads an invite code and an optional assist id from share links and accepts them only when the
 * link passes strict checks. trustedParts parses a link and returns either both values or an empty
 * map, so a lookup on an untrusted link yields nothing. format rebuilds the clipboard text through
 * InviteShareFormatter. campaignFromClipboard reads the code with InviteCodeParser and then scans
 * lines for a trusted link carrying that same code.
 */
package com.eldetor.app.invite;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** 从可信提现助力链接中本地提取邀请与助力上下文。 */
public final class CashAssistInvitePayload {
  private CashAssistInvitePayload() {}

  /** 把可信助力链接规范化为剪贴板文本；无效链接返回空串。 */
  public static String format(String shareText) {
    // Every rejection yields an empty map, so a missing "code" entry means the link is untrusted.
    Map<String, String> parts = trustedParts(shareText);
    String code = parts.getOrDefault("code", "");
    if (code.isEmpty()) {
      return "";
    }
    // An empty text makes the formatter write the branded code line and then append the original
    // link on a new line.
    return InviteShareFormatter.format("", code, shareText);
  }

  /** 只采信与剪贴板邀请码匹配且域名可信的 assist。 */
  public static String campaignFromClipboard(String clipboard) {
    // The code must be readable from the clipboard as a whole before any line is checked, so a
    // bare link with no branded code line gives "".
    String code = InviteCodeParser.parseClipboard(clipboard);
    if (code.isEmpty() || clipboard == null) {
      return "";
    }
    for (String line : clipboard.split("[\\r\\n]+")) {
      Map<String, String> parts = trustedParts(line.trim());
      // Skips trusted links that carry a different code; the first line whose code matches decides
      // the result, even if its assist is empty.
      if (!code.equals(parts.get("code"))) {
        continue;
      }
      return parts.getOrDefault("assist", "");
    }
    return "";
  }

  private static Map<String, String> trustedParts(String shareText) {
    if (shareText == null) {
      return Collections.emptyMap();
    }
    try {
      // Throws on malformed input, and so do URLDecoder on bad percent escapes and
      // UUID.fromString; the catch below turns each of these into an empty map.
      URI uri = URI.create(shareText.trim());
      // Besides the allowed scheme, host and path, the link must have no user info, no fragment
      // and a query, and its port must be absent or 443.
      if (!InviteLinkPolicy.isAllowed(uri.getScheme(), uri.getHost(), uri.getPath())
          || uri.getUserInfo() != null
          || (uri.getPort() != -1 && uri.getPort() != 443)
          || uri.getFragment() != null
          || uri.getRawQuery() == null) {
        return Collections.emptyMap();
      }
      Map<String, String> values = new HashMap<>();
      for (String pair : uri.getRawQuery().split("&")) {
        String[] item = pair.split("=", 2);
        String name = URLDecoder.decode(item[0], StandardCharsets.UTF_8.name());
        String value = item.length < 2 ? "" : URLDecoder.decode(item[1], StandardCharsets.UTF_8.name());
        // 重复参数视为不可信链接
        if (values.put(name, value) != null) {
          return Collections.emptyMap();
        }
      }
      String code = values.getOrDefault("code", "");
      if (!code.matches("[0-9A-Za-z_-]{1,32}")) {
        return Collections.emptyMap();
      }
      String assist = values.getOrDefault("assist", "");
      if (!assist.isEmpty()
          && !UUID.fromString(assist).toString().equalsIgnoreCase(assist)) {
        return Collections.emptyMap();
      }
      return Map.of("code", code, "assist", assist);
    } catch (Exception ignored) {
      return Collections.emptyMap();
    }
  }
}
