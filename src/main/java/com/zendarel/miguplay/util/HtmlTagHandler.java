package com.zendarel.miguplay.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the &lt;customfont&gt; tag that HtmlUtil.format makes of &lt;font&gt;: its "color"
 * (#RRGGBB, #AARRGGBB or a colour name) colours the text and its "size" (in dp) sizes it.
 * The tag handler gets no attributes from Html, so on its first call (the html root, which Html
 * leaves to the handler) it puts itself between the parser and Html's content handler and keeps
 * the attributes of each customfont start tag (a customfont at the very start is read from the
 * parser itself).
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final String TAG_FONT = "customfont";

    private final Deque<Mark> marks = new ArrayDeque<>();
    private Attributes lastFontAttributes;
    private boolean installed;

    private static class Mark {
        final int start;
        final String color;
        final String size;

        Mark(int start, String color, String size) {
            this.start = start;
            this.color = color;
            this.size = size;
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!installed) {
            installed = true;
            final ContentHandler target = xmlReader.getContentHandler();
            if (target != null) {
                xmlReader.setContentHandler(new AttributeKeeper(target));
            }
        }
        if (!TAG_FONT.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            Attributes atts = lastFontAttributes;
            lastFontAttributes = null;
            if (atts == null) {
                atts = parserAttributes(xmlReader);
            }
            marks.push(new Mark(output.length(),
                    atts == null ? null : atts.getValue("color"),
                    atts == null ? null : atts.getValue("size")));
        } else {
            Mark mark = marks.poll();
            if (mark == null) {
                return;
            }
            int end = output.length();
            if (mark.start >= end) {
                return;
            }
            if (mark.color != null) {
                try {
                    output.setSpan(new ForegroundColorSpan(Color.parseColor(mark.color.trim())),
                            mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    L.e("HtmlTagHandler", "color " + mark.color);
                }
            }
            if (mark.size != null) {
                String digits = mark.size.replaceAll("[^0-9]", "");
                if (digits.length() > 0) {
                    output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(digits), true),
                            mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * When the text starts with a customfont tag, that tag's start went by before the handler was
     * called. Its attributes are then read from the parser's element being opened (HTML's parser
     * keeps it in the field theNewElement); null where that cannot be read.
     */
    private static Attributes parserAttributes(XMLReader xmlReader) {
        try {
            Field field = xmlReader.getClass().getDeclaredField("theNewElement");
            field.setAccessible(true);
            Object element = field.get(xmlReader);
            if (element == null) {
                return null;
            }
            Method atts = element.getClass().getMethod("atts");
            atts.setAccessible(true);
            return (Attributes) atts.invoke(element);
        } catch (Exception e) {
            L.e("HtmlTagHandler", "attributes not readable: " + e);
            return null;
        }
    }

    /** Passes every event on to Html's handler, keeping a copy of customfont attributes. */
    private class AttributeKeeper implements ContentHandler {
        private final ContentHandler target;

        AttributeKeeper(ContentHandler target) {
            this.target = target;
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            target.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            target.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            target.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            target.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            target.endPrefixMapping(prefix);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (TAG_FONT.equalsIgnoreCase(localName)) {
                lastFontAttributes = new AttributesImpl(atts);
            }
            target.startElement(uri, localName, qName, atts);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            target.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            target.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            target.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target0, String data) throws SAXException {
            target.processingInstruction(target0, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            target.skippedEntity(name);
        }
    }
}
