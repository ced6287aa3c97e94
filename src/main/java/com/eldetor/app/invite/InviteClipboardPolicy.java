/*
 * Decides what to do with an invite code read from the clipboard, compared with the pending, saved
 * and server codes. Each of the three is normalized through InviteCodeParser.parse before
 * comparison. A code already saved or returned by the server is ignored, a code equal to the
 * pending one is routed again, and any other valid code is saved and routed.
 */
package com.eldetor.app.invite;

/** 剪贴板邀请码的采纳策略。 */
public final class InviteClipboardPolicy {
  public enum Action {
    IGNORE,
    ROUTE_EXISTING_PENDING,
    SAVE_AND_ROUTE
  }

  public static final class Decision {
    private final Action action; private final String inviteCode;
    private Decision(Action action, String inviteCode) { this.action = action; this.inviteCode = inviteCode; }
    public Action getAction() { return action; }
    public String getInviteCode() { return inviteCode; }
  }

  /**
   * Shared immutable result for every ignore case; its code is empty.
   */
  private static final Decision IGNORE = new Decision(Action.IGNORE, "");

  private InviteClipboardPolicy() {}

  public static Decision evaluate(String clipboard, String pending, String saved, String server) {
    String clipboardCode = InviteCodeParser.parseClipboard(clipboard);
    if (clipboardCode.isEmpty()) return IGNORE;
    // Checked before pending, so a code that is both saved and pending is ignored, not routed. A
    // null or blank stored value parses to "", which never equals a non-empty clipboard code.
    if (clipboardCode.equals(InviteCodeParser.parse(saved))) return IGNORE;
    if (clipboardCode.equals(InviteCodeParser.parse(server))) return IGNORE;
    if (clipboardCode.equals(InviteCodeParser.parse(pending))) {
      return new Decision(Action.ROUTE_EXISTING_PENDING, clipboardCode);
    }
    return new Decision(Action.SAVE_AND_ROUTE, clipboardCode);
  }
}
