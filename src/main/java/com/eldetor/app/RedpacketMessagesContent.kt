/*
 * Returns a lazy-list builder that emits a 10 dp top spacer, one row per message and a 28 dp
 * bottom spacer, in that order.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eldetor.app.data.RedpacketMessageItem

fun redpacketMessagesContent(messages: List<RedpacketMessageItem>): LazyListScope.() -> Unit {
    return {
        item {
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }
        items(
            items = messages,
            key = { it.id },
            contentType = { null }
        ) { item ->
            RedpacketMessageRow(
                item,
                false,
                null,
                {}
            )
        }
        item {
            Spacer(
                modifier = Modifier.height(28.dp)
            )
        }
    }
}
