/*
 * Sets a button role and a fixed Chinese description on any node that applies it; as an object,
 * one instance is shared by every caller.
 */
package com.eldetor.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal object RecommendTreasureCardSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
        // Accessibility services read this text for the node.
        semantics.contentDescription = "看广告得奖励，进入活跃宝箱"
    }
}
