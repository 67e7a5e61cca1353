/*
 * Binds EventDetailActivity's view fields to the views of its inflated layout and clears them
 * again. The one-argument constructor looks views up from the activity window's decor view, so the
 * layout must already be set. Each lookup requires a view with that id and type, and a missing
 * view stops binding with an exception naming the field. unbind nulls the same fields and works
 * once per binding.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelia.app.R;

public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  public EventDetailActivity_ViewBinding(EventDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
    this.target = target;

    // The descriptive string is used only in the exception message when the view is missing or has
    // the wrong type.
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImageView'", ImageView.class);
    target.eventShareButton = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_share_button, "field 'eventShareButton'", ImageView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_title, "field 'mEventTitle'", TextView.class);
    target.eventDay = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_date_day, "field 'eventDay'", TextView.class);
    target.eventMonth = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_date_month, "field 'eventMonth'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_date_time, "field 'eventTime'", TextView.class);
    target.descriptionScrollView = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.scroll_view, "field 'descriptionScrollView'", ScrollView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_description, "field 'mEventDescription'", TextView.class);
    target.eventDescriptionHtml = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_description_html, "field 'eventDescriptionHtml'", WebView.class);
    target.eventState = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_state, "field 'eventState'", TextView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.buttons_container, "field 'buttonsContainer'", ViewGroup.class);
    // Bound as a plain View with no type check, because the field is declared as View.
    target.pushContainer = Utils.findRequiredView(source, com.belravel.nhl.sabres.R.id.push_parent_container, "field 'pushContainer'");
    target.pushTextView = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.push_tag_name, "field 'pushTextView'", TextView.class);
    target.pushToggle = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.push_tag_toggle, "field 'pushToggle'", SwitchCompat.class);
    target.mEventSubVenue = Utils.findRequiredViewAsType(source, com.belravel.nhl.sabres.R.id.event_sub_venue, "field 'mEventSubVenue'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.eventImageView = null;
    target.eventShareButton = null;
    target.mEventTitle = null;
    target.eventDay = null;
    target.eventMonth = null;
    target.eventTime = null;
    target.descriptionScrollView = null;
    target.mEventDescription = null;
    target.eventDescriptionHtml = null;
    target.eventState = null;
    target.buttonsContainer = null;
    target.pushContainer = null;
    target.pushTextView = null;
    target.pushToggle = null;
    target.mEventSubVenue = null;
  }
}
