/*
 * Loads the upcoming-events list through ListLoadingActivity and shows it with EventsListAdapter.
 * The loaded node becomes an EventsData, and each VenueEvent in it becomes an EventRow handed to
 * the adapter. A tapped event row opens either EventDetailActivity or a WebActivity page,
 * depending on the event's detail type.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;

/**
 * Upcoming events list loading activity.
 */
public class EventsListActivity extends ListLoadingActivity<EventRow> implements ImageCache.ImageCacheListener, View.OnClickListener
{

    private EventsData data;

    @Override
    protected int getLayoutId() {
        return R.layout.events_list_activity;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.twitter;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new EventsData(node);
    }

    @Override
    protected void populate() 
    {
        ArrayList<EventRow> rows = new ArrayList<EventRow>();

        // EventsData is iterated directly, and each event becomes one row in the same order.
        for (VenueEvent event : this.data) {
            rows.add(new EventRow(event));
        }

        // setItems replaces the adapter's rows, and invalidateViews makes rows already on screen
        // redraw with the new items.
        listAdapter.setItems(rows);

        list.invalidateViews();
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle("UPCOMING EVENTS");
    }

    @Override
    protected ArrayListAdapter<EventRow> getAdapter()
    {
        // The activity is passed as the image-cache listener, but its onImageRetreived callback
        // does nothing.
        return new EventsListAdapter(this, mainHandler, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
    {
        // A position with no row is ignored.
        EventRow row = listAdapter.itemAtIndex(position);
        
        if (row == null) {
            return;
        }
        
        VenueEvent event = row.event;

        switch (row.type) {
        case EVENT:
        case SIMPLE_EVENT:
            {
                // a native event opens its detail page, a web event its web page
                if (event.detail_type != VenueEvent.DetailType.WEB) {
                    super.startActivity(EventDetailActivity.createIntent(this, event.id));
                    break;
                }
                // Web events open their URL with the web analytics label, the event id as minor
                // label and the event title as page title.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Web activity extra url", event.url);
                intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_event_detail_web));
                intent.putExtra("Web activity extra analytics minor res", event.id);
                intent.putExtra("Web activity extra title", event.title);
                super.startActivity(intent);
                break;
            }
        default:
            break;
        }

    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }


    /**
     * Static helper not used by this class. It wraps the tweet in a TweetData for the intent and
     * passes null hashtags on as an empty string.
     */
    public static void openTweet(Context context, Tweet tweet, String hashtags) {
        Intent intent = new Intent(context, TweetActivity.class);
        TweetData tweetData = new TweetData(tweet);
        intent.putExtra("Tweet activity extra tweet", tweetData);
        intent.putExtra("Tweet activity extra hashtags", hashtags == null ? "" : hashtags);
        context.startActivity(intent);
    }


    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_event_calendar;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_EVENTS_LIST;
    }
    
    @Override
    public void onImageRetreived(String key, Bitmap bm, Object data) {}

    @Override
    protected boolean usesRefreshButton() {
        // This list shows the refresh button, unlike EventDetailActivity.
        return true;
    }
}
