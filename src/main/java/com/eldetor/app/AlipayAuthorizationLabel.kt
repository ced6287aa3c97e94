/*
 * Renders a row-scoped Text whose wording follows authorizingAccount: an opening-Alipay notice
 * while true, otherwise a prompt to authorize binding there.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AlipayAuthorizationLabel(
    private val authorizingAccount: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Label() {
        Text(if (authorizingAccount.value) "正在打开支付宝..." else "去支付宝授权绑定")
    }
}
