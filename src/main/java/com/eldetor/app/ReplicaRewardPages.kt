/*
 * Builds the pages opened from the Earn tab: video-reward tasks, daily red packets, meal subsidy,
 * quiz and appointment. Each page keeps its own remembered busy flag. The reward pages reuse
 * rewardRequest, enqueueRewardClaim and RewardGoldHandler from the Earn tab. A tap sets the flag,
 * a video plays for a scene, and only the video's success lambda sends the claim. The claim's
 * callback or the video's failure lambda clears the flag. The meal page takes the current slot and
 * claimed slots from the server and checks them before any video. The quiz checks answers on the
 * device and calls the server only for a correct one.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.TaskRewardResponse
import com.eldetor.app.data.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A "watch a video, get gold" page (treasure box, watch video); the video runs under [scene]. */
@Composable
internal fun ReplicaRewardTaskPage(
    title: String, subtitle: String, actionText: String, scene: String, gold: Long, onGoldChanged: (Long) -> Unit,
    toast: (String) -> Unit, showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit, onBack: () -> Unit,
) {
    // Busy flag shared by the button's click and the claim callback.
    val loading = remember { mutableStateOf(false) }
    // Gain from the last reward; non-null shows the dialog below.
    val received = remember { mutableStateOf<Long?>(null) }
    // Binds this page's scene, so the task item only supplies the success and failure actions.
    val showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit = { ok, fail -> showRewardVideoForScene(scene, ok, fail) }
    // Whether the button is enabled and its text both come from RewardAdManager for this scene.
    // actionText is only the default text.
    val item = ReplicaRewardTaskPageItem(
        RewardAdManager.isActionButtonEnabled(scene), showRewardVideo, scene, RewardGoldHandler(gold, received, onGoldChanged),
        toast, loading, RewardAdManager.actionButtonText(scene, actionText)
    )
    Column(Modifier.fillMaxSize()) {
        MoneyPageHeader(title, onBack, "金币 $gold")
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item { with(ReplicaRewardTaskPageSubtitle(subtitle)) { Content() } }
            item { with(item) { Content() } }
        }
    }
    // Shown while a gain is stored and cleared through ClearRewardGold.
    received.value?.let { RewardResultDialog(it, "开心收下", ClearRewardGold(received)) }
}

/** Claims the reward of a watched [scene] video with that video's claim token. */
internal fun claimReplicaRewardTask(scene: String, onGoldChanged: (Long) -> Unit, toast: (String) -> Unit, loading: MutableState<Boolean>) {
    // Sent through the retry wrapper, so a claim that is still being confirmed is sent again.
    enqueueRewardClaim({ ApiClient.service.taskReward(rewardRequest(scene)) }, ReplicaRewardTaskPageClaimCallback(onGoldChanged, toast, loading))
}

/** The click body of a reward-task button: one video at a time, then the claim. */
internal fun claimRewardTask(
    showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit, loading: MutableState<Boolean>, scene: String,
    onGoldChanged: (Long) -> Unit, toast: (String) -> Unit,
) {
    // A tap while a video or claim is running does nothing.
    if (loading.value) return
    loading.value = true
    // The claim is sent only after the video succeeds. On failure the flag is released and the
    // error message is shown.
    showRewardVideo({ claimReplicaRewardTask(scene, onGoldChanged, toast, loading) }, { loading.value = false; toast(it) })
}

/** 天天红包: today's count from the server, a video per red packet. */
@Composable
internal fun ReplicaDailyRedpacketPage(
    gold: Long, onGoldChanged: (Long) -> Unit, toast: (String) -> Unit,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit, onBack: () -> Unit,
) {
    val status = remember { mutableStateOf<TaskRewardResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    val received = remember { mutableStateOf<Long?>(null) }
    // Measures gains against the gold value of this composition.
    val onGold = RewardGoldHandler(gold, received, onGoldChanged)
    // Loads once on entry and keeps the red-packet limit fallback.
    LaunchedEffect(Unit) { loadClaimStatus(onGoldChanged, toast, status) }
    val scene = "daily_redpacket"
    Column(Modifier.fillMaxSize().padding(bottom = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        MoneyPageHeader("天天红包", onBack, "金币 $gold")
        Text("3000至60万金币", Modifier.padding(top = 24.dp), color = RetentionOrange, fontSize = 26.sp, fontWeight = FontWeight.Black)
        // Shows 0/30 until the status arrives.
        Text("今日已领 ${status.value?.todayCount ?: 0}/${status.value?.dailyLimit ?: 30}", Modifier.padding(12.dp), color = RetentionSubText)
        Box(
            Modifier.padding(horizontal = 24.dp).fillMaxWidth().height(56.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFE9412C))
                .clickable {
                    // Ignores taps while a video or claim is in flight; the failure lambda or the
                    // claim callback clears the flag.
                    if (!loading.value) {
                        loading.value = true
                        showRewardVideoForScene(scene, {
                            enqueueRewardClaim({ ApiClient.service.taskReward(rewardRequest(scene)) },
                                ReplicaDailyRedpacketClaimCallback(onGold, toast, loading, status))
                        }, { loading.value = false; toast(it) })
                    }
                }, contentAlignment = Alignment.Center
        ) {
            Text(if (loading.value) "广告加载中" else RewardAdManager.actionButtonText(scene, "看视频开红包"), color = Color.White,
                fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
    received.value?.let { RewardResultDialog(it, "开心收下", ClearRewardGold(received)) }
}

internal fun loadClaimStatus(onGoldChanged: (Long) -> Unit, toast: (String) -> Unit, status: MutableState<TaskRewardResponse?>) {
    ApiClient.service.taskRewardStatus(UserSession.userId, "daily_redpacket").enqueue(dataCallback<TaskRewardResponse>(toast, "红包状态加载失败") { data ->
        status.value = data.copy(dailyLimit = data.dailyLimit.takeIf { it > 0 } ?: 30)
        onGoldChanged(data.goldBalance)
    })
}

/** The meal slots; the ids are the server's mealCurrentSlot / mealClaimedSlots values. */
internal val mealSubsidySlots = listOf(
    MealSubsidySlot("lunch", "午饭补贴", 11 * 60 + 30, 13 * 60 + 30, "11:30-13:30"),
    MealSubsidySlot("dinner", "晚饭补贴", 17 * 60 + 30, 19 * 60 + 30, "17:30-19:30"),
)

/** 午晚饭补: only the server's current slot can be claimed, after a video. */
@Composable
internal fun ReplicaMealSubsidyPage(
    onGoldChanged: (Long) -> Unit, toast: (String) -> Unit,
    showRewardVideoForScene: (String, () -> Unit, (String) -> Unit) -> Unit, onBack: () -> Unit,
) {
    // Ids of the slots already claimed today, as sent by the server.
    val claimedSlots = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Stays false until a status answer succeeds, and claims are refused until then.
    val statusLoaded = remember { mutableStateOf(false) }
    val currentSlot = remember { mutableStateOf<String?>(null) }
    // Set to -1 until the server minute arrives.
    val serverMinute = remember { mutableIntStateOf(-1) }
    val loading = remember { mutableStateOf(false) }
    // Remembered, so one lambda is kept for the page's lifetime.
    val showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit = remember { { ok, fail -> showRewardVideoForScene("meal_subsidy", ok, fail) } }
    LaunchedEffect(Unit) {
        // Fills the slot state, unlocks claiming and reports the balance, in that order.
        ApiClient.service.taskRewardStatus(UserSession.userId, "meal_subsidy").enqueue(dataCallback<TaskRewardResponse>(toast, "饭补状态加载失败") { data ->
            applyMealStatus(data, claimedSlots, currentSlot, serverMinute)
            statusLoaded.value = true
            onGoldChanged(data.goldBalance)
        })
    }
    // The two slots become a single row of two.
    val rows = mealSubsidySlots.chunked(2)
    val content = MealSubsidyItemContent(rows, claimedSlots, statusLoaded, currentSlot, serverMinute, loading, toast, showRewardVideo, onGoldChanged)
    Column(Modifier.fillMaxSize()) {
        MoneyPageHeader("午晚饭补", onBack)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(rows.size) { content(this, it) }
            item { Text("每个时段看完视频可领一次饭补，仅当前时段可领取。", color = RetentionSubText, fontSize = 13.sp) }
        }
    }
}

private fun applyMealStatus(
    data: TaskRewardResponse, claimedSlots: MutableState<Set<String>>, currentSlot: MutableState<String?>, serverMinute: MutableIntState
) {
    // Replaces the claimed set, the current slot and the minute together from one answer.
    claimedSlots.value = data.mealClaimedSlots.toSet()
    currentSlot.value = data.mealCurrentSlot
    serverMinute.intValue = data.mealServerMinute
}

internal fun mealSubsidyClickAction(
    meal: MealSubsidySlot, toast: (String) -> Unit, showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit,
    loading: MutableState<Boolean>, statusLoaded: MutableState<Boolean>, currentSlot: MutableState<String?>,
    claimedSlots: MutableState<Set<String>>, serverMinute: MutableIntState, onGoldChanged: (Long) -> Unit,
): () -> Unit = MealSubsidyClaimAction(meal, toast, showRewardVideo, loading, statusLoaded, currentSlot, claimedSlots, serverMinute, onGoldChanged)

internal fun claimMealSubsidy(
    toast: (String) -> Unit, showRewardVideo: (() -> Unit, (String) -> Unit) -> Unit, loading: MutableState<Boolean>,
    statusLoaded: MutableState<Boolean>, currentSlot: MutableState<String?>, claimedSlots: MutableState<Set<String>>,
    serverMinute: MutableIntState, onGoldChanged: (Long) -> Unit, meal: MealSubsidySlot,
) {
    // Silently refused while busy, before status loads, outside the server's current slot, or when
    // the slot is already claimed.
    if (loading.value || !statusLoaded.value || currentSlot.value != meal.id || meal.id in claimedSlots.value) return
    loading.value = true
    showRewardVideo({
        // The slot id goes out as the meal slot. The answer refreshes the claimed set, so the same
        // slot is refused next time. The flag is cleared in the completion lambda.
        enqueueRewardClaim({ ApiClient.service.taskReward(rewardRequest("meal_subsidy", meal.id)) }, dataCallback<TaskRewardResponse>(toast, "饭补领取失败", { loading.value = false }) { data ->
            applyMealStatus(data, claimedSlots, currentSlot, serverMinute)
            onGoldChanged(data.goldBalance)
            toast(data.message.ifBlank { "获得${data.rewardGold}金币" })
        })
    }, { loading.value = false; toast(it) })
}

/**
 * correctIndex counts from zero; for example, 1 picks 夏至 in the first question.
 */
internal val quizQuestions = listOf(
    QuizQuestion("生活常识", "一年中白天最长的节气是？", listOf("春分", "夏至", "秋分", "冬至"), 1),
    QuizQuestion("地理", "中国面积最大的省级行政区是？", listOf("西藏", "内蒙古", "新疆", "青海"), 2),
    QuizQuestion("自然", "水在标准大气压下的沸点是多少摄氏度？", listOf("90", "95", "100", "110"), 2),
    QuizQuestion("历史", "造纸术的改进者是？", listOf("蔡伦", "毕昇", "张衡", "李时珍"), 0),
    QuizQuestion("数学", "一个三角形的内角和是多少度？", listOf("90", "180", "270", "360"), 1),
)

/** 答题: a right answer claims the quiz reward; options are locked while it is claimed. */
@Composable
internal fun ReplicaQuizPage(onGoldChanged: (Long) -> Unit, toast: (String) -> Unit, onBack: () -> Unit) {
    val index = remember { mutableIntStateOf(0) }
    val answered = remember { mutableIntStateOf(0) }
    val streak = remember { mutableIntStateOf(0) }
    val claiming = remember { mutableStateOf(false) }
    val flashReward = remember { mutableStateOf(false) }
    val answerColors = remember { listOf(Color(0xFFFF7A45), Color(0xFF36A3F7), Color(0xFF2EBD85), Color(0xFFB66DFF)) }
    // The modulo keeps the index in range even if it grows past the list size.
    val current = quizQuestions[index.intValue % quizQuestions.size]
    val option = QuizOptionItem(answerColors, claiming, current, toast, streak, quizQuestions, answered, index, onGoldChanged, flashReward)
    Column(Modifier.fillMaxSize()) {
        MoneyPageHeader("答题赚钱", onBack)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                Text("已答${answered.intValue}题 · 连续答对${streak.intValue}题", color = RetentionSubText, fontSize = 13.sp)
                if (flashReward.value) Text("答对啦，金币已到账", color = RetentionOrange, fontSize = 18.sp, fontWeight = FontWeight.Black)
                Text(current.category, Modifier.padding(top = 8.dp), color = RetentionOrange, fontSize = 13.sp)
                Text(current.text, color = RetentionText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            // Each option row passes its position, which claimQuizReward compares with
            // correctIndex.
            items(current.options.size) { i -> with(option) { invoke(i) } }
        }
    }
}

internal fun claimQuizReward(
    current: QuizQuestion, toast: (String) -> Unit, claiming: MutableState<Boolean>, streak: MutableIntState,
    questions: List<QuizQuestion>, answered: MutableIntState, index: MutableIntState, onGoldChanged: (Long) -> Unit,
    flashReward: MutableState<Boolean>, optionIndex: Int,
) {
    // Answers are locked while a reward claim is in flight.
    if (claiming.value) return
    flashReward.value = false
    // Counts the answer and moves on, wrapping at the end. For example, index 4 of 5 questions
    // becomes 0.
    val next = { answered.intValue++; index.intValue = (index.intValue + 1) % questions.size }
    // A wrong answer resets the streak and moves on without any request.
    if (optionIndex != current.correctIndex) {
        streak.intValue = 0
        next()
        toast("回答错误，正确答案是${current.options[current.correctIndex]}")
        return
    }
    claiming.value = true
    // Sent directly, without the retry wrapper used by the video rewards.
    ApiClient.service.taskReward(rewardRequest("quiz")).enqueue(object : Callback<ApiResponse<TaskRewardResponse>> {
        override fun onResponse(call: Call<ApiResponse<TaskRewardResponse>>, response: Response<ApiResponse<TaskRewardResponse>>) {
            // Cleared first so the options unlock for any answer.
            claiming.value = false
            val data = response.body()?.data
            if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                // Streak and advance happen only on success; after a failure the same question
                // stays so it can be answered again.
                streak.intValue++
                next()
                flashReward.value = true
                onGoldChanged(data.goldBalance)
                toast(data.message.ifBlank { "答对了，获得${data.rewardGold}金币" })
            } else {
                toast(response.body()?.message?.takeIf { it.isNotBlank() } ?: "答题奖励领取失败")
            }
        }

        override fun onFailure(call: Call<ApiResponse<TaskRewardResponse>>, t: Throwable) {
            claiming.value = false
            toast("答题接口失败：${t.message ?: "网络异常"}")
        }
    })
}

/** 明日预约: the card, the rules and "立即预约" (not open yet). */
@Composable
internal fun ReplicaAppointmentPage(toast: (String) -> Unit, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        MoneyPageHeader("预约领金币", onBack)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // The header and rules are shared item lambdas; only the middle item takes the toast.
            item(content = reservationHeaderItem)
            item { ReplicaAppointmentItem(toast)(this) }
            item(content = reservationRulesItem)
        }
    }
}

/**
 * The click only shows the tip built by ReplicaAppointmentTip.
 */
internal fun ReplicaAppointmentClick(toast: (String) -> Unit): () -> Unit = ReplicaAppointmentTip(toast)

/** The older sign-in card's click: the same as the task row's. */
internal fun signToday(signing: MutableState<Boolean>, onGoldChanged: (Long) -> Unit, toast: (String) -> Unit) =
    TaskSignClick(signing, onGoldChanged, toast).invoke()
