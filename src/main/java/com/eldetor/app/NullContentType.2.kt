package com.eldetor.app

/**
 * Every item gets the same null content type.
 */
val NullContentType: (Any?) -> Any? = { null }
