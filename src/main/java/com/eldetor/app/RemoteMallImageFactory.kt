/*
 * Creates ImageViews that center-crop their content over a fixed pale background color, passable
 * wherever a Context-to-ImageView factory function is expected.
 */
package com.eldetor.app

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

internal object RemoteMallImageFactory : (Context) -> ImageView {
    override fun invoke(context: Context): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.rgb(255, 245, 237))
        }
    }
}
