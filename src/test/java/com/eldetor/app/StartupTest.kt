/*
 * Covers app startup: consent, SMS login, the version check, the device risk check, session
 * expiry, the splash ad and the shell's tabs. Each test sets BackendStandIn flags or the consent
 * store before launching, so the launch sees them. It then waits on toasts, Compose text or the
 * latest AlertDialog. Dialog checks read Robolectric's record of the most recently built dialog,
 * and dialogTitled polls until that dialog is showing with the wanted title. Tests that check two
 * variants call reset between them so the second launch starts fresh.
 */
package com.eldetor.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.consentAndLogin
import com.eldetor.app.AppTestSupport.nextStarted
import com.eldetor.app.AppTestSupport.shows
import com.eldetor.app.AppTestSupport.startShell
import com.eldetor.app.AppTestSupport.toastShown
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.ads.AdFrequencyGuard
import com.eldetor.app.data.UserSession
import com.eldetor.app.privacy.PrivacyConsentStore
import com.eldetor.app.standin.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class StartupTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * Null when no AlertDialog has been built.
     */
    private fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    private fun dialogTitled(title: String): AlertDialog {
        // Polls until the latest dialog is showing with exactly this title, then returns it. An
        // earlier dialog with a different title never matches.
        waitFor { latestDialog()?.let { it.isShowing && shadowOf(it).title?.toString() == title } == true }
        return latestDialog()!!
    }

    @Test fun firstStartAsksConsentWhoseLinksShowContentAndAgreeLeadsToLogin() {
        AppTestSupport.launch<MainActivity>(Intent(app, MainActivity::class.java))
        // On a first start MainActivity hands off to LoginActivity, so the intent it started is
        // launched to bring up the consent screen.
        AppTestSupport.launch<LoginActivity>(nextStarted(LoginActivity::class.java))
        compose.onNodeWithText("隐私政策").performClick()
        compose.waitForText(BackendStandIn.contentPages.getValue("privacy_policy").second)
        compose.onNodeWithText("返回").performClick()
        compose.onNodeWithText("同意").performClick()
        compose.waitForText("本机号码一键登录")
        assertTrue(PrivacyConsentStore.isAccepted(app))
    }

    @Test fun disagreeLeavesTheApp() {
        var login: Activity? = null
        AppTestSupport.launch<LoginActivity>(Intent(app, LoginActivity::class.java)).onActivity { login = it }
        compose.onNodeWithText("不同意").performClick()
        assertTrue(login!!.isFinishing)
        assertFalse(PrivacyConsentStore.isAccepted(app))
    }

    @Test fun smsLoginEntersTheShell() {
        // Setting consent beforehand skips the consent screen, so the login options show at once.
        PrivacyConsentStore.setAccepted(app, true)
        AppTestSupport.launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        compose.onNodeWithText("短信登录").performClick()
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput("13800138000")
        compose.onNodeWithText("获取验证码").performClick()
        waitFor { BackendStandIn.smsCodes["13800138000"] != null }
        compose.onNode(hasSetTextAction() and hasText("验证码")).performTextInput(BackendStandIn.smsCodes.getValue("13800138000"))
        compose.onNodeWithText("登录").performClick()
        startShell(compose, nextStarted(MainActivity::class.java))
        assertEquals(BackendStandIn.userByPhone("13800138000")!!.id, UserSession.userId)
        listOf("推荐", "商城", "活动", "赚钱").forEach { assertTrue(compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty()) }
    }

    @Test fun smsChecksStopAShortPhoneAndAnEmptyCode() {
        PrivacyConsentStore.setAccepted(app, true)
        AppTestSupport.launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        compose.onNodeWithText("短信登录").performClick()
        // Seven digits are refused before any code is requested. Appending four more makes eleven,
        // and login with an empty code is then refused too.
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput("1380013")
        compose.onNodeWithText("获取验证码").performClick()
        assertTrue(toastShown("请输入正确的11位手机号"))
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput("8000")
        compose.onNodeWithText("登录").performClick()
        assertTrue(toastShown("请输入验证码"))
        // The sleep gives any stray request time to land, so the empty code map shows that no code
        // was ever requested.
        Thread.sleep(200)
        assertTrue(BackendStandIn.smsCodes.isEmpty())
        assertFalse(UserSession.isLoggedIn)
    }

    @Test fun newerVersionShowsTheUpdateDialogOptionalOrForced() {
        consentAndLogin()
        BackendStandIn.latestVersionCode = 140
        AppTestSupport.launch<MainActivity>(Intent(app, MainActivity::class.java))
        assertEquals("稍后再说", dialogTitled("发现新版本").getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        AppTestSupport.reset(compose)
        consentAndLogin()
        BackendStandIn.latestVersionCode = 140
        BackendStandIn.forceUpdate = true
        AppTestSupport.launch<MainActivity>(Intent(app, MainActivity::class.java))
        assertEquals("退出应用", dialogTitled("发现重要更新").getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
    }

    @Test fun failedVersionCheckBlocksUntilARecheckPasses() {
        consentAndLogin()
        BackendStandIn.versionCheckFails = true
        AppTestSupport.launch<MainActivity>(Intent(app, MainActivity::class.java))
        // While the check fails, the dialog keeps the shell hidden. Clearing the failure and
        // pressing the positive button runs the check again and lets the shell appear.
        val dialog = dialogTitled("暂时无法检查版本")
        assertFalse(compose.shows("我的"))
        BackendStandIn.versionCheckFails = false
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForText("我的", 15_000)
    }

    @Test fun deviceCheckPassesClearsTheCheckingDialog() {
        consentAndLogin()
        startShell(compose)
        waitFor { DeviceRiskDetector.isRiskCheckFresh(app) }
        waitFor { latestDialog()?.isShowing != true }
    }

    @Test fun unavailableDeviceCheckIsRetriedAndItsPassClosesTheCheckingDialog() {
        consentAndLogin()
        BackendStandIn.deviceCheckFails = true
        startShell(compose)
        val dialog = dialogTitled("需要完成安全检查")
        BackendStandIn.deviceCheckFails = false
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { DeviceRiskDetector.isRiskCheckFresh(app) }
        waitFor { latestDialog()?.isShowing != true }
    }

    @Test fun refusedDeviceShowsTheExitOnlyDialogWithTheServerMessage() {
        consentAndLogin()
        // The server's message appears in the dialog, exit sits on the positive button, and the
        // check is never marked fresh.
        BackendStandIn.deviceBlockedMessage = "当前设备存在安全风险"
        startShell(compose)
        val dialog = dialogTitled("账号安全提示")
        assertEquals("当前设备存在安全风险", shadowOf(dialog).message?.toString())
        assertEquals("退出应用", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertFalse(DeviceRiskDetector.isRiskCheckFresh(app))
    }

    @Test fun expiredSessionReturnsToLogin() {
        consentAndLogin()
        // With sessions expired, the shell starts LoginActivity with a toast and the session is
        // cleared.
        BackendStandIn.expireSessions = true
        startShell(compose)
        nextStarted(LoginActivity::class.java)
        assertTrue(toastShown("登录已失效，请重新登录"))
        assertFalse(UserSession.isLoggedIn)
    }

    @Test fun splashIsShownWhenAdsAreOnAndSkippedWhenOff() {
        consentAndLogin()
        // After a shell start with ads on, canShow is false for the splash. With ads off and the
        // frequency preferences cleared, it stays true after startup, so no splash was counted.
        startShell(compose).close()
        assertFalse(AdFrequencyGuard.canShow(app, "splash", 0, 1))
        AppTestSupport.reset(compose)
        consentAndLogin()
        BackendStandIn.adsEnabled = false
        app.getSharedPreferences("eldetor_ad_frequency", 0).edit().clear().commit()
        startShell(compose)
        assertTrue(AdFrequencyGuard.canShow(app, "splash", 0, 1))
    }

    @Test fun bottomTabsSwitchPagesAndBackClosesAnOverlay() {
        consentAndLogin()
        val code = "123e4567-e89b-12d3-a456-426614174000"
        // The cash-assist extra opens an overlay on start. System back closes it, and the tabs
        // still switch afterwards.
        val scenario = startShell(compose, Intent(app, MainActivity::class.java).putExtra("com.eldetor.app.extra.CASH_ASSIST_CODE", code), "好友助力抽现金")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil { compose.onAllNodesWithText("好友助力抽现金").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("活动").performClick()
        compose.waitForText("活动中心")
    }
}
