/*
 * Renders a withdrawal form card inside a lazy list item: a payout-method picker and a row of
 * quick-amount tiles. Each tile's highlight follows the two state holders passed in, and each tap
 * writes to them, so the caller owns the selection and this class keeps no state of its own.
 * Nothing here validates or submits the chosen values.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller creates and holds both states, so the selection survives recomposition and the caller
 * can read it.
 */
class ReplicaWithdrawItemContent(
    private val method: MutableIntState,
    private val amount: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color.White).padding(12.dp)) {
            Text("提现方式", fontSize = 16.sp, fontWeight = FontWeight.Black)
            Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // With a single option, 0 is the only index ever written, and any other method
                // value leaves no tile highlighted.
                listOf("微信").forEachIndexed { index, item ->
                    val selected = method.intValue == index
                    // remember(index) keeps one click lambda across recompositions; a tap stores
                    // the index, which recomposes every tile so only the matching one gets the
                    // orange border.
                    Text(item, modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).background(if (selected) Color(0xFFFFF1E5) else Color(0xFFF5F5F5)).border(1.dp, if (selected) Color(0xFFFF7A00) else Color.Transparent, RoundedCornerShape(8.dp)).clickable(onClick = remember(index) { { method.intValue = index } }).padding(vertical = 10.dp), color = if (selected) Color(0xFFFF6D00) else Color(0xFF555555), fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                }
            }
            Text("微信提现到账后，请及时确认收款", modifier = Modifier.padding(top = 8.dp), color = Color(0xFFFF7A00), fontSize = 11.sp)
            Text("10000金币 = 1元，可提现余额已按金币自动折算", modifier = Modifier.padding(top = 6.dp), color = Color(0xFF888888), fontSize = 11.sp)
            Text("提现金额", modifier = Modifier.padding(top = 14.dp), fontSize = 16.sp, fontWeight = FontWeight.Black)
            Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                WithdrawUiPolicy.QUICK_AMOUNTS.forEach { item ->
                    val quickAmount = "${item}元\n每日一次\n按档位审核"
                    // Selection is plain string equality, so an amount that is not in
                    // QUICK_AMOUNTS highlights no tile.
                    val selected = amount.value == item
                    Text(quickAmount, modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp)).background(if (selected) Color(0xFFFFF1E5) else Color(0xFFF6F6F6)).border(1.dp, if (selected) Color(0xFFFF7A00) else Color.Transparent, RoundedCornerShape(10.dp)).clickable(onClick = remember(item) { { amount.value = item } }).padding(vertical = 10.dp), color = if (selected) Color(0xFFFF6D00) else Color(0xFF333333), fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 18.sp)
                }
            }
        }
    }
}
