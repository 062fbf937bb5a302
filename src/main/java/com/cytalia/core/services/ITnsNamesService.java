/*
 * Reads all tnsnames entries, and writes the file back after adding, replacing or removing one
 * entry.
 */
package com.cytalia.core.services;

import com.cytalia.core.domain.ServiceResult;
import com.cytalia.core.domain.TnsItem;

import java.io.IOException;
import java.util.List;

public interface ITnsNamesService {

	List<TnsItem> readTnsItems() throws IOException;

	ServiceResult updateTnsItem(TnsItem tnsItem) throws IOException;

	void delete(TnsItem tnsItem) throws IOException;
}
