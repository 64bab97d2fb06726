/*
 * Turns a small XML document into a flat map from element name to trimmed text, ignoring nesting
 * and attributes; when two elements share a name, the later one's text wins.
 */
package com.pellatec.software.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the update server's version.xml: each element's text under the element's name
 * ("versionName", "auto", "size", "url", "name", ...).
 */
class VersionInfoParser {
    HashMap<String, String> parse(InputStream input) throws XmlPullParserException, IOException {
        HashMap<String, String> info = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // name is the element whose text may come next, so in <a>x</a> the start tag sets
                // it to a and the text then stores a→x.
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null && !parser.getText().trim().isEmpty()) {
                info.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing here drops text that follows a closed child, so <a><b>1</b>2</a> yields
                // only b→1.
                name = null;
            }
        }
        return info;
    }
}
