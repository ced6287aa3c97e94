/*
 * Drives the Mine tab of the logged-in MainActivity shell against BackendStandIn and MineState.
 * Each test sets these in openMine's prepare block before the shell starts, so the first load
 * already sees them. Tests click by visible text or content description and wait for text, toasts
 * or preference values. They then check both the screen and what BackendStandIn or MineState
 * recorded. Settings, feedback, invite and content pages open above the tab, so some labels exist
 * twice and clickLast picks the topmost. The tall screen qualifier applies to every test, and none
 * of them scrolls.
 */
package com.eldetor.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.nextStarted
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.data.UserSession
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.MineState
import java.io.File
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1800dp")
class MineTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * Every test logs in with this number, and me() looks the user up by it on each call, so
     * changes made through BackendStandIn are always read back fresh.
     */
    private val phone = "13800138000"

    /**
     * Assigned only in openMine, so back() must not be called before openMine has run.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Sends back through the activity's OnBackPressedDispatcher, the same path a system back
     * takes, which is how the wallet pages are left in the asset-card test.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * The !! makes a missing user fail at once; after account cancellation the lookup returns
     * null, which the cancel test asserts directly instead of calling me().
     */
    private fun me() = BackendStandIn.userByPhone(phone)!!

    /** Logs in, lets [prepare] set the server state, starts the shell and opens the Mine tab. */
    private fun openMine(prepare: () -> Unit = {}) {
        consentAndLogin(phone)
        prepare()
        scenario = startShell(compose)
        click("我的")
        // The UID line proves the Mine header has loaded the logged-in session before a test goes
        // further.
        compose.waitForText("UID ${UserSession.displayUid}")
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** The topmost of several nodes with [text] (an overlay page above the Mine tab). */
    private fun clickLast(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    /**
     * Logs the phone in on BackendStandIn to create the user, then records inviterId as that
     * user's inviter in MineState; the user is returned so callers can set its withdrawals.
     */
    private fun invitee(phone: String, inviterId: Long) =
        BackendStandIn.userByPhone(phone.also { BackendStandIn.loginByPhone(it) })!!.also { MineState.inviter[it.id] = inviterId }

    private fun openSettings() {
        compose.onNodeWithContentDescription("设置").performClick()
        compose.waitForText("服务与协议")
    }

    /**
     * Null when no clip was ever set, which lets the copy-refusal test prove that nothing was
     * copied.
     */
    private fun clipboardText() =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    @Test fun headerShowsProfileAndCopiesTheServersInviteCode() {
        // The code comes from MineState rather than from displayUid, and copying must put that
        // exact server value on the clipboard.
        openMine { MineState.inviteCodes[me().id] = "LG2025A" }
        compose.waitForText("邀请码 LG2025A")
        assertTrue(UserSession.nickname.isNotBlank() && compose.shows(UserSession.nickname))
        compose.onNodeWithContentDescription("头像").assertExists()
        click("复制")
        waitFor { toastShown("邀请码已复制") }
        assertEquals("LG2025A", clipboardText())
    }

    @Test fun copyWithoutAValidCodeAsksToRetryOnline() {
        // With an empty server code and one invitee, the header still shows the count and 0.00
        // earnings, but copying must refuse and leave the clipboard empty.
        openMine { MineState.inviteCodes[me().id] = ""; invitee("13900000001", me().id) }
        compose.waitForText("已邀请 1 人 · 累计收益 0.00 元")
        click("复制")
        waitFor { toastShown("邀请码暂未生成，请联网后重试") }
        assertNull(clipboardText())
    }

    @Test fun assetCardShowsWalletAndLevelAndOpensWalletPages() {
        // With gold 8888, cash 12.34, total withdrawn 10 and three invitees, the card must show V2
        // gold member, and 10 is shown with two decimals as 10.00.
        openMine {
            me().gold = 8888; me().cash = BigDecimal("12.34"); me().totalWithdraw = BigDecimal("10")
            repeat(3) { invitee("1390000000$it", me().id) }
        }
        compose.waitForText("8888")
        compose.waitForText("V2 黄金会员")
        assertTrue(compose.shows("12.34") && compose.shows("10.00"))
        click("收益明细")
        compose.waitForText("账户明细")
        // Each wallet page is left with back() so the next link is clicked on the tab itself.
        back()
        click("去提现")
        compose.waitForText("立即提现")
        back()
        click("提现记录")
        compose.waitForText("暂无提现记录")
    }

    @Test fun onlineServiceToastsAndHelpFeedbackOpensAsContent() {
        openMine()
        click("问题反馈与人工支持")
        waitFor { toastShown("在线客服后续接入") }
        // Two support entries give different toasts; several nodes carry 在线客服, so the topmost one
        // is clicked.
        clickLast("在线客服")
        waitFor { toastShown("在线客服稍后接入") }
        click("提交产品建议与问题")
        // The expected body is the second element of the help_feedback entry in contentPages, so
        // the check follows whatever that map holds.
        compose.waitForText(BackendStandIn.contentPages.getValue("help_feedback").second)
        click("我知道了")
        waitFor { !compose.shows(BackendStandIn.contentPages.getValue("help_feedback").second) }
    }

    @Test fun feedbackSubmitsAndTheListShowsTheNewRecord() {
        openMine()
        click("问题提交与处理进度")
        compose.waitForText("暂无反馈记录")
        click("账号问题")
        // The empty fields are found by their label text together with a set-text action, since
        // the label is their only text.
        compose.onNode(hasSetTextAction() and hasText("问题描述")).performTextInput("提现后余额没有变化")
        compose.onNode(hasSetTextAction() and hasText("联系方式（选填）")).performTextInput("wx_abc")
        click("提交反馈")
        compose.waitForText("提现后余额没有变化")
        waitFor { toastShown("反馈已提交，我们会尽快处理") }
        compose.waitForText("待处理")
        // single() also proves that exactly one record was saved for the user.
        val saved = MineState.feedback.getValue(me().id).single()
        assertEquals("账号问题", saved["category"])
        assertEquals("wx_abc", saved["contact"])
    }

    @Test fun feedbackRefusesEmptyContentIgnoresOverlongInputAndRefreshReloads() {
        openMine()
        click("问题提交与处理进度")
        compose.waitForText("暂无反馈记录")
        click("提交反馈")
        // Submitting with no description must only toast, and nothing reaches MineState.
        waitFor { toastShown("请填写问题描述") }
        // 1001 characters against the 1000 limit: the counter stays at 0/1000, so input over the
        // limit is dropped whole rather than cut down.
        compose.onNode(hasSetTextAction() and hasText("问题描述")).performTextInput("x".repeat(1001))
        assertTrue(compose.shows("0/1000"))
        assertTrue(MineState.feedback[me().id].isNullOrEmpty())
        // A record added directly to MineState appears only after 刷新, which shows that the list
        // reloads from the server.
        MineState.feedback[me().id] = mutableListOf(mapOf("id" to 7L, "category" to "其他", "content" to "后台登记的反馈",
            "statusText" to "已回复", "reply" to "已处理", "createTime" to "2025-01-02 10:00:00"))
        click("刷新")
        compose.waitForText("后台登记的反馈")
        assertTrue(compose.shows("回复：已处理"))
    }

    @Test fun aboutPageLoadsItsContentAndOpensAgreementAndPrivacy() {
        openMine()
        click("产品信息与当前版本")
        compose.waitForText(BackendStandIn.contentPages.getValue("about_us").second)
        // The about page must show the update time of the content it loaded.
        assertTrue(compose.shows("内容更新：2025-01-01 00:00:00"))
        click("用户协议")
        compose.waitForText(BackendStandIn.contentPages.getValue("user_agreement").second)
        click("我知道了")
        click("隐私政策")
        compose.waitForText(BackendStandIn.contentPages.getValue("privacy_policy").second)
    }

    @Test fun settingsAccountRowsNotificationSwitchAndCacheCleaning() {
        // A 2048-byte cache file makes the size non-zero before settings opens, so 0B can only
        // appear after cleaning, which must also delete the file.
        File(app.cacheDir, "video.tmp").writeBytes(ByteArray(2048))
        openMine()
        openSettings()
        click("由系统统一生成，不可修改")
        waitFor { toastShown("系统头像与昵称用于保障账号展示安全") }
        // The account row is matched by the masked phone, or by the fallback label when the masked
        // phone is blank.
        click(UserSession.maskedPhone.ifBlank { "登录与账号保护" })
        waitFor { toastShown("当前账号已启用登录保护") }
        // onNode needs a single match, so the notification switch has to be the only toggleable
        // node; turning it off must write false to notifications_enabled.
        compose.onNode(isToggleable()).performClick()
        waitFor { !app.getSharedPreferences("eldetor_settings", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true) }
        assertFalse(compose.shows("0B"))
        click("清理缓存")
        waitFor { toastShown("缓存已清理") }
        compose.waitForText("0B")
        assertFalse(File(app.cacheDir, "video.tmp").exists())
    }

    @Test fun checkForUpdateSaysUpToDateOrShowsTheUpdateDialog() {
        openMine()
        openSettings()
        click("检查更新")
        waitFor { toastShown("当前已是最新版本") }
        // The first check finds nothing newer; once latestVersionCode is 140, the dialog must
        // title the update 1.0.40 and show the release note, and 稍后再说 closes it.
        BackendStandIn.latestVersionCode = 140
        BackendStandIn.releaseNote = "新增短剧分类"
        click("检查更新")
        compose.waitForText("发现新版本 1.0.40")
        assertTrue(compose.shows("新增短剧分类"))
        click("稍后再说")
        waitFor { !compose.shows("发现新版本 1.0.40") }
    }

    @Test fun settingsAgreementPrivacyAndAboutRowsOpenTheirContent() {
        openMine()
        openSettings()
        // Each row must open its content type and close again before the next row is clicked.
        for ((row, type) in listOf("用户协议" to "user_agreement", "隐私政策" to "privacy_policy", "关于流光映画" to "about_us")) {
            click(row)
            compose.waitForText(BackendStandIn.contentPages.getValue(type).second)
            click("我知道了")
            waitFor { !compose.shows(BackendStandIn.contentPages.getValue(type).second) }
        }
    }

    @Test fun settingsLogoutAsksFirstThenClearsTheSessionAndShowsLogin() {
        openMine()
        openSettings()
        // The settings row shares its text with another node, so the topmost is taken; cancelling
        // must keep the session, while confirming clears it and starts LoginActivity.
        clickLast("退出登录")
        compose.waitForText("退出后将清除本机登录状态，账号数据和收益不会受到影响。")
        click("取消")
        waitFor { !compose.shows("确认退出") }
        assertTrue(UserSession.isLoggedIn)
        clickLast("退出登录")
        click("确认退出")
        nextStarted(LoginActivity::class.java)
        assertFalse(UserSession.isLoggedIn)
    }

    @Test fun mineMenuLogoutClearsTheSessionAndShowsLogin() {
        openMine()
        click("清除本机登录状态")
        val intent = nextStarted(LoginActivity::class.java)
        // The Mine menu row logs out with no dialog, and the login intent carries
        // FLAG_ACTIVITY_CLEAR_TASK, which clears the task holding the shell.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(UserSession.isLoggedIn)
    }

    @Test fun cancelAccountNeedsTwoConfirmationsThenDeletesTheAccount() {
        // After 继续 the session must survive until 永久注销; then the user is gone from BackendStandIn
        // as well as from the session.
        openMine()
        openSettings()
        click("注销账号")
        click("继续")
        compose.waitForText("永久注销")
        assertTrue(UserSession.isLoggedIn)
        click("永久注销")
        nextStarted(LoginActivity::class.java)
        assertFalse(UserSession.isLoggedIn)
        assertNull(BackendStandIn.userByPhone(phone))
    }

    @Test fun cancelAccountRefusedByTheServerKeepsTheSession() {
        // The server's refusal text must be toasted word for word, the session kept, and 取消 must
        // close the final confirmation.
        openMine { MineState.cancelBlockedMessage = "提现处理中，暂不能注销" }
        openSettings()
        click("注销账号")
        click("继续")
        click("永久注销")
        waitFor { toastShown("提现处理中，暂不能注销") }
        assertTrue(UserSession.isLoggedIn)
        click("取消")
        waitFor { !compose.shows("永久注销") }
    }

    @Test fun accountAndSecurityOpensThePhoneLoginPanel() {
        openMine()
        click("手机号登录、设备绑定")
        compose.waitForText("手机号登录")
    }

    @Test fun invitePageShowsServerDataSharesAndListsFriends() {
        // The user withdrew 4 and one invitee withdrew 25; 1.25 is 5% of 25, and the progress
        // lines read 4.00 of 10 and 1 of 3 invites. waitUntil allows the three texts to arrive in
        // separate loads.
        openMine {
            me().totalWithdraw = BigDecimal("4")
            invitee("13900000001", me().id).totalWithdraw = BigDecimal("25")
        }
        click("去邀请")
        compose.waitForText("直推好友提现")
        compose.waitForText("1.25")
        compose.waitUntil(10_000) { compose.shows("5%") && compose.shows("成功提现 4.00/10 元") && compose.shows("有效邀请 1/3 人") }
        click("立即邀请")
        compose.waitForText("分享邀请")
        // The share text must embed the user's displayUid both as the code and in the link's code
        // parameter.
        assertTrue(compose.shows("我在流光映画看短剧领现金，填我的邀请码 ${me().displayUid} 一起赚\nhttps://i.shortplay.example/invite?code=${me().displayUid}"))
        click("复制文案")
        waitFor { toastShown("邀请文案已复制") }
        click("关闭")
        click("好友列表")
        compose.waitForText("用户0001 · 直推 · 2025-01-01 10:00:00")
        click("关闭")
        clickLast("去提现")
        compose.waitForText("立即提现")
    }

    @Test fun inviteErrorShowsAndRetryAndRefreshReload() {
        // While inviteSummaryError is set the page shows the message, which is also the retry
        // target; once it is cleared, clicking the message reloads.
        openMine { MineState.inviteSummaryError = "邀请服务繁忙" }
        click("去邀请")
        compose.waitForText("邀请服务繁忙")
        MineState.inviteSummaryError = null
        click("邀请服务繁忙")
        compose.waitForText("直推好友提现")
        waitFor { !compose.shows("邀请服务繁忙") }
        // An invitee added after loading stays uncounted at 0/3 until 刷新 reloads the summary.
        invitee("13900000001", me().id)
        assertTrue(compose.shows("有效邀请 0/3 人"))
        click("刷新")
        compose.waitForText("有效邀请 1/3 人")
    }

    @Test fun mallOrdersRowOpensThePageWhoseButtonOpensDouyin() {
        openMine()
        click("查看抖音商城的下单与物流")
        compose.waitForText("打开抖音查看订单")
        click("打开抖音查看订单")
        var intent: Intent? = null
        // waitFor keeps the first started intent, since the start may come after the click
        // returns; it must be an ACTION_VIEW with the snssdk1128 scheme.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("snssdk1128", intent!!.data!!.scheme)
    }
}
