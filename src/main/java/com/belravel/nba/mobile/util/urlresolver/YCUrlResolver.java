/*
 * Maps app URLs to Intents and launches them. init builds the single instance with the home and
 * box score activity classes; the constructor fills the built-in feature table and then tries to
 * load integration resolvers by class name. resolveUrl goes through intentFor, which applies the
 * sign-in gate, prefers integration features over the built-in table, and also handles action URLs
 * and plain http(s) links. Null extras are then stripped and launch starts the Intent as the
 * LaunchType asks. get throws until init runs, and while ssoGate is null nothing is gated.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's URL resolver. {@code yc://feature/NAME/?key=value} opens the screen of feature NAME
 * (table below, plus the integration resolvers registered at start), {@code yc://action/NAME}
 * runs an action resolver, and web URLs open the in-app web page. Features that the SSO config
 * gates open the sign-in landing page first while the user is not signed in.
 *
 * Common query parameters: title, majorResource, minorResource, path, id.
 */
public class YCUrlResolver extends URLResolver {

    private static final String TAG = "YCUrlResolver";

    /** builds the Intent of one feature */
    public interface FeatureResolver {
        /**
         * May return null, which resolveUrl logs and treats as no screen.
         */
        Intent resolve(YCUrl url, Context context);
    }

    /** the sign-in gate of SSO features (set at start by the account services) */
    public interface SSOGate {
        /** true when the feature is gated and its accounts are not signed in */
        boolean needsSignIn(String feature);

        /** the sign-in landing page of a feature */
        Intent landingPage(Context context, String feature, YCUrl featureUrl, boolean embedded);

        /** the embeddable sign-in of a feature (onboarding) */
        Fragment landingFragment(String feature);
    }

    /**
     * Static and shared by every instance. intentFor, resolveUrlFragment and the SSO_LANDING
     * feature read it at call time, so it can be set before or after init.
     */
    public static SSOGate ssoGate;

    private static YCUrlResolver instance;

    private final Class<?> homeActivityClass;
    private final Class<?> boxScoreActivityClass;
    /**
     * Keys are upper-case feature names, and several names can share one resolver as aliases.
     */
    private final Map<String, FeatureResolver> features = new HashMap<>();
    /**
     * Filled under upper-cased names and consulted before features, so an integration replaces a
     * built-in feature of the same name.
     */
    private final Map<String, IntegrationYCUrlResolver> integrationFeatures = new HashMap<>();
    /**
     * Action resolvers by upper-cased action name, used only for action URLs.
     */
    private final Map<String, IntegrationYCUrlResolver> actions = new HashMap<>();

    public static synchronized void init(Class<?> homeActivityClass, Class<?> boxScoreActivityClass) {
        // Each call replaces the instance and rebuilds the tables, so resolvers added earlier
        // through the add methods are dropped.
        instance = new YCUrlResolver(homeActivityClass, boxScoreActivityClass);
    }

    public static synchronized YCUrlResolver get() {
        // Throws instead of returning null, so callers need no null check but must run init first.
        if (instance == null) {
            throw new IllegalStateException("YCUrlResolver.init has not been called");
        }
        return instance;
    }

    private YCUrlResolver(Class<?> homeActivityClass, Class<?> boxScoreActivityClass) {
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
        // Built-ins are registered first and integrations second, but it is the lookup order in
        // intentFor, not this order, that makes integrations win.
        registerFeatures();
        // A missing integration class is only logged, so builds without it still start.
        registerIntegration("com.belravel.integrations.flashseats.AXSMyEventsResolver");
        registerIntegration("com.belravel.integrations.flashseats.FlashSeatsUrlResolver");
        registerIntegration("com.belravel.integrations.flashseats.FlashSeatsBuyTicketsResolver");
    }

    // ---------------------------------------------------------------- feature table

    private static final String P = "com.belravel.nba.mobile.";

    private void registerFeatures() {
        // Clear-top with single-top brings an existing home screen forward and closes the screens
        // above it, instead of stacking another one.
        features.put("HOME", (u, c) -> {
            Intent i = new Intent(c, homeActivityClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return i;
        });
        // Null when init got no box score class. first prefers gameId, so "?id=5&gameId=7" passes
        // "7".
        features.put("BOX_SCORE", (u, c) -> boxScoreActivityClass == null ? null
                : new Intent(c, boxScoreActivityClass).putExtra("Game stats tab activity extra game id", first(u, "gameId", "id")));

        // path is read case-insensitively, while majorResource, minorResource and title must match
        // in case.
        FeatureResolver cards = (u, c) -> activity(c, P + "home.CardListActivity")
                .putExtra("e_original", u)
                .putExtra("loading path", u.getQueryParameterIgnoreCase("path"))
                .putExtra("analytics major", u.getQueryParameter("majorResource"))
                .putExtra("analytics minor", u.getQueryParameter("minorResource"))
                .putExtra("activity title", u.getQueryParameter("title"));
        // CARDS and CARD_LIST are aliases of one resolver.
        features.put("CARDS", cards);
        features.put("CARD_LIST", cards);

        // The config URL comes from fullUrl. showOptions is true only for the value "true", in any
        // case.
        FeatureResolver gameday = (u, c) -> activity(c, P + "gameday.activity.CardOptionsChooserActivity")
                .putExtra("gameday experience chooser activity config url", fullUrl(u))
                .putExtra("activity title", u.getQueryParameter("title"))
                .putExtra("analytics major", u.getQueryParameter("majorResource"))
                .putExtra("analytics minor", u.getQueryParameter("minorResource"))
                .putExtra("cards show options", "true".equalsIgnoreCase(u.getQueryParameter("showOptions")));
        features.put("GAMEDAY", gameday);
        features.put("CARD_OPTIONS", gameday);

        features.put("EVENTS", (u, c) -> activity(c, P + "calendar.events.EventsListActivity"));
        // The event id prefers id over eventId.
        FeatureResolver event = (u, c) -> activity(c, P + "calendar.events.EventDetailActivity")
                .putExtra("blog article extra article id", first(u, "id", "eventId"));
        features.put("EVENT", event);
        features.put("EVENT_DETAIL", event);

        // These three screens take only the title and the analytics major resource, through
        // titled.
        features.put("DEPTH_CHART", (u, c) -> titled(activity(c, P + "depth.redesigndepthchart.view.RedesignDepthChartActivity"), u));
        features.put("INJURIES", (u, c) -> titled(activity(c, P + "injury.redesigninjury.view.RedesignInjuriesActivity"), u));
        features.put("TRANSACTIONS", (u, c) -> titled(activity(c, P + "transactions.view.RedesignTransactionsActivity"), u));

        features.put("ROSTER", (u, c) -> activity(c, P + "roster.RedesignedRosterActivity")
                .putExtra("title", u.getQueryParameter("title"))
                .putExtra("majorResource", u.getQueryParameter("majorResource"))
                .putExtra("minorResource", u.getQueryParameter("minorResource")));
        // show_sort_buttons defaults to true: only "false", in any case, turns it off, so a
        // missing parameter shows the buttons. The loading path prefers preset over path.
        features.put("SORT_ROSTER", (u, c) -> activity(c, P + "roster.RedesignedSortRosterActivity")
                .putExtra("loading path", first(u, "preset", "path"))
                .putExtra("team_id", u.getQueryParameter("teamId"))
                .putExtra("show_sort_buttons", !"false".equalsIgnoreCase(u.getQueryParameter("showSortButtons"))));
        features.put("PLAYER", (u, c) -> activity(c, P + "statistics.player.PlayerActivity")
                .putExtra("player activity extra player id", first(u, "id", "playerId")));
        features.put("LINES", (u, c) -> activity(c, P + "lines.LinesActivity"));
        // The game id prefers gameId over id.
        features.put("BOX_PLAYERS", (u, c) -> activity(c, P + "gamestats.BoxPlayersActivity")
                .putExtra("boc players activity game id extra", first(u, "gameId", "id"))
                .putExtra("box players activity title extra", u.getQueryParameter("title")));

        features.put("AUDIO", (u, c) -> activity(c, P + "media.audio.redesignaudio.view.RedesignAudioActivity")
                .putExtra("media item id", first(u, "id", "mediaId"))
                .putExtra("analytics major", u.getQueryParameter("majorResource")));
        FeatureResolver media = (u, c) -> activity(c, P + "media.MediaItemResolverActivity")
                .putExtra("Media Item Resolver Media Id", first(u, "id", "mediaId"));
        features.put("MEDIA", media);
        features.put("MEDIA_ITEM", media);
        // Apart from path and the gallery id, the photo parameters must match in case exactly.
        FeatureResolver photos = (u, c) -> activity(c, P + "media.photos.RedesignPhotoGridThumbsActivity")
                .putExtra("Photo thumbs activity extra path", u.getQueryParameterIgnoreCase("path"))
                .putExtra("Photo thumbs activity extra gallery id", first(u, "id", "galleryId"))
                .putExtra("Photo thumbs activity extra name", u.getQueryParameter("title"))
                .putExtra("Photo thumbs activity extra gallery type", u.getQueryParameter("type"))
                .putExtra("Photo thumbs activity extra date", u.getQueryParameter("date"))
                .putExtra("Photo thumbs activity extra player id", u.getQueryParameter("playerId"));
        // Both presets and path are read case-insensitively.
        features.put("FILTER_VIDEO", (u, c) -> activity(c, P + "media.video.FilterVideoActivity")
                .putExtra("filter video presets path", u.getQueryParameterIgnoreCase("presets"))
                .putExtra("filter video list path", u.getQueryParameterIgnoreCase("path"))
                .putExtra("filter video title", u.getQueryParameter("title")));
        features.put("PHOTOS", photos);
        features.put("PHOTO_GALLERY", photos);
        features.put("WATCH_LISTEN", (u, c) -> activity(c, P + "radio.WatchListenPopupActivity")
                .putExtra("path", u.getQueryParameterIgnoreCase("path")));

        features.put("SOCIAL_HUB", (u, c) -> activity(c, P + "social.hub.SocialHubActivity"));
        features.put("TWITTER", (u, c) -> activity(c, P + "social.TwitterKitActivity"));
        features.put("YOUTUBE", (u, c) -> activity(c, P + "web.YouTubeWebActivity")
                .putExtra("you tube Web activity extra you tube id", first(u, "id", "videoId"))
                .putExtra("Web activity extra title", u.getQueryParameter("title"))
                .putExtra("Web activity extra analytics major res", u.getQueryParameter("majorResource"))
                .putExtra("Web activity extra analytics minor res", u.getQueryParameter("minorResource")));
        // Null when the url parameter is missing, so WEB and DOC_VIEWER without a url open
        // nothing. The title may be absent.
        FeatureResolver web = (u, c) -> webIntent(c, u.getQueryParameter("url"), u.getQueryParameter("title"));
        features.put("WEB", web);
        features.put("DOC_VIEWER", web);
        features.put("MESSAGE_CENTER", (u, c) -> activity(c, P + "messagecentre.MessageCenterActivity"));

        // The follow-up URL comes from ycUrl or featureYCUrl, and the feature from type or id.
        // embedded is true only for "true". This feature is never itself gated; see intentFor.
        features.put("SSO_LANDING", (u, c) -> {
            String next = first(u, "ycUrl", "featureYCUrl");
            return ssoGate == null ? null : ssoGate.landingPage(c, first(u, "type", "id"),
                    next != null ? new YCUrl(next) : null, "true".equalsIgnoreCase(u.getQueryParameter("embedded")));
        });
        features.put("LINK_ACCOUNTS", (u, c) -> activity(c, P + "accounts.LinkAccountActivity"));
        features.put("AUTH_INFO_GATE", (u, c) -> activity(c, P + "accounts.AuthInfoGateLandingActivity")
                .putExtra("auth info gate feature id", u.getQueryParameter("type"))
                .putExtra("info gate id", first(u, "infoGateId", "id"))
                .putExtra("sso feature ycurl", u.getQueryParameter("ycUrl")));
        // Needs the application to be a BaseApplication; any other application gives null, which
        // means no screen.
        features.put("ONBOARDING", (u, c) -> {
            Application app = c.getApplicationContext() instanceof Application ? (Application) c.getApplicationContext() : null;
            return app instanceof BaseApplication ? ((BaseApplication) app).getOnboardingIntent(c) : null;
        });
    }

    /**
     * The class is named by a string, so nothing checks at build time that it exists; a wrong name
     * shows only when the Intent is started.
     */
    private static Intent activity(Context c, String className) {
        return new Intent().setClassName(c, className);
    }

    private static Intent titled(Intent i, YCUrl u) {
        return i.putExtra("title extra", u.getQueryParameter("title"))
                .putExtra("analytics major", u.getQueryParameter("majorResource"));
    }

    /**
     * Returns the first parameter with a non-empty value, with names matched case-insensitively,
     * or null when there is none. Example: "?id=&eventId=9" with names id and eventId gives "9".
     */
    private static String first(YCUrl u, String... names) {
        for (String n : names) {
            String v = u.getQueryParameterIgnoreCase(n);
            if (!TextUtils.isEmpty(v)) return v;
        }
        return null;
    }

    /** the "configUrl" or "url" parameter, else the content base URL + "path" */
    private static String fullUrl(YCUrl u) {
        // Example: with no configUrl or url but path "x", the result is the base URL with "x"
        // joined as is and no separator added. With none of the three parameters, the result is
        // null.
        String url = first(u, "configUrl", "url");
        if (!TextUtils.isEmpty(url)) return url;
        String path = u.getQueryParameterIgnoreCase("path");
        return path == null ? null : BaseConfig.getBaseUrl() + path;
    }

    private static Intent webIntent(Context c, String url, String title) {
        // An empty URL gives no Intent rather than an empty web page.
        if (TextUtils.isEmpty(url)) return null;
        return activity(c, P + "web.WebActivity")
                .putExtra("Web activity extra url", url)
                .putExtra("Web activity extra title", title);
    }

    private void registerIntegration(String className) {
        try {
            // The class needs a no-argument constructor. Absent classes, linkage failures and
            // classes of the wrong type are all caught and skipped.
            Object resolver = Class.forName(className).getDeclaredConstructor().newInstance();
            addOrOverrideFeatureResolver((IntegrationYCUrlResolver) resolver);
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            DLog.v(TAG, "Integration resolver not available: " + className);
        }
    }

    // ---------------------------------------------------------------- registration

    public void addOrOverrideFeatureResolver(IntegrationYCUrlResolver resolver) {
        for (String f : resolver.getFeatures()) {
            // Locale.US upper-casing matches the lookups in intentFor and resolveUrlFragment, so
            // names match in any case. A later resolver that claims the same name replaces the
            // earlier one.
            integrationFeatures.put(f.toUpperCase(Locale.US), resolver);
        }
    }

    public void addorOverrideActionResolver(IntegrationYCUrlResolver resolver) {
        // Same rules as for features, keyed by the action names the resolver reports.
        for (String a : resolver.getActions()) {
            actions.put(a.toUpperCase(Locale.US), resolver);
        }
    }

    /** feature names this resolver knows */
    public Set<String> getFeatureNames() {
        // A sorted merge of built-in and integration names, with duplicates collapsed, returned
        // read-only.
        java.util.TreeSet<String> names = new java.util.TreeSet<>(features.keySet());
        names.addAll(integrationFeatures.keySet());
        return Collections.unmodifiableSet(names);
    }

    // ---------------------------------------------------------------- resolving

    public Intent resolveUrl(String url, Context context) {
        // The overloads without a launch type push the screen on top.
        return resolveUrl(new YCUrl(url), context, LaunchType.PUSH_TOP);
    }

    public Intent resolveUrl(String url, Context context, LaunchType launchType) {
        return resolveUrl(new YCUrl(url), context, launchType);
    }

    public Intent resolveUrl(YCUrl url, Context context) {
        return resolveUrl(url, context, LaunchType.PUSH_TOP);
    }

    /**
     * @return the Intent for the URL (null when nothing handles it); launched as launchType says
     */
    public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType) {
        // A null URL or context gives null and launches nothing.
        if (url == null || context == null) {
            return null;
        }
        Intent intent = intentFor(url, context);
        if (intent == null) {
            DLog.v(TAG, "No screen for " + url.toStringUrl());
            return null;
        }
        // Extras are stripped before launching, so the started screen sees only the parameters the
        // URL actually had.
        removeNullExtras(intent);
        // With DO_NOT_LAUNCH or a null launch type, returning the Intent is the only effect.
        launch(intent, context, launchType);
        return intent;
    }

    @Override
    public Intent intentForUrl(String url, Context context, LaunchType launchType) {
        // Routes the base URLResolver entry point through the same path, launching included.
        return resolveUrl(new YCUrl(url), context, launchType);
    }

    /** the embeddable fragment of a feature (sign-in inside onboarding), or null */
    public Fragment resolveUrlFragment(YCUrl url, Activity activity) {
        // Only feature URLs have fragments, and unlike intentFor, no sign-in gate is applied here.
        if (url == null || !url.isFeature()) {
            return null;
        }
        String name = url.getFeature().toUpperCase(Locale.US);
        IntegrationYCUrlResolver integration = integrationFeatures.get(name);
        if (integration != null) {
            return integration.resolveFragment(url, activity);
        }
        // SSO is accepted as a second name for the sign-in fragment, though it is not in the
        // Intent table.
        if (name.equals("SSO_LANDING") || name.equals("SSO")) {
            return ssoGate == null ? null : ssoGate.landingFragment(first(url, "type", "id"));
        }
        return null;
    }

    private Intent intentFor(YCUrl url, Context context) {
        try {
            if (url.isFeature()) {
                String name = url.getFeature().toUpperCase(Locale.US);
                // SSO_LANDING is left out so the landing page never redirects to itself. Example:
                // a gated feature X, while sign-in is needed, resolves to the landing page for "X"
                // with the original URL and embedded false.
                if (!name.equals("SSO_LANDING") && ssoGate != null && ssoGate.needsSignIn(name)) {
                    return ssoGate.landingPage(context, name, url, false);
                }
                // Integration resolvers are tried before the built-in table.
                IntegrationYCUrlResolver integration = integrationFeatures.get(name);
                if (integration != null) {
                    return integration.resolve(url, context);
                }
                FeatureResolver feature = features.get(name);
                // An unknown feature name gives null.
                return feature == null ? null : feature.resolve(url, context);
            } else if (url.isAction()) {
                IntegrationYCUrlResolver action = actions.get(url.getAction().toUpperCase(Locale.US));
                return action == null ? null : action.resolve(url, context);
            } else {
                String raw = url.toStringUrl();
                // The scheme check is case-sensitive, and only http and https open the web page;
                // any other URL gives null.
                if (raw.startsWith("http://") || raw.startsWith("https://")) {
                    return webIntent(context, raw, null);
                }
                return null;
            }
        } catch (RuntimeException e) {
            DLog.e("Could not resolve " + url.toStringUrl(), e);
            return null;
        }
    }

    /** leaves out the extras of parameters that the URL doesn't have (the screens test hasExtra) */
    private static void removeNullExtras(Intent intent) {
        android.os.Bundle extras = intent.getExtras();
        if (extras == null) return;
        // Example: a CARDS URL with no title parameter loses its "activity title" extra, so
        // hasExtra reports it absent.
        for (String key : extras.keySet()) {
            if (extras.get(key) == null) intent.removeExtra(key);
        }
    }

    private static void launch(Intent intent, Context context, LaunchType launchType) {
        // A null launch type and DO_NOT_LAUNCH only build the Intent.
        if (launchType == null || launchType == LaunchType.DO_NOT_LAUNCH) {
            return;
        }
        if (launchType == LaunchType.REPLACE_TOP) {
            // REPLACE_TOP hands the Intent to NavigationManager.replaceTopActivity; every other
            // type starts it on top.
            NavigationManager.replaceTopActivity(context, intent, true);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
