package com.eldetor.app

// No-op callback used by the share overlay.
internal object InviteListPanelClickBlocker : () -> Unit {
    /**
     * Returns immediately; dismissing the overlay runs nothing extra here.
     */
    override fun invoke() {}
}
