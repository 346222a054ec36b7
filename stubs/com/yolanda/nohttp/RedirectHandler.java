// Stand-in for NoHttp's RedirectHandler: a small working replacement written for this app.
// The app only passes one on; redirects are followed by HttpURLConnection.
package com.yolanda.nohttp;

public interface RedirectHandler {
}
