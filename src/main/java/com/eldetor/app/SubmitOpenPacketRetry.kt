/*
 * Runs one delayed resubmission of a red packet open request. It passes the shared states and
 * callbacks through to submitOpenPacket unchanged, so the retry updates the same UI as the first
 * attempt. Each retry sends the count one higher.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldetor.app.data.OpenRedpacketRequest
import com.eldetor.app.data.RedpacketGroupResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits two seconds, then submits the same open request again with the next retry count.
internal class SubmitOpenPacketRetry(
    private val request: OpenRedpacketRequest,
    private val retryCount: Int,
    private val onGoldChanged: ((Long) -> Unit)?,
    private val toast: (String) -> Unit,
    private val scope: CoroutineScope,
    private val openingId: MutableState<Long?>,
    private val receivedRewardGold: MutableState<Long?>,
    private val loading: MutableState<Boolean>,
    private val group: MutableState<RedpacketGroupResponse?>,
    private val visibleCount: MutableIntState,
    private val liveMembers: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The delay suspends without blocking the thread, and cancelling the coroutine during the
        // wait skips the resubmission.
        delay(2000)
        // For example, a request first sent with retry count 0 is resent with count 1.
        submitOpenPacket(onGoldChanged, toast, scope, openingId, receivedRewardGold, loading, group, visibleCount, liveMembers, request, retryCount + 1)
    }
}
