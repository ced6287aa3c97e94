package com.eldetor.app

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

private val MineInk = Color(0xFF203444)

@Composable
fun MineAvatar(name: String, avatarUrl: String? = null, avatarId: Int? = null) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFFA2D0EC), Color(0xFFD8EBF7))
                ),
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Only ids 1 to 25 pick a system avatar. Null or any other value falls back to the
        // initial.
        if (avatarId != null && avatarId in 1..25) {
            Image(
                painter = painterResource(id = systemAvatarResource(avatarId)),
                contentDescription = "$name 的头像",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // The name is trimmed so that leading spaces do not give a blank initial: " Ann" shows
            // "A". An empty or all-blank name shows "?".
            Text(
                text = name.trim().firstOrNull()?.toString() ?: "?",
                color = MineInk,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Skipped in inspection mode, so previews render only the fallback layer without starting
        // a Glide load.
        if (!LocalInspectionMode.current) {
            if (!avatarUrl.isNullOrBlank()) {
                // The remote image is stacked over the system avatar or initial. Its transparent
                // placeholder and error drawables let that layer show through while loading or
                // after a failed load.
                AndroidView(
                    factory = { context -> ImageView(context) },
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    update = { image ->
                        // The tag holds the URL already loaded, so the same image is not requested again.
                        if (image.tag != avatarUrl) {
                            // The tag is set before the load starts, so recompositions with the
                            // same URL skip the request.
                            image.tag = avatarUrl
                            Glide.with(image)
                                .load(avatarUrl)
                                .circleCrop()
                                .placeholder(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                .error(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                .into(image)
                        }
                    }
                )
            }
        }
    }
}
