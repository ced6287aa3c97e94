/*
 * Starts a WeChat OAuth login and delivers its result to a single stored callback. authorize sends
 * the request with a random state and remembers both the state and the callback. handleIntent must
 * be called with the intent WeChat returns. It passes on only an auth response whose state
 * matches, with either an auth code or an error message.
 */
package com.eldetor.app.auth

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

object WechatAuthManager {
  private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

  /**
   * Holds a single pending callback, and a new authorize call replaces it without invoking the old
   * one.
   */
  private var callback: ((String?, String?) -> Unit)? = null
  // The state sent with the pending request; WeChat hands it back unchanged with its answer.
  private var pendingState: String? = null

  fun authorize(activity: Activity, onResult: (String?, String?) -> Unit) {
    if (WECHAT_APP_ID.isBlank()) {
      onResult(null, "微信登录尚未配置AppID")
      return
    }
    val api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true)
    api.registerApp(WECHAT_APP_ID)
    if (!api.isWXAppInstalled) {
      onResult(null, "请先安装微信")
      return
    }
    // The callback and state are stored before sendReq so that a response arriving during the call
    // can still be matched.
    callback = onResult
    val request = SendAuth.Req().apply {
      scope = "snsapi_userinfo"
      state = "lgyh_${UUID.randomUUID()}"
    }
    pendingState = request.state
    // If WeChat cannot be launched, the callback is dropped so a later stray response cannot
    // invoke it.
    if (!api.sendReq(request)) {
      callback = null
      onResult(null, "无法拉起微信授权")
    }
  }

  fun handleIntent(activity: Activity, intent: Intent?): Boolean {
    if (WECHAT_APP_ID.isBlank()) return false
    val api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, false)
    // Returns whether the SDK recognised the intent as a WeChat callback.
    return api.handleIntent(
      intent,
      object : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) = Unit
        override fun onResp(resp: BaseResp?) {
          if (resp?.type != ConstantsAPI.COMMAND_SENDAUTH) return
          // An answer without the pending request's state is not the answer to it: it is ignored
          // and keeps the pending callback.
          if ((resp as? SendAuth.Resp)?.state != pendingState) return
          // The callback is cleared before it is invoked, so a repeated response with the same
          // state finds nothing to call.
          val final = callback
          callback = null
          val auth = resp as? SendAuth.Resp
          when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> final?.invoke(auth?.code, null)
            BaseResp.ErrCode.ERR_USER_CANCEL -> final?.invoke(null, "已取消微信登录")
            else -> final?.invoke(null, resp.errStr ?: "微信授权失败")
          }
        }
      },
    )
  }
}
