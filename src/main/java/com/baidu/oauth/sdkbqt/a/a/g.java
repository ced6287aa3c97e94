package com.baidu.oauth.sdkbqt.a.a;

/** Options of a request; the handlers only keep it and hand it back to the executor. */
class g {}
