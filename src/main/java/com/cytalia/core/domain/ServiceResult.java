/*
 * Wraps one result object, such as the Boolean that updateTnsItem returns.
 */
package com.cytalia.core.domain;

public class ServiceResult {

	Object object;

	public ServiceResult(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
