/*
 * Serializes reward-ad requests across scenes and tracks a cooldown for each scene, using an
 * injectable clock. Before starting, a caller asks tryAcquire, which refuses while the scene is
 * cooling down or while any scene holds the single active slot. release frees that slot only for
 * the scene holding it. markPreparing and markLoadFailed set cooldowns, and stateFor and
 * hasPendingState read the same state for the UI. Every public method is synchronized on the
 * instance.
 */
package com.eldetor.app.ads

import kotlin.math.ceil
import kotlin.math.max

class RewardAdRequestGate(
    private val nowMillis: () -> Long = { System.currentTimeMillis() }
) {
    // Expired entries are removed lazily, only when they are read or when hasPendingState prunes
    // them.
    private val cooldowns = LinkedHashMap<String, Cooldown>()
    // At most one scene at a time holds the start slot.
    private var activeScene: String? = null

    @Synchronized
    fun tryAcquire(scene: String): RewardAdStartDecision {
        val currentTime = nowMillis()
        // The cooldown is checked before the busy check, so a cooling scene reports its remaining
        // time even while another scene is active.
        currentCooldown(scene, currentTime)?.let { cooldown ->
            return RewardAdStartDecision.CoolingDown(
                remainingSeconds(cooldown.untilMillis, currentTime),
                cooldown.reason
            )
        }
        if (activeScene != null) return RewardAdStartDecision.Busy
        activeScene = scene
        return RewardAdStartDecision.Granted
    }

    @Synchronized
    fun markPreparing(scene: String, seconds: Int) {
        setCooldown(scene, seconds, RewardAdCooldownReason.PREPARING)
    }

    @Synchronized
    fun markLoadFailed(scene: String, seconds: Int) {
        setCooldown(scene, seconds, RewardAdCooldownReason.LOAD_FAILED)
    }

    @Synchronized
    fun release(scene: String) {
        if (activeScene == scene) {
            activeScene = null
        }
    }

    @Synchronized
    fun stateFor(scene: String): RewardAdButtonState {
        val currentTime = nowMillis()
        // Any active scene shows every scene's button as in progress, which hides that scene's own
        // cooldown.
        if (activeScene != null) return RewardAdButtonState(inProgress = true)
        val cooldown = currentCooldown(scene, currentTime)
            ?: return RewardAdButtonState()
        return RewardAdButtonState(
            secondsRemaining = remainingSeconds(cooldown.untilMillis, currentTime),
            cooldownReason = cooldown.reason
        )
    }

    @Synchronized
    fun hasPendingState(): Boolean {
        val currentTime = nowMillis()
        // Prunes all expired cooldowns so that a stale entry cannot keep the pending state true.
        cooldowns.entries.removeIf { it.value.untilMillis <= currentTime }
        return activeScene != null || cooldowns.isNotEmpty()
    }

    private fun setCooldown(scene: String, seconds: Int, reason: RewardAdCooldownReason) {
        // A non-positive duration sets nothing and leaves any existing cooldown in place.
        if (seconds <= 0) return
        val until = nowMillis() + seconds * 1000L
        val current = cooldowns[scene]
        val isRecoveryFailure = reason == RewardAdCooldownReason.LOAD_FAILED
        // A longer cooldown replaces a shorter one, and a shorter PREPARING cooldown is ignored. A
        // load failure always overwrites: 30 s of preparing followed by a 5 s failure leaves 5 s.
        if (current == null || until >= current.untilMillis || isRecoveryFailure) {
            cooldowns[scene] = Cooldown(until, reason)
        }
    }

    private fun currentCooldown(scene: String, currentTime: Long): Cooldown? {
        val cooldown = cooldowns[scene] ?: return null
        if (cooldown.untilMillis <= currentTime) {
            cooldowns.remove(scene)
            return null
        }
        return cooldown
    }

    private fun remainingSeconds(until: Long, currentTime: Long): Int {
        val millis = max(until - currentTime, 0L)
        // Rounds up to whole seconds and never shows zero: 1200 ms left gives 2, and 10 ms gives
        // 1.
        return ceil(millis / 1000.0).toInt().coerceAtLeast(1)
    }

    private data class Cooldown(
        val untilMillis: Long,
        val reason: RewardAdCooldownReason
    )
}
