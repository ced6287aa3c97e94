/*
 * Draws the message at index i of a fixed list as a LiveActivityRow inside a lazy list item; an
 * out-of-range index throws.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.eldetor.app.data.SocialRedpacketMessageItem

internal class MessageRowContent(
    private val items: List<SocialRedpacketMessageItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        LiveActivityRow(items.get(i))
    }
}
