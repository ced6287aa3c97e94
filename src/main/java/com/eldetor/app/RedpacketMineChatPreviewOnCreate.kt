/*
 * Create-action handler for the chat preview; invoking it has no effect.
 */
package com.eldetor.app

val redpacketMineChatPreviewOnCreate: () -> Unit = { }
