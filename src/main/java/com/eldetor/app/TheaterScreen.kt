/*
 * Builds the drama plaza and a single drama's page in Compose. Retrofit callbacks write into
 * remembered MutableState holders, and the UI reads from them. TheaterScreen keeps the filter
 * state, a category id and a keyword. A LaunchedEffect keyed on both calls loadHome, whose
 * callback fills home, error and loading, and the LazyColumn then shows a spinner, a retry box,
 * empty text or cards. Tapping a card stores the drama in selectedDrama, which swaps the whole
 * screen for DramaDetailScreen until back clears it. DramaDetailScreen fetches dramaDetail for its
 * id, preselects the first episode, and fetches again whenever its retry box bumps reloadKey.
 */
package com.eldetor.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.DramaDetailResponse
import com.eldetor.app.data.DramaEpisodeItem
import com.eldetor.app.data.DramaHomeResponse
import com.eldetor.app.data.DramaSummaryItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Accent color for selected pills, selected episode chips, the spinner and the retry button. It is
 * a public top-level val, so other screens in the package can use it too.
 */
val Orange = Color(0xFFFF6D00)

/** The drama plaza: search, categories and dramas; a chosen drama opens [DramaDetailScreen]. */
@Composable
fun TheaterScreen(onGoRedpacket: () -> Unit, onBack: () -> Unit) {
    // loadHome sets this true before each request and false in both callbacks. While it is true,
    // the list shows only the spinner.
    val loading = remember { mutableStateOf(false) }
    // Null means no error. Otherwise it holds the server message or a fallback text from the last
    // failed load.
    val error = remember { mutableStateOf<String?>(null) }
    // Null sends no category to dramaHome.
    val activeCategoryId = remember { mutableStateOf<Long?>(null) }
    // Raw text as typed. loadHome trims it and turns blank into null.
    val keyword = remember { mutableStateOf("") }
    // Last successful plaza response. A failed or running load never clears it, so the category
    // row stays visible after an error.
    val home = remember { mutableStateOf<DramaHomeResponse?>(null) }
    // When non-null, the whole plaza is replaced by DramaDetailScreen for that drama.
    val selectedDrama = remember { mutableStateOf<DramaSummaryItem?>(null) }
    // The pills and the search field only write state; the list reloads when either changes.
    LaunchedEffect(activeCategoryId.value, keyword.value) { loadHome(loading, error, activeCategoryId, keyword, home) }

    // Copied into a local so that the null check smart-casts for drama.id below.
    val drama = selectedDrama.value
    if (drama != null) {
        // Registered only while the detail shows, so system back returns to the list instead of
        // leaving this screen. It does the same as the detail top bar's back.
        BackHandler { selectedDrama.value = null }
        DramaDetailScreen(dramaId = drama.id, onBack = { selectedDrama.value = null })
        // This early return comes after the LaunchedEffect, so the effect stays in composition
        // while a drama is open. Its keys have not changed, so on return the list, filters and
        // loaded data are still there without a reload.
        return
    }
    Column(Modifier.fillMaxSize().background(Color(0xFFFFF7EE))) {
        TheaterTopBar("短剧广场", onBack)
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { with(TheaterSearchRow(onGoRedpacket, keyword)) { invoke() } }
            item { TheaterKeywordBar(loading, error, activeCategoryId, keyword, home)(this) }
            // Shown once any plaza response has arrived, including during later reloads and after
            // errors.
            if (home.value != null) item { TheaterCategoryRow(activeCategoryId, home)(this) }
            when {
                // Branch order gives loading priority over error, and error over empty. A reload
                // therefore hides the old cards behind the spinner even though home still holds
                // them.
                loading.value -> item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Orange)
                    }
                }
                error.value != null -> item { TheaterErrorRetry(error, loading, activeCategoryId, keyword, home)(this) }
                // Covers both a null home and an empty drama list. The cards in the next branch
                // are keyed by drama id, and LazyColumn throws if two dramas share an id.
                home.value?.dramas.isNullOrEmpty() -> item {
                    Text("暂无短剧", color = Color.Gray, modifier = Modifier.fillMaxWidth().padding(24.dp))
                }
                else -> items(home.value?.dramas.orEmpty(), key = { it.id }) { item ->
                    DramaCard(item, remember(item) { SelectDramaAction(item, selectedDrama) })
                }
            }
        }
    }
}

/**
 * Shared by both screens. The title is clipped to one line and is empty while the detail is still
 * loading.
 */
@Composable
private fun TheaterTopBar(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("‹ 返回", color = Color(0xFF333333), modifier = Modifier.clickable(onClick = onBack).padding(8.dp))
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** Loads the plaza for the chosen category and the trimmed keyword (blank = no filter). */
internal fun loadHome(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    activeCategoryId: MutableState<Long?>,
    keyword: MutableState<String>,
    home: MutableState<DramaHomeResponse?>
) {
    // error is cleared before the request, so a retry drops the old message. home is left as it
    // is.
    loading.value = true
    error.value = null
    // Example: "  love " is sent as "love" and "   " as null, so a search of only spaces is the
    // same as no search.
    ApiClient.service.dramaHome(activeCategoryId.value, keyword.value.trim().ifBlank { null })
        .enqueue(object : Callback<ApiResponse<DramaHomeResponse>> {
            // Success needs all three: an HTTP 2xx, code 200 in the body and non-null data.
            // Anything else becomes an error, using the server message only when it is not blank.
            override fun onResponse(call: Call<ApiResponse<DramaHomeResponse>>, response: Response<ApiResponse<DramaHomeResponse>>) {
                val body = response.body()
                val data = body?.data
                if (response.isSuccessful && body?.code == 200 && data != null) home.value = data
                else error.value = body?.message?.takeIf { it.isNotBlank() } ?: "短剧加载失败，请稍后重试"
                // Cleared on both branches, so the spinner never outlives an answer.
                loading.value = false
            }

            // Reached when no usable response arrives, such as on a network or parse failure. home
            // keeps its previous value.
            override fun onFailure(call: Call<ApiResponse<DramaHomeResponse>>, t: Throwable) {
                error.value = "网络开小差了，请稍后重试"
                loading.value = false
            }
        })
}

/**
 * A capsule: the 999.dp corner radius fully rounds both ends at any width. Selected pills are
 * orange with white text; the others are white with grey text.
 */
@Composable
internal fun Pill(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = if (selected) Color.White else Color(0xFF555555),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(if (selected) Orange else Color.White)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp)
    )
}

/**
 * A white card with a message and a retry button. The caller decides what retry does;
 * DramaDetailScreen bumps reloadKey.
 */
@Composable
internal fun RetryBox(message: String, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(message, color = Color(0xFF555555))
        Spacer(Modifier.size(10.dp))
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = Orange)) { Text("重试") }
    }
}

/**
 * A tappable card with a 72×96 dp cover on a light backdrop, a one-line title and a meta line. For
 * category "A", 20 episodes and 1500 plays the meta line reads "A · 全20集 · 1500次播放". The summary
 * line is dropped when blank and capped at two lines otherwise.
 */
@Composable
private fun DramaCard(drama: DramaSummaryItem, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(width = 72.dp, height = 96.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFFFFE0C8))) {
            RemoteMallImage(drama.coverUrl, Modifier.fillMaxSize())
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(drama.title, fontSize = 16.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                "${drama.categoryName} · 全${drama.episodeCount}集 · ${drama.playCount}次播放",
                color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp)
            )
            if (drama.summary.isNotBlank()) {
                Text(drama.summary, color = Color(0xFF666666), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}

/** One drama: the player, its header and the episode chips, loaded from `dramaDetail`. */
@Composable
fun DramaDetailScreen(dramaId: Long, onBack: () -> Unit) {
    // detail and loadError are keyed on dramaId, so opening another drama starts empty. The states
    // below are not keyed; a successful load resets only the selected episode and group.
    val detail = remember(dramaId) { mutableStateOf<DramaDetailResponse?>(null) }
    val loadError = remember(dramaId) { mutableStateOf<String?>(null) }
    val summaryExpanded = remember { mutableStateOf(false) }
    // Index of the episode group on show.
    val selectedEpisodeGroup = remember { mutableIntStateOf(0) }
    val selectedEpisode = remember { mutableStateOf<DramaEpisodeItem?>(null) }
    // This, nextCountdown and nextPromptCanceledEpisodeId are not read here. They are only passed
    // on to the player and episode list items.
    val pendingNextEpisode = remember { mutableStateOf<DramaEpisodeItem?>(null) }
    val nextCountdown = remember { mutableIntStateOf(0) }
    val nextPromptCanceledEpisodeId = remember { mutableStateOf<Long?>(null) }
    // The retry box increments this. As a LaunchedEffect key, it makes the request run again for
    // the same drama.
    val reloadKey = remember { mutableIntStateOf(0) }
    LaunchedEffect(dramaId, reloadKey.intValue) {
        // Clears the old error so the retry box hides while the new request runs. detail keeps its
        // last data.
        loadError.value = null
        ApiClient.service.dramaDetail(dramaId).enqueue(object : Callback<ApiResponse<DramaDetailResponse>> {
            override fun onResponse(call: Call<ApiResponse<DramaDetailResponse>>, response: Response<ApiResponse<DramaDetailResponse>>) {
                val body = response.body()
                val data = body?.data
                if (response.isSuccessful && body?.code == 200 && data != null) {
                    detail.value = data
                    // The first episode is preselected, or null when the drama has no episodes.
                    // The group index returns to 0 to match.
                    selectedEpisode.value = data.episodes.firstOrNull()
                    selectedEpisodeGroup.intValue = 0
                } else {
                    // Same rule as loadHome: the server message is used only when it is not blank.
                    loadError.value = body?.message?.takeIf { it.isNotBlank() } ?: "短剧详情加载失败"
                }
            }

            override fun onFailure(call: Call<ApiResponse<DramaDetailResponse>>, t: Throwable) {
                loadError.value = "网络开小差了，请稍后重试"
            }
        })
    }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        // The title stays empty until detail arrives.
        TheaterTopBar(detail.value?.title.orEmpty(), onBack)
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
            item { DramaPlayerItemContent(detail, selectedEpisode, pendingNextEpisode, nextCountdown, nextPromptCanceledEpisodeId)(this) }
            // The retry box sits below the player only while loadError is set.
            loadError.value?.let { message -> item { Box(Modifier.padding(16.dp)) { RetryBox(message) { reloadKey.intValue++ } } } }
            item { DramaDetailHeaderItem(detail, summaryExpanded)(this) }
            item { DramaEpisodeGroupsItem(detail, selectedEpisodeGroup)(this) }
            item {
                DramaRealPlayerEpisodeList(
                    detail, selectedEpisodeGroup, selectedEpisode, pendingNextEpisode, nextCountdown, nextPromptCanceledEpisodeId
                )(this)
            }
        }
    }
}

/**
 * Collapsed, the text shows at most two lines with an ellipsis; expanded, Int.MAX_VALUE lifts the
 * limit. The whole block, text and toggle label, is the click target, and the caller owns the
 * flag.
 */
@Composable
internal fun ExpandableSummary(text: String, expanded: Boolean, onToggle: () -> Unit) {
    Column(Modifier.padding(top = 10.dp).clickable(onClick = onToggle)) {
        Text(text, color = Color(0xFF555555), maxLines = if (expanded) Int.MAX_VALUE else 2, overflow = TextOverflow.Ellipsis)
        Text(if (expanded) "收起" else "展开", color = Orange, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * A fixed 64×44 dp chip labelled with the episode number, e.g. episodeNo 3 gives "第3集". It is
 * orange with white text when selected.
 */
@Composable
internal fun EpisodeRow(episode: DramaEpisodeItem, selected: Boolean, onClick: () -> Unit) {
    Box(
        Modifier.size(width = 64.dp, height = 44.dp).clip(RoundedCornerShape(10.dp))
            .background(if (selected) Orange else Color(0xFFF3F3F3)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text("第${episode.episodeNo}集", color = if (selected) Color.White else Color(0xFF333333), fontSize = 13.sp)
    }
}
