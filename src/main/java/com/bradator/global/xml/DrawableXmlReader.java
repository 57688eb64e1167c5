/*
 * Reads small XML resource files into flat string maps with an XmlPull parser: loadColors collects
 * named color values and loadShape collects the settings of one shape. Both methods walk the event
 * stream once, reading element text with nextText, and return null instead of a partial map when
 * opening or parsing throws. Neither method keeps state between calls; the only field is the log
 * tag.
 */
package com.bradator.global.xml;

import android.content.Context;

import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableXmlReader {

	private final String tag = getClass().getSimpleName();
	
	public HashMap<String, String> loadColors(Context context, String asset) {

		HashMap<String, String> colors = new HashMap<String, String>();

		try {
			String name = null;
			String tmp = null;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// With a custom downloaded theme the asset argument is opened as a file system path;
			// otherwise it names a file in the app's assets.
			if (context != null &&
					CommonUtil.hasCustomDownloadTheme(context)) {
				xpp.setInput(new FileInputStream(asset), "UTF-8");
			} else {
				xpp.setInput(context.getAssets().open(asset), "UTF-8");
			}

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					LogUtil.info(tag, "Start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					// Each color element maps its first attribute's value to its text, e.g. <color
					// n="bg">#000000</color> gives bg -> #000000, and a repeated name keeps the
					// last value. nextText leaves the parser on the end tag, so the next() below
					// moves past it.
					if (xpp.getName().equals("color")) {
						name = xpp.getAttributeValue(0);
						tmp = xpp.nextText();
						colors.put(name, tmp);
					}
				}

				eventType = xpp.next();
			}
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();

			// What was read so far is discarded, so callers get null rather than a partial map.
			return null;
		} catch (XmlPullParserException xpe) {
			xpe.printStackTrace();

			return null;
		} catch (IOException ie) {
			ie.printStackTrace();

			return null;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return colors;
	}

	public HashMap<String, String> loadShape(String path) {
		HashMap<String, String> attribute = new HashMap<String, String>();

		try {
			String name = null;
			String tmp;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new FileInputStream(path), "UTF-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					LogUtil.info(tag, "START_DOCUMENT");
				} else if (eventType == XmlPullParser.START_TAG) {
					LogUtil.info(tag, "START_TAG <" + xpp.getName());
					// The shape element's first attribute value, such as solid, decides how later
					// color elements are keyed.
					if (xpp.getName().equals("shape")) {
						name = xpp.getAttributeValue(0);
						attribute.put("shape", name);
						LogUtil.info(tag, " name=" + name + ">");
					} else if (xpp.getName().equals("color")) {
						// For a solid shape each color goes under the fixed key color, so
						// <color>#FF0000</color> gives color -> #FF0000; for other shapes each
						// color is keyed by its own first attribute value, so several colors can
						// be kept side by side.
						if (attribute.get("shape").equals("solid")) {
							tmp = xpp.nextText();
							attribute.put("color", tmp);
						} else {
							name = xpp.getAttributeValue(0);
							tmp = xpp.nextText();
							attribute.put(name, tmp);
						}
						LogUtil.info(tag, " name=" + name + ">" + tmp);
					} else if (xpp.getName().equals("type")) {
						tmp = xpp.nextText();
						attribute.put("type", tmp);
						LogUtil.info(tag, ">" + tmp);
					} else if (xpp.getName().equals("orientation")) {
						tmp = xpp.nextText();
						attribute.put("orientation", tmp);
						LogUtil.info(tag, ">" + tmp);
					}
				}

				eventType = xpp.next();
			}
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();

			return null;
		} catch (XmlPullParserException xpe) {
			xpe.printStackTrace();

			return null;
		} catch (IOException ie) {
			ie.printStackTrace();

			return null;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return attribute;
	}
}
