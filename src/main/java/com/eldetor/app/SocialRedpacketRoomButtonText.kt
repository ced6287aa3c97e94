/*
 * Renders a button label that switches between two fixed texts on the shared loading flag, so it
 * reads differently while a request is in flight.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SocialRedpacketRoomButtonText(
    private val loadingState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            if (loadingState.value) {
                "创建中"
            } else {
                "确认发起"
            }
        )
    }
}
