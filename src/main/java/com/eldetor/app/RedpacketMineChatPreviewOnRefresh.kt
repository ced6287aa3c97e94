package com.eldetor.app

/**
 * Refreshing does nothing in the preview.
 */
val redpacketMineChatPreviewOnRefresh: () -> Unit = { }
