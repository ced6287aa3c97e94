package com.eldetor.app

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.WalletSettings
import com.eldetor.app.standin.addIncome
import com.eldetor.app.standin.addTeamIncome
import com.eldetor.app.standin.authorizeAlipay
import com.eldetor.app.standin.isAlipayAuthorized
import com.eldetor.app.standin.teamOf
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The wallet: withdraw to Alipay, Alipay authorization, account detail, withdrawal records, and the
 * team wallet, ledger, withdraw and records.
 *
 * Each page is reached from the Mine tab's asset card or its invite page.
 */
@RunWith(AndroidJUnit4::class)
class WalletTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * Looked up on every access. The !! throws while no user has this phone.
     */
    private val me get() = BackendStandIn.userByPhone("13800138000")!!

    /**
     * Cash is parsed from a string so that its scale survives; for example, "1.00" keeps two
     * places. Both changes happen before startShell, so the first wallet load sees them.
     */
    private fun start(cash: String = "0.00", authorized: Boolean = true): ActivityScenario<MainActivity> {
        consentAndLogin()
        me.cash = BigDecimal(cash)
        if (authorized) BackendStandIn.authorizeAlipay(me)
        return startShell(compose)
    }

    /** The node, scrolled into the page's list first when the list has not composed it yet. */
    private fun find(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // onNode(hasScrollToNodeAction()) expects exactly one scrollable node on the page and
        // fails otherwise. performScrollTo is wrapped because it throws for a node with no
        // scrollable parent.
        if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        }
        return compose.onNode(matcher).apply { runCatching { performScrollTo() } }
    }

    /**
     * Requiring a click action skips plain text that shares a button's label.
     */
    private fun tap(text: String) = find(hasText(text) and hasClickAction()).performClick()

    /** Opens a page the way a user does: the Mine tab's asset card, or its invite page. */
    private fun open(entry: String, shown: String) {
        tap("我的")
        compose.waitForText("收益明细")
        // Three keys map to buttons on the Mine tab. Any other key reaches the team wallet through
        // the invite page. The wait on the shown text confirms that the page opened.
        when (entry) {
            "提现入口" -> tap("去提现")
            "账户明细入口" -> tap("收益明细")
            "提现记录入口" -> tap("提现记录")
            else -> {
                tap("去邀请")
                compose.waitForText("我的邀请收益")
                tap("收益明细")
            }
        }
        compose.waitForText(shown)
    }

    private fun back() = find(hasContentDescription("返回")).performClick()

    private fun waitAtTop(text: String) {
        // Scrolls back to the first item, where the balance sits, because earlier taps may have
        // scrolled it away.
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        compose.waitForText(text)
    }

    private fun waitToast(text: String) = waitFor { toastShown(text) }

    /** Leaving for another app and coming back. */
    private fun leaveAndReturn(scenario: ActivityScenario<MainActivity>) {
        // Stopping and resuming fires the activity's stop and resume callbacks, as switching to
        // another app would.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test fun withdrawOfATileWithEnoughCashIsSubmittedAndTheCashBalanceDrops() {
        start(cash = "1.00")
        // With 1.00 cash, the default tile withdraws 0.30, leaving 1.00 - 0.30 = 0.70.
        open("提现入口", "¥1.00")
        compose.waitForText("已通过支付宝官方授权，提现将转入此账户")
        assertTrue(compose.shows("*0  138****8000"))
        listOf("0.3元", "1元", "5元", "10元", "50元").forEach { assertTrue(it, compose.shows(it)) }
        tap("立即提现")
        waitToast("提现申请已提交")
        waitAtTop("¥0.70")
        assertEquals(BigDecimal("0.70"), me.cash)
    }

    @Test fun withdrawRefusalsShowTheServersMessage() {
        start(cash = "0.20")
        open("提现入口", "¥0.20")
        compose.waitForText("已通过支付宝官方授权，提现将转入此账户")
        tap("立即提现")
        // 0.20 is below the 0.30 tile, so the server refuses. At 5.00 the first withdrawal leaves
        // 4.70, and a second one the same day is refused with the balance unchanged.
        waitToast("可提现余额不足")
        me.cash = BigDecimal("5.00")
        tap("立即提现")
        waitToast("提现申请已提交")
        waitAtTop("¥4.70")
        tap("1元")
        tap("立即提现")
        waitToast("今日提现次数已用完，请明天再来")
        assertEquals(BigDecimal("4.70"), me.cash)
    }

    @Test fun alipayAuthorizationOpensAlipayAndTheReturnShowsTheBoundAccount() {
        val scenario = start(authorized = false)
        open("提现入口", "支付宝官方授权")
        tap("支付宝官方授权")
        waitToast("正在打开支付宝官方授权，请完成后返回 App")
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals("com.eg.android.AlipayGphone", intent!!.`package`)
        assertTrue(intent!!.dataString!!.startsWith("alipays://platformapi/startapp?appId=20000067&url="))
        assertTrue(BackendStandIn.isAlipayAuthorized(me))
        leaveAndReturn(scenario)
        compose.waitForText("*0  138****8000")
        find(hasText("重新授权") and hasClickAction()).assertIsEnabled()
    }

    @Test fun withoutTheAlipayAppTheAuthorizationSaysSoAndSubmitAsksForTheBinding() {
        start(cash = "1.00", authorized = false)
        // checkActivities makes Robolectric refuse to start an activity that no installed app
        // resolves, so opening Alipay fails and cash stays at 1.00.
        shadowOf(app).checkActivities(true)
        open("提现入口", "支付宝官方授权")
        tap("立即提现")
        compose.waitForText("去支付宝授权绑定")
        tap("去支付宝授权绑定")
        waitToast("未检测到支付宝客户端，请安装或更新支付宝后重试")
        compose.waitForText("去支付宝授权绑定")
        assertEquals(BigDecimal("1.00"), me.cash)
    }

    @Test fun accountDetailShowsTheBalanceGoldDetailsAndCashDetails() {
        start(cash = "1.00")
        // A 300-gold income is seeded before the page opens, so it appears in the gold details.
        BackendStandIn.addIncome(me, "gold", "in", "sign_in", "300", "签到奖励")
        open("账户明细入口", "签到奖励")
        assertTrue(compose.shows("+300金币"))
        compose.waitForText("300")
        tap("现金明细")
        compose.waitForText("暂无内容")
        back()
        open("提现入口", "已通过支付宝官方授权，提现将转入此账户")
        // This withdrawal then adds a -0.30 line to the account detail and a record in the cash
        // details.
        tap("立即提现")
        waitToast("提现申请已提交")
        back()
        open("账户明细入口", "提现到支付宝")
        assertTrue(compose.shows("-0.30元"))
        tap("现金明细")
        compose.waitForText("自动审核通过")
        assertTrue(compose.shows("¥0.30"))
    }

    @Test fun accountDetailLoadFailureAndAnEmptyListShowTheirRows() {
        start()
        // The income-records handler is replaced with a 500 failure that carries a message, which
        // is shown as a toast above an empty list. The withdraw-records failure has an empty
        // message, so the app shows its own failure toast instead.
        BackendStandIn.get("api/app/wallet/income-records") { BackendStandIn.fail(500, "收入明细服务维护中") }
        open("账户明细入口", "现金明细")
        waitToast("收入明细服务维护中")
        compose.waitForText("暂无内容")
        BackendStandIn.get("api/app/withdraw/records") { BackendStandIn.fail(500, "", 500) }
        back()
        open("提现记录入口", "提现记录")
        waitToast("提现记录加载失败")
        compose.waitForText("暂无提现记录")
    }

    @Test fun withdrawalRecordsShowAWithdrawalJustMade() {
        start(cash = "2.00")
        open("提现记录入口", "暂无提现记录")
        back()
        open("提现入口", "已通过支付宝官方授权，提现将转入此账户")
        // The 5-yuan tile is picked at 2.00 cash, and cash is raised to 6.00 before submitting so
        // that the server's check passes.
        tap("5元")
        me.cash = BigDecimal("6.00")
        tap("立即提现")
        waitToast("提现申请已提交")
        back()
        open("提现记录入口", "¥5.00")
        assertTrue(compose.shows("审核中"))
        assertTrue(compose.shows("支付宝 138****8000"))
    }

    @Test fun teamWalletShowsAmountsLevelProgressBreakdownAndLatestAndReloadsOnReturn() {
        val scenario = start()
        // A direct income of 2.00 and an indirect one of 0.50 give 2.50. A pending 0.80 and a 1.00
        // reward, added later, lift the total to 3.50 once the page reloads on resume.
        BackendStandIn.addTeamIncome(me, "direct", "2.00", "小明")
        BackendStandIn.addTeamIncome(me, "indirect", "0.50", "小红", inviteLevel = 2)
        open("团队收益入口", "¥2.50")
        assertTrue(compose.shows("V1 白银会员"))
        assertTrue(compose.shows("有效邀请 1/3"))
        assertTrue(compose.shows("升级到V2 黄金会员"))
        assertTrue(compose.shows("¥2.00"))
        assertTrue(compose.onAllNodes(hasText("小明 · 直推", substring = true)).fetchSemanticsNodes().isNotEmpty())
        BackendStandIn.teamOf(me).pending = BigDecimal("0.80")
        BackendStandIn.addTeamIncome(me, "first_withdraw_reward", "1.00", "小刚")
        leaveAndReturn(scenario)
        compose.waitForText("¥3.50")
        assertTrue(compose.shows("¥0.80"))
    }

    @Test fun teamLedgerIsFilteredByTheTappedIncomeType() {
        start()
        BackendStandIn.addTeamIncome(me, "direct", "2.00", "小明")
        BackendStandIn.addTeamIncome(me, "indirect", "0.50", "小红", inviteLevel = 2)
        open("团队收益入口", "¥2.50")
        // Tapping an income type opens the ledger filtered to that type. The view-all link opens
        // it unfiltered, showing both types.
        tap("间推收益")
        compose.waitForText("间推好友收益")
        assertFalse(compose.shows("直推好友收益"))
        back()
        tap("查看全部")
        compose.waitForText("团队收益明细")
        compose.waitForText("间推好友收益")
        assertTrue(compose.shows("直推好友收益"))
    }

    @Test fun teamWithdrawOfATypedAmountIsSubmittedAndListedInTheRecords() {
        start()
        BackendStandIn.addTeamIncome(me, "direct", "3.00", "小明")
        open("团队收益入口", "¥3.00")
        tap("团队提现")
        compose.waitForText("团队可提现余额")
        compose.waitForText("¥1.00")
        assertTrue(compose.shows("¥5.00"))
        // Letters and the unit are dropped from the typed text, leaving 1.5. Withdrawing 1.50 from
        // 3.00 leaves 1.50 available.
        find(hasSetTextAction()).performTextInput("1a.5元")
        compose.waitForText("1.5")
        tap("确认团队提现")
        waitToast("团队提现申请已提交")
        compose.waitForText("提现中 ¥1.50")
        assertEquals(BigDecimal("1.50"), BackendStandIn.teamOf(me).available)
        tap("提现记录")
        compose.waitForText("提现中")
        assertTrue(compose.shows("¥1.50"))
        back()
        compose.waitForText("团队可提现余额")
        back()
        compose.waitForText("团队钱包")
        compose.waitForText("¥1.50")
    }

    @Test fun teamWithdrawRulesAuthorizationZeroAmountRefusalAndRepeatGuard() {
        val scenario = start(authorized = false)
        BackendStandIn.addTeamIncome(me, "direct", "3.00", "小明")
        open("团队收益入口", "¥3.00")
        tap("团队提现")
        compose.waitForText("去授权")
        compose.waitForText("¥1.00")
        // Zero disables confirm. The 1-yuan tile without authorization gets the authorization
        // toast. After authorizing and returning, 5.00 exceeds 3.00 and is refused.
        find(hasSetTextAction()).performTextInput("0")
        compose.waitForText("0")
        find(hasText("确认团队提现") and hasClickAction()).assertIsNotEnabled()
        tap("¥1.00")
        tap("确认团队提现")
        waitToast("请先完成支付宝官方授权")
        BackendStandIn.authorizeAlipay(me)
        leaveAndReturn(scenario)
        compose.waitForText("*0  138****8000")
        tap("¥5.00")
        tap("确认团队提现")
        waitToast("团队可提现余额不足")
        WalletSettings.loseNextTeamAnswer = true
        tap("¥1.00")
        tap("确认团队提现")
        waitToast("团队提现申请失败")
        tap("确认团队提现")
        waitToast("团队提现申请已提交")
        assertEquals(BigDecimal("2.00"), BackendStandIn.teamOf(me).available)
        assertEquals(1, BackendStandIn.teamOf(me).withdrawals.size)
    }
}
