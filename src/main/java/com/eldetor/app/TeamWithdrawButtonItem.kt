/*
 * Draws the full-width team withdrawal button inside a lazy list item and submits a withdrawal
 * through ApiClient when it is tapped. All state comes from the caller: the typed amount, the
 * submitting flag, the pending request id and amount, and the SharedPreferences. A tap sets
 * submitting before the call and passes the same states to WithdrawRequestCallback, which receives
 * the result. A new request id is handed to rememberPendingRequest together with its money2 amount
 * before the request is sent.
 */
package com.eldetor.app

import android.content.SharedPreferences
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.TeamWithdrawConfigResponse
import com.eldetor.app.data.TeamWithdrawRequest
import com.eldetor.app.data.UserSession
import java.math.BigDecimal
import java.util.UUID

/**
 * Holds no state of its own, so any change made elsewhere to these MutableState values shows up on
 * the next recomposition.
 */
internal class TeamWithdrawButtonItem(
    private val data: TeamWithdrawConfigResponse?,
    private val submitting: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val toast: (String) -> Unit,
    private val pendingRequestId: MutableState<String>,
    private val pendingRequestAmount: MutableState<String>,
    private val requestPreferences: SharedPreferences,
    private val onSubmitted: () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        with(item) {
            // Enabled needs three things: nothing in flight, data?.enabled being true, and an
            // amount that decimalOrZero puts above zero. bound is checked only on click, so an
            // enabled but unbound config still taps and gets a toast.
            Button(
                onClick = {
                    if (data == null || !data.bound) {
                        // Returns before submitting is set, so the button stays usable after this
                        // toast.
                        toast("请先完成支付宝官方授权")
                        return@Button
                    }
                    submitting.value = true
                    val withdrawAmount = money2(amount.value)
                    // Reuse the pending request id while the amount is unchanged so a retry is not submitted twice
                    val requestId = pendingRequestId.value.takeIf { it.isNotBlank() && pendingRequestAmount.value == withdrawAmount }
                        ?: UUID.randomUUID().toString().also {
                            // Example: if the pending amount is "10.00" and money2 gives "10.00"
                            // again, the stored id is reused. If it now gives "12.00", takeIf
                            // yields null and a new UUID replaces the pending pair.
                            rememberPendingRequest(requestPreferences, pendingRequestId, pendingRequestAmount, it, withdrawAmount)
                        }
                    ApiClient.service.applyTeamWithdraw(
                        TeamWithdrawRequest(UserSession.userId, withdrawAmount, requestId)
                    ).enqueue(WithdrawRequestCallback(toast, onSubmitted, submitting, requestPreferences, pendingRequestId, pendingRequestAmount))
                },
                enabled = !submitting.value && data?.enabled == true && decimalOrZero(amount.value) > BigDecimal.ZERO,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = TeamOrange),
                modifier = Modifier.fillMaxWidth().height(54.dp)
            ) {
                // The label follows the same submitting flag that disables the button.
                Text(if (submitting.value) "提交中..." else "确认团队提现", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            }
        }
    }
}
