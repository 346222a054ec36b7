// Stand-in for NoHttp's RequestMethod: a small working replacement written for this app.
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
