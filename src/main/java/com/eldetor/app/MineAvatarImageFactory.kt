/*
 * Creates an ImageView for the given context that scales its image with center crop.
 */
package com.eldetor.app

import android.content.Context
import android.widget.ImageView

internal val MineAvatarImageFactory: (Context) -> ImageView = { context ->
    ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
