/*
 * Robolectric Compose tests of the home recommend page, the Mall tab, the short-drama theatre and
 * the Kuaishou content activity. Each test logs in with one phone number and may change
 * HomeTheaterMall or BackendStandIn data before or during the run: products, failNext errors,
 * adConfigOverrides, episode counts and mock responses. It then checks visible texts, toasts,
 * started intents, view trees or fragment counts. Tests that need a second configuration call
 * closeAll and reset mid-test, change an override and log in again. Overlays opened by taps are
 * closed with the system Back through opensOverlay.
 */
package com.eldetor.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.kuaishou.KuaishouContentActivity
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.CashAssist
import com.eldetor.app.standin.HomeTheaterMall
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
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

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1600dp")
class HomeTheaterMallTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    private val phone = "13800138000"
    /**
     * A getter, so each access reads the user's current state.
     */
    private val me get() = BackendStandIn.userByPhone(phone)!!

    /** The vertical list that holds [text] (the pager itself scrolls sideways). */
    private fun listWith(text: String) = compose.onNode(
        SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasAnyDescendant(hasText(text, substring = true))
    )

    /**
     * Substring match, unlike shows, so countdown texts with a changing number still match.
     */
    private fun showsPart(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        compose.waitForText(text)
        // onNodeWithText needs exactly one node with this exact text; an ambiguous label fails the
        // test.
        compose.onNodeWithText(text).performClick()
    }

    /** The overlay page [name] opens (its shell label), then Back closes it. */
    private fun opensOverlay(scenario: ActivityScenario<MainActivity>, name: String) {
        compose.waitForText(name)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil { !compose.shows(name) }
    }

    /**
     * Walks the Android View tree and collects text only from TextViews, so it sees classic views
     * such as the ad's, not Compose text.
     */
    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun adShown(scenario: ActivityScenario<MainActivity>): Boolean {
        var shown = false
        // onActivity runs the block on the main thread before returning, so shown is set when it
        // is read.
        scenario.onActivity { shown = "广告" in viewTexts(it.window.decorView) }
        return shown
    }

    private fun startLoggedIn(): ActivityScenario<MainActivity> {
        consentAndLogin(phone)
        return startShell(compose)
    }

    private fun openMall() {
        compose.onNodeWithText("商城").performClick()
        compose.waitForText("今日精选")
    }

    @Test fun recommendShowsGoldAndItsCardsOpenTheirPages() {
        consentAndLogin(phone)
        // Gold is set after login but before the shell starts, so the header shows 4321.
        me.gold = 4321
        val scenario = startShell(compose)
        compose.waitForText("4321")
        tap("金币明细"); opensOverlay(scenario, "账户明细")
        compose.onNodeWithContentDescription("我的活动").performClick(); opensOverlay(scenario, "请选择红包  0/9")
        tap("进群抢红包"); opensOverlay(scenario, "红包扫雷")
        // The later cards sit lower in the home list, so the list is scrolled to each before it is
        // tapped.
        listWith("我的金币").performScrollToNode(hasText("去排雷"))
        tap("去排雷"); opensOverlay(scenario, "请选择红包  0/9")
        tap("去加入"); opensOverlay(scenario, "红包扫雷")
        listWith("我的金币").performScrollToNode(hasText("开宝箱"))
        tap("开宝箱"); opensOverlay(scenario, "神秘宝箱")
        listWith("我的金币").performScrollToNode(hasText("每天来领 · 惊喜不断"))
        tap("大牌福利天天有")
        assertTrue(toastShown("品牌红包活动即将开放"))
        tap("每天来领 · 惊喜不断"); opensOverlay(scenario, "天天拆红包")
    }

    @Test fun feedAdRendersInItsSlotAndStaysEmptyWhenFeedAdsAreOff() {
        var scenario = startLoggedIn()
        listWith("我的金币").performScrollToKey("recommend_feed_ad")
        waitFor { adShown(scenario) }

        // Closing, resetting and restarting lets the same test check the slot with feed ads turned
        // off.
        AppTestSupport.closeAll()
        AppTestSupport.reset(compose)
        BackendStandIn.adConfigOverrides["feedEnabled"] = false
        scenario = startLoggedIn()
        listWith("我的金币").performScrollToKey("recommend_feed_ad")
        compose.waitForText("更多福利")
        // Gives the main loop several more turns, so an ad that arrived late would have had a
        // chance to appear before absence is asserted.
        repeat(20) { waitFor { true } }
        assertFalse(adShown(scenario))
    }

    @Test fun mallListsSortedProductsAndSearchFiltersThem() {
        startLoggedIn()
        openMall()
        // sortOrder 1 is the featured card; the rest follow in the grid.
        compose.waitForText("桌面收纳盒")
        compose.waitForText("好物推荐")
        assertTrue(compose.shows("便携蒸汽熨斗"))
        // The keyword has surrounding spaces and still filters to the eye-lamp product, so the
        // query matches without them.
        compose.onNode(hasSetTextAction()).performTextReplacement(" 护眼 ")
        compose.waitUntil { !compose.shows("桌面收纳盒") }
        assertTrue(compose.shows("夜间护眼灯"))
        compose.onNode(hasSetTextAction()).performTextReplacement("不存在的好物")
        compose.waitUntil { compose.shows("没有找到相关好物\n换个关键词试试") }
        tap("清空搜索")
        compose.waitForText("桌面收纳盒")
    }

    @Test fun mallRefreshReloadsAndFailuresShowTheirMessageWithRetry() {
        startLoggedIn()
        openMall()
        compose.waitForText("桌面收纳盒")
        // p2 is removed and the next products request fails; after the retry the list lacks 桌面收纳盒,
        // so the reload fetched the changed list.
        HomeTheaterMall.products.removeAll { it["productId"] == "p2" }
        HomeTheaterMall.failNext["api/app/mall/products"] = "商城正在维护"
        compose.onNodeWithContentDescription("刷新").performClick()
        compose.waitForText("商城正在维护")
        tap("重新加载")
        compose.waitForText("便携蒸汽熨斗")
        assertFalse(compose.shows("桌面收纳盒"))
        // Dropping the connection at once produces the generic network message instead of a server
        // message.
        BackendStandIn.get("api/app/mall/products") { MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) }
        compose.onNodeWithContentDescription("刷新").performClick()
        compose.waitForText("网络开小差了，请稍后重试")
    }

    @Test fun openingAProductStartsItsHttpsLinkAndAnotherLinkIsRefused() {
        // p1 gets only an http share link and an empty product URL. The product tapped after the
        // https one is refused with a toast and starts nothing.
        HomeTheaterMall.products.replaceAll {
            if (it["productId"] == "p1") it + mapOf("shareLink" to "http://shop.app.example/1", "productUrl" to "") else it
        }
        startLoggedIn()
        openMall()
        // Clearing first means nextStartedActivity returns only what the product tap starts.
        shadowOf(app).clearNextStartedActivities()
        tap("桌面收纳盒")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.app.example/p/2", intent.dataString)
        tap("便携蒸汽熨斗")
        assertTrue(toastShown("商品链接暂不可用，请稍后再试"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test fun pendingCashAssistVisitIsRecordedOnceAndAFailedRecordShowsItsMessage() {
        consentAndLogin(phone)
        val campaign = CashAssist.join(BackendStandIn.userByPhone(phone)!!, 500)
        // Only the first mall-visit record fails, so the refresh below records the pending visit
        // once.
        HomeTheaterMall.failNext["api/app/cash-assist/task/mall-visit"] = "本期活动已结束"
        val code = Intent(app, MainActivity::class.java).putExtra("com.eldetor.app.extra.CASH_ASSIST_CODE", campaign.code)
        startShell(compose, code, "好友助力抽现金")
        // The campaign's "browse goods" task closes the page and opens the Mall with the visit pending.
        compose.waitForText("活动任务")
        compose.onAllNodesWithText("活动任务")[0].performClick()
        compose.onAllNodesWithText("去逛逛")[0].performScrollTo().performClick()
        waitFor { toastShown("本期活动已结束") }
        compose.onNodeWithContentDescription("刷新").performClick()
        waitFor { toastShown("已获得1颗助力球，返回活动手动抽取") }
        compose.waitForText("桌面收纳盒")
        // A further refresh must not record the visit again, so the already-claimed toast never
        // appears.
        compose.onNodeWithContentDescription("刷新").performClick()
        compose.waitForText("桌面收纳盒")
        assertFalse(toastShown("今日商城助力球已领取，不重复发放"))
    }

    @Test fun theaterFromTheEmptyMallFiltersByCategoryAndKeywordAndRetriesAfterAnError() {
        // An empty product list makes the Mall show its theatre entry.
        HomeTheaterMall.products.clear()
        val scenario = startLoggedIn()
        compose.onNodeWithText("商城").performClick()
        tap("去广场看剧")
        compose.waitForText("总裁的替身新娘")
        assertTrue(compose.shows("锦绣长安") && compose.shows("战神归来"))
        tap("古装")
        compose.waitUntil { !compose.shows("总裁的替身新娘") }
        compose.waitForText("锦绣长安")
        // The keyword under category 古装 finds nothing; switching to 全部 keeps the keyword, leaving
        // only 战神归来.
        compose.onNode(hasSetTextAction()).performTextReplacement("战神")
        compose.waitForText("暂无短剧")
        compose.waitForText("关键词：战神")
        tap("全部")
        compose.waitForText("战神归来")
        assertFalse(compose.shows("锦绣长安"))

        // The next drama home request fails, and the retry after it loads normally.
        HomeTheaterMall.failNext["api/app/drama/home"] = "短剧服务维护中"
        tap("刷新")
        compose.waitForText("短剧服务维护中")
        tap("重试")
        compose.waitForText("战神归来")
        tap("领金币"); opensOverlay(scenario, "天天拆红包")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("去广场看剧")
    }

    @Test fun dramaDetailShowsItsEpisodesAndAnEpisodePlaysFromItsSavedPosition() {
        // 1_500 ms of saved progress is reported as 00:01, so the resume message shows whole
        // seconds rounded down.
        app.getSharedPreferences("drama_play_progress", 0).edit().putLong("episode_101032", 1_500L).commit()
        HomeTheaterMall.products.clear()
        startLoggedIn()
        compose.onNodeWithText("商城").performClick()
        tap("去广场看剧")
        tap("总裁的替身新娘")
        compose.waitForText("都市 · 全35集 · 101088次播放")
        compose.waitForText("正在播放：总裁的替身新娘 第1集")
        listWith("选集").performScrollToNode(hasText("31-35"))
        tap("展开")
        compose.waitForText("收起")
        tap("31-35")
        tap("第32集")
        compose.waitForText("正在播放：总裁的替身新娘 第32集")
        compose.waitForText("已从 00:01 继续播放")
        tap("‹ 返回")
        // With the count for key 103 set to 0, 战神归来 shows 全0集, no playable episodes and no expand
        // control.
        HomeTheaterMall.episodeCounts[103L] = 0
        tap("战神归来")
        compose.waitForText("都市 · 全0集 · 103088次播放".replace("都市", "逆袭"))
        assertTrue(compose.shows("暂无可播放分集"))
        assertFalse(compose.shows("展开"))
    }

    @Test fun nearTheEndTheNextEpisodeCountsDownAndPlaysUnlessCanceled() {
        HomeTheaterMall.products.clear()
        startLoggedIn()
        compose.onNodeWithText("商城").performClick()
        tap("去广场看剧")
        tap("锦绣长安")
        compose.waitForText("正在播放：锦绣长安 第1集")
        // The stand-in's episodes last 5 s, so the prompt comes as soon as the length is known.
        waitFor(20_000) { showsPart("秒后播放第2集") }
        tap("取消")
        var frames = 0
        // About 500 polls give the canceled countdown time to come back if cancel had not held.
        waitFor(20_000) { ++frames > 500 }
        assertFalse(showsPart("秒后播放第2集"))
        assertTrue(compose.shows("正在播放：锦绣长安 第1集"))

        tap("第3集")
        // Distinct countdown texts are gathered until episode 4 plays; two or more prove the
        // number ticked down on its own.
        val prompts = mutableSetOf<String>()
        waitFor(20_000) {
            prompts += compose.onAllNodesWithText("秒后播放第4集", substring = true).fetchSemanticsNodes()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
            compose.shows("正在播放：锦绣长安 第4集")
        }
        assertTrue(prompts.size >= 2)
        waitFor(20_000) { showsPart("秒后播放第5集") }
        // 立即播放 skips the rest of the countdown.
        tap("立即播放")
        compose.waitForText("正在播放：锦绣长安 第5集")
    }

    @Test fun kuaishouContentShowsItsPageAndRefusesWhenOffOrMisconfigured() {
        startLoggedIn()
        val shown = AppTestSupport.launch<KuaishouContentActivity>(Intent(app, KuaishouContentActivity::class.java))
        var fragments = 0
        // Success is exactly one fragment attached to the content activity.
        waitFor { shown.onActivity { fragments = it.supportFragmentManager.fragments.size }; fragments == 1 }

        AppTestSupport.closeAll()
        AppTestSupport.reset(compose)
        // With the entry turned off, opening the activity only shows a toast.
        BackendStandIn.adConfigOverrides["kuaishouContentEnabled"] = false
        startLoggedIn()
        AppTestSupport.launch<KuaishouContentActivity>(Intent(app, KuaishouContentActivity::class.java))
        waitFor { toastShown("快手内容入口未开启") }

        AppTestSupport.closeAll()
        AppTestSupport.reset(compose)
        // A malformed page position ID makes the activity toast and then finish, reaching
        // DESTROYED.
        BackendStandIn.adConfigOverrides["kuaishouContentPagePosId"] = "pos-abc"
        startLoggedIn()
        val bad = AppTestSupport.launch<KuaishouContentActivity>(Intent(app, KuaishouContentActivity::class.java))
        waitFor { toastShown("快手内容位 ID 配置不正确") }
        waitFor { bad.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
    }
}
