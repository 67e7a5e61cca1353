/*
 * Renders EventRow items for the events list. Both row types use the same no-image layout with a
 * date widget, a date/time line and a title. View type is the row type's ordinal and the count is
 * the number of Type values, so recycled views are reused only within their type. Only EVENT and
 * SIMPLE_EVENT rows are clickable.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nhl.sabres.R;

public class EventsListAdapter extends ArrayListAdapter<EventRow> {
    private Handler handler;
    private ImageCache.ImageCacheListener listener;

    public EventsListAdapter(Context context, Handler handler, ImageCache.ImageCacheListener listener)
    {
        super(context);

        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected View getView(View convertView, EventRow row, int pos)
    {
        // Both branches return the same view, so every row type uses the simple-event layout.
        switch (row.type) {
        case SIMPLE_EVENT:
            return getSimpleEventView(convertView, row);
        default:
            return getSimpleEventView(convertView, row);
        }
    }

    private View getSimpleEventView(View convertView, EventRow row)
    {
        View view = null;
        if (convertView == null) {
            // A new view is inflated only when there is no recycled view; otherwise the recycled
            // one is refilled.
            view = inflate.inflate(R.layout.event_item_view_no_image, null);
        } else {
            view = convertView;
        }

        View dateWidget = view.findViewById(R.id.date_widget);
        format.formatTextView(dateWidget, com.belrelia.app.R.id.month, row.event.month_short);
        format.formatTextView(dateWidget, com.belrelia.app.R.id.day, row.event.day);
        format.formatTextView(view, R.id.event_item_date, row.event.date_formatted);
        format.formatTextView(view, R.id.event_item_date, row.event.show_time ? row.event.time_formatted : "");
        format.formatTextView(view, R.id.event_item_title, row.event.title);

        // The event id is stored as the view's tag.
        view.setTag(row.event.id);
        return view;
    }

    @Override
    public int getItemViewType(EventRow row) {
        // The ordinal stays below getViewTypeCount, since that count is the number of Type values.
        return row.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return EventRow.Type.values().length;
    }

    @Override
    public boolean isEnabled(EventRow row) {
        switch (row.type) {
        case SIMPLE_EVENT:
        case EVENT:
            return true;
        default:
            return false;
        }
    }
}
