/*
 * Tests RedpacketMineScreen hosted straight into MainActivity through setContent, with counters
 * recording the onBack, onEarn and onReward callbacks. It runs against RedpacketMineStandIn,
 * imported as Mine, and BackendStandIn. open logs in, sets gold, runs the test's seeding, starts
 * the shell, swaps in the page and then stops the test clock from advancing by itself. From then
 * on, every wait goes through until, which runs the main looper and advances one frame per try.
 * Helpers tap only once text is shown, and they tell nodes in dialogs from those on the page, and
 * the chat list from the dialog panel.
 */
package com.eldetor.app

import android.content.Context
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.data.UserSession
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.RedpacketMineStandIn as Mine

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The red-packet mine page against the stand-in. The home card that leads here is not in the build
 * yet, so [open] starts the logged-in shell and then hosts the page the way the shell's overlay line
 * does, with recorders for onBack / onEarn / onReward.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class RedpacketMineTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * JUnit creates a new instance per test, so these start at zero; rewards keeps every value
     * passed to onReward, and tests read the last one.
     */
    private var backs = 0
    private var earns = 0
    private val rewards = mutableListOf<Long>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Tests compare this user's gold with the page's balance line, so it is the account that
     * consentAndLogin signed in.
     */
    private fun me() = BackendStandIn.userByPhone("13800138000")!!
    /**
     * Logs the number in on BackendStandIn to create the user and returns it; calls with the same
     * n look up the same number, 1390000000 followed by n.
     */
    private fun other(n: Int): BackendStandIn.User {
        BackendStandIn.loginByPhone("1390000000$n")
        return BackendStandIn.userByPhone("1390000000$n")!!
    }

    /** [shellShows]: a text the shell shows once its wallet is loaded, before the page is hosted. */
    private fun open(gold: Long, shellShows: String = "我的", before: () -> Unit = {}) {
        consentAndLogin()
        // Gold is set before the seeding and before the shell starts, so seeding that moves gold,
        // as in the expiry test, works from this value.
        me().gold = gold
        before()
        // shellShows lets a test wait for a different balance text when seeding has changed it,
        // such as 1070 after the refund.
        scenario = startShell(compose, shown = shellShows)
        scenario.onActivity {
            // setContent replaces the shell's UI with the page, while the shell activity stays
            // underneath for back presses through the scenario.
            it.setContent { EldetorTheme { RedpacketMineScreen(onBack = { backs++ }, onEarn = { earns++ }, onReward = { g -> rewards += g }) } }
        }
        // The page's one-second countdown ticker never lets an auto-advancing test clock settle,
        // so from here on frames are advanced by [until].
        compose.mainClock.autoAdvance = false
        waitText("红包扫雷")
    }

    private fun until(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        // Timing is wall clock, not the paused test clock; each miss runs frame() and sleeps 5 ms,
        // and after timeoutMillis (20 s by default) check throws with the timeout in its message.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            frame()
            Thread.sleep(5)
        }
    }

    /** Lets a click's state reach the screen, so no later check reads the frame before it. */
    private fun frame() {
        // Pending main-looper work runs first, then the Compose clock moves one frame, then the
        // looper moves 16 ms so posts due within that frame also run.
        shadowOf(Looper.getMainLooper()).idle()
        compose.mainClock.advanceTimeByFrame()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    private fun waitText(text: String) = until { compose.shows(text) }
    /**
     * Waits for the text, clicks it (onNodeWithText fails if more than one node matches), then
     * pumps a frame so later checks see the click's state.
     */
    private fun tap(text: String) {
        waitText(text)
        compose.onNodeWithText(text).performClick()
        frame()
    }
    /**
     * Waits until at least one dialog node has the text; the returned interaction still fails on
     * use if several match.
     */
    private fun inDialog(text: String): SemanticsNodeInteraction {
        val matcher = hasText(text) and hasAnyAncestor(isDialog())
        until { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(matcher)
    }
    private fun dialogTap(text: String) = inDialog(text).performClick().also { frame() }
    /** The confirm dialog's "确认", above the sheet's own "确认". */
    private fun confirmDialog() {
        // The confirm dialog's own button: the window order of the two dialogs is not fixed.
        val matcher = hasText("确认") and hasAnyAncestor(isDialog() and hasAnyDescendant(hasText("立即支出", substring = true)))
        // Waiting for exactly one match covers the time before the confirm dialog exists, when
        // nothing matches.
        until { compose.onAllNodes(matcher).fetchSemanticsNodes().size == 1 }
        compose.onNode(matcher).performClick()
    }
    /**
     * performScrollToKey throws while the list or the keyed item is not there yet, so it is
     * retried until it succeeds.
     */
    private fun scrollTo(list: SemanticsMatcher, key: Any) = until { runCatching { compose.onNode(list).performScrollToKey(key) }.isSuccess }
    /**
     * The chat list is the scrollable node outside any dialog; panel is the scrollable node inside
     * one, such as the records list.
     */
    private val chat = hasScrollAction() and !hasAnyAncestor(isDialog())
    private val panel = hasScrollAction() and hasAnyAncestor(isDialog())
    /**
     * The field is found by its current text, so old must match it exactly, as with 2 and 0 in the
     * send test.
     */
    private fun type(old: String, new: String) {
        compose.onNode(hasSetTextAction() and hasText(old)).performTextReplacement(new)
        frame()
    }

    @Test fun openShowsHeaderGoldBannerAndThePacketsFromTheServer() {
        // Seed takes the sender, total, share count and mine digit; one packet fits on the first
        // page, so no 加载更多 link shows.
        open(500) { Mine.seed(other(1), 300, 3, 7) }
        waitText("我的金币  500")
        compose.onNodeWithText("活动消息").assertExists()
        waitText("用户0001")
        waitText("点击领取红包")
        assertFalse(compose.shows("加载更多"))
    }

    @Test fun closedPlayAndLoggedOutShowTheirMessages() {
        // With play disabled the closed notice shows; clearing the session and refreshing must
        // then switch to the log-in-again message.
        open(500) { Mine.enabled = false }
        waitText("玩法暂未开放，已领取结果与记录仍可查看")
        UserSession.clear(app)
        tap("刷新")
        waitText("请登录原账号后继续")
    }

    @Test fun loadMoreAppendsTheNextPageAndRefreshReloads() {
        lateinit var oldest: Mine.Packet
        lateinit var newest: Mine.Packet
        open(500) {
            // One packet 60 s old and twenty aged 999 down to 980 ms; the first page does not
            // reach the oldest, so 用户0002 appears only after 加载更多.
            oldest = Mine.seed(other(2), 200, 2, 1, ageMs = 60_000)
            newest = (1..20).map { Mine.seed(other(1), 100, 2, 1, ageMs = 1_000L - it) }.last()
        }
        scrollTo(chat, "packet-${newest.id}")
        assertFalse(compose.shows("用户0002"))
        tap("加载更多")
        until { !compose.shows("加载更多") }
        scrollTo(chat, "packet-${oldest.id}")
        waitText("用户0002")
        // A packet seeded after loading shows only once 刷新 reloads the list.
        val latest = Mine.seed(other(3), 500, 5, 5)
        scrollTo(chat, "packet-${newest.id}")
        tap("刷新")
        scrollTo(chat, "packet-${latest.id}")
        waitText("用户0003")
    }

    @Test fun grabbingAPacketPaysMyShareAndUpdatesTheBalance() {
        open(1000) { Mine.seed(other(1), 100, 2, 9, listOf(30, 70)) }
        tap("点击领取红包")
        waitText("已领取，再次点红包查看详情并定位我的领取")
        waitText("已领取 · 查看本人结果")
        waitText("我的金币  1030")
        assertEquals(1030L, me().gold)
        assertEquals(1030L, rewards.last())
    }

    @Test fun tooLittleGoldForThePenaltyIsRefusedBeforeClaiming() {
        open(100) { Mine.seed(other(1), 100, 2, 9, listOf(30, 70)) }
        tap("点击领取红包")
        // A 100-gold packet needs 195 gold up front as the possible penalty, and 195 − 100 leaves
        // 95 short, so no claim is made.
        waitText("余额不足：需 195 金币，还差 95 金币，可去赚金币")
        assertEquals(0, Mine.packets.single().claims.size)
    }

    @Test fun myResultOpensTheDetailAtMyRowOrTheResultCardWhenTheDetailFails() {
        open(1000) { Mine.seed(other(1), 100, 2, 9, listOf(39, 61)) }
        tap("点击领取红包")
        waitText("我的金币  844")
        tap("已领取 · 查看本人结果")
        waitText("红包详情")
        waitText("中雷 赔付 195")
        dialogTap("关闭")
        until { !compose.shows("红包详情") }
        // The detail call now fails with 500, so the page falls back to a result card built from
        // my own claim.
        BackendStandIn.get("api/app/redpacket-mine/packets/{id}") { BackendStandIn.fail(500, "详情服务繁忙") }
        tap("已领取 · 查看本人结果")
        waitText("领取结果")
        waitText("详情暂未加载，已展示本人领取结果")
        listOf("本次领取 39 金币", "已中雷", "39金币尾数为9", "−195 金币", "-156 金币", "844 金币").forEach { waitText(it) }
        dialogTap("返回红包列表")
        until { !compose.shows("领取结果") }
    }

    @Test fun detailShowsClaimsAndTheSendersClosureAfterExpiry() {
        lateinit var packet: Mine.Packet
        // The shell's first wallet answer already holds the refund of the expired packet.
        open(1000, "1070") {
            packet = Mine.seed(me(), 100, 3, 5, listOf(30, 30, 40))
            Mine.claim(other(1).also { it.gold = 500 }, packet, "b-1")
            Mine.clockOffsetMs = Mine.EXPIRES_MS + 1_000
        }
        tap("本人发出 · 查看详情")
        waitText("红包详情")
        waitText("红包总额 100 金币 · 雷号 5")
        waitText("3份 · 已领 1/3 · 已到期")
        waitText("30 金币 手气最佳")
        waitText("结束汇总：已领 30 金币，未领 70 金币/2份")
        waitText("已退 70 金币/2份，待退 0 金币 · 退款完成")
        assertEquals(1070L, me().gold)
        dialogTap("刷新")
        // The copy button is enabled only after 刷新; copying is free, so the balance stays 1070.
        until { compose.onAllNodes(hasText("复制该红包让更多人抢（免费）") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        dialogTap("复制该红包让更多人抢（免费）")
        waitText("我的金币  1070")
        dialogTap("关闭")
        until { !compose.shows("红包详情") }
    }

    @Test fun freshPacketIsSentDeductingTheWholeTotalAndShowsMyBubble() {
        open(1000)
        tap("派红包（0元免费）")
        waitText("发红包")
        tap("自定义")
        // Custom total 500 for 3 people with digit 7; the penalty shown is 975, 1.95 times the
        // total as 195 is for 100, and the whole 500 is taken at once, leaving 500.
        type("", "500")
        type("2", "3")
        type("0", "7")
        compose.onNodeWithText("确认").performClick()
        waitText("立即支出 500 金币，3 人，雷号 7。中雷赔付 975 金币。有效期2小时，不可撤回。")
        confirmDialog()
        waitText("红包已发出，已扣除整包 500 金币")
        waitText("本人发出 · 查看详情")
        waitText("我的金币  500")
        assertEquals(500L, me().gold)
        assertEquals(listOf(3, 7), Mine.packets.single().let { listOf(it.count, it.digit) })
    }

    @Test fun sendRulesCountOutOfRangeAndNotEnoughGold() {
        open(50)
        tap("派红包（0元免费）")
        waitText("发红包")
        // A count of 11 is outside 2 to 10 and disables confirm; with 2 again, the sheet's values
        // need 100 gold against 50, so the send is refused and no packet exists.
        type("2", "11")
        waitText("领取人数请输入2—10")
        compose.onNodeWithText("确认").assertIsNotEnabled()
        type("11", "2")
        until { compose.onAllNodes(hasText("确认") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        tap("确认")
        confirmDialog()
        waitText("余额不足：需 100 金币，当前 50 金币")
        waitText("我的金币  待刷新")
        assertEquals(0, Mine.packets.size)
    }

    @Test fun aLostAnswerIsResumedWithTheSameRequestId() {
        open(1000) {
            Mine.seed(other(1), 100, 2, 9, listOf(30, 70))
            // The grab's answer is lost, so the page holds it as pending; 刷新 clears the banner but
            // keeps the restore entry.
            Mine.dropNextAnswers = 1
        }
        tap("点击领取红包")
        waitText("结果待确认，请点原红包或“继续确认结果”恢复，勿重复发起")
        waitText("结果待确认 · 继续确认")
        tap("刷新")
        until { !compose.shows("结果待确认，请点原红包或“继续确认结果”恢复，勿重复发起") }
        // Restoring reuses the same request id, so there is exactly one claim and one record, and
        // 30 is paid once.
        tap("恢复拆开点击")
        waitText("结果已确认，再次点红包查看详情并定位我的领取")
        until { !compose.shows("恢复拆开点击") }
        waitText("我的金币  1030")
        assertEquals(1, Mine.packets.single().claims.size)
        assertEquals(1, Mine.recordsOf(me()).size)
    }

    @Test fun anUnreadablePendingRecordBlocksNewTransactions() {
        open(1000) {
            Mine.seed(other(1), 100, 2, 9, listOf(30, 70))
            // The text under user_<id> is not valid JSON, and commit writes it before the shell
            // starts; while it exists the page must refuse both grabbing and sending.
            app.getSharedPreferences("redpacket_mine_pending", Context.MODE_PRIVATE).edit()
                .putString("user_${UserSession.userId}", "{broken").commit()
        }
        waitText("待处理交易记录无法读取，请联系客服，暂不能新建交易")
        tap("点击领取红包")
        waitText("请先完成待确认交易，再操作其他红包")
        tap("派红包（0元免费）")
        waitText("发红包")
        compose.onNodeWithText("确认").assertIsNotEnabled()
        assertEquals(0, Mine.packets.single().claims.size)
    }

    @Test fun myRecordsPageAndOpenTheirPacket() {
        open(1000)
        tap("我的记录")
        inDialog("暂无记录").assertExists()
        val sender = other(1)
        // Twenty-one claims of 30 each fill more than one records page, so 更多 loads the rest; the
        // first claim leaves balance 1030, and tapping it opens that packet's detail and closes
        // the records panel.
        val packets = (1..21).map { Mine.seed(sender, 100, 2, 9, listOf(30, 70)) }
        packets.forEachIndexed { i, p -> Mine.claim(me(), p, "r$i") }
        dialogTap("刷新")
        until { compose.shows("领取收入") }
        scrollTo(panel, "record-rec2")
        dialogTap("更多")
        until { !compose.shows("更多") }
        scrollTo(panel, "record-rec1")
        dialogTap("余额 1030")
        waitText("红包详情")
        until { compose.onAllNodes(hasText("我的记录") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun rulesPanelEarnButtonAndBack() {
        open(500)
        tap("规则")
        waitText("1. 抢红包")
        // System back closes the rules panel without calling onBack; the earn button calls onEarn
        // once, and the 返回 icon then calls onBack.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        until { !compose.shows("1. 抢红包") }
        assertEquals(0, backs)
        tap("＋ 金币不够？")
        assertEquals(1, earns)
        compose.onNodeWithContentDescription("返回").performClick()
        assertEquals(1, backs)
    }
}
