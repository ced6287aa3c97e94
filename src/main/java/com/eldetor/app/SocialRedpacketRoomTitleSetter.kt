/*
 * Writes edited text to the title state, keeping only the first 30 characters of longer input.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SocialRedpacketRoomTitleSetter(
    private val newRoomTitle: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        newRoomTitle.value = it.take(30)
    }
}
