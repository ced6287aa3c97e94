/*
 * Draws one white card with two sections: the payout account and the amount tiers. Every input is
 * a MutableState owned by the caller. The card reads flags and data from those states and writes
 * back only to authorizingAccount, authorizationLaunched and amount, and those writes cause
 * recomposition. The account section shows one of three branches: loading, a bound account, or an
 * unbound prompt. Both authorization entry points run the same block through SecurityGuard.guard,
 * and the tier section records the tapped tier's amount string in amount.
 */
package com.eldetor.app

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.WithdrawalAccountResponse
import com.eldetor.app.data.WithdrawalConfigResponse

/** Withdrawal method (Alipay account) and amount selection card of the withdraw list. */
@Composable
internal fun LazyItemScope.WithdrawItemContent(
    accountLoading: MutableState<Boolean>,
    accountState: MutableState<WithdrawalAccountResponse>,
    authorizingAccount: MutableState<Boolean>,
    toast: (String) -> Unit,
    context: Context,
    authorizationLaunched: MutableState<Boolean>,
    configLoading: MutableState<Boolean>,
    withdrawalConfig: MutableState<WithdrawalConfigResponse>,
    amount: MutableState<String>
) {
    // Modifier order matters: clip comes before background so the rounded corners cut the white
    // fill, and padding comes after background so the inset stays inside the white area.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("提现方式", fontSize = 18.sp, fontWeight = FontWeight.Black)
        // Nothing in this row is clickable, so the payout method is shown highlighted as a fixed
        // choice rather than a selectable option.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .height(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFFFF1E5))
                .border(1.dp, Color(0xFFFF7A00), RoundedCornerShape(8.dp))
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text has no vertical alignment of its own, so the 4dp top padding pushes the single
            // character down inside the 28dp square badge.
            Text(
                "支",
                color = Color.White,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFF1677FF))
                    .padding(top = 4.dp)
            )
            // weight(1f) takes the leftover row width, which pushes the trailing label onto the
            // right edge.
            Text(
                "支付宝",
                color = Color(0xFF222222),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 10.dp).weight(1f)
            )
            Text("唯一提现方式", color = Color(0xFFFF6D00), fontSize = 12.sp)
        }
        // Loading is checked first, so a stale accountState.bound is not shown while a read is in
        // progress; only after that does bound choose between the account card and the unbound
        // prompt.
        if (accountLoading.value) {
            Text("正在读取支付宝收款账户...", color = Color(0xFF777777), fontSize = 13.sp, modifier = Modifier.padding(top = 14.dp))
        } else if (accountState.value.bound) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFF7F8FA))
                    .padding(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // The masked name and masked account are shown exactly as received, joined
                        // by two spaces.
                        Text("${accountState.value.realNameMask}  ${accountState.value.accountMask}", color = Color(0xFF333333), fontWeight = FontWeight.Bold)
                        // officialAuthorized picks both this hint and the action label below. An
                        // authorized account is offered re-authorization, and an older account is
                        // offered an upgrade.
                        Text(
                            if (accountState.value.officialAuthorized) "已通过支付宝官方授权，提现将转入此账户" else "历史收款账户，建议升级为支付宝官方授权",
                            color = Color(0xFF777777),
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                    // The link is disabled while authorizingAccount is true, so repeated taps
                    // during a pending authorization are ignored.
                    Text(
                        if (accountState.value.officialAuthorized) "重新授权" else "升级绑定",
                        color = Color(0xFF1677FF),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable(
                            enabled = !authorizingAccount.value
                        ) {
                            // The flag writes and the toast sit inside the guard block, so they
                            // happen only if SecurityGuard.guard invokes it. toAlipay is called
                            // before the flags are set. The button at 136 repeats this exact
                            // sequence, so changes must be made in both places.
                            SecurityGuard.guard(context) {
                                BindingCenter.toAlipay(context, toast)
                                authorizingAccount.value = true
                                // authorizationLaunched is only written in this function, never
                                // read; its meaning belongs to the caller.
                                authorizationLaunched.value = true
                                toast("正在打开支付宝官方授权，请完成后返回 App")
                            }
                        }
                    )
                }
            }
        } else {
            Text(
                "绑定支付宝后，提现将直接转入当前授权的实名账户。无需填写手机号或姓名。",
                color = Color(0xFF666666),
                fontSize = 13.sp,
                lineHeight = 20.sp,
                modifier = Modifier.padding(top = 12.dp)
            )
            // Both enabled and the label key off authorizingAccount. After a tap the button stays
            // disabled and shows the waiting label, and nothing in this card clears the flag.
            Button(
                onClick = {
                    SecurityGuard.guard(context) {
                        BindingCenter.toAlipay(context, toast)
                        authorizingAccount.value = true
                        authorizationLaunched.value = true
                        toast("正在打开支付宝官方授权，请完成后返回 App")
                    }
                },
                enabled = !authorizingAccount.value,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(44.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1677FF))
            ) {
                Text(
                    if (authorizingAccount.value) "等待授权结果" else "支付宝官方授权",
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // These two notes sit outside the account branches, so they appear in the loading, bound
        // and unbound states alike.
        Text(
            "授权仅用于确认提现收款账户，不会获取支付密码或自动扣款。",
            color = Color(0xFFFF7A00),
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        Text(
            "100000金币 = 1元，可提现余额已按金币自动折算",
            color = Color(0xFF888888),
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 6.dp)
        )
        Text("提现金额", fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = 18.dp))
        // The sync note does not hide the tiers; whatever amounts withdrawalConfig currently holds
        // still render beneath it.
        if (configLoading.value) {
            Text("正在同步后台提现档位...", color = Color(0xFF777777), fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp))
        }
        Column(
            Modifier.fillMaxWidth().padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // chunked(3) splits the tiers into rows of at most three. For example, seven amounts
            // give rows of 3, 3 and 1, and an empty list gives no rows.
            withdrawalConfig.value.amounts.chunked(3).forEach { amounts ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    amounts.forEach { option ->
                        val selected = amount.value == option.amount
                        // remember keyed on option keeps the same lambda across recompositions
                        // while the option is equal, so clickable receives a stable callback.
                        val onClick: () -> Unit = remember(option) {
                            { amount.value = option.amount }
                        }
                        Column(
                            Modifier
                                .weight(1f)
                                .height(78.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) Color(0xFFFFF1E5) else Color(0xFFF6F6F6))
                                .border(1.dp, if (selected) Color(0xFFFF7A00) else Color.Transparent, RoundedCornerShape(10.dp))
                                .clickable(onClick = onClick),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Trailing zeros are removed for display only; amount still stores the
                            // raw string. For example, "10.00" becomes 1E+1 after
                            // stripTrailingZeros and "10" after toPlainString, "0.30" becomes
                            // "0.3", and a non-numeric string is shown unchanged.
                            val displayAmount = option.amount.toBigDecimalOrNull()
                                ?.stripTrailingZeros()
                                ?.toPlainString()
                                ?: option.amount
                            Text("${displayAmount}元", color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Black)
                            Text("每日一次", color = Color(0xFF999999), fontSize = 11.sp, modifier = Modifier.padding(top = 2.dp))
                            Text(
                                option.reviewText,
                                color = if (option.reviewMode == "automatic") Color(0xFF169B62) else Color(0xFFFF6D00),
                                fontSize = 11.sp
                            )
                        }
                    }
                    // Spacers fill the empty slots so every cell in a short last row keeps
                    // one-third width. A row with one tier gets two spacers. chunked(3) never
                    // yields more than three tiers per row, so the count is never negative.
                    repeat(3 - amounts.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
        // The default notice is used when the configured notice is empty or whitespace only.
        Text(
            withdrawalConfig.value.notice.ifBlank { "小额档位自动审核，其余档位人工审核" },
            color = Color(0xFF666666),
            fontSize = 12.sp,
            lineHeight = 18.sp,
            modifier = Modifier.padding(top = 12.dp)
        )
        // The security note is shown only when the config enables security checks; otherwise the
        // card ends at the notice.
        if (withdrawalConfig.value.securityCheckEnabled) {
            Text(
                "安全保护：提交、审核和打款前均会检查设备、账号风险、收款账户及收益来源。",
                color = Color(0xFFD35400),
                fontSize = 12.sp,
                lineHeight = 18.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}
