/*
 * Exercises the friend-help cash campaign page through MainActivity against BackendStandIn:
 * joining and the target draw, drawing and opening balls, sharing, tasks, claiming cash, a
 * friend's assists, the side panels and a failed load. Tests shape the campaign before the page
 * opens, through openOwn's setUp hook or CashAssist calls. They then check the screen together
 * with the campaign object the server holds.
 */
package com.eldetor.app

import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasClickAction
import android.animation.ValueAnimator
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import com.eldetor.app.standin.CashAssist
import com.eldetor.app.standin.HomeTheaterMall
import java.math.BigDecimal
import java.time.LocalDate
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The friend-help campaign: join, balls, tasks, sharing, the friend's assists and the panels. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1800dp")
class CashAssistTest {
    @get:Rule val compose = createEmptyComposeRule()

    // System animations off: the machine skips its motion (its reduced-motion path) and its stages
    // follow each other without the endless mixing loop.
    @Before fun setUp() {
        AppTestSupport.reset(compose)
        durationScale(0f)
    }

    @After fun tearDown() {
        AppTestSupport.closeAll()
        // Restores the default scale, which is process-wide, so later tests in the JVM animate
        // normally.
        durationScale(1f)
    }

    private fun durationScale(scale: Float) {
        // Called by reflection; the method is static, so the receiver is null.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, scale)
    }


    private fun me() = BackendStandIn.userByPhone("13800138000")!!

    /**
     * The extra carries a campaign code; launching with it opens the campaign page directly.
     */
    private fun codeIntent(code: String) = Intent(app, MainActivity::class.java).putExtra("com.eldetor.app.extra.CASH_ASSIST_CODE", code)

    /** Starts the app with a campaign code; the page opens over the tabs (hidden from semantics). */
    private fun openCode(intent: Intent) {
        AppTestSupport.launch<MainActivity>(intent)
        compose.waitForText("好友助力抽现金", 15_000)
    }

    /**
     * Takes the first match, since a label can appear in more than one node.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text)[0].performClick()

    /** A task button deep in the (scrolling) task panel. */
    private fun clickTask(text: String) = compose.onAllNodesWithText(text)[0].performScrollTo().performClick()

    /** Logs in, gives the user a joined campaign and opens it through its code (the owner view). */
    private fun openOwn(targetCents: Int = 500, setUp: (CashAssist.Campaign) -> Unit = {}): CashAssist.Campaign {
        consentAndLogin()
        val c = CashAssist.join(me(), targetCents).also(setUp)
        openCode(codeIntent(c.code))
        // Example: 0 of 500 cents reads "已累计 ¥0.00 / 目标 ¥5.00"; waiting for it confirms the owner
        // view loaded.
        compose.waitForText("已累计 ¥${"%.2f".format(c.currentCents / 100.0)} / 目标 ¥${"%.2f".format(targetCents / 100.0)}")
        return c
    }

    /** The Earn tab's "现金助力" shortcut opens the page without a code. */
    private fun openOwnPageWithoutCode(scenario: ActivityScenario<MainActivity>) {
        compose.onNode(hasText("赚钱") and hasClickAction()).performClick()
        val lists = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        // The tab may hold several vertical lists; each is tried until one scrolls to the
        // shortcut, and runCatching swallows the failure of lists that lack it while the tab is
        // still loading.
        compose.waitUntil(10_000) {
            compose.onAllNodes(lists).fetchSemanticsNodes().indices.any { i ->
                runCatching { compose.onAllNodes(lists)[i].performScrollToNode(hasText("现金助力")) }.isSuccess
            }
        }
        compose.onAllNodes(hasText("现金助力"))[0].performClick()
    }

    @Test fun joinDrawsTheTargetAndTheMachineRevealsItBeforeTheOwnerView() {
        // A single option at 100 %, so the drawn target is always 8 yuan, that is 800 cents.
        CashAssist.drawOptions = listOf(8.0 to 100.0)
        consentAndLogin()
        openOwnPageWithoutCode(startShell(compose))
        compose.waitForText("现金目标抽取概率")
        compose.waitForText("目标 ¥8.00 · 概率 100.0%")
        click("立即参与，抽取现金目标")
        waitFor { toastShown("现金目标已由服务端抽取并锁定") }
        compose.waitForText("抽中8元现金目标")
        assertEquals(800, CashAssist.campaignOf(me())!!.targetCents)
        // The reveal text leaves once the machine's stages end, then the owner view replaces the
        // join button.
        compose.waitUntil(10_000) { !compose.shows("抽中8元现金目标") }
        compose.waitForText("已累计 ¥0.00 / 目标 ¥8.00")
        assertFalse(compose.shows("立即参与，抽取现金目标"))
    }

    @Test fun drawingAPendingBallDropsItAndOpeningItAddsItsAmount() {
        // The ball is added before the page opens, so the draw button counts one.
        val c = openOwn { CashAssist.addBall(it, "daily_ad", "广告任务助力球") }
        click("抽取助力球（1）")
        waitFor { toastShown("助力球已开启") }
        val cents = c.balls.single().cents
        // The drawn capsule has no text, so it is found by its click action's label.
        compose.onNode(SemanticsMatcher("capsule") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "打开已抽取的助力胶囊" }).performClick()
        // Example: cents = 3 reads "+0.03元"; the string fits single-digit amounts, matching the
        // 0.01 to 0.05 rule.
        compose.waitForText("本次助力进度 +0.0${cents}元")
        compose.waitForText("已累计 ¥0.0$cents / 目标 ¥5.00")
    }

    @Test fun aBallOpenedElsewhereIsDroppedAndThePageReloads() {
        val c = openOwn { CashAssist.addBall(it, "daily_ad", "广告任务助力球") }
        // Opened on the server after the page loaded, so the page's pending ball is stale; drawing
        // reloads the page instead of toasting success.
        c.balls.single().status = "opened"
        click("抽取助力球（1）")
        compose.waitForText("邀请好友助力")
        assertFalse(toastShown("助力球已开启"))
    }

    @Test fun inviteSharesTheLinkAndCopyPutsThePassphraseOnTheClipboard() {
        val c = openOwn()
        click("邀请好友")
        // Taking the started intent also removes it, so the null check at the end means nothing
        // new was started.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("邀请好友助力", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The shared text is the invite code line followed by the link carrying both the user's
        // display uid and the campaign code.
        val link = "https://i.shortplay.example/invite?code=${me().displayUid}&assist=${c.code}"
        val text = "流光映画邀请码：${me().displayUid}\n$link"
        @Suppress("DEPRECATION")
        assertEquals(text, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        click("复制邀请口令")
        waitFor { toastShown("邀请口令已复制") }
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        // With links not ready, a ball is added so the refresh's completion shows as draw count 1;
        // then both share actions only toast.
        CashAssist.shareLinksReady = false
        CashAssist.addBall(c, "daily_ad", "广告任务助力球")
        click("刷新")
        compose.waitForText("抽取助力球（1）")
        click("邀请好友")
        waitFor { toastShown("分享链接准备中") }
        click("复制邀请口令")
        waitFor { toastShown("分享口令准备中") }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test fun theOwnerDailyAdTaskIsVerifiedThenClaimedForABall() {
        val c = openOwn()
        click("活动任务")
        compose.waitForText("看视频得助力球")
        clickTask("去观看")
        compose.waitForText("领取助力球")
        // Watching marks the day as done but gives no ball until the claim.
        assertEquals(LocalDate.now(), c.adDoneDay)
        assertTrue(c.balls.isEmpty())
        clickTask("领取助力球")
        waitFor { toastShown("获得1颗待抽取助力球") }
        compose.waitForText("已领取")
        assertEquals("daily_ad", c.balls.single().sourceType)
        click("关闭")
        compose.waitForText("抽取助力球（1）")
    }

    @Test fun theMallTaskLeadsToTheMallWhichCreditsABallAndTheSignTaskToTheEarnTab() {
        val c = openOwn()
        click("活动任务")
        clickTask("去逛逛")
        waitFor { toastShown("已获得1颗助力球，返回活动手动抽取") }
        assertFalse(compose.shows("好友助力抽现金"))
        assertEquals(LocalDate.now(), HomeTheaterMall.mallVisitGranted[me().id])
        // Closes the shell so the page opens fresh by its code and shows the mall ball.
        AppTestSupport.closeAll()
        openCode(codeIntent(c.code))
        compose.waitForText("抽取助力球（1）")
        assertEquals("mall_visit", c.balls.single().sourceType)
        click("活动任务")
        compose.waitForText("已完成")
        clickTask("去签到")
        // The sign task also leaves the page and lands where the gold header shows.
        compose.waitUntil(10_000) { !compose.shows("好友助力抽现金") && compose.shows("我的金币") }
    }

    @Test fun aReachedTargetIsClaimedToTheCashBalance() {
        // Progress equal to the 500-cent target makes the period reached on first load.
        val c = openOwn { it.currentCents = 500 }
        compose.waitForText("本期已达标 · 领取到现金余额后按提现规则申请")
        click("领取现金奖励")
        waitFor { toastShown("现金奖励已发放到余额") }
        compose.waitForText("本期已领取")
        assertTrue(c.claimed)
        // setScale(2) because BigDecimal.equals also compares scale, and 5 and 5.00 differ.
        assertEquals(BigDecimal("5.00"), me().cash.setScale(2))
        // Back in the shell, the Mine tab shows the server's cash.
        click("‹ 返回")
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("5.00")
    }

    @Test fun aFriendOpensTheSharedCodeAndGivesABasicAndAVerifiedAdAssist() {
        BackendStandIn.loginByPhone("13900139000")
        val owner = BackendStandIn.userByPhone("13900139000")!!
        val c = CashAssist.join(owner, 500)
        consentAndLogin()
        openCode(codeIntent(c.code))
        compose.waitForText("${owner.nickname}邀请你助力")
        click("基础助力")
        waitFor { toastShown("基础助力成功") }
        compose.waitForText("已基础助力")
        // me() is now the friend, whose id the campaign records as basic assisted.
        assertTrue(me().id in c.basicAssisted)
        click("看视频助力（送好友1颗助力球）")
        compose.waitForText("广告助力成功，好友获得1颗助力球")
        // The ad assist gives the owner's campaign one ball named after the friend.
        assertEquals("verified_ad_assist", c.balls.single().sourceType)
        assertEquals(me().nickname, c.balls.single().sourceName)
        compose.waitForText("${me().nickname} · 送出1颗助力球")
    }

    @Test fun panelsSlideInAndCloseAndTheLedgerFilters() {
        BackendStandIn.loginByPhone("13900139000")
        val friend = BackendStandIn.userByPhone("13900139000")!!
        openOwn {
            // Seeds one friend with one verified ad, that friend's pending ball, and an opened
            // 3-cent ball counted into progress.
            it.friends[friend.id] = CashAssist.Friend(friend).apply { verifiedAds = 1 }
            CashAssist.addBall(it, "verified_ad_assist", "好友助力球", friend.nickname)
            CashAssist.addBall(it, "daily_ad", "广告任务助力球").apply { status = "opened"; cents = 3 }
            it.currentCents = 3
        }
        compose.waitForText("已助力1人")
        click("好友助力")
        // The friend's ball is still pending, so drawn stays +¥0.00 while one is waiting.
        compose.waitForText("已送1次 · 待抽1次 · 已抽+¥0.00")
        click("关闭")
        compose.waitUntil { !compose.shows("已送1次 · 待抽1次 · 已抽+¥0.00") }
        click("助力明细")
        compose.waitForText("好友助力球 · 待抽取")
        assertTrue(compose.shows("广告任务助力球 · 已计入进度"))
        // The 已抽 filter keeps only the opened ball with its +¥0.03.
        click("已抽")
        compose.waitUntil { !compose.shows("好友助力球 · 待抽取") }
        assertTrue(compose.shows(" +¥0.03"))
        click("已过期")
        compose.waitForText("暂无记录")
        click("关闭")
        click("规则")
        compose.waitForText("· 每颗助力球随机增加0.01~0.05元进度")
        click("关闭")
        compose.waitUntil { !compose.shows("· 每颗助力球随机增加0.01~0.05元进度") }
    }

    @Test fun aFailedLoadOffersRetryAndRefreshAndThePollReload() {
        consentAndLogin()
        val code = UUID.randomUUID().toString()
        openCode(codeIntent(code))
        compose.waitForText("暂时无法读取活动")
        waitFor { toastShown("活动不存在或已结束") }
        BackendStandIn.loginByPhone("13900139000")
        val owner = BackendStandIn.userByPhone("13900139000")!!
        // The campaign is then created with that same code and registered under the owner, so the
        // retry finds it.
        val c = CashAssist.Campaign(code, owner, 500).also { CashAssist.campaigns[owner.id] = it }
        click("重试")
        compose.waitForText("${owner.nickname}邀请你助力")
        compose.waitForText("暂无助力记录")
        // Contributions added on the server appear after a manual refresh.
        c.contributions += mapOf("nickname" to "甲", "statusText" to "基础助力")
        click("刷新")
        compose.waitForText("甲 · 基础助力")
        c.contributions += mapOf("nickname" to "乙", "statusText" to "基础助力")
        // No click this time: advancing the compose clock 15 s lets the page's poll reload it.
        compose.mainClock.advanceTimeBy(15_000)
        compose.waitForText("乙 · 基础助力")
    }
}
