package com.baidu.oauth.sdkbqt.a.a;

import android.os.Looper;

import com.baidu.passbqt.http.HttpErrorException;
import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;

class d extends HttpResponseHandler {
  final a_2 h;

  final f a;

  final String b;

  final g c;

  final HashMap d;

  final List e;

  final String f;

  final int g;

  d(a_2 executor, Looper looper, boolean callbackOnUi, f listener, String url,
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
    // Unlike c, exceptions thrown by the listener here are not caught.
    a.a(statusCode, responseBody, headers);
  }

  @Override
  protected void a(Throwable exception, String responseBody) {
    // A 304 answer is not retried
    if (exception instanceof HttpErrorException && ((HttpErrorException) exception).a == 304) {
      h.c = false;
    }
    // h.c is cleared before h.a is called with the unchanged arguments, so a later failure
    // reaching this method goes to reportFailure instead, unless h.c has been set again.
    if (h.c) {
      h.c = false;
      h.a(b, c, d, e, f, g, a);
    } else {
      a_2.reportFailure(h, a, exception, responseBody);
    }
  }

  @Override
  protected void a() {}
}
