/*
 * Exercises the login screen's sign-in paths and the shell's clipboard handling under Robolectric,
 * with an empty Compose rule that the tests fill by launching activities themselves. Each test is
 * bracketed by AppTestSupport.reset and closeAll. It drives the UI by visible text and checks the
 * outcome through toasts, UserSession, the eldetor_user_session preferences, started intents and
 * BackendStandIn's records. Login tests record privacy consent and open LoginActivity through
 * openLogin. Clipboard tests log in, start the MainActivity shell, set a clip and move the
 * scenario from CREATED back to RESUMED so the shell runs its resume path with the clip in place.
 */
package com.eldetor.app

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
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
import com.eldetor.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The class holds no mutable fields, so tests share nothing except what setUp resets and tearDown
 * closes.
 */
@RunWith(AndroidJUnit4::class)
class LoginWaysTest {
    /**
     * Holds only the certificate used to sign the WeChat package that the WeChat answer test
     * installs.
     */
    private companion object {
        /** The public certificate of the WeChat app, as the WeChat SDK checks it. */
        const val WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }

    /**
     * An empty rule starts no activity of its own; each test launches LoginActivity or
     * MainActivity through AppTestSupport and then queries whatever Compose content is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The rule is passed to reset, so the baseline is in place before any test launches an
     * activity.
     */
    @Before fun setUp() = AppTestSupport.reset(compose)

    /**
     * Runs after every test, failed or not, so activities opened by one test do not carry over
     * into the next.
     */
    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * Consent is stored before launch so the test reaches the login choices, and waiting for the
     * one-tap button's text makes sure the screen is composed before any click.
     */
    private fun openLogin() {
        PrivacyConsentStore.setAccepted(app, true)
        AppTestSupport.launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        compose.waitForText("本机号码一键登录")
    }

    /**
     * A getter, so each use reads the session preferences file again; the clipboard tests check
     * the invite-code keys in it.
     */
    private val prefs get() = app.getSharedPreferences("eldetor_user_session", Context.MODE_PRIVATE)

    /**
     * Replaces the primary clip with an unlabelled plain-text item, since only the text matters to
     * the shell.
     */
    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    /**
     * The toast is awaited with waitFor rather than asserted at once, which gives the login call
     * time to finish before the session's user id is compared with BackendStandIn's user for
     * fusionPhone.
     */
    @Test fun oneTapLoginLogsInThroughTheCarrierToken() {
        openLogin()
        compose.onNodeWithText("本机号码一键登录").performClick()
        waitFor { toastShown("本机号码登录成功") }
        assertEquals(BackendStandIn.userByPhone(BackendStandIn.fusionPhone)!!.id, UserSession.userId)
        nextStarted(MainActivity::class.java)
    }

    @Test fun oneTapFailureSwitchesToSmsWithTheSdkMessage() {
        // With the SIM marked absent the one-tap path fails, so the screen must fall back to the
        // SMS form, which is recognised by its get-code button.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        openLogin()
        compose.onNodeWithText("本机号码一键登录").performClick()
        compose.waitForText("获取验证码")
        // The check uses contains rather than equals, so the toast may wrap the SDK's no-SIM
        // message in extra text.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("未检测到可用的SIM卡"))
        assertFalse(UserSession.isLoggedIn)
    }

    /**
     * Unlike the next test, no WeChat package is installed here, so the button must stop at the
     * install prompt and start nothing.
     */
    @Test fun wechatButtonWithoutWechatAsksToInstallIt() {
        openLogin()
        compose.onNodeWithText("微信登录").performClick()
        assertTrue(toastShown("请先安装微信"))
    }

    @Test fun wechatAnswerIsHandedOnThroughWXEntryActivity() {
        // The device gets a WeChat app signed with the certificate the WeChat SDK checks for.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(WECHAT_CERTIFICATE))
        })
        openLogin()
        // WeChat's answer, sent the way WeChat sends it, to the app's WXEntryActivity.
        fun answer(errCode: Int, state: String?, code: String = "wx-42") {
            // The SDK's own toBundle serialises the SendAuth.Resp, so the extras have the layout
            // the SDK parses back inside WXEntryActivity.
            val answer = Bundle().also { SendAuth.Resp().apply { this.errCode = errCode; this.code = code; this.state = state }.toBundle(it) }
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                targetClassName = WXEntryActivity::class.java.name
                bundle = answer
                content = "weixin://sendresp"
            })
            // Robolectric does not run a started activity, so the intent that send started is
            // taken back, given the wx_token_key extra, and used to build and set up
            // WXEntryActivity by hand.
            Robolectric.buildActivity(WXEntryActivity::class.java, nextStarted(WXEntryActivity::class.java)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup()
        }
        // Cancel runs first and must leave the user logged out; the granted round then makes a new
        // request, which shows that a cancelled attempt does not block a later one.
        for (errCode in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK)) {
            compose.onNodeWithText("微信登录").performClick()
            // Each click must start an intent aimed at the WeChat package, and its state extra is
            // read so the genuine answer can echo it back.
            val request = shadowOf(app).nextStartedActivity
            assertEquals("com.tencent.mm", request.component?.packageName)
            val state = request.getStringExtra("_wxapi_sendauth_req_state")
            // A granted answer that does not carry this request's state is not taken for it.
            if (errCode == BaseResp.ErrCode.ERR_OK) answer(errCode, "lgyh_forged", code = "wx-forged")
            answer(errCode, state)
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                assertTrue(toastShown("已取消微信登录"))
                assertFalse(UserSession.isLoggedIn)
            }
        }
        // Only the answer with the real state and code wx-42 is taken, so the session type is
        // wechat and BackendStandIn holds exactly one user, keyed wechat:wx-42; no user exists for
        // wx-forged.
        waitFor { toastShown("微信登录成功") }
        assertEquals("wechat", UserSession.loginType)
        assertEquals(listOf("wechat:wx-42"), BackendStandIn.users().map { it.key })
    }

    /**
     * The clip holds the invite prefix and code ABC123; the shell must start LoginActivity for it,
     * and the test launches that intent by hand because Robolectric only records it.
     */
    @Test fun clipboardInviteOpensTheConfirmationAndReturnsToTheShell() {
        consentAndLogin()
        val scenario = startShell(compose)
        copy("流光映画邀请码：ABC123")
        // Dropping to CREATED and returning to RESUMED makes the shell pass through a resume after
        // the clip is set.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        AppTestSupport.launch<LoginActivity>(nextStarted(LoginActivity::class.java))
        compose.waitForText("流光映画邀请码：ABC123")
        compose.onNodeWithText("确认").performClick()
        // Confirming must return to MainActivity flagged INVITE_FLOW_RETURN, store ABC123 as
        // handled and leave no pending code behind.
        val back = nextStarted(MainActivity::class.java)
        assertTrue(back.getBooleanExtra("com.eldetor.app.extra.INVITE_FLOW_RETURN", false))
        assertEquals("ABC123", prefs.getString("handled_invite_code", ""))
        assertNull(prefs.getString("pending_invite_code", null))
    }

    @Test fun ownInviteCodeOnTheClipboardIsIgnored() {
        consentAndLogin()
        val scenario = startShell(compose)
        // The clip names the user's own displayUid as the code.
        copy("流光映画邀请码：${UserSession.displayUid}")
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // Waiting for the risk check to become fresh lets the resume handling run before the test
        // checks that nothing was started.
        waitFor { DeviceRiskDetector.isRiskCheckFresh(app) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun cashAssistCodeReachesTheShellAndABadOneIsDropped() {
        consentAndLogin()
        val code = "123e4567-e89b-12d3-a456-426614174000"
        // With ABC123 already marked handled, the invite part of the clip is treated as done and
        // only the assist UUID in the link is acted on.
        prefs.edit().putString("handled_invite_code", "ABC123").apply()
        val scenario = startShell(compose)
        copy("流光映画邀请码：ABC123\nhttps://i.shortplay.example/invite?code=ABC123&assist=$code")
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // The assist offer is a platform AlertDialog rather than Compose, so it is found through
        // ShadowAlertDialog and matched by its message.
        waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { shadowOf(it).message?.toString() } == "检测到好友助力口令，是否打开活动？不会修改已有邀请关系。" }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        compose.waitForText("好友助力抽现金")
        AppTestSupport.closeAll()
        // A new shell started with a non-UUID assist extra must not show the cash-assist page, so
        // malformed codes from intents are dropped.
        startShell(compose, Intent(app, MainActivity::class.java).putExtra("com.eldetor.app.extra.CASH_ASSIST_CODE", "not-a-uuid"))
        assertFalse(compose.shows("好友助力抽现金"))
    }
}
