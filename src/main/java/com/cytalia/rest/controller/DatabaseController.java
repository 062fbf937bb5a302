/*
 * Serves TNS entries as REST resources that can be read, created, updated and deleted. Reads go to
 * the cache service and each TnsItem is mapped to a Database. Writes map the request into a
 * TnsItem, validate it and pass it to the TNS names service. A write that returns without
 * exception then clears the cache, so later reads reload the changed entries.
 */
package com.cytalia.rest.controller;

import com.cytalia.core.domain.TnsDomain;
import com.cytalia.core.domain.TnsItem;
import com.cytalia.core.domain.TnsItemListResult;
import com.cytalia.core.services.ITnsNamesCacheService;
import com.cytalia.core.services.ITnsNamesService;
import com.cytalia.rest.domain.Database;
import com.cytalia.rest.domain.DatabaseList;
import com.cytalia.rest.domain.UpdateResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class DatabaseController {
	
	private static final Logger logger = LoggerFactory.getLogger(DatabaseController.class);
	
	/**
	 * Serves every read handler and is cleared after each write that succeeds.
	 */
	@Autowired(required = true)
	@Qualifier("tnsNamesCacheService")
	ITnsNamesCacheService tnsNamesCacheService;

	/**
	 * Handles the writes only; reads never touch it directly.
	 */
	@Autowired(required = true)
	@Qualifier("tnsNamesService")
	ITnsNamesService tnsNamesService;
	
	/**
	 * The .* pattern lets the id variable keep any dots it holds, so "SALES.PROD" arrives whole.
	 */
	@RequestMapping(value = "/databases/{id:.*}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Database showDatabase(@PathVariable("id") String id) {
		logger.info("[REST API] database item requested, id={}", id);
		// Looks the id up in the first argument position, then retries it in the second position
		// when that finds nothing.
		TnsItem tnsItem = tnsNamesCacheService.getTnsItem(id, null, true);
		if(tnsItem==null){
			tnsItem = tnsNamesCacheService.getTnsItem(null, id, true);
		}
		if(tnsItem==null) {
			logger.info("Database not found: {}", id);
			// A missing entry is answered with null rather than an error status.
			return null;
		}
		return copy(tnsItem);
	}

	/**
	 * Shares its path with the JSON handler below, and the two are told apart only by the media
	 * type they produce.
	 */
	@RequestMapping(value = "/databases", produces = MediaType.APPLICATION_XML_VALUE, method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DatabaseList showDatabasesAsXML() {
		logger.info("[REST API] Database list as XML requested");
		
		TnsItemListResult tnsItemList = tnsNamesCacheService.getTnsItemList(null, true);
		List<Database> list = new ArrayList<>();
		for(TnsItem tnsItem : tnsItemList.getList()){
			list.add(copy(tnsItem));
		}
		
		// The list is wrapped in DatabaseList so the XML output has a single root element.
		return new DatabaseList(list);
	}

	@RequestMapping(value = "/databases", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<Database> showDatabasesAsJSON() {
		logger.info("[REST API] Database list as JSON requested");
		
		TnsItemListResult tnsItemList = tnsNamesCacheService.getTnsItemList(null, true);
		List<Database> result = new ArrayList<>();
		for(TnsItem tnsItem : tnsItemList.getList()){
			result.add(copy(tnsItem));
		}
		
		// Unlike the XML variant, this returns the bare list.
		return result;
	}

	@RequestMapping(value = "/secured/database/{id:.*}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public UpdateResult updateDatabase(@PathVariable("id") String id, @RequestBody Database database) {
		logger.info("[REST API] Database update requested, id={}, destId={}", id, database.getId());
		
		UpdateResult result = new UpdateResult();
		
		// The entry id comes from the path. The code and domain come only from the id in the body.
		TnsItem tnsItem = copy(id, database);
		if(!validateIdInPath(id, result)){
			return result;
		}
		if(!validateCodeAndValue(tnsItem, result)){
			return result;
		}
		
		try {
			// The updated flag is whatever object the service result carries, cast to Boolean. An
			// exception skips clearCache, so the cache keeps the old entries.
			result.setUpdated((Boolean) tnsNamesService.updateTnsItem(tnsItem).getObject());
			
			//force cache reload
			tnsNamesCacheService.clearCache();
			
		}catch(Exception e){
			logger.error("Cannot update tns item using REST API", e);
			result.setMessage("Unexpected error: "+e.getMessage());
		}
		
		return result;
	}
	
	@RequestMapping(value = "/secured/database", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, method = RequestMethod.PUT)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public UpdateResult createDatabase(@RequestBody Database database) {
		logger.info("[REST API] Database create requested, id={}", database.getId());
		
		UpdateResult result = new UpdateResult();
		
		// Passes a null id into the same service call that update uses, which is the only
		// difference between the two requests.
		TnsItem tnsItem = copy(null, database);
		if(!validateCodeAndValue(tnsItem, result)){
			return result;
		}
		
		try {
			result.setUpdated((Boolean) tnsNamesService.updateTnsItem(tnsItem).getObject());

			//force cache reload
			tnsNamesCacheService.clearCache();

		}catch(Exception e){
			logger.error("Cannot update tns item using REST API", e);
			result.setMessage("Unexpected error: "+e.getMessage());
		}
		
		return result;
	}
	
	@RequestMapping(value = "/secured/database/{id:.*}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public UpdateResult deleteDatabase(@PathVariable("id") String id) {
		logger.info("[REST API] Database delete requested, id={}", id);
		
		UpdateResult result = new UpdateResult();

		if(!validateIdInPath(id, result)){
			return result;
		}
		
		// Only the id is set, so the service gets nothing else to match on.
		TnsItem tnsItem = new TnsItem();
		tnsItem.setId(id);
		
		try {
			tnsNamesService.delete(tnsItem);
			// Marked updated only when delete returns without throwing.
			result.setUpdated(true);
			
			//force cache reload
			tnsNamesCacheService.clearCache();
			
		}catch(Exception e){
			logger.error("Cannot delete tns item using REST API", e);
			result.setMessage("Unexpected error: "+e.getMessage());
		}
		
		return result;
	}

	/**
	 * The code is checked first, so only one message is ever reported. The code is null whenever
	 * the request had no id or an id without a dot.
	 */
	private boolean validateCodeAndValue(TnsItem tnsItem, UpdateResult updateResult) {
		if(tnsItem.getCode()==null){
			updateResult.setMessage("Database code not specified");
			return false;
		}
		if(tnsItem.getValue()==null){
			updateResult.setMessage("Connect string not specified");
			return false;
		}
		return true;
	}

	private boolean validateIdInPath(String id, UpdateResult updateResult) {
		if(id==null){
			updateResult.setMessage("Id not specified in the path");
			return false;
		}
		return true;
	}

	/**
	 * The code and domain are not copied separately; they travel inside the id.
	 */
	private Database copy(TnsItem tnsItem){
		Database database = new Database();
		database.setId(tnsItem.getId());
		database.setConnectString(tnsItem.getValue());
		database.setJdbcConnectString(tnsItem.getJdbcValue());
		database.setJdbcLdapConnectString(tnsItem.getJdbcLdapValue());
		// A null comment becomes "" while every other null field is passed through.
		database.setComment(tnsItem.getComment()==null ? "" : tnsItem.getComment());
		return database;
	}
	
	/**
	 * The id argument becomes the entry id, and the body's id is used only to derive the code and
	 * domain.
	 */
	private TnsItem copy(String id, Database database){
		TnsItem tnsItem = new TnsItem();
		tnsItem.setId(id);
		tnsItem.setValue(database.getConnectString());
		// The id must hold at least one dot, else no code is set. The text before the first dot is
		// the code and the rest is the domain, so "SALES.PROD.X" gives code "SALES" and domain "PROD.X".
		if(database.getId()!=null && database.getId().contains(".")) {
			String databaseId = database.getId();
			int i = databaseId.indexOf(".");
			String code = databaseId.substring(0, i);
			// A trailing dot, as in "SALES.", gives an empty domain. A leading dot gives an empty
			// code, which validateCodeAndValue accepts because it rejects only null.
			String domain = databaseId.substring(i+1, databaseId.length());
			TnsDomain tnsDomain = new TnsDomain();
			tnsDomain.setCode(domain);
			tnsItem.setDomain(tnsDomain);
			tnsItem.setCode(code);
		}
		tnsItem.setComment(database.getComment());
		return tnsItem;
	}
}
