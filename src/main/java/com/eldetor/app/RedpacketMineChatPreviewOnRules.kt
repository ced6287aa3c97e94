package com.eldetor.app

/**
 * The rules action does nothing here; the same instance is reused on each composition.
 */
val redpacketMineChatPreviewOnRules: () -> Unit = { }
