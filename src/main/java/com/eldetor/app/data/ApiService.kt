/*
 * Declares the Retrofit endpoints the app calls on its backend: ad config, version checks, sign-in
 * tasks, wallets and withdrawals, red packet and game features, the mall, feedback, cash assist
 * and authentication. Each method only describes an HTTP request, and Retrofit builds the
 * implementation from the annotations. Every method returns a Call, which sends nothing until the
 * caller executes or enqueues it. Every response body is wrapped in ApiResponse, so callers unwrap
 * the same envelope for every endpoint. Many methods identify the user with a userId query
 * parameter, while others send no user id at all.
 */
package com.eldetor.app.data

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit requires the base URL to end in a slash, and these relative paths, which have no
 * leading slash, are resolved beneath it.
 */
interface ApiService {
    @GET("api/app/ad/config")
    fun adConfig(): Call<ApiResponse<AdConfigResponse>>

    @GET("api/app/content/page")
    fun appContentPage(@Query("type") type: String): Call<ApiResponse<AppContentPageResponse>>

    /**
     * Sends both the version name and the numeric version code; neither is nullable, so both
     * always appear in the query.
     */
    @GET("api/app/version/check")
    fun checkVersion(
        @Query("currentVersion") currentVersion: String,
        @Query("currentVersionCode") currentVersionCode: Int
    ): Call<ApiResponse<AppVersionCheckResponse>>

    @POST("api/app/risk/device-check")
    fun deviceRiskCheck(@Body request: DeviceRiskCheckRequest): Call<ApiResponse<DeviceRiskCheckResponse>>

    /**
     * This POST sends no request body, only the userId query parameter. It returns the same
     * SignStatusResponse as signStatus, so a caller can refresh its sign-in display from either
     * reply.
     */
    @POST("api/app/task/sign")
    fun dailySign(@Query("userId") userId: Long): Call<ApiResponse<SignStatusResponse>>

    @GET("api/app/task/sign/status")
    fun signStatus(@Query("userId") userId: Long): Call<ApiResponse<SignStatusResponse>>

    /**
     * Combines a userId query parameter with a TaskRewardRequest body, which is the same body type
     * that taskReward posts.
     */
    @POST("api/app/task/sign/video-bonus")
    fun signVideoBonus(
        @Query("userId") userId: Long,
        @Body request: TaskRewardRequest
    ): Call<ApiResponse<SignStatusResponse>>

    @GET("api/app/invite/summary")
    fun inviteSummary(@Query("userId") userId: Long): Call<ApiResponse<InviteSummaryResponse>>

    @POST("api/app/task/reward")
    fun taskReward(@Body request: TaskRewardRequest): Call<ApiResponse<TaskRewardResponse>>

    /**
     * Reads the reward state for one scene and returns the same TaskRewardResponse type that
     * taskReward returns.
     */
    @GET("api/app/task/reward/status")
    fun taskRewardStatus(
        @Query("userId") userId: Long,
        @Query("scene") scene: String
    ): Call<ApiResponse<TaskRewardResponse>>

    @GET("api/app/wallet/balance")
    fun walletBalance(@Query("userId") userId: Long): Call<ApiResponse<WalletBalanceResponse>>

    /**
     * Returns the whole list inside the envelope with no paging parameters, unlike the team wallet
     * ledgers below.
     */
    @GET("api/app/wallet/income-records")
    fun incomeRecords(@Query("userId") userId: Long): Call<ApiResponse<List<IncomeRecordItem>>>

    @GET("api/app/team-wallet/summary")
    fun teamWalletSummary(@Query("userId") userId: Long): Call<ApiResponse<TeamWalletSummaryResponse>>

    /**
     * The Kotlin parameter type is sent as bizType, and Retrofit leaves a null query value out of
     * the URL. A caller that omits page and size asks for page 1 with 20 items.
     */
    @GET("api/app/team-wallet/ledgers")
    fun teamWalletLedgers(
        @Query("userId") userId: Long,
        @Query("bizType") type: String? = null,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20
    ): Call<ApiResponse<TeamWalletLedgerPageResponse>>

    @GET("api/app/team-wallet/withdraw/config")
    fun teamWithdrawConfig(@Query("userId") userId: Long): Call<ApiResponse<TeamWithdrawConfigResponse>>

    /**
     * Pages with page and size in the same way as teamWalletLedgers, defaulting to page 1 with 20
     * items.
     */
    @GET("api/app/team-wallet/withdraw/records")
    fun teamWithdrawalRecords(
        @Query("userId") userId: Long,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20
    ): Call<ApiResponse<TeamWithdrawalPageResponse>>

    @POST("api/app/team-wallet/withdraw/apply")
    fun applyTeamWithdraw(@Body request: TeamWithdrawRequest): Call<ApiResponse<TeamWithdrawResponse>>

    @POST("api/app/withdraw/alipay-auth/start")
    fun startAlipayAuthorization(@Body request: AlipayAuthStartRequest): Call<ApiResponse<AlipayAuthStartResponse>>

    /**
     * The same path is used for a POST that binds an account and a GET that reads it, and both
     * return WithdrawalAccountResponse.
     */
    @POST("api/app/withdraw/account")
    fun bindWithdrawalAccount(@Body request: BindWithdrawalAccountRequest): Call<ApiResponse<WithdrawalAccountResponse>>

    @GET("api/app/withdraw/account")
    fun withdrawalAccount(@Query("userId") userId: Long): Call<ApiResponse<WithdrawalAccountResponse>>

    @GET("api/app/withdraw/config")
    fun withdrawalConfig(@Query("userId") userId: Long): Call<ApiResponse<WithdrawalConfigResponse>>

    @GET("api/app/withdraw/records")
    fun withdrawalRecords(@Query("userId") userId: Long): Call<ApiResponse<List<WithdrawalRecordItem>>>

    @POST("api/app/withdraw/apply")
    fun applyWithdraw(@Body request: WithdrawRequest): Call<ApiResponse<WithdrawResponse>>

    @GET("api/app/member/levels")
    fun memberLevels(@Query("userId") userId: Long): Call<ApiResponse<MemberLevelResponse>>

    @GET("api/app/redpacket/group")
    fun redpacketGroup(@Query("userId") userId: Long): Call<ApiResponse<RedpacketGroupResponse>>

    @POST("api/app/redpacket/open")
    fun openRedpacket(@Body request: OpenRedpacketRequest): Call<ApiResponse<OpenRedpacketResponse>>

    @GET("api/app/social-redpacket/status")
    fun socialRedpacketStatus(@Query("userId") userId: Long): Call<ApiResponse<SocialRedpacketStatusResponse>>

    /**
     * The data type is nullable, so a successful envelope may carry no status, and callers must
     * handle null.
     */
    @POST("api/app/social-redpacket/room-chance")
    fun socialRedpacketRoomChance(@Body request: SocialRedpacketRoomChanceRequest): Call<ApiResponse<SocialRedpacketStatusResponse?>>

    @POST("api/app/social-redpacket/open")
    fun socialRedpacketOpen(@Body request: SocialRedpacketOpenRequest): Call<ApiResponse<SocialRedpacketStatusResponse>>

    @POST("api/app/social-redpacket/create-room")
    fun socialRedpacketCreateRoom(@Body request: SocialRedpacketCreateRoomRequest): Call<ApiResponse<SocialRedpacketStatusResponse>>

    /**
     * Both filters are optional, and Retrofit drops each null query value, so calling dramaHome()
     * with no arguments sends a request with no query.
     */
    @GET("api/app/drama/home")
    fun dramaHome(
        @Query("categoryId") categoryId: Long? = null,
        @Query("keyword") keyword: String? = null
    ): Call<ApiResponse<DramaHomeResponse>>

    /**
     * dramaId is placed into the URL path rather than sent as a query parameter.
     */
    @GET("api/app/drama/detail/{dramaId}")
    fun dramaDetail(@Path("dramaId") dramaId: Long): Call<ApiResponse<DramaDetailResponse>>

    /**
     * Pages with pageSize rather than size. cashAssistVisit is non-null, so true or false is
     * always sent, false by default, while keyword is left out when it is null.
     */
    @GET("api/app/mall/products")
    fun mallProducts(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("keyword") keyword: String? = null,
        @Query("cashAssistVisit") cashAssistVisit: Boolean = false
    ): Call<ApiResponse<MallProductListResponse>>

    /**
     * The mine-island calls send no userId, and every one returns MineIslandStatusResponse, so the
     * reply to each action can replace the client's whole game state.
     */
    @GET("api/app/mine-island/status")
    fun mineIslandStatus(): Call<ApiResponse<MineIslandStatusResponse>>

    /**
     * Posts the same MineIslandReviveRequest body type that reviveMineIsland takes.
     */
    @POST("api/app/mine-island/ad-chance")
    fun addMineIslandAdChance(@Body request: MineIslandReviveRequest): Call<ApiResponse<MineIslandStatusResponse>>

    @POST("api/app/mine-island/open")
    fun openMineIsland(@Body request: MineIslandOpenRequest): Call<ApiResponse<MineIslandStatusResponse>>

    /**
     * Posts with no body and no parameters.
     */
    @POST("api/app/mine-island/restart")
    fun restartMineIsland(): Call<ApiResponse<MineIslandStatusResponse>>

    @POST("api/app/mine-island/revive")
    fun reviveMineIsland(@Body request: MineIslandReviveRequest): Call<ApiResponse<MineIslandStatusResponse>>

    @GET("api/app/lottery/status")
    fun lotteryStatus(): Call<ApiResponse<LotteryStatusResponse>>

    @POST("api/app/lottery/reveal")
    fun revealLottery(@Body request: LotteryRevealRequest): Call<ApiResponse<LotteryRevealResponse>>

    @POST("api/app/lottery/claim/address")
    fun submitLotteryClaim(@Body request: LotteryClaimRequest): Call<ApiResponse<LotteryClaimResponse>>

    @POST("api/app/card-flip/complete-card")
    fun completeCardFlip(@Body request: CompleteCardFlipRequest): Call<ApiResponse<CardFlipStatusResponse>>

    @GET("api/app/card-flip/status")
    fun cardFlipStatus(@Query("userId") userId: Long): Call<ApiResponse<CardFlipStatusResponse>>

    @GET("api/app/daily-mission/status")
    fun dailyMissionStatus(@Query("userId") userId: Long): Call<ApiResponse<DailyMissionStatusResponse>>

    @POST("api/app/daily-mission/ad-challenge/claim")
    fun claimDailyAdChallenge(@Body request: DailyMissionClaimRequest): Call<ApiResponse<DailyMissionStatusResponse>>

    @POST("api/app/daily-mission/activity-chest/claim")
    fun claimActivityChest(@Body request: ActivityChestClaimRequest): Call<ApiResponse<DailyMissionStatusResponse>>

    /**
     * The reply data is an untyped map with string keys, so callers read fields by key and cast
     * the values themselves.
     */
    @POST("api/app/ad/reward-evidence")
    fun submitAdRewardEvidence(@Body request: AdRewardEvidenceRequest): Call<ApiResponse<Map<String, Any>>>

    @POST("api/app/feedback")
    fun submitFeedback(@Body request: FeedbackSubmitRequest): Call<ApiResponse<FeedbackItem>>

    @GET("api/app/feedback/mine")
    fun myFeedback(): Call<ApiResponse<List<FeedbackItem>>>

    /**
     * Every cash assist endpoint except prepareCashAssistAd returns the full
     * CashAssistCampaignResponse, so each step can refresh the campaign view. prepareCashAssistAd
     * returns a CashAssistAdReceipt instead.
     */
    @GET("api/app/cash-assist/current")
    fun cashAssistCurrent(): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/join")
    fun joinCashAssist(): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/assist/basic")
    fun basicCashAssist(@Body request: CashAssistCampaignRequest): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/ad/prepare")
    fun prepareCashAssistAd(@Body request: CashAssistPrepareAdRequest): Call<ApiResponse<CashAssistAdReceipt>>

    @POST("api/app/cash-assist/assist/ad")
    fun adCashAssist(@Body request: CashAssistAdRequest): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/claim")
    fun claimCashAssistReward(): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/owner-task/ad")
    fun completeCashAssistOwnerAd(@Body request: CashAssistClaimTokenRequest): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/owner-task/claim")
    fun claimCashAssistOwnerTask(): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/capsule/open")
    fun openCashAssistCapsule(@Body request: CashAssistCapsuleOpenRequest): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/cash-assist/task/mall-visit")
    fun recordCashAssistMallVisit(): Call<ApiResponse<CashAssistCampaignResponse>>

    /**
     * Looks up a campaign by its campaignCode, not by the current user.
     */
    @GET("api/app/cash-assist/share")
    fun sharedCashAssist(@Query("campaignCode") campaignCode: String): Call<ApiResponse<CashAssistCampaignResponse>>

    @POST("api/app/auth/sms/send")
    fun sendSmsCode(@Body request: SendSmsCodeRequest): Call<ApiResponse<SendSmsCodeResponse>>

    /**
     * All five register and login calls return LoginResponse, so callers can handle every sign-in
     * path the same way.
     */
    @POST("api/app/auth/register")
    fun register(@Body request: RegisterRequest): Call<ApiResponse<LoginResponse>>

    @POST("api/app/auth/login/password")
    fun passwordLogin(@Body request: PasswordLoginRequest): Call<ApiResponse<LoginResponse>>

    @POST("api/app/auth/login/sms")
    fun smsLogin(@Body request: SmsLoginRequest): Call<ApiResponse<LoginResponse>>

    @POST("api/app/auth/wechat/login")
    fun wechatLogin(@Body request: WechatLoginRequest): Call<ApiResponse<LoginResponse>>

    @POST("api/app/auth/fusion/login")
    fun fusionLogin(@Body request: FusionLoginRequest): Call<ApiResponse<LoginResponse>>

    @GET("api/app/auth/fusion/token")
    fun fusionToken(): Call<ApiResponse<FusionTokenResponse>>

    /**
     * Unit data means the reply carries no payload, and callers act on the envelope alone.
     */
    @POST("api/app/auth/account/cancel")
    fun cancelAccount(): Call<ApiResponse<Unit>>
}
