package com.eldetor.app

/**
 * Record-list action from the context sheet is a no-op.
 */
val redpacketMineChatPreviewOnRecords: () -> Unit = { }
