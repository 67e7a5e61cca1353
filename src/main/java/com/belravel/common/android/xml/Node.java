/*
 * Represents a parsed XML element as a tree: NodeFactory sets the name, attributes and text and
 * links children with addChild, which also sets each child's parent. Lookups search direct
 * children only, by exact, case-sensitive name, and return a fresh empty Node or "" when nothing
 * matches, so a chain such as getChildWithName("a").getTextForChild("b") never meets null. The
 * typed getters read text or attributes through the shared parseBoolean and parseInt helpers.
 */
package com.belravel.common.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of an XML document: name, attributes, text and child elements.
 * Lookups of missing children, texts and attributes answer an empty Node or "" (never null),
 * so that lookups can be chained.
 */
public class Node implements Serializable {

    private static final long serialVersionUID = -2460437285616032425L;

    private String name = "";
    private String text = "";
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    private final ArrayList<Node> children = new ArrayList<>();
    /**
     * Only addChild sets this, so a root node, or a node added straight through getChildren, has a
     * null parent.
     */
    private Node parent;

    public Node() {
    }

    public Node(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String key, String value) {
        // A null value can be stored here; getAttributeWithName then returns "", while
        // hasAttributeWithName still reports the key.
        attributes.put(key, value);
    }

    public List<Node> getChildren() {
        return children;
    }

    public void addChild(Node child) {
        child.parent = this;
        children.add(child);
    }

    public Node getParent() {
        return parent;
    }

    /** the first child element with this name, or an empty Node */
    public Node getChildWithName(String childName) {
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        // A new, unattached Node is returned on each miss, so changes made to it never reach the
        // tree.
        return new Node();
    }

    /** all child elements with this name, in document order */
    public ArrayList<Node> getChildrenWithName(String childName) {
        ArrayList<Node> result = new ArrayList<>();
        for (Node child : children) {
            if (child.name.equals(childName)) {
                result.add(child);
            }
        }
        return result;
    }

    public boolean hasChildWithName(String childName) {
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return true;
            }
        }
        return false;
    }

    /** the text of the first child with this name, or "" */
    public String getTextForChild(String childName) {
        return getChildWithName(childName).text;
    }

    /** "true" (any case) or "1" in the child's text */
    public boolean getBooleanChildWithName(String childName) {
        // A missing child has empty text, which parses as false.
        return parseBoolean(getTextForChild(childName));
    }

    public int getIntChildWithName(String childName, int defaultValue) {
        return parseInt(getTextForChild(childName), defaultValue);
    }

    public boolean hasAttributeWithName(String attributeName) {
        return attributes.containsKey(attributeName);
    }

    /** the attribute's value, or "" */
    public String getAttributeWithName(String attributeName) {
        String value = attributes.get(attributeName);
        return value == null ? "" : value;
    }

    /** "true" (any case) or "1" in the attribute */
    public boolean getBooleanAttributeWithName(String attributeName) {
        return parseBoolean(getAttributeWithName(attributeName));
    }

    public boolean getBooleanAttributeWithName(String attributeName, boolean defaultValue) {
        // The default applies only when the attribute is absent; a present but unreadable value
        // such as "maybe" gives false, not the default.
        return hasAttributeWithName(attributeName) ? getBooleanAttributeWithName(attributeName) : defaultValue;
    }

    public int getIntAttributeWithName(String attributeName, int defaultValue) {
        // Missing and non-numeric values both give the default; spaces are trimmed first, so " 12
        // " gives 12.
        return parseInt(getAttributeWithName(attributeName), defaultValue);
    }

    private static boolean parseBoolean(String value) {
        String v = value.trim();
        // "yes" in any case also counts as true; everything else, including "0" and "", is false.
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes");
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // Numbers outside the int range also throw NumberFormatException and fall back to the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        // Text is shown only for nodes without children; for other nodes the child count is shown
        // instead.
        return "<" + name + " " + attributes + (children.isEmpty() ? ">" + text : "> (" + children.size() + " children)");
    }
}
