package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator dots: one dot per page, the current page's dot in the selected color.
 */
public class PageControl extends View
{
	private int numberOfDots;
	private int selected;
	private int selectedColor = Color.WHITE;
	private int unselectedColor = Color.GRAY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageControl(Context context)
	{
		super(context);
	}

	public PageControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PageControl(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setNumberOfDots(int numberOfDots)
	{
		this.numberOfDots = numberOfDots;
		invalidate();
	}

	public void setSelected(int position)
	{
		this.selected = position;
		invalidate();
	}

	public void updateStyling(int selectedColor, int unselectedColor)
	{
		this.selectedColor = selectedColor;
		this.unselectedColor = unselectedColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (numberOfDots <= 0) { return; }
		float radius = getHeight() / 4f;
		float spacing = radius * 4;
		float start = (getWidth() - spacing * (numberOfDots - 1)) / 2f;
		for (int i = 0; i < numberOfDots; i++)
		{
			paint.setColor(i == selected ? selectedColor : unselectedColor);
			canvas.drawCircle(start + i * spacing, getHeight() / 2f, radius, paint);
		}
	}
}
