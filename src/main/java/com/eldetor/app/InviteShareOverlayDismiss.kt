package com.eldetor.app

// No-op callback used by the share overlay.
private object InviteShareOverlayDismiss : () -> Unit {
    /**
     * Returns immediately; dismissing the overlay runs nothing extra here.
     */
    override fun invoke() {}
}
