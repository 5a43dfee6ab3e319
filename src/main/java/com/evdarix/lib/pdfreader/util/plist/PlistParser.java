package com.evdarix.lib.pdfreader.util.plist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads XML property lists (the summary and the page boxes of a book).
 * <p>
 * Values become: dict → HashMap&lt;String,Object&gt;, array → ArrayList&lt;Object&gt;, string →
 * String, integer → Integer (Long beyond the int range), real → Double, true/false → Boolean.
 */
public class PlistParser {

    /**
     * Parses the property list file at the given path. Its top-level value must be a dict.
     *
     * @throws IOException         if the file cannot be read
     * @throws PlistParseException if the file is not a well-formed property list
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parse(String path) throws PlistParseException, IOException {
        Document document;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The plist DOCTYPE names an external DTD: it is never fetched.
            builder.setEntityResolver(new EmptyEntityResolver());
            document = builder.parse(new File(path));
        } catch (ParserConfigurationException e) {
            throw new PlistParseException("No XML parser for " + path, e);
        } catch (SAXException e) {
            throw new PlistParseException("Malformed property list " + path + ": " + e.getMessage(), e);
        }

        Element root = document.getDocumentElement();
        // The value is either the root itself or the single element inside <plist>.
        Element value = root;
        if ("plist".equals(root.getTagName())) {
            List<Element> children = childElements(root);
            if (children.size() != 1) {
                throw new PlistParseException("Property list " + path + " must hold one value");
            }
            value = children.get(0);
        }
        Object result = parseValue(value);
        if (!(result instanceof Map)) {
            throw new PlistParseException("Property list " + path + " does not hold a dict");
        }
        return (Map<String, Object>) result;
    }

    private static Object parseValue(Element element) throws PlistParseException {
        String tag = element.getTagName();
        if (tag.equals("dict")) {
            HashMap<String, Object> dict = new HashMap<String, Object>();
            List<Element> children = childElements(element);
            // Keys and values alternate: <key>k</key><string>v</string> ...
            for (int i = 0; i < children.size(); i += 2) {
                Element key = children.get(i);
                if (!key.getTagName().equals("key") || i + 1 >= children.size()) {
                    throw new PlistParseException("Malformed dict entry at <" + key.getTagName() + ">");
                }
                dict.put(key.getTextContent(), parseValue(children.get(i + 1)));
            }
            return dict;
        } else if (tag.equals("array")) {
            ArrayList<Object> array = new ArrayList<Object>();
            for (Element child : childElements(element)) {
                array.add(parseValue(child));
            }
            return array;
        } else if (tag.equals("string")) {
            return element.getTextContent();
        } else if (tag.equals("integer")) {
            try {
                long number = Long.parseLong(element.getTextContent().trim());
                if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                    return Integer.valueOf((int) number);
                }
                return Long.valueOf(number);
            } catch (NumberFormatException e) {
                throw new PlistParseException("Malformed integer " + element.getTextContent(), e);
            }
        } else if (tag.equals("real")) {
            try {
                return Double.valueOf(element.getTextContent().trim());
            } catch (NumberFormatException e) {
                throw new PlistParseException("Malformed real " + element.getTextContent(), e);
            }
        } else if (tag.equals("true")) {
            return Boolean.TRUE;
        } else if (tag.equals("false")) {
            return Boolean.FALSE;
        }
        throw new PlistParseException("Unknown property list element <" + tag + ">");
    }

    /**
     * The element children, skipping text, whitespace and comments.
     */
    private static List<Element> childElements(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /**
     * Resolves every external entity to nothing.
     */
    static class EmptyEntityResolver implements EntityResolver {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    }
}
