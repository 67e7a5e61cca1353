/*
 * Frame layout that shows a date as a short month name above or beside its day of month. Every
 * constructor inflates the same layout into itself and binds the two text views, so setDate can be
 * called on any instance.
 */
package com.belravel.nba.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateWidget extends FrameLayout {

    @BindView(R.id.day) public TextView mDay;
    @BindView(R.id.month) public TextView mMonth;

    public DateWidget(final Context context) {
        super(context);
        init();
    }

    public DateWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateWidget(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated views as children, and ButterKnife.bind
        // must follow because it finds R.id.day and R.id.month among them.
        inflate(getContext(), com.belravel.nhl.sabres.R.layout.date_widget_team_color, this);
        ButterKnife.bind(this);
    }

    /**
     * Locale.US keeps English month abbreviations on any device, and "d" has no leading zero, so
     * the seventh day of the third month shows "Mar" and "7".
     */
    public void setDate(final Date date) {
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM", Locale.US);
        mMonth.setText(monthFormatter.format(date));
        SimpleDateFormat dayFormatter = new SimpleDateFormat("d", Locale.US);
        mDay.setText(dayFormatter.format(date));
    }
}
