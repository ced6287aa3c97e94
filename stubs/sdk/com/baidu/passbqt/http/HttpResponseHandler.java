// Stand-in (plain: it lets the project's code run) for the Baidu http library's response handler
// (com.baidu.passbqt.http). Our own code, written from the handlers in com/baidu/oauth/sdkbqt/a/a.
package com.baidu.passbqt.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.HashMap;

/**
 * Receives one request's start, success or failure, and finish as messages, and calls the
 * protected callbacks on its looper when callbackOnUi is set, else at once on the sender's thread.
 */
public abstract class HttpResponseHandler extends Handler {
  public static final int START = 1;
  public static final int SUCCESS = 2;
  public static final int FAILURE = 3;
  public static final int FINISH = 4;

  private final boolean callbackOnUi;

  public HttpResponseHandler(Looper looper, boolean callbackOnUi) {
    super(looper);
    this.callbackOnUi = callbackOnUi;
  }

  /** Sends one event; obj is {statusCode, body, headers} for SUCCESS, {error, body} for FAILURE. */
  public final void send(int what, Object[] args) {
    Message message = obtainMessage(what, args);
    if (callbackOnUi) {
      sendMessage(message);
    } else {
      handleMessage(message);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleMessage(Message message) {
    Object[] args = (Object[]) message.obj;
    switch (message.what) {
      case START:
        b();
        break;
      case SUCCESS:
        a((Integer) args[0], (String) args[1], (HashMap<String, String>) args[2]);
        break;
      case FAILURE:
        a((Throwable) args[0], (String) args[1]);
        break;
      default:
        a();
    }
  }

  /** Started. */
  protected void b() {}

  /** Answered with a 2xx status. */
  protected void a(int statusCode, String responseBody, HashMap<String, String> headers) {}

  /** Failed: a transport error or an HttpErrorException with the status. */
  protected void a(Throwable error, String responseBody) {}

  /** Finished, after success or failure. */
  protected void a() {}
}
