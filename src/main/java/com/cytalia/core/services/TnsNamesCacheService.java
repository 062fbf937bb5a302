/*
 * Serves lookups from one list of entries, read through tnsNamesService on first use and kept
 * until clearCache sets it to null, so the next call reads the file again. getTnsItem and
 * getTnsItemList both go through items(). When withJdbc is set they return a fresh copy from
 * withJdbc carrying connect strings built with the ldap setting. Otherwise they return the cached
 * object itself.
 */
package com.cytalia.core.services;

import com.cytalia.core.domain.TnsItem;
import com.cytalia.core.domain.TnsItemListResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Keeps the entries read through the tnsNamesService until the cache is cleared.
 */
@Service("tnsNamesCacheService")
public class TnsNamesCacheService implements ITnsNamesCacheService {

	private static final Logger logger = LoggerFactory.getLogger(TnsNamesCacheService.class);

	@Autowired(required = true)
	@Qualifier("tnsNamesService")
	ITnsNamesService tnsNamesService;

	@Value("${tnsnames.ldap}")
	String ldap;

	private List<TnsItem> cache;

	/**
	 * The id is tried on every entry first, then the code; both ignore case.
	 */
	@Override
	public TnsItem getTnsItem(String id, String code, boolean withJdbc) {
		List<TnsItem> items = items();
		for(TnsItem item : items){
			if(item.getId().equalsIgnoreCase(id)){
				// Without withJdbc the cached instance itself is returned, so changes a caller
				// makes to it show in later lookups until the cache is cleared.
				return withJdbc ? withJdbc(item) : item;
			}
		}
		for(TnsItem item : items){
			if(item.getCode().equalsIgnoreCase(code)){
				return withJdbc ? withJdbc(item) : item;
			}
		}
		return null;
	}

	@Override
	public TnsItemListResult getTnsItemList(String domain, boolean withJdbc) {
		List<TnsItem> list = new ArrayList<>();
		for(TnsItem item : items()){
			// A null domain selects every entry. Otherwise entries without a domain are skipped,
			// and the rest must match ignoring case.
			if(domain==null || item.getDomain()!=null && domain.equalsIgnoreCase(item.getDomain().getCode())){
				list.add(withJdbc ? withJdbc(item) : item);
			}
		}
		return new TnsItemListResult(list);
	}

	@Override
	public synchronized void clearCache() {
		logger.info("tnsnames cache cleared");
		cache = null;
	}

	private synchronized List<TnsItem> items() {
		if(cache==null){
			try {
				cache = tnsNamesService.readTnsItems();
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return cache;
	}

	/**
	 * A copy of the item with its JDBC thin and LDAP connect strings. No server is called.
	 */
	private TnsItem withJdbc(TnsItem item) {
		TnsItem copy = new TnsItem();
		copy.setId(item.getId());
		copy.setCode(item.getCode());
		copy.setDomain(item.getDomain());
		copy.setValue(item.getValue());
		copy.setComment(item.getComment());
		copy.setJdbcValue("jdbc:oracle:thin:@" + item.getValue());
		StringBuilder ldapValue = new StringBuilder("jdbc:oracle:thin:@ldap://" + ldap + "/" + item.getCode() + ",cn=OracleContext");
		if(item.getDomain()!=null){
			for(String part : item.getDomain().getCode().split("\\.")){
				ldapValue.append(",dc=").append(part);
			}
		}
		copy.setJdbcLdapValue(ldapValue.toString());
		return copy;
	}
}
