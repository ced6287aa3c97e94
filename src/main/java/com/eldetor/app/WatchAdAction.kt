/*
 * Starts a reward video, showing a fixed completion toast on success and the player's own error
 * text on failure.
 */
package com.eldetor.app

internal class WatchAdAction(
    private val showRewardVideo: (onDone: () -> Unit, onError: (String) -> Unit) -> Unit,
    private val toast: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        showRewardVideo(
            AdDoneToast(toast),
            ToastMessageForwarder(toast)
        )
    }
}
