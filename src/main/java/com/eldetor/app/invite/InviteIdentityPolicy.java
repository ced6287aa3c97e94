/*
 * Filters invite codes from the server or from local storage through the same parser, so only
 * well-formed codes get through. A stored code is used only when the caller marks it as trusted.
 */
package com.eldetor.app.invite;

/**
 * 邀请身份的可信来源策略。
 */
public final class InviteIdentityPolicy {
  private InviteIdentityPolicy() {}

  /** 服务端返回的邀请码统一走邀请码解析以过滤格式不符的值。 */
  public static String fromServer(String inviteCode) {
    return InviteCodeParser.parse(inviteCode);
  }

  /** 仅在 trusted 为 true 时恢复本地保存的邀请码。 */
  public static String restoreStored(String inviteCode, boolean trusted) {
    // An untrusted stored value always yields "", whatever it contains.
    return trusted ? fromServer(inviteCode) : "";
  }
}
