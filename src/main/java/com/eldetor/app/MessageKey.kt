/*
 * Gives each message a lazy list key; for example, id 5 becomes message-5.
 */
package com.eldetor.app

import com.eldetor.app.data.SocialRedpacketMessageItem

internal object MessageKey : (SocialRedpacketMessageItem) -> Any {
    override fun invoke(it: SocialRedpacketMessageItem): Any =
        "message-${it.id}"
}
