/*
 * Parses one personalization slide from its node: its name and next link, its texts, and the
 * segment and key its answers are stored under. It also reads the choice mode and the options, in
 * document order.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a personalization flow: a question whose chosen options are saved in a profile
 * segment under a key.
 * {@code <Slide Name="teams" Next="players" Segment="USER" Key="favorite_teams" Multiple="true">
 * <Title/><Description/><ImageUrl/><Options><Option Value="..">Label</Option>...</Options></Slide>}
 */
public class Slide implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String nextSlide;
	private final String title;
	private final String description;
	private final String imageUrl;
	private final String segment;
	private final String key;
	private final boolean multipleChoice;
	/**
	 * Filled once in the constructor; getOptions returns this same list.
	 */
	private final ArrayList<Option> options = new ArrayList<>();

	public static class Option implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String label;
		public String value;

		@Override
		public String toString()
		{
			// Returns the label so widgets that render with toString show it.
			return label;
		}
	}

	public Slide(Node node)
	{
		// Personalization matches FirstSlide and name lookups against this value.
		name = node.getAttributeWithName("Name");
		String next = node.getAttributeWithName("Next");
		// An empty Next becomes null, so callers test a single value for the last slide.
		nextSlide = TextUtils.isEmpty(next) ? null : next;
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Description");
		imageUrl = node.getTextForChild("ImageUrl");
		segment = node.getAttributeWithName("Segment");
		key = node.getAttributeWithName("Key");
		// Multiple marks whether several options may be chosen.
		multipleChoice = node.getBooleanAttributeWithName("Multiple");
		for (Node optionNode : node.getChildWithName("Options").getChildrenWithName("Option"))
		{
			Option option = new Option();
			option.label = optionNode.getText();
			option.value = optionNode.getAttributeWithName("Value");
			// An option without a Value uses its label, e.g. <Option>Red</Option> gets the value
			// "Red".
			if (TextUtils.isEmpty(option.value)) { option.value = option.label; }
			options.add(option);
		}
	}

	public String getName() { return name; }

	public String getNextSlide() { return nextSlide; }

	public String getTitle() { return title; }

	public String getDescription() { return description; }

	public String getImageUrl() { return imageUrl; }

	public String getSegment() { return segment; }

	public String getKey() { return key; }

	public boolean isMultipleChoice() { return multipleChoice; }

	public ArrayList<Option> getOptions() { return options; }
}
