package com.eldetor.app

// No-op callback used by the share overlay.
internal object InviteSharePanelClickBlocker : () -> Unit {
    /**
     * Returns immediately; cancelling the overlay runs nothing extra here.
     */
    override fun invoke() {}
}
