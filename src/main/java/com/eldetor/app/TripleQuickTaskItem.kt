/*
 * Builds a lazy list item whose task card requests a reward video, using the same string as its
 * sceneKey and as the scene.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The no-argument callback toasts a fixed message; the string callback toasts whatever message it
 * receives.
 */
internal fun TripleQuickTaskItem(
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit,
    toast: (String) -> Unit,
): @Composable LazyItemScope.() -> Unit =
    {
        MoneyTaskCard(
            title = "三连快赚",
            reward = "按广告实际收益动态结算",
            progress = "连续观看激励视频，金币实时到账",
            action = "去观看",
            sceneKey = "triple_quick",
            onClick = {
                showRewardVideoForScene(
                    "triple_quick",
                    { toast("广告观看完成") },
                    { message -> toast(message) },
                )
            },
        )
    }
