package com.eldetor.app

/**
 * The earn action does nothing in the preview.
 */
val redpacketMineChatPreviewOnEarn: () -> Unit = { }
