/*
 * Shows one calendar event's detail screen on top of the LoadingActivity load cycle. The event id
 * comes from the intent extra, or from saved state after recreation. The node loaded for that id
 * becomes an EventDetailData in loadWithNode, and populate fills the bound views from it. The data
 * and id are kept in the saved-instance bundle, so a recreated screen with data skips reloading.
 * Besides title, date, venue, description and live/expired badge, it builds one row per event
 * button and a switch that subscribes to the event's push tag through BetterC2DMManager. The
 * manager's callbacks to this activity report the result and, on error, set the switch back.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

/**
 * Event detail loading activity.
 */
public class EventDetailActivity extends LoadingActivity implements BetterC2DMManager.RegistrationListener {

    /**
     * Intent extra key under which createIntent stores the event id and onCreate reads it back.
     */
    public static final String EXTRA_ID = "blog article extra article id";

    /**
     * Bundle keys for the parsed event and its id, written in onSaveInstanceState and read in
     * onCreate.
     */
    public static final String SAVE_INSTANCE_EVENT_DATA = "Event detail Activity event data";
    public static final String SAVE_INSTANCE_EVENT_ID = "Event detail Activity event id";

    @BindView(R.id.event_share_button)
    public ImageView eventShareButton;

    @BindView(R.id.event_title)
    public TextView mEventTitle;

    @BindView(R.id.event_sub_venue)
    public TextView mEventSubVenue;

    @BindView(R.id.event_date_day)
    public TextView eventDay;

    @BindView(R.id.event_date_month)
    public TextView eventMonth;

    @BindView(R.id.event_date_time)
    public TextView eventTime;

    @BindView(R.id.scroll_view)
    ScrollView descriptionScrollView;
    //event desription
    @BindView(R.id.event_description)
    TextView mEventDescription;
    //event description as HTML
    @BindView(R.id.event_description_html)
    WebView eventDescriptionHtml;
    @BindView(R.id.event_state)
    TextView eventState;

    @BindView(R.id.buttons_container)
    ViewGroup buttonsContainer;

    //push tags
    @BindView(R.id.push_parent_container)
    View pushContainer;
    @BindView(R.id.push_tag_name)
    TextView pushTextView;
    @BindView(R.id.push_tag_toggle)
    SwitchCompat pushToggle;

    @BindView(com.belrelia.app.R.id.event_image)
    public ImageView eventImageView;

    //ID representing the event currently in the view
    private String eventId;

    //true while the push switch is being set back after a failed update
    private boolean revertingPushToggle;

    /**
     * Parsed event. It stays null until loadWithNode runs or saved state restores it, and
     * loadRequired uses that null to decide whether to fetch.
     */
    protected EventDetailData data;
    /**
     * Built in onCreate with the event id as its analytics minor string; share clicks hand it the
     * current data before showing the share popup.
     */
    private ShareLauncher mShareLauncher;

    //Canned Articles
    public static ArrayList<Integer> canned_articles;

    /**
     * Static value not read anywhere in this class.
     */
    public static String EVENT_ID = "";

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    /**
     * When the static customizeEventDetail hook is set, it builds the intent instead, so callers
     * such as EventsListActivity can be sent to another screen without changes.
     */
    public static Intent createIntent(Context context, String id) {
        if (customizeEventDetail != null) {
            return customizeEventDetail.getIntent(context, id);
        } else {
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra(EXTRA_ID, id);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle below overrides this id, so a recreated screen keeps the id it was
        // showing even if the intent extra differs.
        eventId = getIntent().getStringExtra(EXTRA_ID);

        if (savedInstanceState != null) {
            data = (EventDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_EVENT_DATA);
            eventId = savedInstanceState.getString(SAVE_INSTANCE_EVENT_ID);
        }

        // Created after eventId is set because getAnalyticsMinorString returns eventId. It is
        // created before super.onCreate so it already exists during base-class setup.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());

        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // Data is stored only once loaded. The id is stored every time, so a screen recreated
        // before loading still knows what to fetch.
        if (data != null) {
            outState.putSerializable(SAVE_INSTANCE_EVENT_DATA, data);
        }

        outState.putString(SAVE_INSTANCE_EVENT_ID, eventId);

        super.onSaveInstanceState(outState);
    }

    private void onClickShare() {
        mShareLauncher.setShareData(data);

        mShareLauncher.systemShare();
    }

    @Override
    protected String getLoadingId() {
        return eventId;
    }

    @Override
    protected int getCannedLoadingId() {
        // The canned list is indexed from zero and event ids from one, so id "3" reads index 2. A
        // non-numeric id leaves pos at 0, which selects the first entry.
        int pos = 0;
        try {
            pos = Integer.parseInt(eventId) - 1;
        } catch (NumberFormatException exc) {
            DLog.v("Caught NFE parsing event id");
        }

        return canned_articles.get(pos);
    }


    @Override
    protected void loadWithNode(Node node) {
        data = new EventDetailData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Restored data skips the network load; only a fresh screen without data fetches.
        return data == null;
    }

    @Override
    protected void populateViews() {
        // The layout must be inflated before ButterKnife.bind, because each bound view is looked
        // up in it. populate relies on these fields being set here.
        setContentView(R.layout.event_detail_activity);
        ButterKnife.bind(this);
    }


    @Override
    protected void populate() {

        // TITLE
        mEventTitle.setText(data.title);
        // The title is drawn 4dp larger than the configured article text size used for the plain
        // description.
        mEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE + 4);
        //DATE

        if (data.date != null) {
            try {
                // Any of the three formats can throw ParseException. The catch then hides all
                // three date views, which is the same result as a missing date.
                eventMonth.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_MONTH_ONLY));
                eventDay.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_DAY_ONLY));

                // TIME
                eventTime.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_WEEK_TIME_ONLY));

            } catch (ParseException parseException) {
                DLog.e("Invalid date format in Event Detail page.", parseException);
                eventMonth.setVisibility(View.GONE);
                eventDay.setVisibility(View.GONE);
                eventTime.setVisibility(View.GONE);
            }
        } else {
            eventMonth.setVisibility(View.GONE);
            eventDay.setVisibility(View.GONE);
            eventTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.subVenue)) {
            mEventSubVenue.setVisibility(View.VISIBLE);
            mEventSubVenue.setText(data.subVenue);
        } else {
            mEventSubVenue.setVisibility(View.GONE);
        }


        // Description
        if (!TextUtils.isEmpty(data.descriptionHtml)) {
            descriptionScrollView.setVisibility(View.GONE);
            mEventDescription.setVisibility(View.GONE);
            eventDescriptionHtml.setVisibility(View.VISIBLE);
            // The HTML is passed base64-encoded so characters such as '#' or '%' are not read by
            // WebView.loadData as URL syntax. The declared UTF-8 charset matches the bytes from
            // getBytes, since Android's default charset is UTF-8.
            String html = Base64.encodeToString(data.descriptionHtml.getBytes(), Base64.DEFAULT);
            eventDescriptionHtml.loadData(html, "text/html; charset=UTF-8", "base64");
        } else if (!TextUtils.isEmpty(data.info)) {

            eventDescriptionHtml.setVisibility(View.GONE);
            descriptionScrollView.setVisibility(View.VISIBLE);
            mEventDescription.setVisibility(View.VISIBLE);
            mEventDescription.setText(data.info);
            mEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE);

        }
        // The badge keeps its layout background shape and only the tint changes per state.
        final Drawable background = eventState.getBackground();
        switch (data.state) {
            case EXPIRED:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(background, getColor(R.color.card_h4_expired_background));
                eventState.setText(getString(R.string.card_h4_expired));
                break;
            case LIVE:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(background, getColor(R.color.card_h4_live_background));
                eventState.setText(getString(R.string.card_h4_live));
                // For a live event the date/time line is replaced by the drop-end text followed by
                // the end time. For example, an end of 21:30 formats as "9:30 PM".
                DateFormat formatter = new SimpleDateFormat("h:mm a");
                String end = data.dropEndsText + formatter.format(data.endDate);
                eventTime.setText(end);

                break;
            case FUTURE:
            case UNKNOWN:
                eventState.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (data.buttons != null && data.buttons.size() > 0) {
            // Clearing first keeps a repeated populate from stacking a second set of buttons.
            buttonsContainer.removeAllViews();
            buttonsContainer.setVisibility(View.VISIBLE);
            for (final EventDetailData.Button button : data.buttons) {
                // Inflated against the container without attaching, so the container's layout
                // params apply and addView below adds each row once.
                ConstraintLayout buttonLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.drop_button_layout, buttonsContainer, false);
                TextView buttonTextView = buttonLayout.findViewById(R.id.drop_button);
                ImageView imageView = buttonLayout.findViewById(R.id.button_image);
                if (!TextUtils.isEmpty(button.imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(this).load(button.imageUrl).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(button.Title)) {
                    buttonTextView.setVisibility(View.VISIBLE);
                    buttonTextView.setText(button.Title);
                    buttonTextView.setTextColor(ContextCompat.getColor(this, R.color.white));

                } else {
                    buttonTextView.setVisibility(View.GONE);
                }

                // Buttons without a ycUrl get no click listener. Links the resolver recognises
                // open in-app on top of the stack; any other URL opens in WebActivity.
                if (button.ycUrl != null) {
                    buttonLayout.setOnClickListener((view) -> {
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get().resolveUrl(button.ycUrl, this, URLResolver.LaunchType.PUSH_TOP);
                        } else {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("Web activity extra url", button.ycUrl);
                            startActivity(intent);
                        }

                    });
                }
                buttonsContainer.addView(buttonLayout);
            }
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }

        // The push row appears only when both the switch label and the tag are present.
        if (TextUtils.isEmpty(data.pushSwitchCopy) || TextUtils.isEmpty(data.pushTag)) {
            pushContainer.setVisibility(View.GONE);
        } else {
            //set background on drawable
            pushContainer.setVisibility(View.VISIBLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // Background is a rectangle with 4dp rounded corners, a 1dp border and the card fill
            // colour.
            shape.setCornerRadius(UiUtils.dpToPixels(4));
            shape.setStroke(UiUtils.dpToPixels(1), ContextCompat.getColor(this, R.color.card_border_color));
            shape.setColor(ContextCompat.getColor(this, R.color.cards_BG_color));
            pushContainer.setBackground(shape);
            pushTextView.setText(data.pushSwitchCopy);

            //get tags and mark if on;
            Set<String> tags = BetterC2DMManager.getAllTags();
            // The switch is only ever turned on here, when the event's tag is already registered.
            // It is never turned off here, so it keeps its current state otherwise.
            if (tags.size() > 0) {
                for (String tag : tags) {
                    if (tag.equals(data.pushTag)) {
                        pushToggle.setChecked(true);
                    }
                }
            }

            pushToggle.setOnCheckedChangeListener(null);
            // The listener is attached after the initial checked state is set, so the state shown
            // on first populate does not send a settings update. Each user flip sends the tag with
            // its new on/off value, and the result arrives in onSettingsUpdateSuccess or
            // onSettingsUpdateError.
            pushToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // Set by onSettingsUpdateError while it flips the switch back, so the revert does
                // not send another update.
                if (revertingPushToggle) {
                    return;
                }
                pushToggle.setChecked(isChecked);
                BetterC2DMManager.updateSetting(data.pushTag, pushToggle.isChecked(), this, true);
            });
        }
        //SHARE

        if (data.social == null || !data.social.isShareable) {
            eventShareButton.setVisibility(View.GONE);
        } else {
            eventShareButton.setVisibility(View.VISIBLE);
            eventShareButton.setOnClickListener((view) -> {
                mShareLauncher.setShareData(data);
                Popup.sharePopup(this, mShareLauncher);
            });
        }

        // The title bar is optional in the base class, so the title is set only when one exists.
        if (titlebar != null) {
            setTitle(data.title);
        }
        // The header image loads only when a URL is present; otherwise the image view keeps its
        // layout content.
        if (!TextUtils.isEmpty(data.imageUrl)) {
            Picasso.get().load(data.imageUrl).into(eventImageView);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share launcher, which handles the share flows it started.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_detail;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The event id is the analytics minor string, including the one given to ShareLauncher in
        // onCreate.
        return eventId;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_EVENT_DETAIL;
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode newState) {

    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode error) {

    }

    @Override
    public void onSettingsUpdateSuccess() {
        // After a successful tag change, the manager's current tag data is reported as an
        // integration action event.
        IntegrationEventManager.performActionEvent("gcm tag register action type",
                BetterC2DMManager.getTagData());
    }

    @Override
    public void onSettingsUpdateError() {
        // The user is told the change failed, and the switch is flipped back to its state before
        // the tap. The flag around the flip makes the change listener return early.
        Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));
        revertingPushToggle = true;
        pushToggle.setChecked(!pushToggle.isChecked());
        revertingPushToggle = false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    /**
     * Hook for createIntent, letting an app route event-detail requests to its own intent.
     */
    public interface CustomizeEventDetail {
        Intent getIntent(Context context, String id);
    }


    /**
     * Static, so once set it applies to every createIntent call in the process until cleared.
     */
    public static CustomizeEventDetail customizeEventDetail = null;
}
