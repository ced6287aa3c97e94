/*
 * Reply to an SMS code request, giving the seconds to wait before asking again, which defaults to
 * 60.
 */
package com.eldetor.app.data

data class SendSmsCodeResponse(
    val retryAfterSeconds: Int = 60
)
