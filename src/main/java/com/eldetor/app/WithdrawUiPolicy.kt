/*
 * Supplies withdrawal screen constants and makes a server withdrawal config usable by the UI.
 * normalize returns fallbackConfig when the config is null or no amount survives; otherwise it
 * keeps positive amounts rescaled to two decimals, maps reviewMode to automatic or manual with
 * matching text, and drops repeated amounts.
 */
package com.eldetor.app

import com.eldetor.app.data.WithdrawalAmountOption
import com.eldetor.app.data.WithdrawalConfigResponse
import java.math.BigDecimal

internal object WithdrawUiPolicy {
    const val FREQUENCY_LABEL = "每日一次"
    const val REVIEW_LABEL = "按档位审核"
    const val DEFAULT_AMOUNT = "0.30"

    // Quick amount buttons; the first two are auto-reviewed in the fallback config.
    val QUICK_AMOUNTS = listOf("0.30", "1.00", "5.00", "10.00", "50.00")

    fun fallbackConfig(): WithdrawalConfigResponse {
        val amounts = QUICK_AMOUNTS.mapIndexed { index, amount ->
            val automatic = index < 2
            WithdrawalAmountOption(
                amount = amount,
                reviewMode = if (automatic) "automatic" else "manual",
                reviewText = if (automatic) "自动审核" else "人工审核"
            )
        }
        return WithdrawalConfigResponse(
            amounts = amounts,
            notice = "0.30元和1元通过安全检查后自动审核，其余档位人工审核"
        )
    }

    fun normalize(config: WithdrawalConfigResponse?): WithdrawalConfigResponse {
        if (config == null) return fallbackConfig()
        val amounts = config.amounts.mapNotNull { option ->
            val value = runCatching { BigDecimal(option.amount).setScale(2) }.getOrNull()
            if (value == null || value <= BigDecimal.ZERO) {
                return@mapNotNull null
            }
            option.copy(
                amount = value.toPlainString(),
                reviewMode = if (option.reviewMode == "automatic") "automatic" else "manual",
                reviewText = if (option.reviewMode == "automatic") "自动审核" else "人工审核"
            )
        }.distinctBy { it.amount }
        if (amounts.isEmpty()) return fallbackConfig()
        return config.copy(amounts = amounts)
    }
}
