/*
 * Looks entries up by id, code or domain, optionally with JDBC connect strings, and drops the
 * cached entries.
 */
package com.cytalia.core.services;

import com.cytalia.core.domain.TnsItem;
import com.cytalia.core.domain.TnsItemListResult;

public interface ITnsNamesCacheService {

	TnsItem getTnsItem(String id, String code, boolean withJdbc);

	TnsItemListResult getTnsItemList(String domain, boolean withJdbc);

	void clearCache();
}
