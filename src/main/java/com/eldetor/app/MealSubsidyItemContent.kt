/*
 * Draws one row of meal-subsidy slot cards inside a lazy list, taking the row's slots from items
 * at the given index. For each slot it works out whether the slot is claimed and whether it is
 * active from the shared state holders (claimed set, status-loaded flag, current slot, server
 * minute and loading flag). From that it picks a status label, a button label and the card's
 * colours. The button's click handler comes from mealSubsidyClickAction, which receives the same
 * state holders and callbacks. It is remembered per slot and enabled only on the active card while
 * nothing is loading. A row with a single slot gets a trailing spacer so its card keeps the same
 * width as cards in full rows.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The mutable state holders are read through .value and .intValue during composition, so a change
 * to any of them recomposes the cards that read it.
 */
internal class MealSubsidyItemContent(
    private val items: List<List<MealSubsidySlot>>,
    private val claimedSlots: MutableState<Set<String>>,
    private val statusLoaded: MutableState<Boolean>,
    private val currentSlot: MutableState<String?>,
    private val serverMinute: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val showRewardVideo: (onVerified: () -> Unit, onFail: (String) -> Unit) -> Unit,
    private val onGoldChanged: (Long) -> Unit
) {
    /**
     * Invoked once per lazy-list item with that item's index; index must be a valid position in
     * items.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items[index] throws if index is outside the list, so the lazy list's item count must
        // match items.size.
        val rowSlots = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            rowSlots.forEach { slot ->
                val claimed = slot.id in claimedSlots.value
                // A slot is active only when status has loaded, it is the current slot and it is
                // not yet claimed; claimed always wins over current.
                val active = statusLoaded.value &&
                    currentSlot.value == slot.id &&
                    !claimed
                // Branch order matters: claimed first, then unknown status (not loaded, or a
                // negative server minute), then before start, at or after end, and active. For
                // example, with startMinute 660, endMinute 780 and timeRange "11:00-13:00", minute
                // 600 shows "11:00" plus the opening suffix. Minute 780 counts as expired because
                // endMinute is exclusive. A slot inside its window that is not currentSlot falls
                // to the else label.
                val timeLabel = when {
                    claimed -> "已领取"
                    !statusLoaded.value ||
                        serverMinute.intValue < 0 -> "状态加载中"
                    serverMinute.intValue < slot.startMinute ->
                        "${slot.timeRange.substringBefore("-")}开启"
                    serverMinute.intValue >= slot.endMinute ->
                        "已过期"
                    active -> "可领取"
                    else -> "暂不可领"
                }
                // The loading text appears only on the active card; inactive cards repeat their
                // status label on the button.
                val buttonLabel = when {
                    active && loading.value -> "广告加载中"
                    active -> "看视频领取"
                    else -> timeLabel
                }
                // weight(1f) splits the row width evenly between the slots, and the active card
                // gets a 2dp accent border instead of the 1dp neutral one.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .height(220.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White)
                        .border(
                            if (active) 2.dp else 1.dp,
                            if (active) Color(0xFFE8452D) else Color(0xFFE8E1DA),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(14.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = slot.title,
                        color = Color(0xFF292929),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = slot.timeRange,
                        modifier = Modifier.padding(top = 13.dp),
                        color = Color(0xFFB87320),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "奖励实时结算",
                        modifier = Modifier.padding(top = 5.dp),
                        color = Color(0xFF777777),
                        fontSize = 12.sp
                    )
                    Text(
                        text = timeLabel,
                        modifier = Modifier.padding(top = 10.dp),
                        color = if (active) {
                            Color(0xFF16964A)
                        } else {
                            Color(0xFF777777)
                        },
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                            .height(44.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (active) {
                                    Color(0xFFE9412C)
                                } else {
                                    Color(0xFFF0F0F0)
                                }
                            )
                            .clickable(
                                enabled = active && !loading.value,
                                onClick = remember(toast, showRewardVideo, onGoldChanged, slot) {
                                    mealSubsidyClickAction(
                                        slot,
                                        toast,
                                        showRewardVideo,
                                        loading,
                                        statusLoaded,
                                        currentSlot,
                                        claimedSlots,
                                        serverMinute,
                                        onGoldChanged
                                    )
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = buttonLabel,
                            color = if (active) {
                                Color.White
                            } else {
                                Color(0xFF777777)
                            },
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Takes up the width of the missing second card, so a lone slot fills half the row
            // instead of all of it.
            if (rowSlots.size == 1) Spacer(modifier = Modifier.weight(1f))
        }
    }
}
