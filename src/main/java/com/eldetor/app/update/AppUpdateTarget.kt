/*
 * Lists the routes an update decision can take; NONE also covers updates with no usable route.
 */
package com.eldetor.app.update

enum class AppUpdateTarget {
    NONE,
    OFFICIAL_DOWNLOAD,
    TENCENT_STORE,
}
