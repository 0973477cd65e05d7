/*
 * Builds an in-memory tree of XML elements from a stream with the platform's pull parser, keeping
 * each element's name, attributes and children in document order. parse is the only way to create
 * elements. Callers then walk the tree by index with getElementCount and getElement. getString
 * reads an attribute and throws ConfigException instead of returning null when it is absent.
 */
package com.jalnetec.ab.fileset;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a fileset's XML, with its attributes and child elements.
 */
public class ConfigElement {

	private final String name;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private final List<ConfigElement> elements = new ArrayList<ConfigElement>();

	private ConfigElement(String name) {
		this.name = name;
	}

	/**
	 * Reads a fileset's XML into the tree of its root element.
	 */
	public static ConfigElement parse(InputStream in) throws ConfigException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// relaxed: the filesets name attributes such as "3d-internal"
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			parser.setInput(in, "UTF-8");
			// Stack of elements whose end tag hasn't been seen yet; its top is the parent of the
			// next start tag.
			Deque<ConfigElement> open = new ArrayDeque<ConfigElement>();
			ConfigElement root = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					ConfigElement element = new ConfigElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// A start tag that arrives while nothing is open becomes the root.
					if (open.isEmpty()) {
						root = element;
					} else {
						open.peek().elements.add(element);
					}
					open.push(element);
				} else if (event == XmlPullParser.END_TAG) {
					open.pop();
				}
			}
			// A document with no element leaves root null, and this is reported as a
			// ConfigException.
			if (root == null) {
				throw new ConfigException("empty fileset");
			}
			return root;
		} catch (XmlPullParserException | IOException e) {
			throw new ConfigException(String.valueOf(e), e);
		}
	}

	public String getName() {
		return name;
	}

	public int getElementCount() {
		return elements.size();
	}

	public ConfigElement getElement(int index) {
		return elements.get(index);
	}

	public String getString(String attribute) throws ConfigException {
		String value = attributes.get(attribute);
		// A missing attribute throws with the element and attribute names in the message; for
		// example, an entry without path gives "entry lacks path".
		if (value == null) {
			throw new ConfigException(name + " lacks " + attribute);
		}
		return value;
	}
}
