/*
 * Reads material.xml from the book folder with a SAX parser and lets MaterialSaxHandler fill this
 * object's package-visible fields: the ordered page list, the id lookup, title, subtitle and
 * navigation direction. Parsing runs inside the constructor, so a finished Material already holds
 * its pages. Each Page loads its own boxes while it is created. File or parse errors are logged
 * and leave whatever was read up to that point.
 */
package com.evdarix.lib.pdfreader.model.material;

import com.evdarix.foundation.ContentProduct;
import com.evdarix.lib.pdfreader.internal.util.Logger;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Material {

	static final String TAG = Material.class.getName() + "_TAG";

	private ContentProduct book;

	ArrayList<Page> pages;

	Hashtable<String, Page> pagesById;

	String title;

	String subtitle;

	String navigationDirection = null;

	private MaterialSaxHandler handler;

	public Material(ContentProduct book) {
		this.book = book;
		this.pagesById = new Hashtable<String, Page>();
		this.pages = new ArrayList<Page>();
		this.handler = new MaterialSaxHandler(this);

		try {
			SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();
			// The handler reads local names and attributes by ("", name), which a parser fills
			// only when namespace-aware.
			mSAXParserFactory.setNamespaceAware(true);
			SAXParser parser = mSAXParserFactory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			try {
				// Turning off external entities keeps declarations in material.xml from pulling
				// other files into the parse.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException unsupported) {
				// the parser does not offer these features: keep its defaults
			}
			xmlReader.setContentHandler(this.handler);

			Logger.debug(TAG, "parse material.xml");
			xmlReader.parse(new InputSource(new FileInputStream(this.book.getUri().getPath()+ "/material.xml")));
		} catch (Exception error) {
			Logger.warning(TAG, "Material() -> " + error.toString());
			for (StackTraceElement element : error.getStackTrace()) {
				Logger.warning(TAG, "    " + element.toString());
			}
		}
	}

	public ContentProduct getBook() {
		return this.book;
	}

	/**
	 * Only an index at or past the end returns null; a negative index reaches ArrayList.get and
	 * throws.
	 */
	public Page getPage(int index) {
		if (this.pages.size() > index) {
			return this.pages.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Returns a new array on each call, so changing it does not touch the page list.
	 */
	public Page[] getPages() {
		return this.pages.toArray(new Page[this.pages.size()]);
	}

	public String getTitle() {
		return this.title;
	}
	
	public String getSubtitle() {
	    return this.subtitle;
	}

}
