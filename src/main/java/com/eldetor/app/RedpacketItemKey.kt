package com.eldetor.app

import com.eldetor.app.data.RedpacketMessageItem

/** 红包消息列表的 key。 */
internal val RedpacketItemKey: (RedpacketMessageItem) -> Any = { it.id }
