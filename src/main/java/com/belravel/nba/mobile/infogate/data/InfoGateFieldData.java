/*
 * Gson model of one info gate field. Simple fields store their value under key, while composite
 * ones spread it over the profile keys named in keys. The getters return empty values in place of
 * null for type, options, segments and hiddenKeyList. The other values are left as parsed, so
 * nullable wrappers such as editable or inverted can mean "not set", which is different from
 * false.
 */
package com.belravel.nba.mobile.infogate.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of an info gate page (gson):
 * <pre>
 * {"type": "username|dropdown|checkbox|seating|address|image|phone|date|optInBox|rawText",
 *  "key", "title", "titleHtml", "iconUrl", "editable", "checked", "inverted", "mandatory",
 *  "valueFormat", "readSegment", "writeSegment", "hiddenKeyList": [], "defaultCountry", "keys": {"country", "street1", "street2", "state", "city", "zip", "section",
 *  "row", "seat"}, "options": [{"name", "value"}],
 *  "validation": {"regex", "errorTitle", "errorMessage", "maxFileSize", "maxHeight", "maxWidth",
 *                 "booleanValue", "minAge", "allowedCountries": {"elements": []},
 *                 "allowedStates": {"elements": []}}}
 * </pre>
 */
public class InfoGateFieldData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String type = "";
	private String key;
	private String title;
	private String titleHtml;
	private String iconUrl;
	/**
	 * A Boolean, so absence (null) stays distinct from false, and callers must handle null.
	 */
	private Boolean editable;
	/**
	 * A primitive, so an absent value reads as false.
	 */
	private boolean checked;
	private Boolean inverted;
	private boolean mandatory;
	private String valueFormat;
	private Key keys;
	private ArrayList<Option> options = new ArrayList<>();
	private Validation validation;
	private String readSegment = "";
	private String writeSegment = "";
	private ArrayList<String> hiddenKeyList = new ArrayList<>();
	private String defaultCountry;

	/**
	 * A null type becomes "", so comparisons on it need no null check.
	 */
	public String getType() { return type == null ? "" : type; }

	public String getKey() { return key; }

	public String getTitle() { return title; }

	public String getTitleHtml() { return titleHtml; }

	public String getIconUrl() { return iconUrl; }

	public Boolean getEditable() { return editable; }

	public boolean getChecked() { return checked; }

	public Boolean getInverted() { return inverted; }

	public boolean getMandatory() { return mandatory; }

	public String getValueFormat() { return valueFormat; }

	public Key getKeys() { return keys; }

	/**
	 * When options is null, each call returns a fresh empty list, so items added to that list are
	 * not kept.
	 */
	public ArrayList<Option> getOptions() { return options == null ? new ArrayList<Option>() : options; }

	public Validation getValidation() { return validation; }

	/** The profile segment that the field's value is read from, and the one it is saved to. */
	public String getReadSegment() { return readSegment == null ? "" : readSegment; }

	public String getWriteSegment() { return writeSegment == null ? "" : writeSegment; }

	/** Keys (or address part names) whose rows are built but hidden. */
	public List<String> getHiddenKeyList() { return hiddenKeyList == null ? new ArrayList<String>() : hiddenKeyList; }

	public String getDefaultCountry() { return defaultCountry; }

	/** The profile keys that a composite field (address, seating) writes. */
	public static class Key implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Each part is null when the JSON leaves it out.
		 */
		private String country, street1, street2, state, city, zip, section, row, seat;

		public String getCountry() { return country; }

		public String getStreet1() { return street1; }

		public String getStreet2() { return street2; }

		public String getState() { return state; }

		public String getCity() { return city; }

		public String getZip() { return zip; }

		public String getSection() { return section; }

		public String getRow() { return row; }

		public String getSeat() { return seat; }

		/** Every profile key named here. */
		public List<String> all()
		{
			// Collects the parts in a fixed order (country, street1, street2, state, city, zip,
			// section, row, seat), skipping null and empty ones; duplicates stay. With only
			// country "c" and zip "z" set, the result is ["c", "z"].
			List<String> list = new ArrayList<>();
			for (String k : new String[]{country, street1, street2, state, city, zip, section, row, seat})
			{
				if (k != null && !k.isEmpty()) { list.add(k); }
			}
			return list;
		}
	}

	public static class Option implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String name;
		private String value;

		public String getName() { return name; }

		public String getValue() { return value; }

		/**
		 * Shows the option by name, so widgets that render items through toString display the
		 * name, not the stored value.
		 */
		@Override
		public String toString() { return name; }
	}

	public static class Validation implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String regex;
		private String errorTitle;
		private String errorMessage;
		/**
		 * These Integer wrappers stay null when absent, while minAge is a primitive and reads 0.
		 */
		private Integer maxFileSize;
		private Integer maxHeight;
		private Integer maxWidth;
		private Boolean booleanValue;
		private int minAge;
		/**
		 * Each stays null when the validation has no such list.
		 */
		private Elements allowedCountries;
		private Elements allowedStates;

		public String getRegex() { return regex; }

		public String getErrorTitle() { return errorTitle; }

		public String getErrorMessage() { return errorMessage; }

		public Integer getMaxFileSize() { return maxFileSize; }

		public Integer getMaxHeight() { return maxHeight; }

		public Integer getMaxWidth() { return maxWidth; }

		public Boolean getBooleanValue() { return booleanValue; }

		public int getMinAge() { return minAge; }

		public Elements getAllowedCountries() { return allowedCountries; }

		public Elements getAllowedStates() { return allowedStates; }
	}

	public static class Elements implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The list is live, so callers that change it change this object.
		 */
		private ArrayList<String> elements = new ArrayList<>();

		public List<String> getElements() { return elements; }
	}
}
