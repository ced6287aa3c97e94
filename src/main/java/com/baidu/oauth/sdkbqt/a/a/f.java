package com.baidu.oauth.sdkbqt.a.a;

import java.util.HashMap;

/** Listener of one request: start, success (which may throw) and the final failure. */
interface f {
  void b();

  void a(int statusCode, String responseBody, HashMap<String, String> headers);

  void a(Throwable error, String responseBody);
}
