package com.eldetor.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.doubleClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.standin.ActivityStandIn
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.CashAssist
import com.eldetor.app.standin.MoneyStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Activity tab, the lottery event page and the mine-island game, against the stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class ActivityAreaTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    private fun user() = BackendStandIn.userByPhone("13800138000")!!
    /**
     * Read afresh on each call, so assertions see the server-side bomb index, cell gold, opened
     * set and phase after each tap.
     */
    private fun mine() = ActivityStandIn.mine(user())
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun clickWhenShown(text: String) { compose.waitForText(text); click(text) }

    private fun openActivityTab(): ActivityScenario<MainActivity> {
        consentAndLogin()
        val scenario = startShell(compose)
        click("活动")
        compose.waitForText("活动中心")
        return scenario
    }

    private fun openLottery() {
        openActivityTab()
        clickWhenShown("立即参与  ›")
        compose.waitForText("本期奖池")
    }

    /** The Home tab's mine-island card opens the game ("去排雷"). */
    private fun enterMineIsland(label: String) {
        compose.waitForText("我的金币")
        // Targets the vertical scroller that contains the gold header, so the scroll reaches the
        // card even if other lists are on screen.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasAnyDescendant(hasText("我的金币", substring = true)))
            .performScrollToNode(hasText("去排雷"))
        click("去排雷")
        compose.waitForText(label)
    }

    private fun openMineIsland(prepare: () -> Unit = {}, label: String = "请选择红包  0/9"): ActivityScenario<MainActivity> {
        consentAndLogin()
        prepare()
        return startShell(compose).also { enterMineIsland(label) }
    }

    /** Taps the cell at [index] of the board, counting only the cells still closed ("红包"). */
    private fun tapClosedCell(index: Int) {
        val closedBefore = (0 until 9).filter { it !in mine().opened }
        // Example: with opened = {2}, closedBefore is [0,1,3,…,8] and index 3 maps to the third
        // "红包" node; an index already opened gives -1 and the lookup throws.
        compose.onAllNodesWithText("红包")[closedBefore.indexOf(index)].performClick()
    }

    @Test fun activityTabCountsOpenActivitiesAndRefreshes() {
        openActivityTab()
        compose.waitForText("当前有 2 个活动可参与")
        CashAssist.enabled = false
        click("刷新")
        compose.waitForText("当前有 1 个活动可参与")
        // Overrides that route with a 500, so one source fails while the tab still renders the
        // rest and offers a reload.
        BackendStandIn.get("api/app/cash-assist/current") { BackendStandIn.fail(500, "助力服务繁忙") }
        click("刷新")
        compose.waitForText("部分活动暂时无法读取，可点击刷新")
        compose.waitForText("重新加载  ›")
    }

    @Test fun closedActivitiesSaySoAndOpenCardsOpenTheirPages() {
        ActivityStandIn.lotteryEnabled = false
        CashAssist.enabled = false
        val scenario = openActivityTab()
        // With both switched off before the tab loads, it shows the preparing notice and each card
        // only toasts.
        compose.waitForText("当前活动正在筹备")
        click("好运福利抽奖 第12期")
        waitFor { toastShown("好运福利抽奖暂未开放") }
        click("好友助力抽现金")
        waitFor { toastShown("好友助力抽现金暂未开放") }
        ActivityStandIn.lotteryEnabled = true
        CashAssist.enabled = true
        click("刷新")
        clickWhenShown("立即参与  ›")
        compose.waitForText("本期奖池")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Waits for the lottery page to leave, so the next click lands on the tab's card.
        compose.waitUntil { !compose.shows("本期奖池") }
        click("好友助力抽现金")
        // The campaign page covers the tab.
        compose.waitUntil(10_000) { !compose.shows("活动中心") && compose.shows("好友助力抽现金") }
    }

    @Test fun lotteryPageShowsRoundPrizesRulesTasksAndMyTickets() {
        openLottery()
        compose.waitForText("我的奖券 3 张")
        assertTrue(compose.shows("智能手机 256G") && compose.shows("888 金币"))
        compose.waitForText("1. 完成任务即可获得奖券，每人每期最多 35 张。")
        click("赚奖券")
        clickWhenShown("看完 5 个激励视频")
        waitFor { toastShown("完成对应任务后，奖券会自动进入本期奖池") }
        click("查看我的奖券")
        val no = ActivityStandIn.lottery(user()).tickets.first().no
        compose.waitForText("奖券 $no")
        // useUnmergedTree counts each text node even where a card merges its children's semantics;
        // three tickets give three rows of each label.
        assertEquals(3, compose.onAllNodesWithText("每日登录奖励", useUnmergedTree = true).fetchSemanticsNodes().size)
        assertEquals(3, compose.onAllNodesWithText("奖励未发放", useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test fun revealDrawsOnceShowsTheResultAndCreditsGold() {
        // Forces the drawn prize to 888 gold before the page loads, so the result text is known.
        ActivityStandIn.forcedPrizeCode = "G888"
        openLottery()
        // A double tap, yet the count below of tickets with a result must still be one.
        compose.onNodeWithText("刮开奖券").performTouchInput { doubleClick() }
        compose.waitForText("+888 金币")
        compose.waitForText("恭喜获得 888 金币")
        assertEquals(1, ActivityStandIn.lottery(user()).tickets.count { it.result != null })
        // The user started with no gold, so the balance equals the prize.
        assertEquals(888L, user().gold)
        click("知道了")
        click("我的奖券")
        compose.waitForText("888 金币 · 金币已到账")
        click("‹ 返回")
        click("推荐")
        compose.waitForText("888")
    }

    @Test fun revealRefusedByTheServerIsToastedAndAClosedDrawCannotBeRevealed() {
        openLottery()
        // Switched off after the page loaded, so the reveal button is still there but the server
        // refuses the draw.
        ActivityStandIn.drawOpen = false
        click("刮开奖券")
        waitFor { toastShown("开奖时间未到，请耐心等待") }
        assertEquals(0, ActivityStandIn.lottery(user()).tickets.count { it.result != null })
        click("‹ 返回")
        click("立即参与  ›")
        // Reopened, the page reads the closed draw and offers waiting instead of a reveal.
        compose.waitForText("等待开奖")
    }

    @Test fun shippingAddressForAPhysicalPrizeIsCheckedAndSent() {
        ActivityStandIn.forcedPrizeCode = "P1"
        openLottery()
        click("刮开奖券")
        compose.waitForText("恭喜获得 智能手机 256G")
        click("填写收货地址")
        clickWhenShown("提交")
        waitFor { toastShown("请完整填写收货人、手机号和地址") }
        compose.onNode(hasSetTextAction() and hasText("收货人")).performTextInput("张三")
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput("123")
        compose.onNode(hasSetTextAction() and hasText("详细地址")).performTextInput("北京市朝阳区1号")
        click("提交")
        waitFor { toastShown("请输入正确的11位手机号") }
        // The phone field now shows "123"; appending "45678901" makes "12345678901", eleven
        // digits, which passes.
        compose.onNode(hasSetTextAction() and hasText("123")).performTextInput("45678901")
        click("提交")
        waitFor { toastShown("收货地址已提交，奖品将尽快寄出") }
        val ticket = ActivityStandIn.lottery(user()).tickets.first { it.result != null }
        // The stored address is name, phone and address joined by single spaces.
        assertEquals("张三 12345678901 北京市朝阳区1号", ticket.address)
        click("我的奖券")
        compose.waitForText("已提交地址，待发货")
        compose.waitForText("智能手机 256G · 待发货")
    }

    @Test fun mineIslandShowsTheBoardAndAsksForAChoice() {
        openMineIsland()
        assertEquals(9, compose.onAllNodesWithText("红包").fetchSemanticsNodes().size)
        compose.waitForText("今日剩余 3 次 · 本轮已得 0 金币 · 最高 2600 金币")
        click("请选择红包  0/9")
        waitFor { toastShown("请选择上方未打开的红包") }
    }

    @Test fun openingACellCreditsItsGoldIgnoresAnOpenedCellAndABombOffersRevive() {
        val scenario = openMineIsland()
        val m = mine()
        // The first index that is not the bomb, so this tap is always safe.
        val safe = (0 until 9).first { it != m.bomb }
        tapClosedCell(safe)
        compose.waitForText("+${m.gold[safe]} 金币")
        // The user started with no gold, so the balance equals that cell's amount.
        assertEquals(m.gold[safe], user().gold)
        click("收下")
        compose.waitForText("请选择红包  1/9")
        // Tapping an opened cell, shown by its "+N" label, must not open anything: the opened set
        // stays at one.
        compose.onNodeWithText("+${m.gold[safe]}").performClick()
        compose.waitForIdle()
        assertEquals(1, m.opened.size)
        tapClosedCell(m.bomb)
        compose.waitForText("踩到炸弹了")
        compose.waitForText("炸弹")
        compose.waitForText("看广告复活")
        assertEquals("waiting_revive", m.phase)
        // The shell's gold (the Home tab's header) took the balance the server answered.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("${m.gold[safe]}")
    }

    @Test fun aRewardVideoRevivesTheRound() {
        openMineIsland()
        tapClosedCell(mine().bomb)
        clickWhenShown("看广告复活")
        compose.waitForText("复活成功")
        assertEquals("active", mine().phase)
        assertTrue(mine().revived)
        // Confirmed by the evidence the app reported for the video's claim token, once.
        assertEquals(1, MoneyStandIn.usedTokens.size)
        assertTrue(MoneyStandIn.evidence.containsKey(MoneyStandIn.usedTokens.first()))
        click("继续挑战")
        // The bomb cell stays opened after the revive, so the prompt counts 1/9.
        compose.waitForText("请选择红包  1/9")
    }

    @Test fun aRewardVideoAddsAChanceUntilTheDailyLimit() {
        // One ad bonus per day; with completedToday = 3 all three daily tries are used, so the
        // game opens on the ad offer.
        ActivityStandIn.mineAdBonusLimit = 1
        val scenario = openMineIsland({ mine().completedToday = 3 }, "看广告增加 1 次")
        tapClosedCell(0)
        // Tapping a cell with no tries left leads to the ad button.
        clickWhenShown("▶  看广告获取 1 次")
        waitFor { toastShown("奖励已到账，挑战次数 +1") }
        compose.waitForText("请选择红包  0/9")
        assertEquals(1, mine().adBonusToday)
        // Marks the bonus try as used; re-entering the game then shows the limit reached.
        mine().completedToday = 4
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        enterMineIsland("今日增加次数已用完")
        tapClosedCell(0)
        compose.waitForText("今日获取次数已达上限")
    }

    @Test fun restartStartsANewRoundUntilNoTriesAreLeft() {
        openMineIsland()
        tapClosedCell(mine().bomb)
        // Giving up after the bomb starts round 2 with an empty board and logs the give-up under
        // the user's nickname.
        clickWhenShown("放弃本轮")
        compose.waitForText("请选择红包  0/9")
        assertEquals(2L, mine().roundId)
        assertTrue(mine().opened.isEmpty())
        compose.waitForText("最近战绩")
        compose.waitForText("${user().nickname} · 放弃本轮")
        // With completedToday raised to 2, the next give-up is answered with the no-tries message.
        mine().completedToday = 2
        tapClosedCell(mine().bomb)
        clickWhenShown("放弃本轮")
        compose.waitForText("今日次数已用完")
        // The refused restart takes the server's ended round: the bomb dialog closes.
        compose.waitUntil(10_000) { !compose.shows("踩到炸弹了") }
        compose.waitForText("看广告增加 1 次")
    }
}
