package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Marks the slot as failed and allows at most two retries.
internal fun FeedAdErrorHandler(
    failedState: MutableState<Boolean>,
    retryAttemptState: MutableIntState,
): (String) -> Unit =
    {
    failedState.value = true
    if (retryAttemptState.intValue < 2) {
        // Count stops at 2; later errors still set failed but leave it unchanged.
        retryAttemptState.intValue = retryAttemptState.intValue + 1
    }
    }
