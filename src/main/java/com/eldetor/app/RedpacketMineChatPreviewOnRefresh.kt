package com.eldetor.app

/**
 * Takes no packet id, so the context packet id never changes.
 */
val redpacketMineChatPreviewOnRefresh: () -> Unit = { }
