/*
 * Wraps a list of Database objects so JAXB can marshal them under one databaseList root, each
 * becoming a database element named after getDatabase.
 */
package com.cytalia.rest.domain;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "databaseList")
@XmlSeeAlso(Database.class)
public class DatabaseList {

	List<Database> list;
	
	/**
	 * JAXB needs this no-argument constructor to create instances.
	 */
	public DatabaseList(){}
	
	public DatabaseList(List<Database> list) {
		this.list = list;
	}

	@XmlElement
	public List<Database> getDatabase() {
		return list;
	}
}
