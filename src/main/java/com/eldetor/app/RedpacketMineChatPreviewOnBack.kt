/*
 * Back handler for the chat preview, which ignores the event entirely.
 */
package com.eldetor.app

val redpacketMineChatPreviewOnBack: () -> Unit = { }
