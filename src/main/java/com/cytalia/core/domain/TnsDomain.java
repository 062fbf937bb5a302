/*
 * Holds the part of an entry name after its first dot.
 */
package com.cytalia.core.domain;

public class TnsDomain {

	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
