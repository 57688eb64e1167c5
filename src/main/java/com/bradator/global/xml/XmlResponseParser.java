/*
 * Parses an XML response string into a ParseResult with the DOM parser. parse2 parses the whole
 * document, then hands each direct child of the root that has content, or only those with the
 * requested names, to parseElement. parseElement turns that element's plain children into one
 * string map and its result, keyword and row children into a list of maps, both stored under the
 * element's name; parseResultNode and parseRowNode build the row maps. Text comes from direct
 * child nodes, with line endings normalized and, where asked, literal CDATA markers removed.
 */
package com.bradator.global.xml;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlResponseParser implements ResponseParser {

	/* Debug */
	private static final String TAG = "XMLParser";

	/**
	 * Parses every child of the root, with no tag name filter.
	 */
	public ParseResult parse3(String xml) {
		return parse2(xml, null);
	}

	@Override
	public ParseResult parse2(String xml, String[] tagName) {

		ParseResult result = new ParseResult();

		DocumentBuilderFactory domFact = DocumentBuilderFactory.newInstance();
		// Coalescing turns CDATA sections into text merged with the text around them, so
		// getTextContent reads one string.
		domFact.setCoalescing(true);
		try {
			// External entities are switched off where the parser supports it; if it does not, the
			// exception is ignored and parsing continues with the parser's defaults.
			domFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e) {
			// the parser does not support these features
		}

		try {
			// Drops anything before the first '<', e.g. "OK<r/>" becomes "<r/>"; a null xml makes
			// indexOf throw, and the method returns null.
			int xmlIndex = xml.indexOf("<");
			if (xmlIndex > 0) {
				xml = xml.substring(xmlIndex);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		StringReader xmlReader = new StringReader(xml);
		InputSource in = new InputSource(xmlReader);

		try {
			LogUtil.debug(TAG, "parseXML");
			Element root = domFact.newDocumentBuilder().parse(in).getDocumentElement();

			LogUtil.debug(TAG, "parseResponseBody");
			// A non-empty tagName limits parsing to root children with those names; null or an
			// empty array parses all of them.
			if (tagName != null && tagName.length > 0) {
				LogUtil.debug(TAG, "parseResponseBody keys :" + tagName.toString());
				this.parseMatchingChildren(root, result, tagName);
			}
			else {
				this.parseChildren(root, result);
			}
			LogUtil.debug(TAG, "end parse");
		}
		catch (ParserConfigurationException pce) {
			LogUtil.debug(TAG, "Exception occured while parsing xml ParserConfigurationException");
			pce.printStackTrace();
			return null;
		}
		catch (SAXException se) {
			LogUtil.debug(TAG, "Exception occured while parsing xml SAXException");
			se.printStackTrace();
			return null;
		}
		catch (IOException ie) {
			LogUtil.debug(TAG, "Exception occured while parsing xml IOException");
			ie.printStackTrace();
			return null;
		}
		catch (Exception e) {
			LogUtil.debug(TAG, "Exception occured while parsing xml IOException");
			e.printStackTrace();
			return null;
		}
		// XML 파싱 중 OutOfMemory 예외처리
		catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			return null;
		}
		xmlReader.close();

		return result;
	}

	/**
	 * Parses elements looking for XML Tag Name's
	 * 
	 * @param node
	 *          Node to look for Tag Name's
	 */
	protected void parseChildren(Node node, ParseResult results) {

		// Only children that have child nodes are parsed, so whitespace between elements and empty
		// elements are skipped; each is stored under its node name, and a repeated name replaces
		// the earlier map.
		NodeList children = node.getChildNodes();
		for (int ii = 0; ii < children.getLength(); ii++) {
			Node currentChild = children.item(ii);
			if (currentChild.hasChildNodes()) {
				parseElement(currentChild.getNodeName(), currentChild, results);
			}
		}
	}

	/**
	 * Parses only the child elements whose names match one of the given keys.
	 * 
	 * @param node
	 *          Node whose children are parsed
	 */
	protected void parseMatchingChildren(Node node, ParseResult results, String[] keys) {
		String currentChildName;
		NodeList children;
		Node currentChild;

		children = node.getChildNodes();
		for (int ii = 0; ii < children.getLength(); ii++) {
			currentChild = children.item(ii);
			if (currentChild.hasChildNodes()) {
				currentChildName = currentChild.getNodeName();
				// Every key is compared, so a name listed twice parses the same child twice and
				// the second pass replaces the first.
				for (int jj = 0; jj < keys.length; jj++) {
					if (currentChildName.equals(keys[jj])) {
						parseElement(currentChildName, currentChild, results);
					}
				}
			}
		}
	}

	/**
	 * Child names are matched case-insensitively. The map is stored under key even when empty, the
	 * list only when it has entries, and the only value returned is true.
	 */
	protected boolean parseElement(String key, Node node, ParseResult results) {
		StrStrMap tagObj = new StrStrMap();
		ArrayList<StrStrMap> listObj = new ArrayList<StrStrMap>();
		NodeList children;
		Node currentChild;
		int length;
		String data;

		children = node.getChildNodes();
		length = children.getLength();
		for (int ii = 0; ii < length; ii++) {
			currentChild = children.item(ii);
			if ("result".equalsIgnoreCase(currentChild.getNodeName())) {
				listObj.add(parseResultNode(currentChild));
			}
			else if ("keyword".equalsIgnoreCase(currentChild.getNodeName())) {
				StrStrMap pMap = new StrStrMap();
				// A keyword joins an already stored recommand list when one exists; listObj then
				// points at that stored list, so later entries go into it and it is stored under
				// this key too, while entries gathered before the switch are left out.
				ArrayList<StrStrMap> recommand = results.getLists().get("recommand");
				if (recommand != null) {
					pMap.put(currentChild.getNodeName(), getText(currentChild));
					recommand.add(pMap);
					listObj = recommand;
				}
				else {
					pMap.put(currentChild.getNodeName(), getText(currentChild));
					listObj.add(pMap);
				}
			}
			else if ("row".equalsIgnoreCase(currentChild.getNodeName())) {
				StrStrMap listRow = parseRowNode(currentChild);
				listObj.add(listRow);
			}
			else {
				// A child with attributes is keyed by its first attribute's value, a plain child
				// by its tag name, and entries with an empty key or text are skipped, e.g. <item
				// id="title">Hi</item> gives title -> Hi.
				if (currentChild.hasAttributes()) {
					if (currentChild.hasChildNodes()) {
						data = getText(currentChild);
						String attribute = getFirstAttribute(currentChild);
						if (attribute.length() > 0 && data.length() > 0) {
							tagObj.put(attribute, data);
						}
					}
				}
				else {
					if (currentChild.hasChildNodes()) {
						data = getText(currentChild);
						String name = currentChild.getNodeName();
						if (name.length() > 0 && data.length() > 0) {
							tagObj.put(name, data);
						}
					}
				}
			}
		}
		storeMap(key, tagObj, results);
		if (listObj.size() != 0) {
			storeList(key, listObj, results);
		}

		return true;
	}

	private void storeList(String key, ArrayList<StrStrMap> listObj, ParseResult results) {
		results.addList(key, listObj);
	}

	private StrStrMap parseResultNode(Node currentChild) {
		StrStrMap rowObj = new StrStrMap();
		String data;
		Node listCurrentChild;
		String key;

		// Attributes of the result element go in first, so a field with the same key overwrites
		// them.
		int len = currentChild.getAttributes().getLength();
		for (int i = 0; i < len; i++) {
			Node node = currentChild.getAttributes().item(i);
			String key1 = node.getNodeName();
			String value = node.getNodeValue();
			if (key1.length() > 0 && value.length() > 0) {
				rowObj.put(key1, value);
			}
		}

		NodeList listChildren = currentChild.getChildNodes();
		int listChildrenLength = listChildren.getLength();
		for (int jj = 0; jj < listChildrenLength; jj++) {
			listCurrentChild = listChildren.item(jj);
			if ("field".equalsIgnoreCase(listCurrentChild.getNodeName()) && listCurrentChild.hasAttributes()
					&& listCurrentChild.hasChildNodes()) {
				// A field's key is its first attribute value without ':' and '^', e.g. "a:b^"
				// becomes "ab".
				key = stripDelimiters(getFirstAttribute(listCurrentChild));
				// KWD keeps its raw text with CDATA markers and entities untouched; every other
				// field has markers removed and entities decoded.
				if ("KWD".equals(key)) {
					data = getTextContent(listCurrentChild, false);
				}
				else {
					data = StringUtil.decodeEntities(getText(listCurrentChild));
				}
				if (key.length() > 0 && data.length() > 0) {
					rowObj.put(key, data);
				}
			}
		}
		return rowObj;
	}

	private StrStrMap parseRowNode(Node currentChild) {
		StrStrMap row = new StrStrMap();
		String key;
		String data;
		Node listCurrentChild;
		NodeList listChildren;
		int listChildrenLength;

		listChildren = currentChild.getChildNodes();
		listChildrenLength = listChildren.getLength();
		for (int jj = 0; jj < listChildrenLength; jj++) {
			listCurrentChild = listChildren.item(jj);
			// Same keying as the plain children in parseElement, plus entity decoding and, for
			// category, removal of a leading '>'.
			if (listCurrentChild.hasAttributes()) {
				if (listCurrentChild.hasChildNodes()) {
					data = getText(listCurrentChild);
					key = getFirstAttribute(listCurrentChild);

					if (key.length() > 0 && data.length() > 0) {
						data = StringUtil.decodeEntities(data);
						// data is non-empty here, which removeLeadingMarker needs because it takes
						// the first character.
						if ("category".equals(key)) {
							data = removeLeadingMarker(data);
						}
						row.put(key, data);
					}
				}
			}
			else {
				if (listCurrentChild.hasChildNodes()) {
					data = getText(listCurrentChild);
					key = listCurrentChild.getNodeName();

					if (key.length() > 0 && data.length() > 0) {
						data = StringUtil.decodeEntities(data);
						if ("category".equals(key)) {
							data = removeLeadingMarker(data);
						}
						row.put(key, data);
					}
				}
			}
		}
		return row;
	}

	protected void storeMap(String key, StrStrMap value, ParseResult results) {
		results.addMap(key, value);
	}

	private String getText(Node node) {
		return getTextContent(node, true);
	}

	/**
	 * CDATA 처리.
	 */
	private String getTextContent(Node node, boolean cleanCDATAinText) {
		NodeList children;
		Node currentChild;
		String data;
		String result = "";

		children = node.getChildNodes();
		for (int ii = 0; ii < children.getLength(); ii++) {
			currentChild = children.item(ii);
			// Only direct children contribute: text and CDATA nodes carry a value, while nested
			// elements have none, so their text is ignored.
			data = currentChild.getNodeValue();
			if (data != null) {
				result += data;
			}
		}

		if (cleanCDATAinText) {
			if (result.contains("<![CDATA[")) {
				// Unwraps each CDATA marker that appears literally in the text, e.g.
				// a<![CDATA[b]]>c becomes abc; '.' does not match line breaks, so a section
				// spanning lines is left as it is.
				result = result.replaceAll("<!\\[CDATA\\[(((?!\\]\\]>).)*)\\]\\]>", "$1");
			}
		}

		// Windows line endings become single newlines.
		return result.replaceAll("\r\n", "\n");
	}

	private String getTextNodes(Node node) {
		NodeList children;
		Node currentChild;
		short type;
		String data;
		String result = "";

		children = node.getChildNodes();
		for (int ii = 0; ii < children.getLength(); ii++) {
			currentChild = children.item(ii);
			type = currentChild.getNodeType();
			// Unlike getTextContent, only TEXT_NODE children count and no CDATA markers are
			// removed.
			if (type == Node.TEXT_NODE) {
				CharacterData chardata = (CharacterData) currentChild;
				if (chardata instanceof CharacterData) {
					data = chardata.getData();
				}
				else {
					data = currentChild.getNodeValue();
				}
				if (data != null) {
					result += data;
				}
			}
		}

		return result.replaceAll("\r\n", "\n");
	}

	private String getFirstAttribute(Node node) {
		NamedNodeMap attributes;
		Attr attribute;

		attributes = node.getAttributes();
		// Returns the value, not the name, of item 0; the DOM does not fix NamedNodeMap order, so
		// with several attributes any of them may come first. A node without attributes gives an
		// empty string.
		if (attributes.getLength() > 0) {
			attribute = (Attr) attributes.item(0);
			return attribute.getValue();
		}

		return "";
	}

	public String stripDelimiters(String xmlField) {
		xmlField = xmlField.replaceAll(":", "");
		xmlField = xmlField.replaceAll("\\^", "");
		return xmlField;
	}

	private String removeLeadingMarker(String data) {
		String firstChar = data.substring(0, 1);
		// Only a '>' in the first position is removed, once: ">>x" becomes ">x". An empty string
		// would make substring throw.
		if (">".equals(firstChar)) {
			data = data.replaceFirst(">", "");
		}
		return data;
	}
}
