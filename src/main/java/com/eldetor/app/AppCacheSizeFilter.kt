/*
 * Accepts only existing regular files; directories and missing paths return false.
 */
package com.eldetor.app

import java.io.File

internal object AppCacheSizeFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean = file.isFile
}
