package com.eldetor.app

/**
 * Refund action from the context sheet is a no-op.
 */
val redpacketMineChatPreviewOnMore: () -> Unit = { }
