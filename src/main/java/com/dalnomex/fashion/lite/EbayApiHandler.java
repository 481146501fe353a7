/*
 * A SAX handler copies the text of selected elements into the shared static maps in Var and into
 * four pagination fields. startElement gives each tracked element an empty StringBuilder and sets
 * a flag on item or paginationOutput. characters appends text only while a flag is set, and
 * endElement stores the collected text under the current item number and resets the builder.
 * Numbering starts from Var.ebayno and is written back after each item, so maps filled by
 * successive parses keep earlier entries.
 */
package com.dalnomex.fashion.lite;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extracts item data from the eBay search response into the shared maps in Var,
 * keyed by item number, and keeps the pagination values.
 */
public class EbayApiHandler extends DefaultHandler {
	
	//Used to get data between tags
	StringBuilder sb = null;
	/**
	 * Set between the start and end of item and of paginationOutput; while either is true,
	 * characters appends text to sb.
	 */
	boolean itemStore = false;
	boolean pageStore = false;
	boolean searchResult = false;
	
	// Pagination values parsed from the ebay api call.
    String totalPages;
    String pageNumber;
    String totalEntries;
    String entriesPerPage;
    
    /**
     * The starting key is taken from Var.ebayno when the handler is created; if a previous parse
     * ended at 20, this response's first item is stored under 20 and its second under 21.
     */
    int itemNo = Var.ebayno;
    
    EbayApiHandler() {}
    
    public void startDocument() throws SAXException {}

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

    	// Each tracked element replaces sb with an empty builder, dropping text collected since
    	// the previous one, such as whitespace between tags.
    	try {
			if(localName.equals("item")){
				sb = new StringBuilder("");
				itemStore = true;
			}
			if (localName.equals("title")){
				sb = new StringBuilder("");
			}
			if (localName.equals("galleryURL")){
				sb = new StringBuilder("");
			}
			if (localName.equals("viewItemURL")){
				sb = new StringBuilder("");
			}
			if (localName.equals("shippingServiceCost")){
				sb = new StringBuilder("");
			}
			if(localName.equals("currentPrice")){
				sb = new StringBuilder("");
			}
			if(localName.equals("convertedCurrentPrice")){
				sb = new StringBuilder("");
			}
			if(localName.equals("bidCount")){
				sb = new StringBuilder("");
			}
	
			if(localName.equals("paginationOutput")){
				sb = new StringBuilder("");
				pageStore = true;
			}
			if(localName.equals("pageNumber")){
				sb = new StringBuilder("");
			}
			else if(localName.equals("entriesPerPage")){
				sb = new StringBuilder("");
			}
			else if(localName.equals("totalPages")){
				sb = new StringBuilder("");
			}
			else if(localName.equals("totalEntries")){
				sb = new StringBuilder("");
			}
		} catch (Exception e) {}
    }

    /**
     * sb is non-null whenever a flag is set, because the elements that set the flags also create
     * the builder.
     */
    public void characters(char ch[], int start, int length) {
    	
    	if (itemStore || pageStore) {
    		String theString = new String(ch, start, length);
    		sb.append(theString);
    	}
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
    	
		// Inside an item, each field is stored under itemNo and the method returns, so the
		// item-end check below is not reached for that element.
		if (itemStore) {
			if (localName.equals("title")) {
				Var.title.put(itemNo, ((sb.toString() != null) ? sb.toString() : ""));
				sb = new StringBuilder("");
				return;
			}
	    	else if (localName.equals("galleryURL")){
				Var.galleryURL.put(itemNo, ((sb.toString() != null) ? sb.toString() : ""));
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("viewItemURL")){
				Var.viewItemURL.put(itemNo, ((sb.toString() != null) ? sb.toString() : ""));
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("shippingServiceCost")){
				Var.shippingServiceCost.put(itemNo, ((sb.toString() != null) ? sb.toString() : "0"));
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("currentPrice")){
				Var.currentPrice.put(itemNo, ((sb.toString() != null) ? sb.toString() : "0"));
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("convertedCurrentPrice")){
				Var.convertedCurrentPrice.put(itemNo, ((sb.toString() != null) ? sb.toString() : "0"));
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("bidCount")){
				Var.bidCount.put(itemNo, ((sb.toString() != null) ? sb.toString() : ""));
				sb = new StringBuilder("");
				return;
			}
		}
		// Closing an item moves to the next key and saves it to Var.ebayno, so a later handler
		// continues the numbering.
		if (localName.equals("item")){
			itemNo++;
			Var.ebayno = itemNo;
			itemStore = false;
		}
		// Pagination values stay as raw text in this handler's fields and are not written to Var.
		if (pageStore) {
			if (localName.equals("pageNumber")) {
				pageNumber = (sb.toString() != null) ? sb.toString() : "0";
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("entriesPerPage")) {
				entriesPerPage = (sb.toString() != null) ? sb.toString() : "0";
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("totalPages")) {
				totalPages = (sb.toString() != null) ? sb.toString() : "0";
				sb = new StringBuilder("");
				return;
			}
			else if (localName.equals("totalEntries")) {
				totalEntries = (sb.toString() != null) ? sb.toString() : "0";
				sb = new StringBuilder("");
				return;
			}
		}
		if (localName.equals("paginationOutput")){
			pageStore = false;
		}
    }

    public void endDocument() throws SAXException {}
    
    /**
     * These getters return the shared maps in Var themselves, so their contents include items from
     * earlier parses too.
     */
    HashMap<Integer, String> getTitle() {
        return Var.title;		
    }

    HashMap<Integer, String> getGalleryURL() {
        return Var.galleryURL;
    }
    
    HashMap<Integer, String> getViewItemURL() {
        return Var.viewItemURL;
    }
    
    HashMap<Integer, String> getShippingServiceCost() {
        return Var.shippingServiceCost;
    }
    HashMap<Integer, String> getCurrentPrice() {
        return Var.currentPrice;
    }
    HashMap<Integer, String> getConvertedCurrentPrice() {
        return Var.convertedCurrentPrice;
    }
    HashMap<Integer, String> getBidCount() {
        return Var.bidCount;
    }
}
