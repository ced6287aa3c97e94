package com.eldetor.app

import android.app.Application
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.ads.RewardAdManager
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.UserSession
import com.eldetor.app.privacy.PrivacyConsentStore
import com.eldetor.app.standin.BackendStandIn
import com.eldetor.app.update.AppUpdateGate
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit

/** Shared steps of the app's tests: a fresh stand-in, consent, login and a started shell. */
object AppTestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    private var rule: ComposeTestRule? = null

    /**
     * A fresh backend, a session as a new process has it, no process-wide pass left over from an
     * earlier test, and the data folder of a phone's own user (Robolectric's temporary folder
     * would read as a cloned app).
     */
    fun reset(compose: ComposeTestRule? = null) {
        rule = compose
        app.applicationInfo.dataDir = "/data/user/0/${app.packageName}"
        BackendStandIn.start()
        BackendStandIn.reset()
        AppUpdateGate.invalidate()
        clearRewardAdGate()
        UserSession.clear(app)
        shadowOf(app).clearNextStartedActivities()
    }

    /** The reward-ad gate lives for the process: an earlier test's ad or 15 s cooldown must not reach the next. */
    private fun clearRewardAdGate() {
        val gate = RewardAdManager::class.java.getDeclaredField("requestGate").apply { isAccessible = true }.get(null)
        gate.javaClass.getDeclaredField("cooldowns").apply { isAccessible = true }.let { (it.get(gate) as MutableMap<*, *>).clear() }
        gate.javaClass.getDeclaredField("activeScene").apply { isAccessible = true }.set(gate, null)
    }

    /** Runs the main looper until [condition] holds, letting Retrofit callbacks arrive. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // Compose frames only advance through the rule's own clock.
        rule?.let { compose ->
            compose.waitUntil(timeoutMillis) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                condition()
            }
            return
        }
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            // One frame of virtual time, so posted work and compose frames both run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    /** Waits for [text] on screen; before the first setContent there is no hierarchy yet. */
    fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
        waitUntil(timeoutMillis) { shows(text) }

    fun ComposeTestRule.shows(text: String): Boolean = try {
        onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    } catch (_: IllegalStateException) {
        false
    }

    private val scenarios = mutableListOf<ActivityScenario<*>>()

    fun <A : android.app.Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { scenarios += it }

    /** Ends every activity a test started, so no window outlives its test. */
    fun closeAll() {
        scenarios.forEach { runCatching { it.close() } }
        scenarios.clear()
        // Robolectric drops what is still queued on the main looper after a test, and a dropped
        // compose dispatch stalls every later test of the JVM: calls still in flight end first,
        // and what they post runs here.
        val end = System.currentTimeMillis() + 10_000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 100) {
            if (runningCalls() > 0) quietSince = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun runningCalls(): Int {
        val retrofit = ApiClient::class.java.getDeclaredField("authenticatedRetrofit\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        return if (retrofit.isInitialized()) ((retrofit.value as Retrofit).callFactory() as OkHttpClient).dispatcher.runningCallsCount() else 0
    }

    fun toastShown(text: String): Boolean = ShadowToast.showedToast(text)

    /** Consent and a login through the app's own SMS functions against the stand-in. */
    fun consentAndLogin(phone: String = "13800138000") {
        PrivacyConsentStore.setAccepted(app, true)
        val toast: (String) -> Unit = {}
        val phoneInput = mutableStateOf(phone)
        sendSmsCode(toast, phoneInput, mutableStateOf(false))
        waitFor { BackendStandIn.smsCodes[phone] != null }
        loginWithSms(
            toast, phoneInput, mutableStateOf(BackendStandIn.smsCodes.getValue(phone)), mutableStateOf(false), app,
            mutableStateOf(0L), mutableStateOf(""), mutableStateOf(""), mutableStateOf(1), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(true)
        )
        waitFor { UserSession.isLoggedIn }
    }

    /** The activity the app asked to start next; its class must be [expected]. */
    fun nextStarted(expected: Class<*>): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(expected.name, intent!!.component?.className)
        return intent!!
    }

    /** Starts MainActivity logged in and waits for [shown] (the bottom bar, unless an overlay opens). */
    fun startShell(compose: ComposeTestRule, intent: Intent? = null, shown: String = "我的"): ActivityScenario<MainActivity> {
        val scenario = launch<MainActivity>(intent ?: Intent(app, MainActivity::class.java))
        compose.waitForText(shown, 15_000)
        return scenario
    }
}
