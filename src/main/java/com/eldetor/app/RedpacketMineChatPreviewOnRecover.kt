package com.eldetor.app

/**
 * Recovering a pending claim does nothing in the preview.
 */
val redpacketMineChatPreviewOnRecover: () -> Unit = { }
