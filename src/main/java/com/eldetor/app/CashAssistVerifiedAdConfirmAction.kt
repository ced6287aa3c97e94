/*
 * Holds everything a verified ad confirmation needs. When invoked, it clears the action-loading
 * flag and passes all captured values and the token to startVerifiedAdConfirm. The class adds no
 * logic beyond this forwarding. Because the Compose state holders are passed as object references,
 * that function can update the loading, reveal, revision and retry state that the UI reads.
 */
package com.eldetor.app

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.CashAssistCampaignResponse

internal class CashAssistVerifiedAdConfirmAction(
    private val token: String,
    private val actionLoading: MutableState<Boolean>,
    private val pendingPreferences: SharedPreferences,
    private val pendingKey: String,
    private val purpose: String,
    private val campaignCode: String,
    private val soundController: CashAssistSoundController,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val requestRevision: MutableState<Int>,
    private val toast: (String) -> Unit,
    private val sharedCampaignCode: String,
    private val revealStore: CashAssistRevealStore,
    private val loading: MutableState<Boolean>,
    private val state: MutableState<CashAssistCampaignResponse?>,
    private val retryCapsuleCode: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The flag is reset before the call, so whatever startVerifiedAdConfirm sets it to is the
        // value that remains.
        actionLoading.value = false
        startVerifiedAdConfirm(
            pendingPreferences,
            pendingKey,
            purpose,
            campaignCode,
            soundController,
            actionLoading,
            activeReveal,
            requestRevision,
            toast,
            sharedCampaignCode,
            revealStore,
            loading,
            state,
            retryCapsuleCode,
            token
        )
    }
}
