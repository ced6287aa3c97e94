/*
 * Stores edited text in the blessing state, keeping at most 60 characters.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

internal class SocialRedpacketRoomBlessingSetter(
    private val newRoomBlessing: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        newRoomBlessing.value = it.take(60)
    }
}
