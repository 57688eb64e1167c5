/*
 * Parses an XML document with JDOM into flat maps of element name to trimmed text, kept in an
 * EntryStore. parseString and parseStream build the tree with external entities resolved to
 * nothing and pass the root to parseElement. parseElement recurses through child elements and
 * stores the leaf values of each element under that element's name and depth. getMap and getString
 * read the entry keyed by rootName, and getList returns the maps of any entry by key.
 */
package com.bradator.global.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlMapParser {
	
	// resolves every external entity or DTD to empty content so no outside resource is read
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Shared by every parse on this instance, so entries from earlier documents stay and can merge
	 * with later ones.
	 */
	EntryStore store = new EntryStore();
	/**
	 * Set during a parse to the name of the last child of the root element.
	 */
	String rootName = new String();
	

	public XmlMapParser() {
	}

	public boolean loadFile(String filePath){
		FileInputStream fi = null;
		try{
			fi = new FileInputStream(filePath);
			return this.parseStream(fi);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try{fi.close();}catch(Exception e){}
		}
	}
	
	public boolean parseString(String source) {
		boolean result = false;
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		if(source == null || "".equals(source)) return false;
		try {
			ByteArrayInputStream io = new ByteArrayInputStream(source.getBytes());
			Document document = builder.build(io);
			Element rootElement = document.getRootElement();
			HashMap map = new HashMap();
			String name = normalizeName(rootElement.getName());
			name = "".equals(name) ? "root" : name;
			// parseElement returns the map passed in, so success means no exception was thrown
			// while walking the tree.
			result = parseElement(rootElement, name , map, null ,1) != null;
		} catch (IOException e) {
			e.fillInStackTrace();
		} catch (JDOMException e) {
			e.fillInStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result; 
	}

	public boolean parseStream(InputStream io) {
		boolean result = false;
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		if(io == null) return false;
		try {
			Document document = builder.build(io);
			Element rootElement = document.getRootElement();
			HashMap map = new HashMap();
			String name = normalizeName(rootElement.getName());
			name = "".equals(name) ? "root" : name;
			result = parseElement(rootElement, name , map, null ,1) != null;
		} catch (IOException e) {
			e.fillInStackTrace();
		} catch (JDOMException e) {
			e.fillInStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result; 
	}
		
	public HashMap getMap(String key) {
		return findMap(this.rootName, key);		
	}
	
	/**
	 * Only the first entry whose key equals rootKey counts; if it has become a LIST, or none
	 * matches, a new empty map is returned.
	 */
	public HashMap findMap(String rootKey,String key) {
		if(store == null) return new HashMap();
		for(int i = 0; i < store.entries.size(); i++) {
			StoreEntry entry = store.entries.get(i);
			if(rootKey.equals(entry.key)) {
				if ("MAP".equals(entry.kind)) {
					return (HashMap)entry.value;
				} 
				return new HashMap();
			}
		} 
		return new HashMap();
	}

	public String getString(String key) {
		return findString(this.rootName, key);
	}
	
	/**
	 * A missing key makes get return null, so toString then throws NullPointerException.
	 */
	public String findString(String rootKey,String key) {
		return this.findMap(rootKey,key).get(key).toString();
	}
	
	/**
	 * A MAP entry comes back as a one-map list, and a LIST entry as the maps of its StoreEntry
	 * elements in merge order.
	 */
	public ArrayList getList(String key) {
		if(this.store == null) return new ArrayList();
		for(int i = 0; i < store.entries.size(); i++) {
			StoreEntry entry = store.entries.get(i); 
			if(key.equals(entry.key)) {
				if ("MAP".equals(entry.kind)) {
					ArrayList list = new ArrayList();
					list.add(entry.value);
					return list;
				} 
				return toMapList((ArrayList)entry.value);
			}
		}
		return new ArrayList();
	}

	private ArrayList toMapList (ArrayList list) {
		ArrayList resList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			StoreEntry entry=((StoreEntry)list.get(i));
			resList.add((Map)entry.value);
		}
		return resList;
	}
	
	/**
	 * Leaves with text become pairs in root, and elements with children recurse with depth + 1.
	 * Once all children are done, root is stored under rootName and depth; hashmap passes through
	 * unchanged.
	 */
	private HashMap parseElement(Element element, String rootName, HashMap hashmap, HashMap root, int depth) throws Exception {
		HashMap newMap = new HashMap();
		// Gathers the non-name attributes of the children seen so far and seeds each recursive
		// call's map; e.g. <item id="3"><a>x</a></item> stores {id=3, a=x} under item.
		HashMap attilist = new HashMap();
		List elementList = element.getChildren();
		Iterator iterator	= elementList.iterator();
        String name ="";
        String attri = "";
        String value = "";
        int idx = 0;
        // A null or empty root starts a fresh map; otherwise the attributes are copied so the
        // caller's map is not changed.
        root = (root == null) ||  root.isEmpty() ? newMap : new HashMap(root);
		while(iterator.hasNext()) {
			Element e = (Element) iterator.next();
	        List atr = e.getAttributes();
	        List cild = e.getChildren();
	        name = normalizeName(e.getName());
 	        if(atr.size() != 0) {
				Iterator ite = atr.iterator();
				while (ite.hasNext()) {
					Attribute att = (Attribute) ite.next();
					// A name attribute, in any letter case, replaces the element name as the key.
					if("name".equals(att.getName().toLowerCase())) {
						name = normalizeName(att.getValue());
					}else {
						attri = att.getValue();
						attilist.put(normalizeName(att.getName()), attri);
					}
				}
			}
			if(cild.size() != 0) {
				parseElement(e, name, hashmap, attilist, depth + 1);
			} else {
				value = "";
				try {
					value = e.getValue();
					value = value.trim();
				} catch (Exception ex) {
				}
				if(!"".equals(value)) {
					// A leaf whose name recurs at the next sibling is stored alone, so repeats
					// merge into a LIST; e.g. children v=1, v=2, w=3 store {v=1}, then {v=2, w=3}
					// merges with it.
					if(matchesSibling(elementList, name, "index".equals(name)? idx : idx + 1)) {
						HashMap map = new HashMap();
						map.put(name, value);
						store.addEntry(depth, rootName,map);
					} else {
						root.put(name,value);
					}
				}
			}
			idx = idx + 1;
		}
		if(!root.isEmpty()){
			store.addEntry(depth, rootName, root);
		}
		if(depth == 1) this.rootName = name;
		return hashmap;
	}
	
	public boolean matchesSibling(List sibling, String name, int nextIdx) {
		// This needs more than nextIdx siblings, so the last child can be matched.
		return (sibling.size() > nextIdx && name.equals(normalizeName(((Element)sibling.get(nextIdx)).getName())));
	}
	
	/**
	 * Strips colons and carets and lowercases, e.g. "ns:Item^" becomes "nsitem".
	 */
	public String normalizeName(String name) {
		return name.replaceAll(":","").replaceAll("\\^","").toLowerCase();	
	}
	
	/**
	 * Decodes as UTF-8 in 1024-char chunks and closes the stream; a read failure is printed and
	 * the text read so far is returned.
	 */
	public String readAll(InputStream in) throws IOException {
		char[] buf = new char[1024];
		if(in == null) return "";
		Writer writer = new StringWriter();
		Reader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			int count = 0;
			while ((count = reader.read(buf)) != -1) {
				writer.write(buf, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	finally {
			in.close();
		}
		return writer.toString();
	}
}
