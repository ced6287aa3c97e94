/*
 * Composes one profile list item as a padded column: an asset card built from the wallet and
 * member level, an invite card, and two menu groups whose rows run callable action objects. The
 * caller owns every MutableState passed in, and these actions only read or write those holders.
 * Most actions are cached with remember, so recomposition reuses them.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eldetor.app.data.AppContentPageResponse
import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.WalletBalanceResponse

@Composable internal fun LazyItemScope.ProfileContentItem(wallet: WalletBalanceResponse, onIncome: () -> Unit, onWithdraw: () -> Unit, onWithdrawRecords: () -> Unit, onGoInvite: () -> Unit, toast: (String) -> Unit, memberLevel: MutableState<MemberLevelResponse>, inviteSummary: MutableState<InviteSummaryResponse?>, contentLoading: MutableState<Boolean>, contentPage: MutableState<AppContentPageResponse?>, showSettings: MutableState<Boolean>, smsFallback: MutableState<Boolean>, showPhoneLogin: MutableState<Boolean>, context: Context, activity: Activity) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(top = 0.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The VIP-level tap reuses onWithdraw and the VIP reminder reuses onGoInvite. The gold
        // balance is passed as text, while the cash figures pass unchanged.
        ProfileAssetCard(wallet.goldBalance.toString(), wallet.cashBalance, wallet.totalWithdraw, memberLevel.value, onIncome = onIncome, onWithdraw = onWithdraw, onWithdrawRecords = onWithdrawRecords, onVipLevel = onWithdraw, onVipRemind = onGoInvite)
        // A null summary is replaced by a default-constructed response, so the card never receives
        // null.
        ProfileInviteCard(inviteSummary.value ?: InviteSummaryResponse(), onGoInvite)
        // These are keyed on toast, so a new toast callback rebuilds them. The unkeyed About
        // action lives for the whole composition.
        val onCustomerService = remember(toast) { OnlineServiceAction(toast) }
        val onFeedback = remember(toast) { FeedbackAction(contentLoading, toast, contentPage, showSettings) }
        val onAbout = remember { ShowSettingsAction(showSettings) }
        ProfileMenuGroup(listOf(
            ProfileMenuSpec("客", "在线客服", "问题反馈与人工支持", onCustomerService),
            ProfileMenuSpec("见", "意见反馈", "提交产品建议与问题", onFeedback),
            ProfileMenuSpec("关", "关于我们", "版本、协议与隐私", onAbout),
        ))
        val onPhoneLogin = remember { ShowPhoneLoginAction(smsFallback, showPhoneLogin) }
        ProfileMenuGroup(listOf(
            ProfileMenuSpec("安", "账号与安全", "手机号登录、设备绑定", onPhoneLogin),
            ProfileMenuSpec("退", "退出登录", "清除本机登录状态", LogoutAction(context, activity)),
        ))
        Spacer(Modifier.height(18.dp))
    }
}
