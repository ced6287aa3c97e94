/*
 * Retrofit callback for the request that unlocks a create-room chance. It always clears the
 * loading flag first. On success it stores the returned room status and opens the create-room
 * dialog. Otherwise it puts a failure message into rewardFailureState for the UI to show.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState

import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.SocialRedpacketStatusResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SocialRedpacketRoomOpenCreateRoomCallback(
    private val toast: (String) -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val roomStatusState: MutableState<SocialRedpacketStatusResponse>,
    private val showCreateRoomState: MutableState<Boolean>,
    private val rewardFailureState: MutableState<String?>
) : Callback<ApiResponse<SocialRedpacketStatusResponse?>> {

    override fun onResponse(call: Call<ApiResponse<SocialRedpacketStatusResponse?>>, response: Response<ApiResponse<SocialRedpacketStatusResponse?>>) {
        loadingState.value = false
        val body = response.body()
        // All three must hold for success: a parsed body, code 200 and non-null data. An HTTP
        // error leaves body null, so it falls through to the failure branch.
        if (body != null && body.code == 200 && body.data != null) {
            roomStatusState.value = body.data
            showCreateRoomState.value = true
            toast("已解锁1次互动房")
        } else {
            val message = body?.message ?: "互动房机会确认失败"
            rewardFailureState.value = message
        }
    }

    override fun onFailure(call: Call<ApiResponse<SocialRedpacketStatusResponse?>>, error: Throwable) {
        loadingState.value = false
        rewardFailureState.value = "网络异常，互动房机会尚未到账"
    }
}
