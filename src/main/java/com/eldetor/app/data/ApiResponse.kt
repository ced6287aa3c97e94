package com.eldetor.app.data

// 对齐后端统一返回结构 code/message/data。
data class ApiResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null
)
