/*
 * Runs a one-click phone-number login through the fusion-auth SDK for one fixed template. start()
 * first tears down any earlier session, then creates the token and SDK instance and registers a
 * callback. Once the SDK token is accepted, the callback opens the template scene on the UI
 * thread. The callback posts credentials to Listener.onVerifyToken and failures or cancellation to
 * Listener.onError on the activity's UI thread. The caller reports its own login result through
 * complete(), and destroy() stops the scene and clears all shared fields.
 */
package com.eldetor.app.auth;

import android.app.Activity;

import com.alicom.fusion.auth.AlicomFusionAuthCallBack;
import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.HalfWayVerifyResult;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

/**
 * 融合认证管理器
 * <p>封装模板 {@value #TEMPLATE_ID} 的生命周期：初始化、拉起认证页、继续/停止/销毁。</p>
 */
public final class FusionAuthManager {

  /**
   * 一键登录模板 ID。
   */
  private static final String TEMPLATE_ID = "100001";

  /**
   * Non-null only between start() and destroy(); the callbacks check it before use because they
   * can arrive after destroy().
   */
  private AlicomFusionBusiness business;
  /**
   * Handed back to the SDK each time it asks for a token refresh through onSDKTokenUpdate.
   */
  private AlicomFusionAuthToken currentToken;
  private Listener listener;
  private Activity activity;
  /**
   * Set by a half-way verification and consumed once by complete(); while it is set, complete()
   * answers it instead of continuing the scene.
   */
  private HalfWayVerifyResult halfWayResult;

  /**
   * 回调
   */
  public interface Listener {
    /**
     * 认证成功，返回 verifyToken
     *
     * @param verifyToken 认证凭据
     */
    void onVerifyToken(String verifyToken);

    /**
     * 异常、错误回调
     *
     * @param message 错误描述（可能附带 SDK 错误信息）
     */
    void onError(String message);
  }

  /**
   * 启动融合认证一键登录流程
   *
   * @param activity  当前 Activity，认证页将附着到此 Activity 上
   * @param appKey    SDK 初始化使用的 key
   * @param authToken SDK 鉴权 Token
   * @param listener  回调监听器
   */
  public void start(Activity activity, String appKey, String authToken, Listener listener) {
    // Stops and releases any previous SDK instance, so repeated start() calls never leave two
    // sessions running.
    destroy();
    this.activity = activity;
    this.listener = listener;
    this.currentToken = new AlicomFusionAuthToken();
    this.currentToken.setAuthToken(authToken);

    this.business = new AlicomFusionBusiness();
    // Uses the application context so the SDK does not hold the activity, which only hosts the
    // scene UI.
    this.business.initWithToken(activity.getApplicationContext(), appKey, currentToken);
    this.business.setAlicomFusionAuthCallBack(new AlicomFusionAuthCallBack() {
      @Override
      public AlicomFusionAuthToken onSDKTokenUpdate() {
        return currentToken;
      }

      @Override
      public void onSDKTokenAuthSuccess() {
        // Opens the scene on the UI thread; the null check skips this if destroy() ran before the
        // posted task.
        activity.runOnUiThread(() -> {
          if (business != null) {
            business.startSceneWithTemplateId(activity, TEMPLATE_ID);
          }
        });
      }

      @Override
      public void onSDKTokenAuthFailure(AlicomFusionAuthToken token, AlicomFusionEvent event) {
        dispatchError(message(event, "一键登录初始化失败"));
      }

      @Override
      public String onGetPhoneNumberForVerification(String phoneNumber, AlicomFusionEvent event) {
        return "";
      }

      @Override
      public void onVerifySuccess(String accessCode, String token, AlicomFusionEvent event) {
        if (listener != null) {
          // Passes accessCode to the listener, whereas the half-way path below passes token.
          activity.runOnUiThread(() -> listener.onVerifyToken(accessCode));
        }
      }

      @Override
      public void onHalfWayVerifySuccess(
          String accessCode,
          String token,
          AlicomFusionEvent event,
          HalfWayVerifyResult halfWayVerifyResult
      ) {
        // Kept so that a later complete(success) can report the outcome through verifyResult.
        halfWayResult = halfWayVerifyResult;
        if (listener != null) {
          activity.runOnUiThread(() -> listener.onVerifyToken(token));
        }
      }

      @Override
      public void onVerifyInterrupt(AlicomFusionEvent event) {
        dispatchError(message(event, "已取消登录"));
      }

      @Override
      public void onVerifyFailed(AlicomFusionEvent event, String token) {
        dispatchError(message(event, "本机号码认证失败"));
      }

      @Override
      public void onTemplateFinish(AlicomFusionEvent event) {
        // Closes the scene when the SDK reports the template has finished; destroy() stops it too.
        if (business != null) {
          business.stopSceneWithTemplateId(TEMPLATE_ID);
        }
      }

      @Override
      public void onAuthEvent(AlicomFusionEvent event) {
      }
    });
  }

  /**
   * 继续完成登录
   *
   * @param success true=登录成功，false=登录失败
   */
  public void complete(boolean success) {
    // Runs once per half-way result: the field is cleared after use, so a second call falls
    // through to continueSceneWithTemplateId.
    if (halfWayResult != null) {
      halfWayResult.verifyResult(success);
      halfWayResult = null;
    } else if (business != null) {
      business.continueSceneWithTemplateId(TEMPLATE_ID, success);
    }
  }

  /**
   * 销毁当前 SDK 实例（停止一键登录并回收底层资源）。
   */
  public void destroy() {
    // Clearing listener and activity first makes dispatchError a no-op for callbacks that arrive
    // during or after teardown.
    halfWayResult = null;
    listener = null;
    currentToken = null;
    activity = null;
    if (business != null) {
      business.stopSceneWithTemplateId(TEMPLATE_ID);
      business.destory();
      business = null;
    }
  }

  private void dispatchError(String message) {
    // Copies both fields into locals so the null check and the posted lambda see the same objects
    // even if destroy() runs in between.
    Listener current = listener;
    Activity currentActivity = activity;
    if (current == null || currentActivity == null) {
      return;
    }
    currentActivity.runOnUiThread(() -> current.onError(message));
  }

  private String message(AlicomFusionEvent event, String fallback) {
    // Appends the SDK message after a full-width colon only when it has visible text, e.g.
    // "failed" plus "timeout" gives "failed：timeout"; otherwise returns the fallback alone.
    if (event != null
        && event.getErrorMsg() != null
        && !event.getErrorMsg().trim().isEmpty()) {
      return fallback + "：" + event.getErrorMsg();
    }
    return fallback;
  }

}
