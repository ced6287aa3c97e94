package com.eldetor.app

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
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
import com.eldetor.app.privacy.PrivacyConsentStore
import com.eldetor.app.standin.BackendStandIn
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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AndroidJUnit4::class)
class LoginWaysTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    private fun openLogin() {
        PrivacyConsentStore.setAccepted(app, true)
        AppTestSupport.launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        compose.waitForText("本机号码一键登录")
    }

    private val prefs get() = app.getSharedPreferences("eldetor_user_session", Context.MODE_PRIVATE)

    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    @Test fun oneTapLoginLogsInThroughTheCarrierToken() {
        openLogin()
        compose.onNodeWithText("本机号码一键登录").performClick()
        waitFor { toastShown("本机号码登录成功") }
        assertEquals(BackendStandIn.userByPhone(BackendStandIn.fusionPhone)!!.id, UserSession.userId)
        nextStarted(MainActivity::class.java)
    }

    @Test fun oneTapFailureSwitchesToSmsWithTheSdkMessage() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        openLogin()
        compose.onNodeWithText("本机号码一键登录").performClick()
        compose.waitForText("获取验证码")
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("未检测到可用的SIM卡"))
        assertFalse(UserSession.isLoggedIn)
    }

    @Test fun wechatButtonWithoutWechatAsksToInstallIt() {
        openLogin()
        compose.onNodeWithText("微信登录").performClick()
        assertTrue(toastShown("请先安装微信"))
    }

    @Test fun clipboardInviteOpensTheConfirmationAndReturnsToTheShell() {
        consentAndLogin()
        val scenario = startShell(compose)
        copy("流光映画邀请码：ABC123")
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        AppTestSupport.launch<LoginActivity>(nextStarted(LoginActivity::class.java))
        compose.waitForText("流光映画邀请码：ABC123")
        compose.onNodeWithText("确认").performClick()
        val back = nextStarted(MainActivity::class.java)
        assertTrue(back.getBooleanExtra("com.eldetor.app.extra.INVITE_FLOW_RETURN", false))
        assertEquals("ABC123", prefs.getString("handled_invite_code", ""))
        assertNull(prefs.getString("pending_invite_code", null))
    }

    @Test fun ownInviteCodeOnTheClipboardIsIgnored() {
        consentAndLogin()
        val scenario = startShell(compose)
        copy("流光映画邀请码：${UserSession.displayUid}")
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { DeviceRiskDetector.isRiskCheckFresh(app) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun cashAssistCodeReachesTheShellAndABadOneIsDropped() {
        consentAndLogin()
        val code = "123e4567-e89b-12d3-a456-426614174000"
        prefs.edit().putString("handled_invite_code", "ABC123").apply()
        val scenario = startShell(compose)
        copy("流光映画邀请码：ABC123\nhttps://i.shortplay.example/invite?code=ABC123&assist=$code")
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { shadowOf(it).message?.toString() } == "检测到好友助力口令，是否打开活动？不会修改已有邀请关系。" }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForText("好友助力抽现金")
        AppTestSupport.closeAll()
        startShell(compose, Intent(app, MainActivity::class.java).putExtra("com.eldetor.app.extra.CASH_ASSIST_CODE", "not-a-uuid"))
        assertFalse(compose.shows("好友助力抽现金"))
    }
}
