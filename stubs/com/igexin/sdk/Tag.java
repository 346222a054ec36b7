// Stand-in for the Getui push SDK's Tag: a plain stand-in written for this app (a named tag).
package com.igexin.sdk;

public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
