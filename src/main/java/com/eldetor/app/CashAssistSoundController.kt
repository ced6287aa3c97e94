/*
 * Plays short game sound effects and a looping rolling sound from a pool of preloaded samples.
 * Samples load asynchronously, and an effect plays only after its load completes. If mixing was
 * requested before the rolling sample loaded, the load listener starts the loop. setMixing drives
 * the loop, the play methods fire one-shot effects, and release stops everything for good. With a
 * null context, both the audio manager and the pool are null and nothing sounds.
 */
package com.eldetor.app

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

internal class CashAssistSoundController private constructor(
    private val audioManager: AudioManager?,
    private val soundPool: SoundPool?,
) {
    constructor(context: Context?) : this(
        (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager),
        context?.let {
            SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                )
                .build()
        },
    ) {
        // The secondary constructor body runs after the property initializers, so the maps and
        // flags used here already exist.
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener { _, sampleId, status ->
                if (status != 0 || released) return@setOnLoadCompleteListener
                // Only successful loads with status zero reach here; a failed sample stays
                // unmarked, so its effect never plays.
                synchronized(loadedSoundIds) {
                    loadedSoundIds.add(sampleId)
                }
                // The rolling loop may have been requested before its sample finished loading.
                if (mixingRequested && sampleId == soundIds[Effect.BallsRolling]) {
                    startRollingLoop()
                }
            }
            soundIds[Effect.MachineStart] = soundPool.load(context, R.raw.cash_assist_machine_start, 1)
            soundIds[Effect.BallsRolling] = soundPool.load(context, R.raw.cash_assist_balls_rolling, 1)
            soundIds[Effect.BallDrop] = soundPool.load(context, R.raw.cash_assist_ball_drop, 1)
            soundIds[Effect.WinChime] = soundPool.load(context, R.raw.cash_assist_win_chime, 1)
            soundIds[Effect.AssistSuccess] = soundPool.load(context, R.raw.cash_assist_success, 1)
            soundIds[Effect.WithdrawVictory] = soundPool.load(context, R.raw.cash_assist_withdraw_victory, 1)
        }
    }

    private val soundIds = mutableMapOf<Effect, Int>()
    private val loadedSoundIds = mutableSetOf<Int>()
    private var rollingStreamId = 0
    private var mixingRequested = false
    private var released = false

    fun setMixing(active: Boolean) {
        // Repeated calls with the same value do nothing, so the start sound is not replayed.
        if (released || mixingRequested == active) return
        mixingRequested = active
        if (active) {
            play(Effect.MachineStart, 0.72F)
            // If the rolling sample has not loaded yet, this returns without a stream, and the
            // load listener starts the loop later.
            startRollingLoop()
        } else {
            stopRollingLoop()
        }
    }

    fun playBallDrop() = play(Effect.BallDrop, 0.82F)

    fun playWin() = play(Effect.WinChime, 0.78F)

    fun playAssistSuccess() = play(Effect.AssistSuccess, 0.70F)

    fun playWithdrawVictory() = play(Effect.WithdrawVictory, 0.82F)

    fun release() {
        if (released) return
        released = true
        mixingRequested = false
        stopRollingLoop()
        soundPool?.release()
        synchronized(loadedSoundIds) {
            loadedSoundIds.clear()
        }
        soundIds.clear()
    }

    private fun startRollingLoop() {
        // A stream id of zero means no loop is running; SoundPool.play also returns zero when it
        // fails.
        if (rollingStreamId != 0 || !mixingRequested || !canPlay()) return
        val soundId = soundIds[Effect.BallsRolling] ?: return
        if (!isLoaded(soundId)) return
        // A loop count of -1 repeats until stopped, and priority 1 is below the one-shot effects'
        // 2, so those win when all four streams are busy.
        rollingStreamId = soundPool?.play(soundId, 0.34F, 0.34F, 1, -1, 1F) ?: 0
    }

    private fun stopRollingLoop() {
        if (rollingStreamId == 0) return
        soundPool?.stop(rollingStreamId)
        rollingStreamId = 0
    }

    private fun play(effect: Effect, volume: Float) {
        if (released || !canPlay()) return
        val soundId = soundIds[effect] ?: return
        if (!isLoaded(soundId)) return
        soundPool?.play(soundId, volume, volume, 2, 0, 1F)
    }

    private fun isLoaded(soundId: Int): Boolean =
        synchronized(loadedSoundIds) {
            soundId in loadedSoundIds
        }

    /**
     * Sounds play only in normal ringer mode with a non-zero music volume, so silent or vibrate
     * mode mutes them.
     */
    private fun canPlay(): Boolean {
        val manager = audioManager ?: return false
        return manager.ringerMode == AudioManager.RINGER_MODE_NORMAL &&
            manager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
    }

    private enum class Effect {
        MachineStart,
        BallsRolling,
        BallDrop,
        WinChime,
        AssistSuccess,
        WithdrawVictory,
    }
}
