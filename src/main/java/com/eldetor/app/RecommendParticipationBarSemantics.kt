/*
 * Gives a composable node a button role and a fixed spoken label, for use wherever a semantics
 * lambda is expected.
 */
package com.eldetor.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal object RecommendParticipationBarSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Screen readers announce the node as a button.
        semantics.role = Role.Button
        semantics.contentDescription = "我的活动"
    }
}
