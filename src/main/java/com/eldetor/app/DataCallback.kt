/*
 * Adapts Retrofit's two callbacks to an ApiResponse envelope: onDone runs first on every outcome,
 * then either onData or the toast runs.
 */
package com.eldetor.app

import com.eldetor.app.data.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A callback for answers without a callback class: data on success, else the message (or [fallback]). */
internal fun <T> dataCallback(
    toast: ((String) -> Unit)?,
    fallback: String,
    onDone: () -> Unit = {},
    onData: (T) -> Unit
): Callback<ApiResponse<T>> = object : Callback<ApiResponse<T>> {
    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        onDone()
        val body = response.body()
        val data = body?.data
        // A 200 code with null data also goes to the toast. A blank server message is replaced by
        // fallback, and a null toast silences every error.
        if (response.isSuccessful && body?.code == 200 && data != null) onData(data)
        else toast?.invoke(body?.message?.ifBlank { null } ?: fallback)
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        onDone()
        toast?.invoke("$fallback：${t.message ?: "网络异常"}")
    }
}
