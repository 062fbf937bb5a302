/*
 * Wraps the entries that getTnsItemList selects, in file order.
 */
package com.cytalia.core.domain;

import java.util.List;

public class TnsItemListResult {

	List<TnsItem> list;

	public TnsItemListResult(List<TnsItem> list) {
		this.list = list;
	}

	public List<TnsItem> getList() {
		return list;
	}
}
