/*
 * Handles the reply to a mall product-list request. On a successful response it sorts and
 * publishes the products and, if requested and any products came back, sends a second request that
 * records a cash-assist visit. That second request's outcome is only reported through toasts.
 * Other replies set an error message. Loading is cleared after every response and after every
 * failure that was not a cancellation.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.CashAssistCampaignResponse
import com.eldetor.app.data.MallProductItem
import com.eldetor.app.data.MallProductListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MallProductListCallback(
    private val recordCashAssistVisit: Boolean,
    private val productsState: MutableState<List<MallProductItem>>,
    private val onCashAssistVisitRecorded: () -> Unit,
    private val toast: (String) -> Unit,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>
) : Callback<ApiResponse<MallProductListResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<MallProductListResponse>>,
        response: Response<ApiResponse<MallProductListResponse>>
    ) {
        val body = response.body()
        // All three checks must pass. A successful HTTP reply whose code is not 200, or whose body
        // is empty, takes the error branch.
        if (response.isSuccessful && body != null && body.code == 200) {
            // Missing data or products become an empty list, so a successful load always replaces
            // the previous list instead of keeping it.
            productsState.value = (body.data?.products ?: emptyList()).sortedWith(MallProductSortOrderComparator)
            // Reads the value just assigned, so an empty result skips recording the visit
            // entirely.
            if (recordCashAssistVisit && productsState.value.isNotEmpty()) {
                // This request is enqueued without waiting, so loading is cleared below before its
                // result arrives.
                ApiClient.service.recordCashAssistMallVisit().enqueue(object : Callback<ApiResponse<CashAssistCampaignResponse>> {
                    override fun onResponse(
                        call: Call<ApiResponse<CashAssistCampaignResponse>>,
                        response: Response<ApiResponse<CashAssistCampaignResponse>>
                    ) {
                        // The visit callback runs before the reward toast, and only when both the
                        // HTTP status and the body code succeed.
                        if (response.isSuccessful && response.body()?.code == 200) {
                            onCashAssistVisitRecorded()
                            toast(cashAssistMallRewardMessage(response.body()?.data?.mallVisitRewardStatus))
                        } else {
                            // A blank or absent server message falls back to the fixed retry text.
                            toast(response.body()?.message?.takeIf { it.isNotBlank() } ?: "任务未记录，请返回活动后重新进入重试")
                        }
                    }

                    // The loaded products stay shown; only the visit record failed.
                    override fun onFailure(call: Call<ApiResponse<CashAssistCampaignResponse>>, error: Throwable) {
                        toast("好物已加载，但任务记录失败；请返回活动后重新进入重试")
                    }
                })
            }
        } else {
            // The products state is left untouched, so earlier items remain.
            errorState.value = body?.message?.takeIf { it.isNotBlank() } ?: "好物加载失败"
        }
        loadingState.value = false
    }

    override fun onFailure(call: Call<ApiResponse<MallProductListResponse>>, t: Throwable) {
        // A cancelled request was replaced by a newer load or its page has left.
        if (call.isCanceled) return
        errorState.value = "网络开小差了，请稍后重试"
        loadingState.value = false
    }
}
