/*
 * JAXB-bound reply to an update: a root updateResult element holding updated and message, which
 * the tests read by XPath.
 */
package com.cytalia.rest.domain;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "updateResult")
public class UpdateResult {

	boolean updated;
	String message;

	public boolean isUpdated() {
		return updated;
	}

	@XmlElement
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public String getMessage() {
		return message;
	}

	@XmlElement
	public void setMessage(String message) {
		this.message = message;
	}
}
