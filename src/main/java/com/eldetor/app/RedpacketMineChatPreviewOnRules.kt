package com.eldetor.app

/**
 * Dismissal does nothing here; the same instance is reused on each composition.
 */
val redpacketMineChatPreviewOnRules: () -> Unit = { }
