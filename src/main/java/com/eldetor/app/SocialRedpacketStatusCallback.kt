/*
 * Retrofit callback that merges a room-status refresh into shared Compose state by updating the
 * existing status value instead of replacing it.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.SocialRedpacketStatusResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SocialRedpacketStatusCallback(
    private val roomStatus: MutableState<SocialRedpacketStatusResponse>,
) : Callback<ApiResponse<SocialRedpacketStatusResponse>> {
    override fun onResponse(
        call: Call<ApiResponse<SocialRedpacketStatusResponse>>,
        response: Response<ApiResponse<SocialRedpacketStatusResponse>>,
    ) {
        // A null body or null data ends the callback and leaves the current status unchanged.
        val payload = response.body()?.data ?: return
        // Only the online count is taken from this refresh.
        roomStatus.value = roomStatus.value.copy(onlineCount = payload.onlineCount)
    }

    /**
     * Network failures are ignored, so the last known status stays in place.
     */
    override fun onFailure(call: Call<ApiResponse<SocialRedpacketStatusResponse>>, error: Throwable) = Unit
}
