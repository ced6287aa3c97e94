/*
 * Keys rooms as room-id, so room 5 and message 5 never collide.
 */
package com.eldetor.app

import com.eldetor.app.data.SocialRedpacketRoomItem

internal object RoomKey : (SocialRedpacketRoomItem) -> Any {
    override fun invoke(it: SocialRedpacketRoomItem): Any =
        "room-${it.id}"
}
