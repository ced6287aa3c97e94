// Stand-in (plain: it lets the project's code run) for the Baidu http library's error type
// (com.baidu.passbqt.http). Our own code, written from its reader in com/baidu/oauth/sdkbqt/a/a/d.java.
package com.baidu.passbqt.http;

/** An answer outside 2xx; a is its HTTP status. */
public class HttpErrorException extends Exception {
  public final int a;

  public HttpErrorException(int status) {
    super("HTTP " + status);
    this.a = status;
  }
}
