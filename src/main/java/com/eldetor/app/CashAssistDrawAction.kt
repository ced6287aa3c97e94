/*
 * Runs one capsule draw when the user triggers it. A settled receipt from the reveal store is
 * shown again without a request. Otherwise it picks a capsule code, records a receipt for it and
 * sends the open request. The outcome goes to the success, finally and error handler classes,
 * which share the MutableState objects passed in here.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.CashAssistCapsuleOpenRequest

internal class CashAssistDrawAction(
    private val revealStore: CashAssistRevealStore,
    private val data: CashAssistCampaignResponse,
    private val toast: (String) -> Unit,
    private val activeReveal: MutableState<CashAssistCapsuleReveal?>,
    private val actionLoading: MutableState<Boolean>,
    private val capsuleDrawLoading: MutableState<Boolean>,
    private val retryCapsuleCode: MutableState<String?>,
    private val sharedCampaignCode: String,
    private val loadInFlight: MutableState<Boolean>,
    private val requestRevision: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val state: MutableState<CashAssistCampaignResponse?>,
) : () -> Unit {
    override fun invoke() {
        // A visible reveal, a running action or a running draw makes the call return at once, so
        // repeated taps during a draw are ignored.
        if (activeReveal.value != null || actionLoading.value || capsuleDrawLoading.value) return
        val saved = revealStore.read(data.campaignCode)
        if (saved?.settled == true) {
            activeReveal.value = saved.reveal(restored = true)
            return
        }
        // An unsettled saved receipt wins over the pending list. For example, saved code A with
        // pending capsules B and C opens A again.
        val code = saved?.capsuleCode ?: data.pendingCapsules.firstOrNull()?.capsuleCode
        if (code.isNullOrBlank()) {
            toast("暂时没有待抽助力球")
            return
        }
        // When save returns false, the draw stops before any request is sent, which matches the
        // toast saying no chance was used.
        if (!revealStore.save(data.campaignCode, CashAssistRevealReceipt(capsuleCode = code))) {
            toast("无法保存抽球记录，请检查设备空间后重试；本次未扣机会")
            return
        }
        // The retry code and loading flag are set before the request. The finally handler resets
        // the flag, and the success and 404/409 paths clear the retry code.
        retryCapsuleCode.value = code
        capsuleDrawLoading.value = true
        postCashAssistRequest(
            actionLoading = actionLoading,
            activeReveal = activeReveal,
            requestRevision = requestRevision,
            toast = toast,
            sharedCampaignCode = sharedCampaignCode,
            revealStore = revealStore,
            loading = loading,
            state = state,
            retryCapsuleCode = retryCapsuleCode,
            request = ApiClient.service.openCashAssistCapsule(CashAssistCapsuleOpenRequest(code)),
            successMessage = "助力球已开启",
            onSuccess = CashAssistDrawSuccessHandler(code, toast, revealStore, data, saved, activeReveal, retryCapsuleCode),
            onFinally = CashAssistDrawFinallyHandler(capsuleDrawLoading),
            false,
            onError = CashAssistDrawErrorHandler(
                revealStore,
                data,
                code,
                retryCapsuleCode,
                sharedCampaignCode,
                actionLoading,
                loadInFlight,
                activeReveal,
                requestRevision,
                loading,
                toast,
                state,
            ),
        )
    }
}
