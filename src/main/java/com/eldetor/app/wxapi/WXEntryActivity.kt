package com.eldetor.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.eldetor.app.auth.WechatAuthManager

/** WeChat returns its authorization result here; it is handed on and the screen closes. */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatAuthManager.handleIntent(this, intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WechatAuthManager.handleIntent(this, intent)
        finish()
    }
}
