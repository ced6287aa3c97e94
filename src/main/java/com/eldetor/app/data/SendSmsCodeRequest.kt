/*
 * Asks for an SMS code for a phone number; the scene defaults to login when no scene is given.
 */
package com.eldetor.app.data

data class SendSmsCodeRequest(
    val phone: String,
    val scene: String = "login"
)
