/*
 * Picks the one action a tap on a packet should lead to, and finds the caller's own place in a
 * claim list. The action method checks its conditions in a fixed order and returns on the first
 * match, so an earlier check wins over a later one; for example, a busy flag yields WAIT even for
 * a claimed packet.
 */
package com.eldetor.app

import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket

object RedpacketMineInteraction {
    enum class Action {
        WAIT, RECOVER, VIEW_RESULT, VIEW_DETAILS, CHECK_STATE,
        CHECK_BALANCE, INSUFFICIENT, UNAVAILABLE, CLAIM
    }

    fun action(
        packet: RedpacketMinePacket,
        busy: Boolean,
        pendingPacketId: String?,
        hasOtherPending: Boolean,
        hasResult: Boolean,
        enabled: Boolean,
        balance: Long?,
        now: Long
    ): Action {
        if (busy) return Action.WAIT
        if (hasResult || packet.myClaimed == true) return Action.VIEW_RESULT
        if (pendingPacketId == packet.id) return Action.RECOVER
        if (packet.isSender == true) return Action.VIEW_DETAILS
        if (hasOtherPending) return Action.WAIT
        if (packet.isSender == null || packet.myClaimed == null) {
            return Action.CHECK_STATE
        }
        // By this point isSender and myClaimed are both false. A now of zero or less counts as
        // unknown time, and a packet exactly at expiresAt counts as expired.
        if (packet.status != "ACTIVE" || now <= 0L || now >= packet.expiresAt) {
            return Action.VIEW_DETAILS
        }
        if (!enabled) return Action.UNAVAILABLE
        if (balance == null) return Action.CHECK_BALANCE
        if (balance < packet.penaltyGold) return Action.INSUFFICIENT
        return Action.CLAIM
    }

    fun ownClaimPosition(detail: RedpacketMineDetail): Int? {
        val index = detail.claims.indexOfFirst { it.isMine == true }
        // A mine claim at index 2 gives position 3, and no mine claim gives null.
        return index.takeIf { it >= 0 }?.plus(1)
    }
}
