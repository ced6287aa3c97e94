/*
 * Posts reward evidence to the backend asynchronously, and only for a logged-in user. Nothing is
 * returned to the caller, and rejections and network failures are only logged.
 */
package com.eldetor.app.ads

import android.util.Log
import com.eldetor.app.data.AdRewardEvidenceRequest
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RewardEvidenceReporter {
    private const val TAG = "EldetorRewardEvidence"

    fun report(request: AdRewardEvidenceRequest) {
        // Returns silently when there is no session or when the user id is non-positive.
        if (!UserSession.isLoggedIn || UserSession.userId <= 0L) return
        ApiClient.service.submitAdRewardEvidence(request)
            .enqueue(object : Callback<ApiResponse<Map<String, Any>>> {
                override fun onResponse(
                    call: Call<ApiResponse<Map<String, Any>>>,
                    response: Response<ApiResponse<Map<String, Any>>>
                ) {
                    val body = response.body()
                    // A 2xx reply with no body, or with a body code other than 200, is still
                    // logged as rejected.
                    if (!response.isSuccessful || body?.code != 200) {
                        Log.w(TAG, "evidence rejected: http=${response.code()}")
                    }
                }

                override fun onFailure(call: Call<ApiResponse<Map<String, Any>>>, throwable: Throwable) {
                    // Only a fixed message is logged; the throwable itself is dropped.
                    Log.w(TAG, "evidence report unavailable")
                }
            })
    }
}
