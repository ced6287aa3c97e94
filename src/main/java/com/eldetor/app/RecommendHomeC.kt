/*
 * Draws the Recommend tab: a full-size LazyColumn whose items come from
 * RecommendHomeLazyListContent, fed with size flags that BoxWithConstraints measures on each
 * layout. Each LazyItemScope helper packs its arguments into an item holder and runs that holder's
 * Item() as receiver. The card composables further down take plain values and callbacks, keep no
 * state, and report taps only through the onOpen lambdas the caller passes in. The feed ad
 * receives the measured list width in dp as a Float.
 */
package com.eldetor.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Private palette for this tab: accent red for pills and links, dark body text, and muted
 * secondary text.
 */
private val RecommendRed = Color(0xFFE63A29)
private val RecommendText = Color(0xFF2A1A14)
private val RecommendSubText = Color(0xFF8A7568)

/** The Recommend tab: the items of [RecommendHomeLazyListContent] in one list. */
@Composable
fun RecommendHomeC(
    gold: Long,
    onGoldChanged: (Long) -> Unit,
    toast: (String) -> Unit,
    showRewardVideo: (scene: String, onReward: () -> Unit, onFail: (String) -> Unit) -> Unit,
    onOpenGoldDetail: () -> Unit,
    onOpenMine: () -> Unit,
    onOpenSocial: () -> Unit,
    onOpenTreasure: () -> Unit,
    onOpenDaily: () -> Unit,
    informationFeedAd: @Composable (Float) -> Unit,
    todayParticipationCount: Int? = null,
    heroBenefitGoldForPreview: Int? = null
) {
    // compact is true when width < 360dp or height < 640dp, so a 375x600dp window is compact
    // through its height alone. veryCompact checks only the width, below 330dp.
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFFFFF6F1))) {
        val compact = maxWidth < 360.dp || maxHeight < 640.dp
        val veryCompact = maxWidth < 330.dp
        // The user's font scale is passed on so the hero can react to large system fonts.
        val fontScale = LocalDensity.current.fontScale
        // Kept as a Float of dp so it can go to the hero item as well as into the list padding.
        // Compact gives 12dp on each side, otherwise 16dp.
        val horizontalPadding = if (compact) 12f else 16f
        // Passing this BoxWithConstraintsScope lets list items read the measured size. Every item
        // shares the 12dp vertical gap and padding.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = horizontalPadding.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = RecommendHomeLazyListContent(
                gold, onOpenGoldDetail, todayParticipationCount, onOpenMine, compact, fontScale, this,
                horizontalPadding, heroBenefitGoldForPreview, onOpenSocial, onOpenTreasure, informationFeedAd, toast,
                onOpenDaily, veryCompact
            )
        )
    }
}

/**
 * Preview with fixed data: 12800 gold, 3 participations and an 888-gold hero line, so both
 * optional texts show their non-null forms. The feed ad slot is an empty lambda.
 */
@Preview(showBackground = true)
@Composable
private fun RecommendHomeCPreview() {
    RecommendHomeC(
        gold = 12800, onGoldChanged = RecommendHomeCPreviewLongAction(), toast = RecommendHomeCPreviewStringAction(),
        showRewardVideo = RecommendHomeCPreviewRewardHandler(), onOpenGoldDetail = RecommendHomeCPreviewOnOpenGoldDetail(),
        onOpenMine = RecommendHomeCPreviewOnOpenMine(), onOpenSocial = RecommendHomeCPreviewOnOpenSocial(),
        onOpenTreasure = RecommendHomeCPreviewOnOpenTreasure(), onOpenDaily = RecommendHomeCPreviewOnOpenDaily(),
        informationFeedAd = { }, todayParticipationCount = 3, heroBenefitGoldForPreview = 888
    )
}

/**
 * Each of these helpers builds an item holder from its arguments and calls its Item() with that
 * holder as receiver, so the list content only passes arguments through.
 */
@Composable
internal fun LazyItemScope.RecommendHomeHeaderContent(gold: Long, onOpenGoldDetail: () -> Unit) =
    with(RecommendHeaderItem(gold, onOpenGoldDetail)) { Item() }

@Composable
internal fun LazyItemScope.RecommendHomeStatusContent(todayParticipationCount: Int?, onOpenMine: () -> Unit) =
    with(RecommendParticipationBarItem(todayParticipationCount, onOpenMine)) { Item() }

/**
 * Beyond the callbacks, the hero helper also takes the BoxWithConstraintsScope, the padding and
 * the font scale.
 */
@Composable
internal fun LazyItemScope.RecommendHomeHeroContent(
    compact: Boolean, fontScale: Float, boxScope: BoxWithConstraintsScope, horizontalPadding: Float,
    heroBenefitGoldForPreview: Int?, onOpenMine: () -> Unit, onOpenSocial: () -> Unit
) = with(
    RecommendHeroItem(compact, fontScale, boxScope, horizontalPadding, heroBenefitGoldForPreview, onOpenMine, onOpenSocial)
) { Item() }

@Composable
internal fun LazyItemScope.RecommendHomeShortcutsContent(onOpenMine: () -> Unit, onOpenSocial: () -> Unit) =
    with(RecommendShortcutRowItem(onOpenMine, onOpenSocial)) { Item() }

@Composable
internal fun LazyItemScope.RecommendHomeTreasureContent(onOpenTreasure: () -> Unit) =
    with(RecommendTreasureItem(onOpenTreasure)) { Item() }

@Composable
internal fun LazyItemScope.RecommendHomeFeedAdContent(informationFeedAd: @Composable (Float) -> Unit) =
    with(RecommendFeedAdItem(informationFeedAd)) { Item() }

@Composable
internal fun LazyItemScope.RecommendHomeMoreTitleContent() {
    Text("更多福利", color = RecommendText, fontSize = 18.sp, fontWeight = FontWeight.Black)
}

/** Gold balance; the whole card opens the gold details. */
@Composable
internal fun RecommendHeader(gold: Long, onTaskClick: () -> Unit) {
    // The whole gradient row is the click target. The 金币明细 pill inside is only drawn and has no
    // handler of its own.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
            .background(Brush.horizontalGradient(listOf(Color(0xFFFF6A3D), Color(0xFFFFA46B))))
            .clickable(onClick = onTaskClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text("我的金币", color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
            Text("$gold", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        }
        RecommendPillButton("金币明细", Color.White, RecommendRed)
    }
}

/**
 * The caller's modifier comes before clip and background, so a clickable passed in covers the
 * whole pill. The text is kept to one line.
 */
@Composable
private fun RecommendPillButton(text: String, background: Color, color: Color, modifier: Modifier = Modifier) {
    Text(
        text, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1,
        modifier = modifier.clip(CircleShape).background(background).padding(horizontal = 14.dp, vertical = 7.dp)
    )
}

/** "我的活动" bar: today's participation count, or an invitation when it is unknown. */
@Composable
internal fun RecommendParticipationBar(todayParticipationCount: Int?, onOpenMine: () -> Unit) {
    // The whole bar calls onOpenMine. Its accessibility properties come from
    // RecommendParticipationBarSemantics.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.White)
            .clickable(onClick = onOpenMine).semantics(properties = RecommendParticipationBarSemantics)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Any known count, including 0, gives the participation sentence, e.g. 3 gives 今日已参与 3
        // 次活动. Only null falls back to the invitation.
        Text(
            todayParticipationCount?.let { "今日已参与 $it 次活动" } ?: "参与活动，赢取金币红包",
            color = RecommendText, fontSize = 13.sp, modifier = Modifier.weight(1f)
        )
        Text("查看 ›", color = RecommendRed, fontSize = 13.sp)
    }
}

/**
 * Hero banner with its width set from contentWidth. compact only trims the inner padding (14dp vs
 * 20dp), and oversizedFont only shrinks the title (22sp vs 26sp). A null heroBenefitGoldForPreview
 * gives the default slogan; 888 gives 今日最高可得 888 金币.
 */
@Composable
internal fun RecommendHero(
    compact: Boolean,
    oversizedFont: Boolean,
    contentWidth: Dp,
    heroBenefitGoldForPreview: Int?,
    onOpenMine: () -> Unit,
    onOpenSocial: () -> Unit
) {
    Column(
        Modifier.width(contentWidth).clip(RoundedCornerShape(24.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFFFF4B2B), Color(0xFFFF8A4C))))
            .padding(if (compact) 14.dp else 20.dp)
    ) {
        Text("好运红包季", color = Color.White, fontSize = if (oversizedFont) 22.sp else 26.sp, fontWeight = FontWeight.Black)
        Text(
            heroBenefitGoldForPreview?.let { "今日最高可得 $it 金币" } ?: "排雷抢红包，好友一起赢金币",
            color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp)
        )
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each pill gets its own clickable, so the two buttons lead to different callbacks
            // while the banner itself does not respond to taps.
            RecommendPillButton("立即排雷", Color.White, RecommendRed, Modifier.clickable(onClick = onOpenMine))
            RecommendPillButton("进群抢红包", Color(0xFFFFE3A3), Color(0xFF8A3A00), Modifier.clickable(onClick = onOpenSocial))
        }
    }
}

/**
 * contentDescription labels both the icon image and the click action. The title is cut to one line
 * with an ellipsis. The bottom pill has no handler of its own; the whole card is the tap target.
 */
@Composable
internal fun RecommendShortcutCard(
    modifier: Modifier,
    title: String,
    chip: String,
    button: String,
    iconRes: Int,
    backgroundColors: List<Color>,
    buttonColor: Color,
    contentDescription: String,
    onClick: () -> Unit
) {
    Column(
        modifier.clip(RoundedCornerShape(18.dp)).background(Brush.verticalGradient(backgroundColors))
            .clickable(onClickLabel = contentDescription, onClick = onClick).padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(iconRes), contentDescription = contentDescription, modifier = Modifier.size(36.dp))
            Spacer(Modifier.width(8.dp))
            Column {
                Text(title, color = RecommendText, fontSize = 15.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(chip, color = buttonColor, fontSize = 11.sp)
            }
        }
        Spacer(Modifier.height(10.dp))
        RecommendPillButton(button, buttonColor, Color.White)
    }
}

/** The active-chest card ("看广告得奖励，进入活跃宝箱"). */
@Composable
internal fun RecommendTreasureCard(onOpenTreasure: () -> Unit) {
    // The whole card calls onOpenTreasure, with semantics from RecommendTreasureCardSemantics. The
    // 开宝箱 pill is only drawn.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color(0xFFFFF0D9))
            .clickable(onClick = onOpenTreasure).semantics(properties = RecommendTreasureCardSemantics).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("🎁", fontSize = 34.sp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text("活跃宝箱", color = RecommendText, fontSize = 16.sp, fontWeight = FontWeight.Black)
            Text("看广告得奖励，宝箱金币天天开", color = RecommendSubText, fontSize = 12.sp)
        }
        RecommendPillButton("开宝箱", RecommendRed, Color.White)
    }
}

/** Measures the list width and hands it (dp) to the feed-ad slot. */
@Composable
internal fun RecommendFeedAdContainer(informationFeedAd: @Composable (Float) -> Unit) {
    // maxWidth is the width the list gives this item: the screen width minus the list's horizontal
    // content padding. A 360dp-wide, 700dp-tall screen is not compact, so 16dp on each side leaves
    // 328f.
    BoxWithConstraints(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        informationFeedAd(maxWidth.value)
    }
}

@Composable
internal fun RecommendMoreCard(item: RecommendMoreItem, modifier: Modifier) {
    // item.toastMessage doubles as the accessibility click label, and a tap runs item.onAction.
    Column(
        modifier.clip(RoundedCornerShape(18.dp)).background(Color.White)
            .clickable(onClickLabel = item.toastMessage, onClick = item.onAction).padding(12.dp)
    ) {
        // The badge and the pill both use item.logoTint, so each card takes its colour from its
        // own item.
        Text(item.badge, color = item.logoTint, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(item.title, color = RecommendText, fontSize = 15.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = 4.dp))
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            RecommendPillButton(item.cta, item.logoTint, Color.White)
            Spacer(Modifier.weight(1f))
            // 48dp logo tile: item.logoGradient fills the rounded box, and the logo sits 6dp
            // inside it with no content description.
            Box(Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)).background(Brush.verticalGradient(item.logoGradient))) {
                Image(painterResource(item.logoRes), contentDescription = null, modifier = Modifier.fillMaxSize().padding(6.dp))
            }
        }
    }
}

/** Header of the image-based home ([RedpacketBrandHomeHeaderItem]); not hosted. */
@Composable
internal fun RecommendHomeHeader(gold: Long, onOpenGoldDetail: () -> Unit, onOpenMine: () -> Unit) {
    // Passes null as the participation count, so this bar always shows the invitation text.
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp)) {
        RecommendHeader(gold, onOpenGoldDetail)
        RecommendParticipationBar(null, onOpenMine)
    }
}

/** Full-width image card of the image-based home; not hosted. */
@Composable
internal fun SelectedWideCard(drawableRes: Int, onClick: () -> Unit) {
    // FillWidth scales the drawable to the padded width and keeps its aspect ratio, so the height
    // follows the image. Because clip comes after padding, the image itself gets the rounded
    // corners.
    Image(
        painterResource(drawableRes), contentDescription = null, contentScale = ContentScale.FillWidth,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp).clip(RoundedCornerShape(20.dp)).clickable(onClick = onClick)
    )
}
