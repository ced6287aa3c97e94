/*
 * Handles the income-records request. Both outcomes clear the loading flag. A successful reply
 * with code 200 and non-null data replaces the records state. Every other case shows a toast.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.IncomeRecordItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IncomeRecordsCallback(
    private val toast: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val records: MutableState<List<IncomeRecordItem>>
) : Callback<ApiResponse<List<IncomeRecordItem>>> {

    override fun onResponse(call: Call<ApiResponse<List<IncomeRecordItem>>>, response: Response<ApiResponse<List<IncomeRecordItem>>>) {
        // Cleared first so the loading flag drops on every path, including the early return.
        loading.value = false
        val data = response.body()?.data
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.code == 200 && data != null) {
                records.value = data
                return
            }
        }
        // Reached on an HTTP error, a non-200 code or null data. Uses the server's message when a
        // body exists, otherwise a fixed text.
        toast(response.body()?.message ?: "收入明细加载失败")
    }

    override fun onFailure(call: Call<ApiResponse<List<IncomeRecordItem>>>, t: Throwable) {
        loading.value = false
        val message = t.message ?: "网络异常"
        // Joins a fixed label with the throwable's message, or with a fixed fallback when that
        // message is null.
        toast("收入明细接口连接失败：" + message)
    }
}
