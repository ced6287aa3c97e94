/*
 * Draws the home banner stretched to the parent's bounds, then lays two invisible clickable boxes
 * over its lower part as tap zones. The boxes come after the image, so they sit on top and take
 * the taps. Their sizes come from the constraints, so the zones scale with the banner.
 */
package com.eldetor.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

@Composable
fun BoxWithConstraintsScope.RedpacketBrandHomeBoxes(
    onOpenMine: () -> Unit,
    onOpenSocial: () -> Unit,
) {
    Image(
        painter = painterResource(R.drawable.recommend_top_selected),
        contentDescription = "好运红包季",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds,
    )
    // The left zone spans 3% to 50% of the width and 55% to 98% of the height. At 360×200 dp it
    // starts at 10.8, 110 dp and is 169.2×86 dp.
    Box(
        modifier = Modifier
            .offset(x = maxWidth * 0.03f, y = maxHeight * 0.55f)
            .width(maxWidth * 0.47f)
            .height(maxHeight * 0.43f)
            .clickable(onClick = onOpenMine),
    )
    // The right zone starts at 50% of the width and has the same size as the left zone.
    Box(
        modifier = Modifier
            .offset(x = maxWidth * 0.50f, y = maxHeight * 0.55f)
            .width(maxWidth * 0.47f)
            .height(maxHeight * 0.43f)
            .clickable(onClick = onOpenSocial),
    )
}
