/*
 * One tnsnames entry, holding its full name, that name split at the first dot, its connect
 * descriptor and its comment lines.
 */
package com.cytalia.core.domain;

public class TnsItem {

	/**
	 * The full name as written in the file, e.g. SALES.PROD. Lookups match it ignoring case.
	 */
	String id;
	String code;
	TnsDomain domain;
	String value;
	/**
	 * Set only on the copies that TnsNamesCacheService builds, and null on items read from the
	 * file.
	 */
	String jdbcValue;
	String jdbcLdapValue;
	String comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public TnsDomain getDomain() {
		return domain;
	}

	public void setDomain(TnsDomain domain) {
		this.domain = domain;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getJdbcValue() {
		return jdbcValue;
	}

	public void setJdbcValue(String jdbcValue) {
		this.jdbcValue = jdbcValue;
	}

	public String getJdbcLdapValue() {
		return jdbcLdapValue;
	}

	public void setJdbcLdapValue(String jdbcLdapValue) {
		this.jdbcLdapValue = jdbcLdapValue;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
