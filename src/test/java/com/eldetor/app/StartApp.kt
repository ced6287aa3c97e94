/*
 * Walks MainActivity from first launch through consent and SMS login into the shell, saving a PNG
 * of each step. start records which activity is current, and shoot renders that activity's window,
 * so start must run for an activity before it can be shot. Native graphics mode makes the drawing
 * produce real pixels under Robolectric.
 */
package com.eldetor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.eldetor.app.AppTestSupport.app
import com.eldetor.app.AppTestSupport.nextStarted
import com.eldetor.app.AppTestSupport.waitFor
import com.eldetor.app.AppTestSupport.waitForText
import com.eldetor.app.standin.BackendStandIn
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launches MainActivity under Robolectric against the backend stand-in, goes through
 * consent and SMS login like a user, and writes a screenshot of each screen to target/screens/.
 * Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Resolved against the working directory and created on construction. mkdirs does nothing when
     * the directory already exists.
     */
    private val screens = File("target/screens").apply { mkdirs() }
    private var current: Activity? = null

    @Before fun setUp() = AppTestSupport.reset(compose)

    @After fun tearDown() = AppTestSupport.closeAll()

    /**
     * Waits for Compose to settle, draws the current activity's decor view into a bitmap of the
     * same size, and writes it as name.png. The !! throws if no activity has been recorded yet.
     */
    private fun shoot(name: String) {
        compose.waitForIdle()
        val view = current!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun <A : Activity> start(intent: Intent) {
        AppTestSupport.launch<A>(intent).onActivity { current = it }
    }

    @Test fun start() {
        // MainActivity starts LoginActivity. That started intent is launched and recorded, so the
        // consent screenshot shows the login activity.
        AppTestSupport.launch<MainActivity>(Intent(app, MainActivity::class.java))
        start<LoginActivity>(nextStarted(LoginActivity::class.java))
        compose.waitForText("同意")
        shoot("01-consent")
        compose.onNodeWithText("同意").performClick()
        compose.onNodeWithText("短信登录").performClick()
        compose.onNode(hasSetTextAction() and hasText("手机号")).performTextInput("13800138000")
        compose.onNodeWithText("获取验证码").performClick()
        waitFor { BackendStandIn.smsCodes["13800138000"] != null }
        compose.onNode(hasSetTextAction() and hasText("验证码")).performTextInput(BackendStandIn.smsCodes.getValue("13800138000"))
        shoot("02-login")
        compose.onNodeWithText("登录").performClick()
        start<MainActivity>(nextStarted(MainActivity::class.java))
        compose.waitForText("我的", 15_000)
        // Waiting for the device check lets its checking dialog close before the tab screenshots
        // are taken.
        waitFor { DeviceRiskDetector.isRiskCheckFresh(app) }
        listOf("推荐", "商城", "活动", "赚钱", "我的").forEachIndexed { index, tab ->
            compose.onNode(hasText(tab) and hasClickAction()).performClick()
            compose.waitForIdle()
            shoot("03-shell-$index")
        }
        // A non-empty last screenshot shows that the loop reached the final tab.
        assertTrue(File(screens, "03-shell-4.png").length() > 0)
    }
}
