// Stand-in for NoHttp's CacheMode: a small working replacement written for this app.
// There is no response cache: every request goes to the network.
package com.yolanda.nohttp.rest;

public enum CacheMode {
	DEFAULT
}
