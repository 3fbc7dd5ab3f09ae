/*
 * Converts a small markup string into styled text. The constructor wraps the string in a root
 * element when needed and creates a SAX parser. parse feeds the string to this handler: its
 * characters callback appends whitespace-collapsed text to result, while each jump element gets a
 * JumpTagHandler that writes spans into the same builder. On a SAX error the text gathered so far
 * is returned.
 */
package com.torvavel.cdservice.utils.html;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TagHandlerFactory extends DefaultHandler {

    private SpannableStringBuilder result;

    private String xml;

    private Context context;

    private SAXParser parser;

    private TagHandler currentHandler;

    public TagHandlerFactory(Context context, String xml) {
        this.context = context;
        // If parser creation fails the exception is only printed, leaving parser null, so parse
        // would throw NullPointerException.
        this.xml = new String(xml);
        // E.g. "hi" becomes "<xml>hi</xml>"; input that already starts with < and ends with > is
        // left as is, so it must have a single root element.
        if ((!this.xml.startsWith("<")) || (!this.xml.endsWith(">"))) {
            this.xml = ("<xml>" + this.xml);
            this.xml += "</xml>";
        }
        result = new SpannableStringBuilder();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    public SpannableStringBuilder parse() {
        try {
            parser.parse(new ByteArrayInputStream(xml.getBytes()), this);
        } catch (SAXException e) {
            // 解析出错时返回已解析出的内容
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // 不加载外部实体
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // Runs of spaces and newlines collapse to one space, checked against the last char of this
        // chunk or of result, so runs split across callbacks collapse too. Leading whitespace of
        // the whole text is dropped. E.g. result "a" plus "  b\n\nc" appends " b c". Tabs and
        // carriage returns are kept.
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < length; i++) {
            c = chars[start + i];
            if ((c == ' ') || (c == '\n')) {
                char pre = 0;
                int sb_len = sb.length();
                if (sb_len == 0) {
                    int result_len = result.length();
                    if (result_len == 0) {
                        pre = '\n';
                    } else {
                        pre = result.charAt(result_len - 1);
                    }
                } else {
                    pre = sb.charAt(sb_len - 1);
                }
                if ((pre != ' ') && (pre != '\n')) {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }
        result.append(sb);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Only jump elements, matched case-insensitively, get a handler; others, including the xml
        // wrapper, contribute text alone.
        if ("jump".equalsIgnoreCase(qName)) {
            currentHandler = new JumpTagHandler(context, result);
            currentHandler.handleStartTag(qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Ignores end tags seen before any jump start.
        if (currentHandler == null) {
            return;
        }
        if ("jump".equalsIgnoreCase(qName)) {
            if (currentHandler instanceof JumpTagHandler) {
                currentHandler.handleEndTag(qName);
            }
        }
    }
}
