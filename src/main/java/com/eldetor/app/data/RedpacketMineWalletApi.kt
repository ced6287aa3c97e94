/*
 * Declares one Retrofit GET that returns a user's gold balance, sending the user id as a query
 * parameter and the token in the Authorization header.
 */
package com.eldetor.app.data

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface RedpacketMineWalletApi {
    @GET("api/app/wallet/balance")
    fun balance(
        @Query("userId") userId: Long,
        @Header("Authorization") authorization: String
    ): Call<ApiResponse<RedpacketMineWalletBalance>>
}
