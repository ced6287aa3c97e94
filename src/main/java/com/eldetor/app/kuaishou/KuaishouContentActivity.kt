/*
 * Hosts one full-screen fragment from the KsAdSDK content SDK, in a container built in code rather
 * than XML. onCreate starts the AppUpdateGate check, and only its callback calls loadContentOnce.
 * That method checks the runtime config, starts the SDK through KuaishouContentSdk, builds a scene
 * from the placement id and swaps in a feed or content fragment. Any failed step shows a toast and
 * finishes the activity. The two flags stop gate runs from overlapping and stop content from
 * loading twice.
 */
package com.eldetor.app.kuaishou

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.eldetor.app.ads.AdRuntimeConfig
import com.eldetor.app.update.AppUpdateGate
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsFeedPage
import com.kwad.sdk.api.KsScene

class KuaishouContentActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "KuaishouContent"
    }

    /**
     * Gets a generated id in onCreate so the fragment transaction can find the container.
     */
    private var containerId = View.NO_ID
    /**
     * Set on the first load attempt, before any check runs, so neither a failed nor a successful
     * attempt is ever repeated.
     */
    private var contentLoaded = false
    /**
     * True from the start of a gate run until its callback, which blocks a second run from
     * onResume.
     */
    private var versionGateRunning = false
    /**
     * Only one of these two pages is assigned per load, chosen by mode.
     */
    private var contentPage: KsContentPage? = null
    private var feedPage: KsFeedPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerId = View.generateViewId()
        val container = FrameLayout(this).apply {
            id = containerId
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(container)
        startVersionGate()
    }

    override fun onResume() {
        super.onResume()
        AppUpdateGate.onActivityResumed(this)
        // The gate runs again only after content has loaded, when no run is in progress and
        // AppUpdateGate says it has not passed in this process.
        if (contentLoaded && !versionGateRunning && !AppUpdateGate.hasPassedInProcess()) {
            startVersionGate()
        }
    }

    override fun onPause() {
        AppUpdateGate.onActivityPaused(this)
        super.onPause()
    }

    private fun startVersionGate() {
        if (versionGateRunning) return
        versionGateRunning = true
        // The callback clears the running flag before loading, and loadContentOnce does nothing
        // after the first load, so later runs only gate and never reload.
        AppUpdateGate.checkAtLaunch(this) {
            versionGateRunning = false
            loadContentOnce()
        }
    }

    private fun loadContentOnce() {
        if (contentLoaded) return
        contentLoaded = true
        if (!AdRuntimeConfig.canShowKuaishouContent) {
            finishWithMessage("快手内容入口未开启")
            return
        }
        if (!KuaishouContentSdk.ensureStarted(this)) {
            finishWithMessage("快手内容 SDK 初始化失败")
            return
        }

        val mode = AdRuntimeConfig.kuaishouContentMode
        val placementId = AdRuntimeConfig.kuaishouContentPosId.toLongOrNull()
        // Non-numeric text gives null and is rejected, for example "abc". "0" and negative ids are
        // rejected too, while "123" passes.
        if (placementId == null || placementId <= 0L) {
            finishWithMessage("快手内容位 ID 配置不正确")
            return
        }

        runCatching {
            val scene = KsScene.Builder(placementId).build()
            // Any mode other than "feed", including an empty one, loads the content page.
            val targetFragment: Fragment? = if (mode == "feed") {
                feedPage = KsAdSDK.getLoadManager().loadFeedPage(scene)
                feedPage?.fragment
            } else {
                contentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
                contentPage?.fragment
            }
            if (targetFragment == null) {
                finishWithMessage("快手内容加载失败")
                // runCatching is inline, so this return leaves loadContentOnce and skips the
                // commit.
                return
            }
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            supportFragmentManager.beginTransaction()
                .replace(containerId, targetFragment)
                .commitAllowingStateLoss()
        }.onFailure { error ->
            Log.e(TAG, "load kuaishou content failed", error)
            // Exceptions from building the scene, loading the page or running the transaction all
            // end here.
            finishWithMessage("快手内容加载异常")
        }
    }

    override fun onBackPressed() {
        // The page that was loaded gets back first, whatever the mode has become since.
        val handled = if (feedPage != null) {
            feedPage?.onBackPressed() == true
        } else {
            contentPage?.onBackPressed() == true
        }
        // When no page was loaded, or the page does not consume the press, the default back
        // handling runs.
        if (!handled) {
            super.onBackPressed()
        }
    }

    private fun finishWithMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }
}
