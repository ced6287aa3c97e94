/*
 * Key function that ignores its item and always returns null.
 */
package com.eldetor.app

private val ReplicaFeedbackNullKey: (Any?) -> Any? = { _ -> null }
