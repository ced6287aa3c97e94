/*
 * Picks one of three fixed messages for a reward callback, and a skip outranks every other detail.
 */
package com.eldetor.app.ads

/** Maps SDK reward callback details into a user-facing message. */
object RewardCallbackPolicy {
    const val MESSAGE_NOT_ELIGIBLE = "未达到广告奖励条件，请完整观看并等待倒计时结束"
    const val MESSAGE_SKIPPED = "已跳过广告，未达到奖励条件"
    const val MESSAGE_CONFIRMATION_ERROR = "广告已完成，但奖励确认异常，请稍后重试"

    private val serverConfirmationErrorCodes = setOf(40001, 40002, 50001, 50002)

    fun invalidRewardMessage(
        skipped: Boolean,
        errorCode: Int?,
        reason: Int?,
        serverSideVerification: Boolean
    ): String {
        if (skipped) return MESSAGE_SKIPPED
        // The confirmation message applies only with server-side verification, and a match on
        // either errorCode or reason is enough; null never matches. For example, errorCode 40002
        // without verification falls through to the not-eligible message.
        if (serverSideVerification &&
            (errorCode in serverConfirmationErrorCodes ||
                reason in serverConfirmationErrorCodes)
        ) {
            return MESSAGE_CONFIRMATION_ERROR
        }
        return MESSAGE_NOT_ELIGIBLE
    }
}
