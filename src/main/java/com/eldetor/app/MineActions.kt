package com.eldetor.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.ApiResponse
import com.eldetor.app.data.AppContentPageResponse
import com.eldetor.app.data.AppVersionCheckResponse
import com.eldetor.app.data.FeedbackItem
import com.eldetor.app.data.FeedbackSubmitRequest
import com.eldetor.app.data.InviteSummaryResponse
import com.eldetor.app.data.MemberLevelResponse
import com.eldetor.app.data.UserSession
import com.eldetor.app.invite.InviteCodeParser
import com.eldetor.app.update.AppUpdatePolicy
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/** Runs the call; [onOk] gets a code-200 envelope, [onError] the server's message or [failText]. */
internal fun <T> Call<ApiResponse<T>>.enqueueApi(failText: String, onOk: (ApiResponse<T>) -> Unit, onError: (String) -> Unit) {
    enqueue(object : Callback<ApiResponse<T>> {
        override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
            val body = response.body()
            if (response.isSuccessful && body?.code == 200) return onOk(body)
            val errorMessage = runCatching { JSONObject(response.errorBody()!!.string()).optString("message") }.getOrNull()
            onError(body?.message?.ifBlank { null } ?: errorMessage?.ifBlank { null } ?: failText)
        }

        override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) = onError(failText)
    })
}

/** Loads a content page for a dialog; a second tap while one loads is ignored. */
internal fun openContent(
    loading: MutableState<Boolean>,
    toast: (String) -> Unit,
    contentPage: MutableState<AppContentPageResponse?>,
    pageCode: String,
    title: String,
) {
    if (loading.value) return
    loading.value = true
    ApiClient.service.appContentPage(pageCode).enqueueApi("${title}加载失败", { body ->
        loading.value = false
        val data = body.data
        if (data == null) toast("${title}加载失败") else contentPage.value = data.copy(title = data.title.ifBlank { title })
    }) { loading.value = false; toast(it) }
}

/** The Mine tab's content opener; the page shows as a dialog above the tab. */
internal fun profileScreenOpenContentPage(
    loading: MutableState<Boolean>,
    toast: (String) -> Unit,
    contentPage: MutableState<AppContentPageResponse?>,
    showSettings: MutableState<Boolean>,
    pageCode: String,
    title: String,
) = openContent(loading, toast, contentPage, pageCode, title)

/** Asks the server for a newer version; an update fills [versionInfo], otherwise a toast. */
internal fun checkVersion(loading: MutableState<Boolean>, toast: (String) -> Unit, versionInfo: MutableState<AppVersionCheckResponse?>) {
    if (loading.value) return
    loading.value = true
    ApiClient.service.checkVersion("1.0.39", 139).enqueueApi("检查更新失败，请稍后重试", { body ->
        loading.value = false
        val info = body.data
        if (info != null && AppUpdatePolicy.hasUpdate(139, info)) versionInfo.value = info else toast("当前已是最新版本")
    }) { loading.value = false; toast(it) }
}

internal fun formatCacheSize(bytes: Long): String = when {
    bytes < 1024 -> "${bytes}B"
    bytes < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", bytes / 1024.0)
    else -> String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0))
}

private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

internal fun clearAppCache(context: Context) = cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }

internal fun appCacheSize(context: Context): Long =
    cacheDirs(context).sumOf { dir -> dir.walkTopDown().filter(AppCacheSizeFilter).sumOf { it.length() } }

/** Local logout: the session goes and the login screen starts as a new task. */
internal fun leaveAccount(context: Context, activity: Activity?) {
    UserSession.clear(context)
    context.startActivity(
        Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
    activity?.finish()
}

internal fun profileScreenLogout(context: Context, activity: Activity?) = leaveAccount(context, activity)

/** Cancels the account on the server (code 200 alone counts), then leaves like a logout. */
internal fun cancelAccount(
    loading: MutableState<Boolean>,
    toast: (String) -> Unit,
    confirmStage: MutableIntState,
    context: Context,
    activity: Activity?,
) {
    if (loading.value) return
    loading.value = true
    ApiClient.service.cancelAccount().enqueueApi("注销失败，请稍后重试", {
        loading.value = false
        confirmStage.intValue = 0
        toast("账号已注销")
        leaveAccount(context, activity)
    }) { loading.value = false; toast(it) }
}

private const val INVITE_REFRESH_INTERVAL_MS = 30_000L

/**
 * Loads the invite summary and member levels. Unforced calls within the interval are skipped;
 * answers of an older request are dropped; [showLoading] also toasts a failure.
 */
internal fun refreshInviteSummary(
    lastRefreshAt: MutableState<Long>,
    requestVersion: MutableIntState,
    loading: MutableState<Boolean>,
    loadError: MutableState<String>,
    memberLevel: MutableState<MemberLevelResponse?>,
    toast: (String) -> Unit,
    summary: MutableState<InviteSummaryResponse?>,
    forceRefresh: Boolean = false,
    showLoading: Boolean = false,
) {
    val now = System.currentTimeMillis()
    if (!forceRefresh && now - lastRefreshAt.value < INVITE_REFRESH_INTERVAL_MS) return
    lastRefreshAt.value = now
    val version = ++requestVersion.intValue
    loading.value = true
    val userId = UserSession.userId
    ApiClient.service.inviteSummary(userId).enqueueApi("邀请数据加载失败，点击重试", { body ->
        if (version == requestVersion.intValue) {
            loading.value = false
            val data = body.data
            if (data != null) summary.value = data
            loadError.value = if (data != null) "" else "邀请数据加载失败，点击重试"
        }
    }) {
        if (version == requestVersion.intValue) {
            loading.value = false
            loadError.value = it
            if (showLoading) toast(it)
        }
    }
    ApiClient.service.memberLevels(userId).enqueueApi("", { body ->
        if (version == requestVersion.intValue) body.data?.let { memberLevel.value = it }
    }) {}
}

/** Reads the user's own feedback records; failures keep the old list. */
internal fun loadFeedbackRecords(loadingRecords: MutableState<Boolean>, records: MutableState<List<FeedbackItem>>) {
    loadingRecords.value = true
    ApiClient.service.myFeedback().enqueueApi("", { body ->
        loadingRecords.value = false
        body.data?.let { records.value = it }
    }) { loadingRecords.value = false }
}

/** Submits the form; an empty content is refused, a success clears the form and reloads the list. */
internal fun submitFeedback(
    toast: (String) -> Unit,
    content: MutableState<String>,
    loading: MutableState<Boolean>,
    selectedCategory: MutableState<String>,
    contact: MutableState<String>,
    loadingRecords: MutableState<Boolean>,
    records: MutableState<List<FeedbackItem>>,
) {
    val text = content.value.trim()
    if (text.isEmpty()) return toast("请填写问题描述")
    if (loading.value) return
    loading.value = true
    ApiClient.service.submitFeedback(FeedbackSubmitRequest(selectedCategory.value, text, contact.value.trim()))
        .enqueueApi("提交失败，请稍后重试", {
            loading.value = false
            content.value = ""
            contact.value = ""
            toast("反馈已提交，我们会尽快处理")
            loadFeedbackRecords(loadingRecords, records)
        }) { loading.value = false; toast(it) }
}

/** Loads a content page into the About card ([asDialog] false) or its dialog. */
internal fun loadAboutPageContent(
    toast: (String) -> Unit,
    loading: MutableState<Boolean>,
    dialogPage: MutableState<AppContentPageResponse?>,
    page: MutableState<AppContentPageResponse?>,
    pageCode: String,
    asDialog: Boolean,
) {
    loading.value = true
    ApiClient.service.appContentPage(pageCode).enqueueApi("内容加载失败", { body ->
        loading.value = false
        val data = body.data
        if (data == null) toast("内容加载失败") else if (asDialog) dialogPage.value = data else page.value = data
    }) { loading.value = false; toast(it) }
}

/** Copies the summary's invite code; false when it holds no valid code. */
internal fun copyInvite(context: Context, summary: InviteSummaryResponse): Boolean {
    val code = InviteCodeParser.parse(summary.inviteCode)
    if (code.isEmpty()) return false
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("invite_code", code))
    return true
}
