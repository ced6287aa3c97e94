/*
 * Click action that passes one fixed message to the toast callback.
 */
package com.eldetor.app

internal class RedpacketBrandHomeToastAction(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("品牌红包活动即将开放")
    }
}
