/*
 * Passes the no-argument b() and the success callback on to the listener f, and sends every
 * failure to a_2.reportFailure along with the executor and listener.
 */
package com.baidu.oauth.sdkbqt.a.a;

import android.os.Looper;

import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;

class c extends HttpResponseHandler {
  final a_2 b;

  final f a;

  c(a_2 executor, Looper looper, boolean callbackOnUi, f listener) {
    super(looper, callbackOnUi);

    this.b = executor;
    this.a = listener;
  }

  @Override
  protected void b() {
    a.b();
  }

  @Override
  protected void a(int statusCode, String responseBody, HashMap<String, String> headers) {
    // If the listener's success handler throws, the Throwable does not propagate; it takes the
    // failure path with the same response body.
    try {
      a.a(statusCode, responseBody, headers);
    } catch (Throwable exception) {
      a(exception, responseBody);
    }
  }

  @Override
  protected void a(Throwable exception, String responseBody) {
    a_2.reportFailure(b, a, exception, responseBody);
  }

  @Override
  protected void a() {}
}
