/*
 * Shows a fixed Chinese notice through the injected toast callback each time it is invoked.
 */
package com.eldetor.app

private class LegacyBrandHomeCreatorToastAction(
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        toast("创作者品牌合作功能即将开放")
    }
}
