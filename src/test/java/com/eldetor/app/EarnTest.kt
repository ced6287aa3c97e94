/*
 * Robolectric Compose UI tests of the Earn tab. Each test logs in through AppTestSupport and may
 * seed MoneyStandIn or BackendStandIn. It then opens the tab, taps cards by their visible text and
 * checks toasts, screen text and the gold that BackendStandIn holds for the user. setUp calls
 * AppTestSupport.reset before each test and tearDown calls closeAll after it. The see and tap
 * helpers scroll every vertical list toward a text before acting, so texts below the visible part
 * of a list can be reached. Overlays of other areas are recognised by a text from pageText and
 * closed with the system Back in back2.
 */
package com.eldetor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.MoneyStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class EarnTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()


    /**
     * Set only by openEarn, so tests that use scenario!! must call openEarn first.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A getter, so each read looks the user up again and assertions see the current gold; the !!
     * throws if no user with this phone exists yet.
     */
    private val user get() = BackendStandIn.userByPhone("13800138000")!!
    private val money get() = MoneyStandIn.of(user)

    /** Logged in, in the shell, on the Earn tab; [before] may set server state once the user exists. */
    private fun openEarn(before: () -> Unit = {}) {
        consentAndLogin()
        // Runs after login, so the user exists, but before the shell starts, so anything it seeds
        // is in place before the tab is first shown.
        before()
        scenario = startShell(compose)
        compose.onNodeWithText("赚钱").performClick()
        compose.waitForText("我的金币")
    }

    /** Scrolls the list that holds [text] to it and taps it. */
    private fun tap(text: String, substring: Boolean = false) {
        see(text, substring)
        // Exact text unless substring is set; when several nodes match, the first one is tapped.
        compose.onAllNodes(hasText(text, substring))[0].performClick()
    }

    /** The vertical lists (not the tab pager, which would page away). */
    private val vList = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /** Waits until [text] is on screen, scrolling the lists to it. */
    private fun see(text: String, substring: Boolean = false) {
        // The condition holds once any vertical list scrolls to the text or the text already
        // exists outside a list. runCatching is needed because performScrollToNode throws on a
        // list that has no matching node. The 10 s timeout makes a missing text fail the test.
        compose.waitUntil(10_000) {
            compose.onAllNodes(vList).fetchSemanticsNodes().indices.any { i ->
                runCatching { compose.onAllNodes(vList)[i].performScrollToNode(hasText(text, substring)) }.isSuccess
            } || compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    private fun waitToast(text: String) = waitFor { toastShown(text) }

    /**
     * Only the newest toast is read, so an older toast with the same text cannot satisfy a check;
     * the result is null when no toast has been shown.
     */
    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The overlay of another area is open (its placeholder label carries the page's name). */
    private fun waitOverlay(page: ReplicaPage) = compose.waitForText(pageText(page))

    /** A text of each page hosted by the shell; pages still a placeholder show their name. */
    private fun pageText(page: ReplicaPage) = when (page) {
        ReplicaPage.Invite -> "我的邀请收益"
        ReplicaPage.AccountDetail -> "账户明细"
        ReplicaPage.WithdrawalRecords -> "暂无提现记录"
        ReplicaPage.CashAssist -> "好友助力抽现金"
        ReplicaPage.RedpacketMine -> "红包扫雷"
        ReplicaPage.Lottery -> "本期奖池"
        ReplicaPage.MineIsland -> "请选择红包  0/9"
        else -> page.name
    }

    /**
     * Taps the on-screen back label, unlike back2, which uses the system Back dispatcher.
     */
    private fun back() = tap("返回")

    @Test fun rewardVideoIsConfirmedByTheServerThenTheSceneCoolsDown() {
        openEarn()
        tap("天天红包")
        see("今日已领 0/30")
        tap("看视频开红包")
        see("+188金币")
        waitToast("获得188金币")
        assertEquals(188L, user.gold)
        // The server credited the video whose evidence it received, once.
        assertEquals(1, MoneyStandIn.usedTokens.size)
        assertTrue(MoneyStandIn.evidence.containsKey(MoneyStandIn.usedTokens.first()))
        see("今日已领 1/30")
        compose.onNodeWithText("开心收下").performClick()
        // After the reward is collected the scene button carries a cooldown label containing 准备中;
        // tapping it must only toast and leave the 188 gold unchanged.
        compose.onNode(hasText("准备中", substring = true)).performClick()
        // Prefix and suffix are matched separately because the number of seconds in between
        // varies.
        waitFor { latestToast()?.startsWith("广告准备中，") == true && latestToast()!!.endsWith("秒后可继续") }
        assertEquals(188L, user.gold)
    }

    @Test fun anAdFailureShowsItsMessageAndFreesTheButton() {
        // Set before openEarn so ads are already off when the shell starts.
        BackendStandIn.adsEnabled = false
        openEarn()
        tap("神秘宝箱")
        see("完整观看视频即可开启宝箱")
        tap("看视频开宝箱")
        waitToast("激励视频暂时不可用")
        see("看视频开宝箱")
        // The loading label must be gone, which shows the button was released after the failure.
        assertFalse(compose.shows("广告加载中"))
        assertEquals(0L, user.gold)
    }

    @Test fun aVideoAskedForWhileTheAdSdkStartsPlaysOnceTheStartEnds() {
        openEarn()
        // A manager whose SDK start is still under way when the video is asked for.
        TTAdSdk::class.java.getDeclaredField("initSuccess").apply { isAccessible = true }.set(null, false)
        // onReward and onFail both write to outcome; onFail stores its message, so a failure makes
        // the assertion report that message instead of rewarded.
        val manager = RewardAdManager()
        lateinit var activity: MainActivity
        scenario!!.onActivity { activity = it }
        manager.initAfterPrivacyAccepted(activity)
        var outcome: String? = null
        manager.showRewardVideo(activity, "treasure_box", onReward = { outcome = "rewarded" }, onFail = { outcome = it })
        waitFor { outcome != null }
        assertEquals("rewarded", outcome)
    }

    @Test fun dailySignInCreditsGoldOncePerDay() {
        openEarn()
        tap("去签到")
        waitToast("签到成功，获得100金币")
        see("已完成")
        assertEquals(100L, user.gold)
        // A second tap on the done button only toasts, so gold stays at 100.
        tap("已完成")
        waitToast("今日已签到")
        assertEquals(100L, user.gold)
    }

    @Test fun signInRewardIsDoubledByAVideoAfterSigning() {
        openEarn()
        tap("查看全部")
        see("签到后可用")
        // Before signing in the doubling is refused; after signing, 100 plus the doubled 100 gives
        // the expected 200.
        tap("签到视频加倍")
        waitToast("请先完成今日签到")
        back()
        tap("去签到")
        waitToast("签到成功，获得100金币")
        tap("查看全部")
        see("现在可领取")
        tap("签到视频加倍")
        waitToast("视频加倍成功，获得100金币")
        see("今日已领取")
        assertEquals(200L, user.gold)
        assertTrue(money.signVideoClaimed)
    }

    @Test fun adChallengeAndAReachedChestAreClaimed() {
        // With 6 confirmed ads the next test shows activity 60, so 10 ads reach 100. That claims
        // the challenge (500) and opens the 30 chest (200): 500 + 200 = 700.
        openEarn { money.confirmedAds = 10 }
        see("领取")
        tap("领取")
        waitToast("领取成功，获得500金币")
        see("已领取")
        tap("30活跃")
        waitToast("领取成功，获得200金币")
        see("已开启")
        assertEquals(700L, user.gold)
    }

    @Test fun lockedChestUnfinishedChallengeAndSpentCardFlipsSayWhy() {
        openEarn {
            money.confirmedAds = 6
            (0..5).forEach { money.cards[it] = it }
        }
        see("今日活跃度 60")
        tap("100活跃")
        waitToast("活跃度达到100才能开启，当前60")
        // 10 required minus 6 confirmed leaves the 4 ads named in the toast.
        tap("6/10")
        waitToast("再看4个广告即可领取")
        tap("翻卡 6/6")
        tap("翻卡赢金币")
        waitToast("今日翻卡次数已用完")
        assertEquals(0L, user.gold)
    }

    @Test fun cardFlipAfterAVideoLightsTheNextCard() {
        openEarn()
        see("个位")
        tap("翻卡赢金币")
        waitToast("翻卡成功，已点亮个位卡")
        tap("翻卡 1/6")
        assertEquals(100L, user.gold)
        // The first flip fills card index 5 and credits 100; the digit then shown is whatever
        // value the server stored at that index.
        assertEquals(setOf(5), money.cards.keys)
        see("${money.cards.getValue(5)}")
    }

    @Test fun tripleQuickTreasureBoxAndWatchVideoCreditGoldUntilTheLimit() {
        openEarn()
        tap("三连快赚")
        see("+150金币")
        compose.onNodeWithText("开心收下").performClick()
        tap("神秘宝箱")
        tap("看视频开宝箱")
        see("+300金币")
        waitToast("获得300金币")
        compose.onNodeWithText("开心收下").performClick()
        back()
        // Setting the count to 20 makes the next watch-video claim hit the daily limit. The total
        // is 150 from the triple and 300 from the box.
        money.counts["watch_video"] = 20
        tap("看视频")
        tap("看视频领金币")
        waitToast("今日看视频次数已用完")
        assertEquals(450L, user.gold)
        assertEquals(1, money.counts["treasure_box"])
        assertEquals(1, money.counts["triple_quick"])
    }

    @Test fun mealSubsidyOnlyTheCurrentSlotIsClaimed() {
        // At minute 700 the later slot still shows its 17:30 opening time (1050 minutes). At 1200,
        // past that time, the unclaimed slot reads expired while the claimed one stays 已领取.
        MoneyStandIn.mealMinute = 700
        openEarn()
        tap("午晚饭补")
        see("17:30开启")
        tap("看视频领取")
        waitToast("获得500金币")
        see("已领取")
        assertEquals(500L, user.gold)
        back()
        MoneyStandIn.mealMinute = 1200
        tap("午晚饭补")
        see("已过期")
        assertTrue(compose.shows("已领取"))
        assertFalse(compose.shows("看视频领取"))
    }

    @Test fun quizRightAnswerClaimsTheRewardAndAWrongOneResetsTheStreak() {
        openEarn()
        tap("答题")
        see("一年中白天最长的节气是？")
        // The delay keeps the right answer's claim pending long enough to check that a tap on
        // another option is ignored meanwhile; it is reset to 0 before the wrong answer.
        MoneyStandIn.claimDelayMillis = 1_500
        tap("夏至")
        // While the answer is claimed the options are locked.
        compose.onNodeWithText("春分").performClick()
        assertFalse(toastShown("回答错误，正确答案是夏至"))
        waitToast("答对了，获得50金币")
        MoneyStandIn.claimDelayMillis = 0
        see("已答1题 · 连续答对1题")
        see("答对啦，金币已到账")
        tap("西藏")
        waitToast("回答错误，正确答案是新疆")
        see("已答2题 · 连续答对0题")
        assertEquals(50L, user.gold)
        // Only the right answer counts: one quiz claim and 50 gold.
        assertEquals(1, money.counts["quiz"])
    }

    @Test fun appointmentAndAlipayCardsArePlaceholders() {
        openEarn()
        tap("明日预约")
        see("50,000 金币")
        tap("立即预约")
        waitToast("预约活动暂未开放")
        back()
        tap("支付宝做任务")
        tap("去完成")
        waitToast("第三方任务稍后接入")
    }

    /**
     * Native graphics mode makes view.draw render real pixels, which the colour check at getPixel
     * depends on.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun dailyBonusGameplayCentreAndShortcutsOpenTheirPages() {
        // luckyClaim3 = 2 yields the 2/3 progress text; luckySend3 = 3 meets that task's target,
        // so it is drawn as done.
        openEarn { money.bonus["luckyClaim3"] = 2; money.bonus["luckySend3"] = 3 }
        see("2/3 · 300金币")
        // A completed task is drawn done (grey), not in the active orange.
        see("发出3个幸运红包")
        val done = compose.onNode(hasText("已完成") and hasAnySibling(hasText("发出3个幸运红包"))).fetchSemanticsNode().boundsInWindow
        scenario!!.onActivity {
            val view = it.window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { bitmap -> view.draw(Canvas(bitmap)) }
            // Samples 4 px inside the left edge of the done label, at its vertical centre, and
            // compares the exact ARGB value.
            assertEquals(0xFFCFC8C0.toInt(), shot.getPixel(done.left.toInt() + 4, done.center.y.toInt()))
        }
        tap("去邀请")
        waitOverlay(ReplicaPage.Invite)
        back2(ReplicaPage.Invite)
        tap("去领取")
        compose.waitForText("好运红包互动房")
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { !compose.shows("好运红包互动房") }
        tap("查看全部")
        see("任意玩法完成广告，均累计今日进度")
        assertTrue(compose.shows("三连快赚"))
        tap("趣味玩法")
        see("答题赚钱")
        // Switching to the 趣味玩法 tab filters the list, so the 三连快赚 card disappears.
        assertFalse(compose.shows("三连快赚"))
        tap("好运抽奖")
        waitOverlay(ReplicaPage.Lottery)
        back2(ReplicaPage.Lottery)
        tap("返回")
        see("今日任务")
        // Each shortcut opens its area's overlay, which is closed before the next one is tapped.
        listOf("矿岛" to ReplicaPage.MineIsland, "现金助力" to ReplicaPage.CashAssist, "红包群" to ReplicaPage.RedpacketMine).forEach { (label, page) ->
            tap(label)
            waitOverlay(page)
            back2(page)
        }
        tap("去看看")
        compose.waitForText("今日精选")
        compose.onNodeWithText("赚钱").performClick()
        tap("活动中心")
        compose.waitForText("抽奖、助力和限时福利统一在这里")
    }

    @Test fun vipIncomeCardAndRecordEntriesOpenTheirViews() {
        openEarn()
        tap("累计提现", substring = true)
        see("会员等级")
        compose.onNodeWithText("知道了").performClick()
        tap("金币收益")
        waitOverlay(ReplicaPage.AccountDetail)
        back2(ReplicaPage.AccountDetail)
        tap("提现记录")
        waitOverlay(ReplicaPage.WithdrawalRecords)
    }

    /** Closes another area's overlay with the system Back. */
    private fun back2(page: ReplicaPage) {
        // Waiting until the page text is gone keeps the next tap from landing on the closing
        // overlay.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { !compose.shows(pageText(page)) }
    }
}
