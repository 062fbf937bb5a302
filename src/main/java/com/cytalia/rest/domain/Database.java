/*
 * Carries one TNS entry across the REST API, in both directions. JAXB marshals it as a database
 * element, with the id, connect strings and comment as child elements taken from the annotated
 * properties. The controller fills it from cached entries and reads create and update request
 * bodies into it.
 */
package com.cytalia.rest.domain;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "database")
public class Database {
	
	String id;
	String connectString;
	String jdbcConnectString;
	String jdbcLdapConnectString;
	String comment;

	public String getId() {
		return id;
	}

	/**
	 * Annotating the setter marks the whole id property for JAXB.
	 */
	@XmlElement
	public void setId(String id) {
		this.id = id;
	}

	public String getConnectString() {
		return connectString;
	}

	@XmlElement
	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}

	public String getJdbcConnectString() {
		return jdbcConnectString;
	}

	@XmlElement
	public void setJdbcConnectString(String jdbcConnectString) {
		this.jdbcConnectString = jdbcConnectString;
	}

	public String getJdbcLdapConnectString() {
		return jdbcLdapConnectString;
	}

	@XmlElement
	public void setJdbcLdapConnectString(String jdbcLdapConnectString) {
		this.jdbcLdapConnectString = jdbcLdapConnectString;
	}

	public String getComment() {
		return comment;
	}

	@XmlElement
	public void setComment(String comment) {
		this.comment = comment;
	}
}
