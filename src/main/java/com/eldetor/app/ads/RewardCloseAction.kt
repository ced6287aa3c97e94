/*
 * The action taken when the ad closes, as chosen by RewardConfirmationGate.closeAction.
 */
package com.eldetor.app.ads

enum class RewardCloseAction {
    NONE,
    FAIL_INCOMPLETE,
    WAIT_FOR_CONFIRMATION
}
