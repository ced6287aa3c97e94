package com.eldetor.app

import android.graphics.Color as AndroidColor
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.standin.RedpacketRooms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1600dp")
class SocialRedpacketTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() {
        AppTestSupport.reset(compose)
        clearRewardCooldowns()
    }

    /** The reward-video gate lives for the whole JVM; an earlier test's 15 s interval is dropped. */
    private fun clearRewardCooldowns() {
        val gate = RewardAdManager::class.java.getDeclaredField("requestGate").apply { isAccessible = true }.get(null)
        (gate.javaClass.getDeclaredField("cooldowns").apply { isAccessible = true }.get(gate) as MutableMap<*, *>).clear()
    }

    @After fun tearDown() = AppTestSupport.closeAll()

    private val phone = "13900139010"
    private val me get() = BackendStandIn.userByPhone(phone)!!

    private fun tap(text: String, substring: Boolean = false) {
        waitFor { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(text, substring = substring)[0].performClick()
    }

    /** The group page from the Recommend tab's daily card. */
    private fun openGroup(): ActivityScenario<MainActivity> {
        consentAndLogin(phone)
        val scenario = startShell(compose)
        compose.waitForText("我的金币")
        compose.onNode(
            SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasAnyDescendant(hasText("我的金币", substring = true))
        ).performScrollToNode(hasText("每天来领 · 惊喜不断"))
        tap("每天来领 · 惊喜不断")
        compose.waitForText("天天拆红包")
        return scenario
    }

    private fun rewardOf(packetId: Long) = RedpacketRooms.opened[me.id]?.get(packetId)?.first

    /** The rooms screen from the Earn tab's daily-bonus social button; the safety notice is closed. */
    private fun openRooms() {
        consentAndLogin(phone)
        startShell(compose)
        compose.onNodeWithText("赚钱").performClick()
        val lists = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        compose.waitUntil(10_000) {
            compose.onAllNodes(lists).fetchSemanticsNodes().indices.any { i ->
                runCatching { compose.onAllNodes(lists)[i].performScrollToNode(hasText("领取3个幸运红包")) }.isSuccess
            }
        }
        tap("去领取")
        compose.waitForText("安全提示")
        tap("我知道了")
    }

    /** The gold the shell shows, read back on the Recommend tab after the rooms close. */
    private fun shellGoldShows(gold: Long) {
        compose.onNodeWithText("返回").performClick()
        compose.onNodeWithText("推荐").performClick()
        compose.waitForText("$gold")
    }

    @Test fun groupShowsNoticeMembersAndMessagesOneByOneWithARedStatusBar() {
        val scenario = openGroup()
        compose.waitForText("完整观看视频即可拆开群里的红包，每人每天最多拆30个")
        compose.waitForText("群成员${1280 + me.id % 100}人 · ${1280 + me.id % 100}人在线")
        compose.waitForText("欢迎${me.nickname}进群，每天都有红包雨！")
        assertFalse(compose.shows("大家一起来拆红包"))
        compose.waitForText("新人见面红包")
        compose.waitForText("大家一起来拆红包")
        var color = 0
        scenario.onActivity { color = it.window.statusBarColor }
        assertEquals(AndroidColor.rgb(0xE5, 0x39, 0x35), color)
        tap("返回")
        compose.waitUntil { !compose.shows("天天拆红包") }
        scenario.onActivity { color = it.window.statusBarColor }
        assertEquals(AndroidColor.BLACK, color)
    }

    @Test fun openingAPacketShowsTheRewardAndUpdatesTheShellGold() {
        val scenario = openGroup()
        tap("新人见面红包")
        waitFor { rewardOf(2) != null }
        val gold = rewardOf(2)!!
        compose.waitForText("获得${gold}金币")
        assertEquals(gold, me.gold)
        tap("开心收下")
        compose.waitForText("已领取${gold}金币")
        compose.waitForText("今日已拆 1/30")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("$gold")
    }

    @Test fun aLostOpenAnswerIsRetriedWithTheSameRequestAndCreditedOnce() {
        openGroup()
        RedpacketRooms.loseAnswers["api/app/redpacket/open"] = 1
        compose.waitForText("恭喜发财，大吉大利")
        tap("恭喜发财，大吉大利")
        compose.waitForText("拆红包中…")
        // Only the tapped row shows opening; the other packet still waits.
        assertEquals(1, compose.onAllNodesWithText("拆红包中…").fetchSemanticsNodes().size)
        assertTrue(compose.shows("看视频拆红包"))
        waitFor { rewardOf(5) != null && compose.shows("获得${rewardOf(5)}金币") }
        val requests = RedpacketRooms.openRequests.filter { it.first == 5L }
        assertEquals(2, requests.size)
        assertEquals(requests[0].second, requests[1].second)
        assertEquals(rewardOf(5), me.gold)
    }

    @Test fun aReceivedPacketAndTheDailyLimitAreRefusedBeforeAnyVideo() {
        RedpacketRooms.dailyLimit = 1
        openGroup()
        tap("新人见面红包")
        waitFor { rewardOf(2) != null }
        tap("开心收下")
        compose.waitForText("已领取${rewardOf(2)}金币")
        tap("已领取${rewardOf(2)}金币")
        waitFor { toastShown("这个红包已经领过了") }
        tap("恭喜发财，大吉大利")
        waitFor { toastShown("今日拆红包次数已用完，明天再来") }
        assertEquals(1, RedpacketRooms.openRequests.size)
    }

    @Test fun roomsShowTheFeaturedRoomRoomsLiveMessagesAndARefreshedOnlineCount() {
        openRooms()
        compose.waitForText("精选 · 好运锦鲤房")
        compose.waitForText("周末开心房")
        compose.waitForText("早安打卡房")
        compose.waitForText("小美：发起了互动房「早安打卡房」")
        compose.waitForText("${RedpacketRooms.onlineCount()}人在线")
        // The periodic refresh takes only the online count.
        RedpacketRooms.addRoom("别人的新房", "一起发财", "路人", 3)
        compose.waitForText("${RedpacketRooms.onlineCount()}人在线", 30_000)
        assertFalse(compose.shows("别人的新房"))
    }

    @Test fun openingARoomEnvelopeRewardsAndARefusalShowsTheServerMessage() {
        openRooms()
        compose.waitForText("精选 · 好运锦鲤房")
        tap("开红包")
        waitFor { RedpacketRooms.envelopes["${me.id}:1"] != null }
        val gold = RedpacketRooms.envelopes.getValue("${me.id}:1")
        compose.waitForText("获得${gold}金币")
        assertEquals(gold, me.gold)
        tap("开心收下")
        compose.waitForText("已领取")
        compose.waitForText("${me.nickname}：抢到了 $gold 金币")

        RedpacketRooms.rooms.forEach { if (it["id"] != 1L) it["remainingEnvelopes"] = 0 }
        tap("开红包")
        compose.waitForText("手慢了，红包已被抢完")
        tap("关闭")
        compose.waitUntil { !compose.shows("手慢了，红包已被抢完") }
        assertEquals(gold, me.gold)
        shellGoldShows(gold)
    }

    @Test fun anUnlockingVideoLetsTheUserCreateARoomAndABlankTitleIsRefused() {
        openRooms()
        tap("看视频发起互动房", substring = true)
        compose.waitForText("发起互动房")
        assertTrue(toastShown("已解锁1次互动房"))
        assertEquals(1, RedpacketRooms.roomChances[me.id])
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[1].performTextInput("祝".repeat(70))
        tap("确认发起")
        compose.waitForIdle()
        assertEquals(3, RedpacketRooms.rooms.size)
        assertTrue(compose.shows("发起互动房"))

        fields[0].performTextInput("新" + "房".repeat(34))
        tap("确认发起")
        waitFor { toastShown("互动房已发起") }
        val room = RedpacketRooms.rooms[1]
        assertEquals("新" + "房".repeat(29), room["title"])
        assertEquals("祝".repeat(60), room["blessing"])
        assertEquals(0, RedpacketRooms.roomChances[me.id])
        compose.waitForText("新" + "房".repeat(29))
        compose.waitForText("看视频发起互动房（剩余0次）")
    }

    @Test fun aLostChanceAnswerOffersARetryWithTheSameTokenCreditedOnce() {
        openRooms()
        RedpacketRooms.loseAnswers["api/app/social-redpacket/room-chance"] = 1
        tap("看视频发起互动房", substring = true)
        compose.waitForText("网络异常，互动房机会尚未到账")
        tap("重试")
        compose.waitForText("发起互动房")
        assertTrue(toastShown("已解锁1次互动房"))
        val requests = RedpacketRooms.chanceRequests
        assertEquals(listOf(1, 2), requests.map { it.second })
        assertEquals(requests[0].first, requests[1].first)
        assertEquals(1, RedpacketRooms.roomChances[me.id])
    }

    @Test fun theSafetyNoticeCloses() {
        openRooms()
        compose.waitUntil { !compose.shows("安全提示") }
        compose.waitForText("精选 · 好运锦鲤房")
    }
}
