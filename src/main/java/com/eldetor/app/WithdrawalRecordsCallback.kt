/*
 * Receives the Retrofit outcome of loading withdrawal records, clearing loading on every path and
 * replacing records only on a valid reply.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.WithdrawalRecordItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WithdrawalRecordsCallback(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val records: MutableState<List<WithdrawalRecordItem>>
) : Callback<ApiResponse<List<WithdrawalRecordItem>>> {
    override fun onResponse(
        call: Call<ApiResponse<List<WithdrawalRecordItem>>>,
        response: Response<ApiResponse<List<WithdrawalRecordItem>>>
    ) {
        loading.value = false
        val data = response.body()?.data
        // Valid means HTTP 2xx, body code 200 and non-null data; an empty list still counts and
        // replaces the previous records.
        if (response.isSuccessful && response.body()?.code == 200 && data != null) {
            records.value = data
        } else {
            toast(response.body()?.message ?: "提现记录加载失败")
        }
    }

    override fun onFailure(call: Call<ApiResponse<List<WithdrawalRecordItem>>>, t: Throwable) {
        // Network or conversion failures land here; a null exception message falls back to a
        // generic network-error text.
        loading.value = false
        toast("提现记录接口连接失败：${t.message ?: "网络异常"}")
    }
}
