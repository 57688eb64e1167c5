/*
 * Pulls the text of one element out of an XML string with an XmlPullParser. The string is encoded
 * as UTF-8 and scanned event by event, and the first text event whose tag is keyStr ends the scan
 * and becomes the result. Any parse or I/O failure is logged and the default is returned.
 */
package com.bradator.global.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTagParser {

    /**
     * Returns the text of the first element named keyStr,
     * or an empty string if there is none.
     */
    public static String getXmlValue(String strXml, String keyStr) {
        return getXmlValueOrDefault(strXml, keyStr, "") ;
    }

    public static String getXmlValueOrDefault(String strXml, String keyStr, String defParam) {

        String retParam = defParam;
        InputStream xmlInput = null;

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            xmlInput = new ByteArrayInputStream(strXml.getBytes("UTF-8"));
            parser.setInput(xmlInput, "UTF-8");

            int parserEvent = parser.getEventType();
            // Holds the name of the latest start tag and is not reset at end tags, so text is
            // matched against whichever element opened last.
            String tag = "";
            boolean done = false;

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        // E.g. "<r><id>42</id></r>" with keyStr "id" returns "42"; the comparison
                        // is case-sensitive.
                        if(tag.compareTo(keyStr) == 0) {
                            retParam = parser.getText();
                            done = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                if(done) break;
                parserEvent = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch(UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch(IOException e2) {
            e2.printStackTrace();
        } catch(Exception e3) {
            // Also catches a null strXml, whose getBytes throws NullPointerException, so the
            // default comes back.
            e3.printStackTrace();
        } finally {
            if(xmlInput != null) {
                try {
                    xmlInput.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retParam;
    }

}
