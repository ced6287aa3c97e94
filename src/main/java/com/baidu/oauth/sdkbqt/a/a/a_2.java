/*
 * Sends one HTTP request per call on a fresh thread through HttpURLConnection and reports its
 * lifecycle to an HttpResponseHandler as START, then SUCCESS or FAILURE, then FINISH. GET puts the
 * joined params into the query string, POST sends them as a UTF-8 form body, and both pass the
 * executor's looper and callbackOnUi on to the handler they build. A 2xx status yields SUCCESS
 * with the status, body and response headers; any other status yields FAILURE with an
 * HttpErrorException and the body, and an IOException yields FAILURE with that exception.
 */
package com.baidu.oauth.sdkbqt.a.a;

import android.os.Looper;
import com.baidu.passbqt.http.HttpErrorException;
import com.baidu.passbqt.http.HttpResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs GET (a) and POST (b) requests on a worker thread and reports to the handlers d and e,
 * which may issue a request once more while the retry flag c is set.
 */
class a_2 {
  /** One retry is allowed while set; a handler clears it before it retries. */
  boolean c = true;

  /**
   * Not read by this class itself; both request methods pass it and callbackOnUi into each handler
   * they create.
   */
  private final Looper looper;
  private final boolean callbackOnUi;

  a_2(Looper looper, boolean callbackOnUi) {
    this.looper = looper;
    this.callbackOnUi = callbackOnUi;
  }

  void a(String url, g config, HashMap headers, List params, String tag, int timeout, f listener) {
    String query = join(params);
    String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    execute("GET", target, headers, null, timeout,
        new d(this, looper, callbackOnUi, listener, url, config, headers, params, tag, timeout));
  }

  void b(String url, g config, HashMap headers, List params, String tag, int timeout, f listener) {
    // join never returns null, so a POST always writes a body and sets the form Content-Type, even
    // when the body is an empty string.
    execute("POST", url, headers, join(params), timeout,
        new e(this, looper, callbackOnUi, listener, url, config, headers, params, tag, timeout));
  }

  /** Reports a final failure to the listener. */
  static void reportFailure(a_2 executor, f listener, Throwable error, String body) {
    listener.a(error, body);
  }

  /** Params are "name=value" items (or anything whose text is one), joined with '&'. */
  private static String join(List params) {
    StringBuilder out = new StringBuilder();
    if (params != null) {
      for (Object param : params) {
        // Null params give an empty string, and each item is added through its text form.
        if (out.length() > 0) out.append('&');
        out.append(param);
      }
    }
    return out.toString();
  }

  private static void execute(final String method, final String url, final Map headers,
      final String form, final int timeout, final HttpResponseHandler handler) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // START goes out before the connection opens; body stays null for failures raised before
        // the response has been read.
        handler.send(HttpResponseHandler.START, null);
        String body = null;
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setRequestMethod(method);
          // The same value, in milliseconds, bounds both connecting and each read; 0 means no
          // limit.
          connection.setConnectTimeout(timeout);
          connection.setReadTimeout(timeout);
          if (headers != null) {
            for (Object entry : headers.entrySet()) {
              Map.Entry header = (Map.Entry) entry;
              connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
          }
          if (form != null) {
            connection.setDoOutput(true);
            // Set after the caller's headers, so it replaces any Content-Type they supplied.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
              out.write(form.getBytes(StandardCharsets.UTF_8));
            }
          }
          // getResponseCode sends the request and waits for the status line.
          int status = connection.getResponseCode();
          // Statuses of 400 and up read the error stream, which can be null; read turns that into
          // an empty body.
          InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
          body = read(in);
          HashMap<String, String> answerHeaders = new HashMap<>();
          for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line and is skipped; a header with several values
            // becomes one comma-joined string.
            if (header.getKey() != null) answerHeaders.put(header.getKey(), String.join(",", header.getValue()));
          }
          // Only 2xx counts as success; a 3xx status that reaches this point is reported as
          // FAILURE.
          if (status >= 200 && status < 300) {
            handler.send(HttpResponseHandler.SUCCESS, new Object[] {status, body, answerHeaders});
          } else {
            handler.send(HttpResponseHandler.FAILURE, new Object[] {new HttpErrorException(status), body});
          }
        } catch (IOException error) {
          handler.send(HttpResponseHandler.FAILURE, new Object[] {error, body});
        }
        handler.send(HttpResponseHandler.FINISH, null);
      }
    }).start();
  }

  private static String read(InputStream in) throws IOException {
    // A missing stream reads as an empty body.
    if (in == null) return "";
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
      // Decoded as UTF-8 whatever charset the response declares.
      return out.toString("UTF-8");
    }
  }
}
