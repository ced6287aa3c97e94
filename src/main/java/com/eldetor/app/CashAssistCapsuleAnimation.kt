/*
 * Draws a capsule-machine animation in Compose and drives a capsule reveal through a chain of
 * stages. A saveable stage value is the central state: each LaunchedEffect keyed on it does the
 * work for one stage, then assigns the next stage, which restarts the effect for that stage. The
 * shared `timeline` Animatable loops while mixing and feeds the wobble of the machine body and of
 * every ball. `dropProgress` and `resultProgress` animate the dropped capsule and the result
 * badge. Layers are drawn back to front: machine body, moving balls, glass sheen, dropped capsule,
 * bear, then result text.
 */
package com.eldetor.app

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

@Composable
internal fun CashAssistCapsuleMachine(
    modifier: Modifier = Modifier,
    forceMixing: Boolean = false,
    poolKind: CashAssistCapsulePoolKind = CashAssistCapsulePoolKind.Assist,
    amountOptions: List<Double> = CAPSULE_AMOUNTS,
    reveal: CashAssistCapsuleReveal? = null,
    soundController: CashAssistSoundController? = null,
    openRequested: Boolean = false,
    onOpen: () -> Unit = {},
    onStageChanged: (CashAssistRevealStage) -> Unit = {},
    previewStage: CashAssistRevealStage? = null,
    onRevealFinished: () -> Unit = {},
) {
    // A non-blank capsule code identifies the reveal; otherwise the numeric id is used. Every
    // remembered value below is keyed on this, so a new reveal restarts stage, sound flag and
    // progress.
    val revealId = reveal?.let { if (it.capsuleCode.isNotBlank()) it.capsuleCode else it.id.toString() }
    // Saveable, so the reached stage survives configuration changes. A preview stage wins over the
    // reveal's own initial stage, and with no reveal the machine stays Idle.
    var revealStage by rememberSaveable(revealId) {
        mutableStateOf(previewStage ?: reveal?.initialStage() ?: CashAssistRevealStage.Idle)
    }
    // Saveable, so the win sound is not replayed when the Opening stage restarts after recreation
    // or a return to the foreground.
    var hasPlayedWin by rememberSaveable(revealId) { mutableStateOf(false) }
    val dropProgress = remember(revealId) {
        // Starts fully dropped for a restored reveal or a preview, so the capsule does not fall
        // again.
        Animatable(if (reveal?.restored == true || previewStage != null) 1f else 0f)
    }
    val resultProgress = remember(revealId) {
        Animatable(if (previewStage == CashAssistRevealStage.Result) 1f else 0f)
    }
    val latestOnStageChanged by rememberUpdatedState(onStageChanged)
    val latestOnRevealFinished by rememberUpdatedState(onRevealFinished)
    val latestSoundController by rememberUpdatedState(soundController)
    val inspectionMode = LocalInspectionMode.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collected as state so that reaching or leaving RESUMED recomposes and re-keys the stage
    // effect below.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    // Outside previews, stages only advance while the lifecycle is at least RESUMED; in a preview
    // they always may.
    val canShowReveal = inspectionMode || lifecycleState.isAtLeast(Lifecycle.State.RESUMED)
    val lowRamDevice = remember(context, inspectionMode) {
        !inspectionMode &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true
    }
    // `areAnimatorsEnabled` exists only from API 26, so older devices are treated as having
    // animations on.
    val animationsEnabled = Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled()
    // Skip motion when system animations are off or the device is low on RAM.
    val reduceMotion = !inspectionMode && (!animationsEnabled || lowRamDevice)
    // Shared animation clock in radians. When mixing stops it keeps its last value rather than
    // resetting.
    val timeline = remember { Animatable(0f) }
    val particleClock = timeline.value
    // `forceMixing` lets the caller shake the machine without a reveal in the Mixing stage, but
    // never while backgrounded or with reduced motion.
    val mixing = canShowReveal && !reduceMotion &&
        (forceMixing || revealStage == CashAssistRevealStage.Mixing)
    // Eases the shaking in over 180 ms and out over 300 ms. Every wobble term is multiplied by
    // this level, so at 0 the machine and balls rest.
    val mixLevel by animateFloatAsState(
        targetValue = if (mixing) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (mixing) 180 else 300,
            easing = FastOutSlowInEasing,
        ),
        label = "cash-assist-mix-intensity",
    )

    LaunchedEffect(mixing) {
        if (!mixing) return@LaunchedEffect
        timeline.snapTo(0f)
        // Runs until the effect is cancelled, which happens when `mixing` changes and the effect
        // is relaunched with the new key.
        while (true) {
            // One full turn (2π) per cycle.
            timeline.animateTo(
                targetValue = 6.2831855f,
                animationSpec = tween(durationMillis = 1_250, easing = LinearEasing),
            )
            if (!mixing) break
            timeline.snapTo(0f)
        }
    }

    // Reports every stage to the caller, including the initial one, and reports again when the
    // reveal changes.
    LaunchedEffect(revealId, revealStage) {
        latestOnStageChanged(revealStage)
    }

    LaunchedEffect(revealId, openRequested) {
        // Keyed on `openRequested`, so an external open takes effect only when that flag changes
        // or a new reveal arrives, and only from a stage that allows opening.
        if (openRequested && revealStage.canOpen) {
            revealStage = revealStage.open()
        }
    }

    // Advances the reveal through its stages while the screen is in the foreground.
    LaunchedEffect(revealId, revealStage, canShowReveal) {
        // Each branch ends by assigning a new stage, which cancels this run and relaunches the
        // effect for the next stage. If the app goes to the background mid-stage, the stage
        // restarts when it resumes; a drop animation resumes from its current progress.
        val currentReveal = reveal
        // Preview stages are frozen. Without a reveal, or while not resumed, nothing advances.
        if (previewStage != null || currentReveal == null || !canShowReveal) return@LaunchedEffect
        when (revealStage) {
            CashAssistRevealStage.Mixing -> {
                if (!reduceMotion) {
                    // Target reveals mix for 1350 ms and others for 1100 ms. With reduced motion
                    // the drop follows at once.
                    delay(if (currentReveal.kind == CashAssistCapsuleRevealKind.Target) 1_350L else 1_100L)
                }
                revealStage = CashAssistRevealStage.Dropping
            }
            CashAssistRevealStage.Dropping -> {
                if (reduceMotion) {
                    dropProgress.snapTo(1f)
                } else {
                    dropProgress.animateTo(1f, tween(1_100, easing = LinearEasing))
                }
                latestSoundController?.playBallDrop()
                // Assist capsules wait for the user to open them. Other kinds go straight to
                // opening.
                revealStage = if (currentReveal.kind == CashAssistCapsuleRevealKind.Assist) {
                    CashAssistRevealStage.AwaitingOpen
                } else {
                    CashAssistRevealStage.Opening
                }
            }
            // Waits here until a click or `openRequested` calls `open()`. The snap covers a stage
            // restored without a finished drop.
            CashAssistRevealStage.AwaitingOpen -> dropProgress.snapTo(1f)
            CashAssistRevealStage.Opening -> {
                dropProgress.snapTo(1f)
                if (!hasPlayedWin) {
                    latestSoundController?.playWin()
                    hasPlayedWin = true
                }
                if (reduceMotion) {
                    resultProgress.snapTo(1f)
                } else {
                    resultProgress.animateTo(1f, tween(650, easing = FastOutSlowInEasing))
                }
                revealStage = CashAssistRevealStage.Result
            }
            CashAssistRevealStage.Result -> {
                resultProgress.snapTo(1f)
                // The result stays on screen for 1.8 s before the caller is told the reveal
                // finished.
                delay(1_800L)
                latestOnRevealFinished()
            }
            else -> Unit
        }
    }

    // Because the effect is keyed on the controller, replacing it releases the old instance, and
    // leaving composition releases the current one.
    DisposableEffect(soundController) {
        onDispose { soundController?.release() }
    }

    // Sends the on/off mixing state to the sound controller whenever it or the controller changes.
    LaunchedEffect(mixing, soundController) {
        soundController?.setMixing(mixing)
    }

    // Drops non-positive and repeated amounts. If nothing remains, the pool kind picks a fallback
    // list, so the list is never empty; for example `[0.0, 0.02, 0.02]` becomes `[0.02]`.
    val stableBallPrizes = amountOptions
        .filter { it > 0.0 }
        .distinct()
        .ifEmpty { if (poolKind == CashAssistCapsulePoolKind.Target) TARGET_AMOUNTS else CAPSULE_AMOUNTS }
    BoxWithConstraints(modifier) {
        // Layout is designed for a 244 dp wide machine: at 244 dp the scale is 1, and at 122 dp it
        // would be 0.5 but is held at 0.7.
        val scale = (maxWidth.value / 244f).coerceAtLeast(0.7f)
        Image(
            painter = painterResource(R.drawable.cash_assist_machine_back_vnext),
            contentDescription = "好友助力扭蛋机",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    val wobble = sin(particleClock * 2f) * 2.2f * mixLevel
                    // The `wobble` term is multiplied by `mixLevel` again here, so it grows with
                    // the square of the level while the base sway grows linearly.
                    rotationZ = (sin(particleClock * 1.4f) * 0.9f + wobble) * mixLevel
                    translationX = cos(particleClock * 1.7f) * 1.8f * scale * mixLevel
                    translationY = sin(particleClock * 2.3f) * 1.6f * scale * mixLevel
                },
            contentScale = ContentScale.Fit,
        )

        // The int argument to `RoundedCornerShape` is a percentage, so the ball window gets 48%
        // rounded corners and balls are clipped inside it.
        Box(
            modifier = Modifier
                .offset((48f * scale).dp, (45f * scale).dp)
                .size((148f * scale).dp, (116f * scale).dp)
                .clip(RoundedCornerShape(48)),
        ) {
            MOVING_BALLS.forEachIndexed { index, ball ->
                val phase = particleClock * ball.speed + ball.phase
                // Even and odd balls scatter and spin in opposite horizontal directions.
                val direction = if (index % 2 == 0) 1f else -1f
                val scatterX = (
                    sin(phase) * (10f + index % 3 * 3f) +
                        cos(phase * 0.57f) * 4f
                    ) * mixLevel * direction
                val scatterY = (
                    cos(phase * 1.19f) * (11f + index % 2 * 4f) +
                        sin(phase * 0.71f) * 3f
                    ) * mixLevel
                // Position in the labeled list, or -1 for a ball that carries no label.
                val labeledIndex = LABELED_BALL_INDEXES.indexOf(index)
                val ballModifier = Modifier
                    .offset(ball.x * scale, ball.y * scale)
                    .size(ball.size * scale)
                    .zIndex(ball.y.value + scatterY)
                    .graphicsLayer {
                        // Alpha swings between 0.72 and 1.0 with the ball's phase.
                        alpha = (0.86f + sin(phase) * 0.14f).coerceIn(0f, 1f)
                        translationX = scatterX
                        translationY = scatterY
                        // The spin term has no `mixLevel` factor, so a ball keeps the angle it had
                        // on the clock when mixing stops.
                        rotationZ = particleClock * (68f + index % 4 * 22f) * direction +
                            sin(phase * 0.8f) * 18f * mixLevel
                        // Balls breathe between about 0.936 and 1.0 of their size, with a slightly
                        // different vertical factor for a squash effect.
                        val pulse = 0.968f + sin(phase * 1.35f) * 0.032f
                        scaleX = pulse
                        scaleY = pulse * (0.986f + cos(phase * 0.9f) * 0.014f)
                    }
                if (poolKind == CashAssistCapsulePoolKind.Target) {
                    CapsuleBall(
                        label = if (labeledIndex >= 0) {
                            // Wraps labeled positions onto the prize list: with four prizes, ball
                            // 11 (labeled position 5) shows prize 1.
                            stableBallPrizes[labeledIndex % stableBallPrizes.size].toCapsuleBallLabel(poolKind)
                        } else {
                            ""
                        },
                        color = ball.color,
                        modifier = ballModifier,
                    )
                } else {
                    // Closed sprites cycle through the six drawables; ball 13 uses 13 % 6 = 1, the
                    // second one.
                    CapsuleSprite(
                        resource = CLOSED_CAPSULES[index % CLOSED_CAPSULES.size],
                        modifier = ballModifier,
                    )
                }
            }
        }

        // Glass sheen drawn after the balls so it lies over them.
        Box(
            modifier = Modifier
                .offset((49f * scale).dp, (52f * scale).dp)
                .size((145f * scale).dp, (108f * scale).dp)
                .clip(RoundedCornerShape(48))
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color.White.copy(alpha = 0.19f),
                            Color.Transparent,
                            Color.White.copy(alpha = 0.07f),
                        ),
                    ),
                ),
        )

        // The dropped capsule appears only once the reveal has left Idle and Mixing.
        if (reveal != null && revealStage !in setOf(CashAssistRevealStage.Idle, CashAssistRevealStage.Mixing)) {
            val drop = when (revealStage) {
                CashAssistRevealStage.Dropping -> cashAssistDropPose(dropProgress.value)
                else -> cashAssistDropPose(1f)
            }
            // In Result the settle value is forced to 1 even before `resultProgress` has been
            // snapped.
            val settle = if (revealStage == CashAssistRevealStage.Result) 1f else resultProgress.value
            if (settle > 0f && reveal.kind == CashAssistCapsuleRevealKind.Assist) {
                Box(
                    modifier = Modifier
                        .offset((75f * scale).dp, (161f * scale).dp)
                        .size((94f * scale).dp)
                        .graphicsLayer {
                            // The glow grows from 0 to 0.56 alpha while widening from 0.72 to 1.32
                            // and rising from 0.48 to 1.0 in height.
                            alpha = settle * 0.56f
                            scaleX = 0.72f + settle * 0.6f
                            scaleY = 0.48f + settle * 0.52f
                        }
                        .background(
                            Brush.radialGradient(
                                listOf(Color(0xFFFFE49F), Color.Transparent),
                            ),
                            CircleShape,
                        ),
                )
            }
            // `unit` follows the actual width without the 0.7 floor used by `scale`. The floor
            // shadow is a 68-unit rounded line centred at x 136, y 232, slightly lighter while the
            // capsule is falling.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .drawWithCache {
                        val unit = size.width / 244f
                        onDrawBehind {
                            val shadowHalf = 34f * unit
                            drawLine(
                                color = Color.Black.copy(
                                    alpha = if (revealStage == CashAssistRevealStage.Dropping) 0.20f else 0.26f,
                                ),
                                start = Offset(136f * unit - shadowHalf, 232f * unit),
                                end = Offset(136f * unit + shadowHalf, 232f * unit),
                                strokeWidth = 5f * unit,
                                cap = StrokeCap.Round,
                            )
                        }
                    },
            ) {
                // The drop pose's x and y are in design units and are scaled like the other
                // offsets; its rotation and scale apply around the capsule centre.
                val capsuleModifier = Modifier
                    .offset((drop.x * scale).dp, (drop.y * scale).dp)
                    .size((46f * scale).dp)
                    .graphicsLayer {
                        transformOrigin = TransformOrigin(0.5f, 0.5f)
                        rotationZ = drop.rotation
                        scaleX = drop.scale
                        scaleY = drop.scale * drop.verticalScale
                    }
                // Only Assist capsules are clickable, and only in stages where `canOpen` holds.
                // The click is handed to `onOpen` and does not change the stage here.
                if (reveal.kind == CashAssistCapsuleRevealKind.Assist) {
                    Box(
                        modifier = capsuleModifier.clickable(
                            enabled = revealStage.canOpen,
                            onClickLabel = "打开已抽取的助力胶囊",
                            role = Role.Button,
                            onClick = onOpen,
                        ),
                    ) {
                        // The closed capsule fades out over the first 15% of settling; at settle
                        // 0.075 its alpha is 0.5.
                        if (settle < 0.15f) {
                            CapsuleSprite(
                                resource = R.drawable.cash_assist_capsule_orange_vnext,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer { alpha = (1f - settle / 0.15f).coerceIn(0f, 1f) },
                            )
                        }
                        // The two halves fade in from settle 0 and separate as it grows: the lower
                        // half drops 10 and tilts -7.5°, and the upper half lifts 23, shifts left
                        // 11 and tilts -25° at full settle.
                        if (settle > 0f) {
                            CapsuleSprite(
                                resource = R.drawable.cash_assist_capsule_lower_vnext,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer {
                                        alpha = settle.coerceIn(0f, 1f)
                                        translationY = 10f * scale * settle
                                        rotationZ = -7.5f * settle
                                    },
                            )
                            CapsuleSprite(
                                resource = R.drawable.cash_assist_capsule_upper_vnext,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer {
                                        alpha = settle.coerceIn(0f, 1f)
                                        translationY = -23f * scale * settle
                                        translationX = -11f * scale * settle
                                        rotationZ = -25f * settle
                                    },
                            )
                        }
                    }
                } else {
                    // Non-Assist reveals show the amount on a yellow ball, e.g. 5.0 becomes "¥5".
                    CapsuleBall(
                        label = "¥${reveal.amount.toCapsuleAmount()}",
                        color = Color(0xFFFFC32F),
                        modifier = capsuleModifier,
                    )
                }
            }
        }

        // The bear is drawn after the capsule, so it covers anything passing behind it.
        Image(
            painter = painterResource(R.drawable.cash_assist_bear_vnext),
            contentDescription = null,
            modifier = Modifier
                .offset((160f * scale).dp, (158f * scale).dp)
                .size((83f * scale).dp),
            contentScale = ContentScale.Fit,
        )

        if (reveal != null && revealStage == CashAssistRevealStage.Result) {
            // Target amounts drop a whole-number fraction (5.0 shows 5), while assist progress
            // always has two decimals (0.05 shows 0.05).
            val resultText = if (reveal.kind == CashAssistCapsuleRevealKind.Target) {
                "抽中${reveal.amount.toCapsuleAmount()}元现金目标"
            } else {
                "本次助力进度 +${reveal.amount.toCapsuleMoney()}元"
            }
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (154f * scale).dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White.copy(alpha = 0.96f))
                    .border(1.dp, Color(0xFFFFC65E), RoundedCornerShape(16.dp))
                    .graphicsLayer {
                        // The state is read inside the layer block, so badge animation frames only
                        // update the layer instead of recomposing the text. The badge fades in,
                        // grows from 0.82 to 1.0 and settles 8 units downward.
                        val progress = resultProgress.value
                        alpha = progress
                        scaleX = 0.82f + progress * 0.18f
                        scaleY = scaleX
                        translationY = -8f * scale * (1f - progress)
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = resultText,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                    color = AssistRed,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Black,
                )
            }
        }
    }
}

/**
 * Paints a glossy ball with an optional white shadowed label, used for Target pool balls and the
 * dropped non-Assist capsule.
 */
@Composable
private fun CapsuleBall(
    label: String,
    color: Color,
    modifier: Modifier,
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .drawWithCache {
                val radius = size.minDimension * 0.49f
                val highlightCenter = Offset(size.width * 0.30f, size.height * 0.24f)
                val center = Offset(size.width / 2f, size.height / 2f)
                // The gradient is centred on an upper-left highlight with a radius of 0.86 of the
                // smaller side. It runs from near-white through the base colour to a 30% darkened
                // rim, so the ball reads as lit from the top left.
                val brush = Brush.radialGradient(
                    0f to Color.White.copy(alpha = 0.96f),
                    0.16f to lerp(color, Color.White, 0.34f),
                    0.46f to color,
                    0.78f to lerp(color, Color.Black, 0.10f),
                    1f to lerp(color, Color.Black, 0.30f),
                    center = highlightCenter,
                    radius = size.minDimension * 0.86f,
                )
                onDrawBehind {
                    // A radius of 0.49 of the smaller side keeps the circle just inside the
                    // clipped bounds.
                    drawCircle(
                        brush = brush,
                        radius = radius,
                        center = center,
                    )
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        if (label.isNotBlank()) {
            Text(
                text = label,
                color = Color.White,
                fontSize = when {
                    // Longer labels get smaller text: "5元" has 2 characters and uses 11 sp, while
                    // "0.05元" has 5 and uses 9 sp.
                    label.length >= 7 -> 7.sp
                    label.length >= 6 -> 8.sp
                    label.length >= 5 -> 9.sp
                    else -> 11.sp
                },
                fontWeight = FontWeight.Black,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color(0x99000000),
                        offset = Offset(0f, 1.5f),
                        blurRadius = 2.5f,
                    ),
                ),
            )
        }
    }
}

/**
 * Shows a capsule drawable as a bitmap with a circular drop shadow, decoding it once per resource
 * and remembering it.
 */
@Composable
private fun CapsuleSprite(
    resource: Int,
    modifier: Modifier,
) {
    val resources = LocalContext.current.resources
    val bitmap = remember(resource, resources) {
        val options = BitmapFactory.Options().apply {
            // `inScaled` false skips density scaling, and a sample size of 4 decodes a quarter of
            // the width and height; a 400 px source becomes 100 px.
            inScaled = false
            inSampleSize = 4
        }
        BitmapFactory.decodeResource(resources, resource, options).asImageBitmap()
    }
    Image(
        bitmap = bitmap,
        contentDescription = null,
        modifier = modifier.graphicsLayer {
            // The shadow uses a circular outline, while `clip = false` leaves the image itself
            // unclipped.
            shadowElevation = 10f
            shape = CircleShape
            clip = false
        },
        contentScale = ContentScale.Fit,
    )
}

/**
 * Resting position and size of one moving ball inside the window box, in design units, plus the
 * phase offset and speed multiplier applied to the shared clock.
 */
private data class CapsuleBallSpec(
    val x: Dp,
    val y: Dp,
    val size: Dp,
    val color: Color,
    val phase: Float,
    val speed: Float,
)

/**
 * Fallback prize lists when the supplied amounts contain no positive values.
 */
private val CAPSULE_AMOUNTS = listOf(0.01, 0.02, 0.03, 0.05)
private val TARGET_AMOUNTS = listOf(5.0)

/**
 * Fourteen balls in three rows; their phases and speeds differ so no two move in step.
 */
private val MOVING_BALLS = listOf(
    CapsuleBallSpec(2.dp, 78.dp, 43.dp, Color(0xFFFF9A62), 0.2f, 1.00f),
    CapsuleBallSpec(31.dp, 82.dp, 40.dp, Color(0xFFFFA51F), 0.8f, 1.12f),
    CapsuleBallSpec(62.dp, 76.dp, 44.dp, Color(0xFFFB2D78), 1.4f, 0.96f),
    CapsuleBallSpec(96.dp, 80.dp, 41.dp, Color(0xFF258EF3), 2.0f, 1.18f),
    CapsuleBallSpec(127.dp, 75.dp, 40.dp, Color(0xFF8A2DF4), 2.6f, 1.06f),
    CapsuleBallSpec(9.dp, 49.dp, 40.dp, Color(0xFF258EF3), 3.2f, 1.14f),
    CapsuleBallSpec(38.dp, 51.dp, 44.dp, Color(0xFFFFD01F), 3.8f, 1.02f),
    CapsuleBallSpec(72.dp, 46.dp, 41.dp, Color(0xFF8A2DF4), 4.4f, 1.20f),
    CapsuleBallSpec(103.dp, 50.dp, 45.dp, Color(0xFFFF9A62), 5.0f, 1.08f),
    CapsuleBallSpec(135.dp, 47.dp, 38.dp, Color(0xFFFB2D78), 5.3f, 1.17f),
    CapsuleBallSpec(23.dp, 20.dp, 39.dp, Color(0xFFFFA51F), 5.6f, 1.16f),
    CapsuleBallSpec(54.dp, 18.dp, 41.dp, Color(0xFF258EF3), 6.2f, 1.04f),
    CapsuleBallSpec(87.dp, 21.dp, 40.dp, Color(0xFFFB2D78), 6.8f, 1.22f),
    CapsuleBallSpec(119.dp, 17.dp, 42.dp, Color(0xFFFFD01F), 7.4f, 1.09f),
)

/**
 * Seven ball indices that get prize labels in the Target pool; their position in this list chooses
 * the prize.
 */
private val LABELED_BALL_INDEXES = listOf(0, 2, 3, 6, 8, 11, 13)

private val CLOSED_CAPSULES = listOf(
    R.drawable.cash_assist_capsule_orange_vnext,
    R.drawable.cash_assist_capsule_yellow_vnext,
    R.drawable.cash_assist_capsule_blue_vnext,
    R.drawable.cash_assist_capsule_purple_vnext,
    R.drawable.cash_assist_capsule_pink_vnext,
    R.drawable.cash_assist_capsule_mint_vnext,
)

/**
 * Whole values lose their decimals (5.0 gives "5"); others fall back to two decimals.
 */
private fun Double.toCapsuleAmount(): String =
    if (this % 1.0 == 0.0) toInt().toString() else toCapsuleMoney()

/**
 * The fixed locale keeps the decimal separator independent of the device locale.
 */
private fun Double.toCapsuleMoney(): String = "%.2f".format(Locale.CHINA, this)

/**
 * The pool kind picks the form: a whole-or-decimal amount with the 元 suffix for Target, otherwise
 * a plus sign with two decimals.
 */
private fun Double.toCapsuleBallLabel(poolKind: CashAssistCapsulePoolKind): String =
    if (poolKind == CashAssistCapsulePoolKind.Target) {
        "${toCapsuleAmount()}元"
    } else {
        "+${toCapsuleMoney()}"
    }
