package com.eldetor.app

/**
 * The record-list action is a no-op.
 */
val redpacketMineChatPreviewOnRecords: () -> Unit = { }
