/*
 * Renders the list's empty-result card: a bag icon, a bold message and a small hint inside
 * MallStateCard. The keyword state is only read here, to pick between the two messages.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.MallEmptyItem(keyword: MutableState<String>) {
    MallStateCard {
        Icon(
            imageVector = Icons.Outlined.ShoppingBag,
            contentDescription = null,
            modifier = Modifier.size(42.dp),
            tint = MallOrange
        )
        Spacer(Modifier.height(8.dp))
        // A blank keyword, including one of only spaces, means no search is active, so the message
        // says nothing is listed; otherwise it says the search found no match.
        Text(
            text = if (keyword.value.isBlank()) "暂无上架商品" else "没有找到相关商品",
            color = MallText,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "后台上架后，刷新页面即可看到",
            color = MallSubText,
            fontSize = 12.sp
        )
    }
}
