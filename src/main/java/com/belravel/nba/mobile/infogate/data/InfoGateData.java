/*
 * Gson model of an info gate, in which each page holds display metadata, a header and the fields
 * to fill. The getters mostly pass fields through. getSegment and Meta.getStyle replace null with
 * a default, so callers need no null check.
 */
package com.belravel.nba.mobile.infogate.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An info gate: the profile form a feature asks the signed-in user to fill before it opens. Read
 * with gson from the info gate JSON:
 * <pre>
 * {"segment": "USER",
 *  "pages": [{"meta": {"title", "style", "backgroundImgUrl", "skip", "termsAndConditionsURL",
 *                      "termsAndConditionsLabel", "termsAndConditionsHtml"},
 *             "header": {"title", "subTitle"},
 *             "fields": [ InfoGateFieldData... ]}]}
 * </pre>
 * The entered values are saved in the profile segment {@code segment} ("USER" when absent).
 */
public class InfoGateData implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String segment;
	private ArrayList<Page> pages = new ArrayList<>();

	public String getSegment()
	{
		// An empty string counts as a missing segment, so both give "USER".
		return segment == null || segment.isEmpty() ? "USER" : segment;
	}

	public List<Page> getPages()
	{
		// Returns the live list, so changes made by the caller affect this object.
		return pages;
	}

	@Override
	public String toString()
	{
		// Reports only the page count, which is 0 when pages is null.
		return "InfoGateData{segment=" + getSegment() + ", pages=" + (pages == null ? 0 : pages.size()) + "}";
	}

	public static class Page implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Meta and header stay null when the page JSON leaves them out.
		 */
		private Meta meta;
		private Header header;
		private ArrayList<InfoGateFieldData> fields = new ArrayList<>();

		public Meta getMeta() { return meta; }

		public Header getHeader() { return header; }

		public List<InfoGateFieldData> getFields() { return fields; }

		public static class Meta implements Serializable
		{
			private static final long serialVersionUID = 1L;

			private String title;
			private String style = "";
			private String backgroundImgUrl;
			/**
			 * Absent in the JSON means false.
			 */
			private boolean skip;
			private String termsAndConditionsURL;
			private String termsAndConditionsLabel;
			private String termsAndConditionsHtml;

			public String getTitle() { return title; }

			/**
			 * A null style becomes "" for callers.
			 */
			public String getStyle() { return style == null ? "" : style; }

			public String getBackgroundImgUrl() { return backgroundImgUrl; }

			public boolean getSkip() { return skip; }

			public String getTermsAndConditionsURL() { return termsAndConditionsURL; }

			public String getTermsAndConditionsLabel() { return termsAndConditionsLabel; }

			public String getTermsAndConditionsHtml() { return termsAndConditionsHtml; }
		}

		public static class Header implements Serializable
		{
			private static final long serialVersionUID = 1L;

			private String title;
			private String subTitle;

			public String getTitle() { return title; }

			public String getSubTitle() { return subTitle; }
		}
	}
}
