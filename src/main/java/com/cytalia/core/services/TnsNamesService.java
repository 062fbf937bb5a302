/*
 * Keeps no state between calls. Each update or delete reads the whole file with readTnsItems,
 * edits that list and rewrites the file from it with write. Names are split into code and domain
 * at the first dot when read, and updateTnsItem rebuilds the name from those two parts. write puts
 * each entry on one "name = value" line after its "# " comment lines, so a descriptor spread over
 * several lines comes back on one.
 */
package com.cytalia.core.services;

import com.cytalia.core.domain.ServiceResult;
import com.cytalia.core.domain.TnsDomain;
import com.cytalia.core.domain.TnsItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Reads and writes the entries of the tnsnames.ora file named by the "tnsnames.file" setting.
 */
@Service("tnsNamesService")
public class TnsNamesService implements ITnsNamesService {

	private static final Logger logger = LoggerFactory.getLogger(TnsNamesService.class);

	@Value("${tnsnames.file}")
	String file;

	/**
	 * A value runs over the next lines until it starts and its parentheses balance, and is kept
	 * without white space. The "#" lines just above an entry are its comment.
	 */
	@Override
	public List<TnsItem> readTnsItems() throws IOException {
		List<TnsItem> items = new ArrayList<>();
		Path path = Paths.get(file);
		// A missing file reads as an empty list, and Files.write in write then creates it.
		if(!Files.exists(path)){
			return items;
		}
		List<String> comment = new ArrayList<>();
		TnsItem item = null;
		for(String line : Files.readAllLines(path, StandardCharsets.UTF_8)){
			String text = line.trim();
			if(text.startsWith("#")){
				comment.add(text.substring(1).trim());
				continue;
			}
			// Continuation is tested before the "=" check, so a line like (DESCRIPTION = is
			// appended to the open value instead of starting an entry. For example, SALES.PROD =
			// leaves the value empty, the next three lines append until the ( and ) counts are
			// both 3, and HR.TEST = (A=1) then starts a new entry.
			if(item!=null && !text.isEmpty() && (item.getValue().isEmpty() || isOpen(item.getValue()))){
				item.setValue(item.getValue() + text.replaceAll("\\s", ""));
			}else if(text.contains("=")){
				String name = text.substring(0, text.indexOf('=')).trim();
				// Only the first dot splits, so A.B.C has code A and domain B.C.
				int i = name.indexOf('.');
				item = new TnsItem();
				item.setId(name);
				item.setCode(i<0 ? name : name.substring(0, i));
				if(i>=0){
					TnsDomain domain = new TnsDomain();
					domain.setCode(name.substring(i+1));
					item.setDomain(domain);
				}
				item.setValue(text.substring(text.indexOf('=')+1).replaceAll("\\s", ""));
				item.setComment(comment.isEmpty() ? null : String.join("\n", comment));
				items.add(item);
			}
			// Any non-# line, blank ones included, ends the pending comment, so a # block
			// separated from an entry by a blank line is dropped.
			comment.clear();
		}
		return items;
	}

	/**
	 * With no id the item is added; else it replaces the entry of that id, if there is one. It is
	 * written under the name code.domain.
	 */
	@Override
	public ServiceResult updateTnsItem(TnsItem tnsItem) throws IOException {
		List<TnsItem> items = readTnsItems();
		if(tnsItem.getId()==null){
			items.add(tnsItem);
		}else{
			int index = indexOf(items, tnsItem.getId());
			if(index<0){
				return new ServiceResult(Boolean.FALSE);
			}
			items.set(index, tnsItem);
		}
		// The list holds this same object, so the id set here, after add or set, is the name
		// written. The old id served only as the lookup key.
		tnsItem.setId(tnsItem.getCode() + "." + tnsItem.getDomain().getCode());
		write(items);
		return new ServiceResult(Boolean.TRUE);
	}

	@Override
	public void delete(TnsItem tnsItem) throws IOException {
		List<TnsItem> items = readTnsItems();
		// Every entry whose id matches ignoring case is removed. With no match the file is still
		// rewritten.
		items.removeIf(item -> item.getId().equalsIgnoreCase(tnsItem.getId()));
		write(items);
	}

	private int indexOf(List<TnsItem> items, String id) {
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).getId().equalsIgnoreCase(id)){
				return i;
			}
		}
		return -1;
	}

	private boolean isOpen(String value) {
		// For example, (A=(B=1) has two ( and one ), so it is still open.
		return value.chars().filter(c -> c=='(').count() > value.chars().filter(c -> c==')').count();
	}

	private void write(List<TnsItem> items) throws IOException {
		StringBuilder text = new StringBuilder();
		for(TnsItem item : items){
			if(item.getComment()!=null && !item.getComment().isEmpty()){
				for(String line : item.getComment().split("\n")){
					text.append("# ").append(line).append('\n');
				}
			}
			text.append(item.getId()).append(" = ").append(item.getValue()).append("\n\n");
		}
		Files.write(Paths.get(file), text.toString().getBytes(StandardCharsets.UTF_8));
		logger.info("tnsnames file written: {}, {} entries", file, items.size());
	}
}
