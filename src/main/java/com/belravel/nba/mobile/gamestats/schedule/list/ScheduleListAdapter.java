/*
 * Builds the rows of a team schedule list: getView picks a header, NCAA, finished-game or
 * upcoming-game layout from each ScheduleRow's type and the app configuration, reusing a recycled
 * view when one is handed in. Because views are reused, each builder rewrites every text, image,
 * visibility and tag that can differ between rows. Logos come either from ThumbnailCache, which
 * starts a fetch through the shared handler and listener when an image is missing, or from
 * Picasso. Ticket and item buttons store their ScheduleGame as the view tag, and onClick reads
 * that tag back to open either the item's yc URL or the tickets page in WebActivity.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the team schedule
 */
public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> implements View.OnClickListener
{
    /**
     * Passed to ThumbnailCache with every logo fetch started from this adapter.
     */
    private Handler handler;
    /**
     * Given to ThumbnailCache with each fetch; replacing it through setImageCacheListener affects
     * only fetches started afterwards.
     */
    private ImageCache.ImageCacheListener listener;
    /**
     * Used to resolve yc URLs, read resources and start activities from click handlers.
     */
    private Context context;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> data, Handler handler, ImageCache.ImageCacheListener listener)
    {
        super(context, data);
        this.handler = handler;
        this.context = context;
        this.listener = listener;
    }

    public void setImageCacheListener(ImageCache.ImageCacheListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected View getView(View convertView, ScheduleRow row, int pos)
    {
        // Rows of any type other than these three get a null view.
        switch (row.type)
        {
            case SECTION:
                return getHeaderView(convertView, row);
            case GAME_FINAL:
                // The NCAA build shows finished and scheduled games in one layout; the score/time
                // cell chooses between result and start time.
                if (Config.isNCAAApp())
                    return getNCAAScheduleView(convertView, row);
                else
                    return getFinalView(convertView, row);
            case GAME_SCHEDULED:
                if (Config.isNCAAApp())
                    return getNCAAScheduleView(convertView, row);
                else
                    return getScheduledView(convertView, row);
            default:
                return null;
        }
    }

    private View getHeaderView(View convertView, ScheduleRow row)
    {
        // A recycled header view is reused as is and only its heading text is rewritten.
        if (convertView == null)
            convertView = inflate.inflate(R.layout.header_in_page, null);
        format.formatTextView(convertView, R.id.header_in_page_text, row.section.heading);
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false so that the list asks isEnabled for each row; headers and some game rows
        // can't be tapped.
        return false;
    }

    @Override
    public boolean isEnabled(ScheduleRow row) {
        // A row is tappable only when it has a game whose box score isn't disabled and which isn't
        // a bye; section headers have no game, so they fail the first check.
        return (row != null && row.game != null && !row.game.disable_boxscore && !row.game.type.equals(ScheduleGame.Type.BYE));
    }

    private View getNCAAScheduleView(View convertView, ScheduleRow row)
    {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.ncaa_schedule_item_view, null);

        format.formatTextView(convertView, R.id.ncaa_schedule_item_location, row.game.venue);
        format.formatTextView(convertView, R.id.ncaa_schedule_item_opponent, row.game.opponent);
        format.formatTextView(convertView, R.id.ncaa_schedule_item_sport, row.game.date_formatted);

        // Scheduled games show a start time, or the TBA text when the time isn't set; any other
        // game type shows its result string.
        if (row.game.type == ScheduleGame.Type.SCHEDULED)
        {
            if (row.game.isTBA) {
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.tBAText);
            } else {
                format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.time_formatted);
            }
        }
        else
        {
            format.formatTextView(convertView, R.id.ncaa_schedule_item_score_time, row.game.result);
        }

        // With no logo URL the image is GONE, so it takes no space in the row.
        if ("".equals(row.game.opponentLogoUrl)  || row.game.opponentLogoUrl == null)
        {
            format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo, View.GONE);
        }
        else
        {
            if (ThumbnailCache.containsImageForUrl(row.game.opponentLogoUrl))
            {
                format.formatImageView(convertView, R.id.ncaa_schedule_item_logo,ThumbnailCache.cachedImageForUrl(row.game.opponentLogoUrl));
            }
            else
            {
                // INVISIBLE keeps the logo's space so the row doesn't shift; the fetch is tagged
                // with the game and the image is shown on a later getView once the cache holds it.
                format.setViewVisibility(convertView, R.id.ncaa_schedule_item_logo,View.INVISIBLE);
                ThumbnailCache.retreiveImage(handler, row.game.opponentLogoUrl, listener, row.game);
            }
        }

        // Visibility is set on both branches because a recycled row may still show the button from
        // an earlier game.
        FontButton tickets_button = (FontButton) convertView.findViewById(R.id.tickets_button);
        if (row.game.has_tickets_link)
        {
            tickets_button.setText(row.game.tickets_label);
            tickets_button.setOnClickListener(this);
            // onClick reads this tag to find the game whose tickets to open.
            tickets_button.setTag(row.game);
            tickets_button.setVisibility (View.VISIBLE);
        }
        else
        {
            tickets_button.setVisibility (View.GONE);
        }

        // The row itself carries only the game id; onClick ignores such tags because they aren't a
        // ScheduleGame.
        convertView.setTag(row.game.id);

        return convertView;
    }

    private View getFinalView(View convertView, ScheduleRow row)
    {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.schedule_item_view_final, null);
        }

        // A bye row reuses the finished-game layout but shows only the bye label.
        if (!row.game.type.equals(ScheduleGame.Type.BYE)) {
            String leftTeam, leftTeamTriCode, rightTeam, rightTeamTriCode;
            String leftScore;
            String rightScore;

            // Left is always the away side: when our team is home the opponent goes on the left,
            // otherwise our team does.
            if (row.game.home) {
                leftTeam = row.game.opponent;
                leftTeamTriCode = row.game.opponentTriCode;
                // The tri-code is replaced by the light-background logo URL built from it; that
                // URL is what the logo views load.
                leftTeamTriCode = LogoFactory.logoUrl(leftTeamTriCode, LogoFactory.BackgroundType.LIGHT);

                rightTeam = row.team.name;
                rightTeamTriCode = row.team.triCode;
                rightTeamTriCode = LogoFactory.logoUrl(rightTeamTriCode, LogoFactory.BackgroundType.LIGHT);
            } else {
                leftTeam = row.team.name;
                leftTeamTriCode = row.team.triCode;
                leftTeamTriCode = LogoFactory.logoUrl(leftTeamTriCode, LogoFactory.BackgroundType.LIGHT);

                rightTeam = row.game.opponent;
                rightTeamTriCode = row.game.opponentTriCode;
                rightTeamTriCode = LogoFactory.logoUrl(rightTeamTriCode, LogoFactory.BackgroundType.LIGHT);
            }

            // These defaults agree with the away-left layout: away score on the left, home score
            // on the right.
            leftScore = row.game.awayScore;
            rightScore = row.game.homeScore;

            // NRL shows home on the left, so scores and names are swapped but logo URLs are not;
            // other apps keep the names and swap the logo URLs instead.
            if (Config.isNRLApp()) {
                leftScore = row.game.homeScore;
                rightScore = row.game.awayScore;

                String temp = leftTeam;
                leftTeam = rightTeam;
                rightTeam = temp;
            } else { // Flipping logos
                String temp = leftTeamTriCode;
                leftTeamTriCode = rightTeamTriCode;
                rightTeamTriCode = temp;
            }

            format.formatTextView(convertView, R.id.schedule_item_left_team, leftTeam);
            format.formatTextView(convertView, R.id.schedule_item_right_team, rightTeam);
            format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftScore);
            format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightScore);
            format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
            format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.gameStateString);

            if (Config.isNRLApp() || Config.isNBLApp())
            {
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "v");
            } else {
                format.formatTextView(convertView, R.id.schedule_item_logo_divider, "@");
            }

            // Reset to 32sp on every normal game, because a recycled bye row leaves the divider at
            // 45sp.
            TextView divider = (TextView) convertView.findViewById(R.id.schedule_item_logo_divider);

            if (divider != null) {
                divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }

            // Each variable is bound to the opposite side's view id. Combined with the swap above,
            // every logo lands beside its team's name: outside NRL the swapped left URL, which is
            // the right team's logo, goes into the right-hand view; in NRL the unswapped left URL
            // goes into the right-hand view, next to the swapped-in name.
            ImageView logo_left = (ImageView) convertView.findViewById(R.id.schedule_item_logo_right);
            ImageView logo_right = (ImageView) convertView.findViewById(R.id.schedule_item_logo_left);
            // Displays teams images
            if (logo_left != null && logo_right != null && !TextUtils.isEmpty(leftTeamTriCode) && !TextUtils.isEmpty(rightTeamTriCode)) {
                Picasso.get().load(leftTeamTriCode).into(logo_left);
                Picasso.get().load(rightTeamTriCode).into(logo_right);
            }

            convertView.setTag(row.game.id);
        } else { //bye game:
            // Clears text and images left over from a previous game, so that only the bye label
            // remains.
            if (convertView instanceof ViewGroup) {
                emptyViewGroup((ViewGroup) convertView);
            }
            TextView bye_text_view = (TextView) convertView.findViewById(R.id.schedule_item_logo_divider);
            if (bye_text_view != null) {
                bye_text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                bye_text_view.setText(R.string.bye);
            }
        }
        return convertView;
    }

    /**
     * Walks the whole view tree depth-first, blanking every ImageView and TextView, including
     * Button subclasses of TextView. Visibility, sizes and listeners are left unchanged, and views
     * of any other kind are left untouched.
     */
    private void emptyViewGroup(ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View v = viewGroup.getChildAt(i);

            if (v instanceof ViewGroup) {
                emptyViewGroup((ViewGroup) v);
            } else if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(null);
            } else if (v instanceof TextView) {
                ((TextView) v).setText("");
            }

        }
    }

    /**
     * Same away-left and home-right layout as the finished view, but it shows season records,
     * broadcasts and start time instead of scores.
     */
    private View getScheduledView(View convertView, ScheduleRow row)
    {
        if (convertView == null)
            convertView = inflate.inflate(R.layout.schedule_item_view, null);

        String leftTeam, leftRecord, leftTeamTriCode, rightTeam, rightRecord, rightTeamTriCode;
        if (row.game.home)
        {
            leftTeam = row.game.opponent;
            leftRecord=row.game.opponentRecord;
            leftTeamTriCode=row.game.opponentTriCode;
            leftTeamTriCode=LogoFactory.logoUrl(leftTeamTriCode,LogoFactory.BackgroundType.LIGHT);
            rightTeam = row.team.name;
            rightRecord = row.team.record;
            rightTeamTriCode=row.team.triCode;
            rightTeamTriCode=LogoFactory.logoUrl(rightTeamTriCode,LogoFactory.BackgroundType.LIGHT);
        }
        else
        {
            leftTeam = row.team.name;
            leftRecord = row.team.record;
            leftTeamTriCode=row.team.triCode;
            leftTeamTriCode=LogoFactory.logoUrl(leftTeamTriCode,LogoFactory.BackgroundType.LIGHT);
            rightTeam = row.game.opponent;
            rightRecord = row.game.opponentRecord;
            rightTeamTriCode=row.game.opponentTriCode;
            rightTeamTriCode=LogoFactory.logoUrl(rightTeamTriCode,LogoFactory.BackgroundType.LIGHT);
        }
        format.formatTextView(convertView, R.id.schedule_item_left_team, leftTeam);
        format.formatTextView(convertView, R.id.schedule_item_left_team_record, leftRecord);
        format.formatTextView(convertView, R.id.schedule_item_left_time, row.game.date_formatted);
        // The extra true argument is passed on to format.formatTextView for the broadcasts field
        // only.
        format.formatTextView(convertView, R.id.schedule_item_left_tv, row.game.broadcasts, true);

        format.formatTextView(convertView, R.id.schedule_item_right_team, rightTeam);
        format.formatTextView(convertView, R.id.schedule_item_right_team_record, rightRecord);
        format.formatTextView(convertView, R.id.schedule_item_right_time, row.game.time_formatted);



        // Each logo is checked on its own, so one can be shown from the cache while the other is
        // still being fetched.
        if (ThumbnailCache.containsImageForUrl(leftTeamTriCode))
        {
            format.formatImageView(convertView, R.id.schedule_item_logo_left,ThumbnailCache.cachedImageForUrl(leftTeamTriCode));
        }
        else
        {
            format.setViewVisibility(convertView, R.id.schedule_item_logo_left,View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, leftTeamTriCode, listener, row.game);
        }

        if (ThumbnailCache.containsImageForUrl(rightTeamTriCode))
        {
            format.formatImageView(convertView, R.id.schedule_item_logo_right,ThumbnailCache.cachedImageForUrl(rightTeamTriCode));
        }
        else
        {
            format.setViewVisibility(convertView, R.id.schedule_item_logo_right,View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, rightTeamTriCode, listener, row.game);
        }

        // Every branch below sets the visibility of both buttons, so a recycled row never keeps
        // the previous game's button.
        final FontButton tickets_button = (FontButton) convertView.findViewById(R.id.tickets_button);
        final ImageView tickets_img_button = (ImageView) convertView.findViewById(R.id.tickets_img_button);
        // An itemButton takes priority over the plain tickets link.
        if (row.game.itemButton != null) {

            switch (row.game.itemButton.type) {

                // The IMAGE case expects the layout to contain both buttons; unlike the other
                // branches, it doesn't null-check the image button.
                case IMAGE:
                    tickets_button.setVisibility(View.GONE);
                    tickets_img_button.setVisibility(View.VISIBLE);
                    Picasso.get().load(row.game.itemButton.ImageURL).into(tickets_img_button);
                    // The listener captures this row's game; resolveUrl with DO_NOT_LAUNCH returns
                    // an Intent, and this code then starts it.
                    tickets_img_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = YCUrlResolver.get().resolveUrl(row.game.itemButton.ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                            context.startActivity(intent);
                        }
                    });
                    break;

                default:
                    if (tickets_img_button != null) {
                        tickets_img_button.setVisibility(View.GONE);
                    }

                    tickets_button.setText(row.game.itemButton.title);

                    // Tagging with the game lets onClick take the itemButton path for this game.
                    tickets_button.setTag(row.game);
                    tickets_button.setOnClickListener(this);
                    tickets_button.setVisibility (View.VISIBLE);
                    break;

            }
        }
        else
            if (row.game.has_tickets_link)
            {

                if (tickets_img_button != null) {
                    tickets_img_button.setVisibility(View.GONE);
                }
                // Reached only when there is no itemButton; onClick then opens the tickets link.
                tickets_button.setText(row.game.tickets_label);

                tickets_button.setTag(row.game);
                tickets_button.setOnClickListener(this);
                tickets_button.setVisibility (View.VISIBLE);
            }
            else
            {
                if (tickets_img_button != null) {
                    tickets_img_button.setVisibility(View.GONE);
                }
                tickets_button.setVisibility (View.GONE);
                }

        convertView.setTag(row.game.id);

        return convertView;
    }

    @Override
    public int getItemViewType(ScheduleRow row)
    {
        // Each row type gets its own pool of recycled views, so a header is never handed a game
        // layout. The ordinal is always below the count from getViewTypeCount, as Android
        // requires.
        return row.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Counts every ScheduleRow type, including any type for which getView returns null.
        return ScheduleRow.Type.values().length;
    }

    @Override
    public void onClick(View v)
    {
        // Only buttons tagged with a ScheduleGame act here; a view tagged with a game id is
        // ignored.
        if (v.getTag() instanceof ScheduleGame)
        {
            ScheduleGame game = (ScheduleGame) v.getTag();

            // A button shown through itemButton opens its own yc URL; otherwise the tickets link
            // is opened.
            if (!Config.isNCAAApp() && game.itemButton != null)
            {
                Intent intent = YCUrlResolver.get().resolveUrl(game.itemButton.ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                context.startActivity(intent);
            }
            else if (game.has_tickets_link)
            {
                // The extras are keyed by these literal strings, which WebActivity has to read
                // with the same keys.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("Web activity extra url", game.tickets_url);
                // Locale.US keeps upper-casing independent of the device language, for example
                // under a Turkish locale.
                intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
                intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_tickets));
                intent.putExtra("Web activity extra analytics minor res", game.id);
                context.startActivity(intent);
            }
        }
    }
}
