/*
 * Shows the minimum withdrawal hint, formatted through money2, and falls back to 1.00 when data is
 * null.
 */
package com.eldetor.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.eldetor.app.data.TeamWithdrawConfigResponse

internal class MinAmountHint(private val data: TeamWithdrawConfigResponse?) {
    @Composable
    operator fun invoke() {
        val min = data?.minWithdrawAmount?.let { money2(it) } ?: "1.00"
        Text("最低 ¥$min")
    }
}
