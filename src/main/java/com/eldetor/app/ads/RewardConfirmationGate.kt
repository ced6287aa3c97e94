/*
 * One-way state for a single reward attempt. Whichever of confirm and failIfUnconfirmed succeeds
 * first settles it, and later calls return false. Once the attempt is settled, closeAction returns
 * NONE. Otherwise a completed video waits for confirmation and an incomplete one fails.
 */
package com.eldetor.app.ads

class RewardConfirmationGate {
    private var rewardConfirmed = false
    private var terminalFailure = false

    @Synchronized
    fun confirm(isValid: Boolean): Boolean {
        // An invalid callback does not settle the gate, so a later valid one can still confirm.
        if (!isValid || rewardConfirmed || terminalFailure) return false
        rewardConfirmed = true
        return true
    }

    @Synchronized
    fun failIfUnconfirmed(): Boolean {
        if (rewardConfirmed || terminalFailure) return false
        terminalFailure = true
        return true
    }

    @Synchronized
    fun closeAction(videoCompleted: Boolean): RewardCloseAction {
        if (rewardConfirmed || terminalFailure) return RewardCloseAction.NONE
        return if (videoCompleted) {
            RewardCloseAction.WAIT_FOR_CONFIRMATION
        } else {
            RewardCloseAction.FAIL_INCOMPLETE
        }
    }

    @Synchronized
    fun isRewardConfirmed(): Boolean = rewardConfirmed
}
