/*
 * Wraps mineIslandRestartRound in a lambda, so the restart runs only when the returned function is
 * invoked, using the captured state holders.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.MineIslandStatusResponse

fun mineIslandRestartAction(
    loading: MutableState<Boolean>,
    mineStatus: MutableState<MineIslandStatusResponse?>,
    rewardFailure: MutableState<String?>,
): () -> Unit = {
    mineIslandRestartRound(
        loading = loading,
        mineStatus = mineStatus,
        rewardFailure = rewardFailure,
    )
}
