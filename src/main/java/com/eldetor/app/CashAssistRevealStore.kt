/*
 * Persists one reveal receipt per user and campaign in private shared preferences as a code field
 * and an amount field; read rebuilds it, save commits both together, and clear removes both.
 */
package com.eldetor.app

import android.content.Context
import android.content.SharedPreferences

internal class CashAssistRevealStore(context: Context, userId: Long) {
    private val preferences = context.getSharedPreferences("cash_assist_reveal_receipts", Context.MODE_PRIVATE)
    private val owner = userId.toString()

    fun read(campaignCode: String): CashAssistRevealReceipt? {
        if (campaignCode.isBlank()) return null
        val code = preferences.getString(key(campaignCode, "code"), null)?.takeIf(String::isNotBlank) ?: return null
        // An unparseable, infinite or non-positive amount becomes null instead of failing the
        // read, so the receipt still returns with only its code.
        val amount = preferences.getString(key(campaignCode, "amount"), null)
            ?.toDoubleOrNull()
            ?.takeIf { it.isFinite() && it > 0.0 }
        return CashAssistRevealReceipt(code, amount)
    }

    fun save(campaignCode: String, receipt: CashAssistRevealReceipt): Boolean =
        preferences.edit()
            .putString(key(campaignCode, "code"), receipt.capsuleCode)
            .putString(key(campaignCode, "amount"), receipt.amount?.toString())
            .commit()

    fun clear(campaignCode: String, capsuleCode: String) {
        // Removal is skipped when another capsule's receipt is stored now, so a stale clear leaves
        // the newer one in place.
        if (read(campaignCode)?.capsuleCode != capsuleCode) return
        preferences.edit()
            .remove(key(campaignCode, "code"))
            .remove(key(campaignCode, "amount"))
            .apply()
    }

    // Entries are scoped per user: "<userId>:<campaignCode>:<field>"
    private fun key(campaignCode: String, suffix: String) = "$owner:$campaignCode:$suffix"
}
