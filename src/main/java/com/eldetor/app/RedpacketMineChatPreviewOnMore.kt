package com.eldetor.app

/**
 * Loading more packets is a no-op in the preview.
 */
val redpacketMineChatPreviewOnMore: () -> Unit = { }
