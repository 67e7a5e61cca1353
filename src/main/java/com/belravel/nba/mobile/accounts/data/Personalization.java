/*
 * Parses one personalization flow and its slides in document order; getFirstSlide and
 * getSlideByName look slides up by name in that list.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A personalization flow from the personalizations config:
 * {@code <Personalization Id="Onboarding" FirstSlide="teams"><Slide Name="teams" .../>...</Personalization>}.
 * Without a FirstSlide attribute the first slide listed is the first one shown.
 */
public class Personalization implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String firstSlideName;
	private final ArrayList<Slide> slides = new ArrayList<>();

	public Personalization(Node node)
	{
		id = node.getAttributeWithName("Id");
		firstSlideName = node.getAttributeWithName("FirstSlide");
		for (Node slideNode : node.getChildrenWithName("Slide"))
		{
			slides.add(new Slide(slideNode));
		}
	}

	public String getId()
	{
		return id;
	}

	public ArrayList<Slide> getSlides()
	{
		return slides;
	}

	public Slide getFirstSlide()
	{
		// Example: FirstSlide="players" with no slide of that name falls back to the first slide
		// listed; with no slides the result is null.
		Slide named = getSlideByName(firstSlideName);
		if (named != null) { return named; }
		return slides.isEmpty() ? null : slides.get(0);
	}

	public Slide getSlideByName(String name)
	{
		// A null name finds nothing.
		if (name == null) { return null; }
		for (Slide slide : slides)
		{
			// Exact, case-sensitive match; when a name is repeated, the first slide with it wins.
			if (name.equals(slide.getName())) { return slide; }
		}
		return null;
	}
}
