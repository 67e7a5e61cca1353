/*
 * Parses XML with the platform pull parser into a Node tree, using two stacks: one of open
 * elements and one of text buffers, pushed and popped together at each start and end tag. Text
 * events append to the innermost open element's buffer. On that element's end tag the buffer is
 * trimmed and set as its text. Any failure is logged and returned as null, so callers get either a
 * full tree or null.
 */
package com.belravel.common.android.xml;

import android.util.Xml;

import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Parses XML documents into {@link Node} trees.
 */
public class NodeFactory {

    /** the root element of the document, or null when the bytes are not XML */
    public static Node nodeFromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        return nodeFromStream(new ByteArrayInputStream(data));
    }

    public static Node nodeFromString(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            // Java requires every platform to support UTF-8, so this catch exists only because the
            // exception is checked.
            return nodeFromBytes(xml.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    public static Node nodeFromStream(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding makes the parser work out the encoding from the XML declaration or
            // the byte order mark.
            parser.setInput(in, null);
            ArrayDeque<Node> stack = new ArrayDeque<>();
            ArrayDeque<StringBuilder> texts = new ArrayDeque<>();
            Node root = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    Node node = new Node(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // Only the first top-level element becomes the root.
                    if (!stack.isEmpty()) {
                        stack.peek().addChild(node);
                    } else if (root == null) {
                        root = node;
                    }
                    stack.push(node);
                    texts.push(new StringBuilder());
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                        || event == XmlPullParser.ENTITY_REF) {
                    // Text either side of a child element is concatenated, so <a>x<b/>y</a> gives
                    // a the text "xy"; whitespace-only text between elements trims to "".
                    if (!texts.isEmpty() && parser.getText() != null) {
                        texts.peek().append(parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    Node node = stack.pop();
                    node.setText(texts.pop().toString().trim());
                }
                // nextToken, unlike next, reports CDSECT and ENTITY_REF as separate events, which
                // is why both are appended above; comments and processing instructions fall
                // through and are skipped.
                event = parser.nextToken();
            }
            return root;
        } catch (Exception e) {
            DLog.e("NodeFactory", "Could not parse XML: " + e.getMessage());
            return null;
        }
    }
}
