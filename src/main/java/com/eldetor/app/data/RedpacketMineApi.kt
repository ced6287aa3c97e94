/*
 * Declares Retrofit endpoints for mine packets: read the config, page through packets and records
 * by cursor, create a packet, fetch one packet's detail, and claim it. Each method takes the
 * Authorization header value as its caller passes it and returns an unexecuted Call whose body is
 * wrapped in ApiResponse.
 */
package com.eldetor.app.data

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RedpacketMineApi {
    @GET("api/app/redpacket-mine/config")
    fun config(@Header("Authorization") authorization: String): Call<ApiResponse<RedpacketMineConfig>>

    /**
     * A null cursor leaves the query parameter out of the request; limit defaults to 20 items.
     */
    @GET("api/app/redpacket-mine/packets")
    fun packets(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20,
        @Header("Authorization") authorization: String,
    ): Call<ApiResponse<RedpacketMinePage<RedpacketMinePacket>>>

    @POST("api/app/redpacket-mine/packets")
    fun create(
        @Body request: RedpacketMineCreateRequest,
        @Header("Authorization") authorization: String,
    ): Call<ApiResponse<RedpacketMineCreateResult>>

    @GET("api/app/redpacket-mine/packets/{id}")
    fun detail(
        @Path("id") id: String,
        @Header("Authorization") authorization: String,
    ): Call<ApiResponse<RedpacketMineDetail>>

    /**
     * The packet id goes in the path while the body carries the RedpacketMineClaimRequest.
     */
    @POST("api/app/redpacket-mine/packets/{id}/claim")
    fun claim(
        @Path("id") id: String,
        @Body request: RedpacketMineClaimRequest,
        @Header("Authorization") authorization: String,
    ): Call<ApiResponse<RedpacketMineClaimResult>>

    /**
     * Records page the same way as packets, with an optional cursor and a default limit of 20.
     */
    @GET("api/app/redpacket-mine/records")
    fun records(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 20,
        @Header("Authorization") authorization: String,
    ): Call<ApiResponse<RedpacketMinePage<RedpacketMineRecord>>>
}
