/*
 * Passes an HTTP call's callbacks on to the listener f and keeps the call's url, g value, headers,
 * params, tag and timeout. A failure can then hand the same arguments to h.b once. The flag h.c on
 * the executor chooses between that second call and a_2.reportFailure.
 */
package com.baidu.oauth.sdkbqt.a.a;

import android.os.Looper;

import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;

class e extends HttpResponseHandler {
  final a_2 h;

  final f a;

  final String b;

  final g c;

  final HashMap d;

  final List e;

  final String f;

  final int g;

  e(a_2 executor, Looper looper, boolean callbackOnUi, f listener, String url,
    g config, HashMap headers, List params, String tag, int timeout) {

    super(looper, callbackOnUi);

    this.h = executor;
    this.a = listener;
    this.b = url;
    this.c = config;
    this.d = headers;
    this.e = params;
    this.f = tag;
    this.g = timeout;
  }

  @Override
  protected void b() {
    a.b();
  }

  @Override
  protected void a(int statusCode, String responseBody, HashMap<String, String> headers) {
    a.a(statusCode, responseBody, headers);
  }

  @Override
  protected void a(Throwable exception, String responseBody) {

    // Any failure type qualifies here. Clearing h.c before calling h.b means a failure of that
    // second call goes to reportFailure unless something sets h.c again.
    if (h.c) {
      h.c = false;
      h.b(b, c, d, e, f, g, a);
    } else {
      a_2.reportFailure(h, a, exception, responseBody);
    }
  }

  @Override
  protected void a() {}
}
