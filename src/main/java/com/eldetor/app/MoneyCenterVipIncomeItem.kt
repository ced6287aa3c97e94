/*
 * Shows VipIncomeCard for the given wallet and the current member level. Reading memberLevel.value
 * during composition makes the card recompose when that state changes, and its click only sets the
 * shared dialog flag to true.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.WalletBalanceResponse

class MoneyCenterVipIncomeItem(
    private val wallet: WalletBalanceResponse,
    private val memberLevel: MutableState<MemberLevelResponse>,
    private val memberLevelDialogVisible: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        VipIncomeCard(wallet, memberLevel.value) {
            memberLevelDialogVisible.value = true
        }
    }
}
