/*
 * Builds the mall screen: it fetches one batch of products, filters it locally by a search
 * keyword, and shows a loading, error, empty or product list state. MallProductPage owns the
 * products, loading and error states and a refresh counter, and passes plain values and callbacks
 * to MallProductContent. MallProductContent owns only the keyword and picks which cards to show.
 * The cards share formatMallPrice and RemoteMallImage. A tap goes through openMallProduct, which
 * tries a deep link first and then an HTTPS link. While the theater flag is set, the whole page is
 * replaced by TheaterScreen until Back or its own back callback clears it.
 */
package com.eldetor.app

import android.content.Context
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.eldetor.app.data.ApiClient
import com.eldetor.app.data.MallProductItem
import kotlinx.coroutines.awaitCancellation

/**
 * Colors used by the mall screens; the internal ones can also be used by other files in this
 * module.
 */
internal val MallOrange = Color(0xFFFF642E)
private val MallOrangeDark = Color(0xFFE94D1C)
private val MallPage = Color(0xFFFFF7EE)
internal val MallText = Color(0xFF251F1B)
internal val MallSubText = Color(0xFF837A73)
private val MallLine = Color(0xFFFFDCC5)

/**
 * Holds all loading state for the mall, so MallProductContent can stay free of network code.
 * recordCashAssistVisit is passed to the callback and also keys the load effect, so changing it
 * triggers a new request. overlayOnTop turns off this page's Back handling, so something drawn
 * above it gets Back first.
 */
@Composable
fun MallProductPage(
    toast: (String) -> Unit,
    recordCashAssistVisit: Boolean = false,
    onCashAssistVisitRecorded: () -> Unit = MallProductPageEmptyAction,
    onGoRedpacket: () -> Unit = MallProductPageEmptyAction,
    overlayOnTop: Boolean = false
) {
    val context = LocalContext.current
    // These three states are created once per composition of the page and are written by the
    // request callback, so they outlive each recomposition.
    val productsState = remember { mutableStateOf<List<MallProductItem>>(emptyList()) }
    val loadingState = remember { mutableStateOf(true) }
    val errorState = remember { mutableStateOf<String?>(null) }
    // Only the change of this counter matters, never its value; each refresh or retry increments
    // it to restart the effect below.
    var refreshKey by remember { mutableIntStateOf(0) }
    // The drama theater opened from the empty card's "去广场看剧"; Back returns to the mall
    // unless a page opened from the theater lies on top.
    val theaterOpen = remember { mutableStateOf(false) }

    // Reruns the load whenever refreshKey is bumped by a refresh or retry, or when
    // recordCashAssistVisit changes. Each run resets the loading and error states first, because
    // MallProductListCallback never clears the error on success.
    LaunchedEffect(refreshKey, recordCashAssistVisit) {
        loadingState.value = true
        errorState.value = null
        // The request arguments are fixed, so every refresh sends exactly the same request.
        val call = ApiClient.service.mallProducts(1, 20)
        call.enqueue(
            MallProductListCallback(recordCashAssistVisit, productsState, onCashAssistVisitRecorded, toast, errorState, loadingState)
        )
        // A newer run or leaving the page cancels this request, so its late answer changes nothing.
        try { awaitCancellation() } finally { call.cancel() }
    }

    // This is registered before the early return, so it is still in place while the theater is
    // shown and can close it. While it is disabled, Back goes to whatever handler lies below.
    BackHandler(enabled = theaterOpen.value && !overlayOnTop) { theaterOpen.value = false }
    // Returning early drops MallProductContent from the composition, so its keyword is lost and
    // the search box is empty when the mall comes back. The load effect above stays active while
    // the theater is open.
    if (theaterOpen.value) {
        TheaterScreen(onGoRedpacket = onGoRedpacket, onBack = { theaterOpen.value = false })
        return
    }
    // Product taps use the composition's Context, so openMallProduct starts the external activity
    // from here.
    MallProductContent(
        products = productsState.value,
        loading = loadingState.value,
        error = errorState.value,
        onRefresh = { refreshKey++ },
        onProductClick = { product -> context.openMallProduct(product, toast) },
        onOpenTheater = { theaterOpen.value = true }
    )
}

@Composable
private fun MallProductContent(
    products: List<MallProductItem>,
    loading: Boolean,
    error: String?,
    onRefresh: () -> Unit,
    onProductClick: (MallProductItem) -> Unit,
    onOpenTheater: () -> Unit
) {
    // The keyword is kept only here, so the list is filtered locally and typing never triggers a
    // new request.
    val keyword = remember { mutableStateOf("") }
    // The list is recomputed only when the product list or the keyword changes. The keyword is
    // trimmed and matched case-insensitively against title or subtitle. For example, " 灯 " becomes
    // "灯" and matches "夜间护眼灯".
    val visibleProducts = remember(products, keyword.value) {
        val text = keyword.value.trim()
        if (text.isBlank()) products else products.filter { item ->
            item.title.contains(text, ignoreCase = true) || item.subtitle.contains(text, ignoreCase = true)
        }
    }

    // The list always starts with the header and the banner, then shows exactly one state branch
    // below them.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MallPage)
            .statusBarsPadding(),
        contentPadding = PaddingValues(bottom = 100.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { MallHeaderItem(keyword, onRefresh) }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(30.dp))
                    .background(Brush.horizontalGradient(listOf(MallOrange, Color(0xFFFFC06A))))
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("🛒", fontSize = 38.sp)
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("精选好物", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Black)
                    Text("让用户自己点开；素材会记录来源备用", color = Color.White.copy(alpha = 0.86f), fontSize = 11.sp)
                }
                Text(
                    "去看看",
                    color = MallOrangeDark,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(horizontal = 12.dp, vertical = 7.dp)
                )
            }
        }
        when {
            // The branches are checked in order: loading hides everything else, even products from
            // an earlier load. An error hides any products that are still held. The empty card
            // covers both an empty response and a keyword with no matches.
            loading -> item {
                MallStateCard {
                    CircularProgressIndicator(color = MallOrange, strokeWidth = 3.dp)
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("商城加载中", color = MallSubText, fontSize = 13.sp)
                }
            }
            error != null -> item { MallErrorItem(error, onRefresh) }
            // Both texts on this card depend on whether the keyword is blank. A keyword of only
            // spaces is blank here and is also ignored by the filter, so the two stay in step.
            visibleProducts.isEmpty() -> item {
                MallStateCard {
                    Text("🔎", fontSize = 44.sp)
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        if (keyword.value.isBlank()) "这里有点空\n精选商品准备中，下拉可刷新" else "没有找到相关好物\n换个关键词试试",
                        color = MallSubText,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp,
                        modifier = Modifier.padding(horizontal = 24.dp)
                    )
                    // This one button does two jobs: with no keyword it opens the theater,
                    // otherwise it clears the keyword, which shows the full list again.
                    Text(
                        if (keyword.value.isBlank()) "去广场看剧" else "清空搜索",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .padding(top = 14.dp)
                            .clip(CircleShape)
                            .background(MallOrange)
                            .clickable { if (keyword.value.isBlank()) onOpenTheater() else keyword.value = "" }
                            .padding(horizontal = 18.dp, vertical = 9.dp)
                    )
                }
            }
            else -> {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("今日精选", color = MallText, fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                        Text("点开后跳转电商商品页购买", color = MallSubText, fontSize = 11.sp)
                    }
                }
                item { MallFeaturedItem(visibleProducts, onProductClick) }
                // The two-column section is built only when something is left after the featured
                // item. For example, 4 visible products leave 3 after drop(1), chunked(2) gives
                // [2, 1], so 2 rows are built and the second row has one card.
                if (visibleProducts.size > 1) {
                    item {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("好物推荐", color = MallText, fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                            Text("两列浏览，点开即走电商购买链路", color = MallSubText, fontSize = 11.sp)
                        }
                    }
                    // The first product is featured above; the rest are shown two per row.
                    items(visibleProducts.drop(1).chunked(2).size) { rowIndex ->
                        MallProductRowItem(rowIndex, visibleProducts, onProductClick)
                    }
                }
            }
        }
    }
}

/**
 * Keeps no state of its own; the caller supplies the keyword and is told of each keystroke through
 * onKeywordChange, so the text field shows only what the caller stores. The storefront icon button
 * triggers onRefresh.
 */
@Composable
internal fun MallHeader(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onRefresh: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color(0xFFFFE4CE), MallPage)))
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("精选好物", color = MallText, fontSize = 28.sp, fontWeight = FontWeight.Black)
                Text("每天发现一点生活小惊喜", color = Color(0xFF986345), fontSize = 13.sp)
            }
            IconButton(
                onClick = onRefresh,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.88f))
            ) { Icon(Icons.Outlined.Storefront, contentDescription = "刷新", tint = MallOrangeDark) }
        }
        OutlinedTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            placeholder = { Text("搜索好物 / 品牌 / 分类", fontSize = 13.sp) },
            leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null, tint = MallOrange, modifier = Modifier.size(20.dp)) },
            singleLine = true,
            shape = RoundedCornerShape(24.dp)
        )
    }
}

/**
 * The whole row is one click target. The label at the bottom is only decoration and has no click
 * handler of its own. The caller's modifier comes first, so its sizing is applied before the clip
 * and border.
 */
@Composable
internal fun FeaturedMallCard(item: MallProductItem, modifier: Modifier, onClick: (MallProductItem) -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(Color.White)
            .border(1.dp, MallLine, RoundedCornerShape(22.dp))
            .clickable { onClick(item) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(142.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFFFF3EA))
        ) {
            // Box draws its children in order, so the badge sits on top of the image in the
            // top-left corner.
            RemoteMallImage(url = item.coverUrl, modifier = Modifier.fillMaxSize())
            // A blank badge draws nothing, so the image is not covered by an empty pill.
            if (item.badge.isNotBlank()) {
                Text(
                    item.badge,
                    modifier = Modifier
                        .padding(8.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(MallOrange)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 14.dp)
        ) {
            // Long titles are cut off at three lines with an ellipsis, so the card keeps its
            // height next to the 142dp image.
            Text(item.title, color = MallText, fontSize = 16.sp, fontWeight = FontWeight.Black, maxLines = 3, overflow = TextOverflow.Ellipsis, lineHeight = 21.sp)
            if (item.subtitle.isNotBlank()) {
                Text(item.subtitle, color = MallSubText, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                Text("¥", color = MallOrange, fontSize = 13.sp, fontWeight = FontWeight.Black)
                // The coupon price is shown only when it is above 0. Otherwise
                // priceFen is used, so 9900 with a 4900 coupon shows ¥49, and 3900 with no coupon
                // shows ¥39.
                Text(formatMallPrice(item.couponPriceFen.takeIf { it > 0 } ?: item.priceFen), color = MallOrange, fontSize = 25.sp, fontWeight = FontWeight.Black)
            }
            Text(
                "去抖音看看",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(MallOrange)
                    .padding(horizontal = 14.dp, vertical = 8.dp)
            )
        }
    }
}

/**
 * Grid card; its width comes from the caller's modifier, and aspectRatio(1f) makes the image
 * square at that width.
 */
@Composable
internal fun MallProductCard(item: MallProductItem, modifier: Modifier, onClick: (MallProductItem) -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFFFE5D5), RoundedCornerShape(18.dp))
            .clickable { onClick(item) }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(Color(0xFFFFF5ED))
        ) {
            RemoteMallImage(url = item.coverUrl, modifier = Modifier.fillMaxSize())
            if (item.badge.isNotBlank()) {
                Text(
                    item.badge,
                    modifier = Modifier
                        .padding(7.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(MallOrange)
                        .padding(horizontal = 7.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        Text(
            item.title,
            color = MallText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 18.sp,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
        )
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the same price rule as the featured card: a coupon price above 0 wins,
            // otherwise priceFen is shown, with the yuan sign in the same text.
            Text("¥${formatMallPrice(item.couponPriceFen.takeIf { it > 0 } ?: item.priceFen)}", color = MallOrange, fontSize = 19.sp, fontWeight = FontWeight.Black)
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(MallOrange),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Outlined.ShoppingBag, contentDescription = "购买", tint = Color.White, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/**
 * Shows a network image inside a Compose layout by using a classic ImageView. The view itself
 * comes from RemoteMallImageFactory. The update block starts a Glide load into that view, and
 * Glide replaces any earlier request on the same view, so an old image does not stay after the url
 * changes. A flat placeholder color is shown while loading, and a slightly different color is
 * shown when loading fails.
 */
@Composable
internal fun RemoteMallImage(url: String, modifier: Modifier = Modifier) {
    AndroidView(
        modifier = modifier,
        factory = RemoteMallImageFactory,
        update = { imageView ->
            Glide.with(imageView)
                .load(url)
                .placeholder(ColorDrawable(AndroidColor.rgb(255, 245, 237)))
                .error(ColorDrawable(AndroidColor.rgb(255, 235, 221)))
                .into(imageView)
        }
    )
}

/**
 * Fixed-height, centered white card that the loading and empty states in this file fill with their
 * own content.
 */
@Composable
internal fun MallStateCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(230.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        content()
    }
}

/**
 * Turns an amount in fen into a yuan string, and drops the decimals when the amount is a whole
 * yuan. For example: 4900 gives "49", 12950 gives "129.50", 5 gives "0.05", and any negative value
 * is clamped to 0 and gives "0".
 */
private fun formatMallPrice(priceFen: Long): String {
    val yuan = priceFen.coerceAtLeast(0) / 100
    val fen = priceFen.coerceAtLeast(0) % 100
    return if (fen == 0L) yuan.toString() else "$yuan.${fen.toString().padStart(2, '0')}"
}

/**
 * Tries each way of opening a product in turn and stops at the first activity that starts. Every
 * launch adds FLAG_ACTIVITY_NEW_TASK because the Context might not be an Activity. Any failure
 * ends in a toast instead of an exception.
 */
private fun Context.openMallProduct(product: MallProductItem, toast: (String) -> Unit) {
    val directLink = product.deepLink.trim()
    // The deep link is tried only if it starts with this exact scheme prefix. Any other value,
    // including an empty one, goes straight to the HTTPS path.
    if (directLink.startsWith("snssdk1128://")) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(directLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        } catch (_: Exception) {
            // Fall back to the HTTPS link below.
        }
    }

    // shareLink is preferred, and productUrl is used only when shareLink is blank. Trimming comes
    // after that choice, so a shareLink of only spaces still falls back to productUrl.
    val safeLink = product.shareLink.ifBlank { product.productUrl }.trim()
    // Only https links are opened; an http link, an empty one or one with any other scheme ends in
    // a toast.
    if (!safeLink.startsWith("https://")) {
        toast("商品链接暂不可用，请稍后再试")
        return
    }

    // Starting the activity can still fail, for example when no installed app handles the link, so
    // that case is caught and reported with a toast.
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(safeLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: Exception) {
        toast("未找到可打开商品的应用")
    }
}

/**
 * The sample data includes prices with and without a coupon, and four items give one featured card
 * and two grid rows, the second of them with one card. The product taps here do nothing, so
 * openMallProduct is never reached from the preview.
 */
@Preview(showBackground = true)
@Composable
private fun MallProductPreview() {
    MaterialTheme {
        MallProductContent(
            products = listOf(
                MallProductItem(productId = "1", title = "便携蒸汽熨斗", subtitle = "出差党和学生党常备好物", coverUrl = "https://example.com/a.jpg", deepLink = "", priceFen = 9900, couponPriceFen = 4900, badge = "精选", shareLink = "", productUrl = "https://www.douyin.com/product/1"),
                MallProductItem(productId = "2", title = "桌面收纳盒", subtitle = "让桌面一眼清爽", coverUrl = "https://example.com/b.jpg", deepLink = "", priceFen = 3900, couponPriceFen = 0, badge = "热卖", shareLink = "", productUrl = "https://www.douyin.com/product/2"),
                MallProductItem(productId = "3", title = "夜间护眼灯", subtitle = "适合夜看短剧的小灯", coverUrl = "https://example.com/c.jpg", deepLink = "", priceFen = 19900, couponPriceFen = 12900, badge = "新品", shareLink = "", productUrl = "https://www.douyin.com/product/3"),
                MallProductItem(productId = "4", title = "挂脖小风扇", subtitle = "通勤路上随身凉一点", coverUrl = "https://example.com/d.jpg", deepLink = "", priceFen = 5900, couponPriceFen = 0, badge = "好物", shareLink = "", productUrl = "https://www.douyin.com/product/4")
            ),
            loading = false,
            error = null,
            onRefresh = {},
            onProductClick = {},
            onOpenTheater = {}
        )
    }
}
