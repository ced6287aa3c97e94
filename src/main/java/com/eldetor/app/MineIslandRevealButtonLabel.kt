/*
 * Builds the reveal button label from the loading flag and the mine status. Both states are read
 * inside the composable block, so any change recomposes the text.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.MineIslandStatusResponse

internal class MineIslandRevealButtonLabel(
    private val loading: MutableState<Boolean>,
    private val mineStatus: MutableState<MineIslandStatusResponse?>,
) {
    val content: @Composable RowScope.() -> Unit = { Text(
                            text = when {
                                // Branches are checked from the top down. Loading wins first. With
                                // zero chances, or no status at all, the ad offer comes before the
                                // used-up text when ads are allowed. Next comes the revive wait,
                                // and last the opened count out of 9, which defaults to 0. For
                                // example, remainingCount 0 with canWatchAdForChance false gives
                                // the used-up text.
                                loading.value -> "处理中…"
                                (mineStatus.value?.remainingCount ?: 0) <= 0 &&
                                    mineStatus.value?.canWatchAdForChance == true -> "看广告增加 1 次"
                                (mineStatus.value?.remainingCount ?: 0) <= 0 -> "今日增加次数已用完"
                                mineStatus.value?.phase == "waiting_revive" -> "发现炸弹 · 请选择处理方式"
                                else -> "请选择红包  ${mineStatus.value?.openedCount ?: 0}/9"
                            },
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Black,
                        )
                    }
}
