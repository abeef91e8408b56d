/*
 * Extends ReturnJson with a private VersionEntity content field, reachable only through its getter
 * and setter.
 */
package com.wellabex.carmarkets.model;

public class CheckVersionReturnEntity extends ReturnJson{

	private VersionEntity content;

	public VersionEntity getContent() {
		return content;
	}

	public void setContent(VersionEntity content) {
		this.content = content;
	}
	
}
