/*
 * Holds one content page, and every field has a default, so no constructor argument is required.
 */
package com.eldetor.app.data

data class AppContentPageResponse(
    val type: String = "",
    val title: String = "",
    val blessing: String = "一起拆红包，祝你好运",
    val shareScope: String = "friends",
    val content: String = "",
    val updatedAt: String = ""
)
