/*
 * Parses a card declaration from an XML node into typed fields, and every missing value falls to a
 * default rather than null, except the header. Every value goes through read, so an attribute wins
 * over a child element of the same name. The copy constructor lets ShadowCard start from a parsed
 * card and share its parameters, header and extra data objects. The static getters check the class
 * of a shown card's data and answer null on a mismatch rather than throwing, so a card whose
 * loaded data is of another type reads as having no item.
 */
package com.belravel.nba.mobile.home.cards;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.home.data.MessageItem;
import com.belravel.nba.mobile.home.data.PlayerGameStats;
import com.belravel.nba.mobile.home.data.PromotionEntryItem;
import com.belravel.nba.mobile.home.data.PushToggleItem;
import com.belravel.nba.mobile.home.data.ScheduleGameList;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems;
import com.belravel.nba.mobile.hub.data.Information;
import com.belravel.nba.mobile.infogate.data.InfoGateData;
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachBioData;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.survey.model.feedback.Feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One card of a card list, as declared by a &lt;Card&gt; node of the card list XML:
 * <pre>
 * &lt;Card Type="Single" ContentType="GameStats" Preset="E6" AnalyticsId="..." InternalName="..."&gt;
 *   &lt;Parameters Path="/path/to/data.json" SourceID="..."/&gt;
 *   &lt;Header Title="..." Description="..." IconUrl="..." InternalName="..."&gt;&lt;Link Label="..." URL="..."/&gt;&lt;/Header&gt;
 *   &lt;AdditionalCardData&gt;&lt;Item Key="..." Value="..."/&gt;&lt;/AdditionalCardData&gt;
 * &lt;/Card&gt;
 * </pre>
 * Each value may also be given as a child element of the same name.
 */
public class Card implements Serializable {

    /**
     * How the card lays out its items. fromString compares names case-insensitively, so "carousel"
     * gives Carousel; any other text, including the "" that read gives for a missing value, gives
     * Unknown.
     */
    public enum CardType {
        Unknown, Single, Carousel, Grid;

        public static CardType fromString(String value) {
            for (CardType t : values()) {
                if (t.name().equalsIgnoreCase(value)) return t;
            }
            return Unknown;
        }
    }

    /**
     * Decides the data item class in DataConverter and whether SourceLoader fetches the card as
     * member data. It is parsed like CardType: a case-insensitive name, else Unknown.
     */
    public enum ContentType {
        Unknown,
        Media,
        GameStats,
        TeamStats,
        Schedule,
        ScheduleList,
        PlayerStats,
        PlayerGameStats,
        CoachBio,
        Coach,
        Cheerleader,
        Roster,
        Event,
        TopCategories,
        ShotTracker,
        GameFlow,
        Standings,
        PushToggle,
        MemberProfile,
        MemberInfo,
        PersonalizedJersey,
        Survey,
        MessageCenter,
        PromotionEntry,
        InlineAd,
        SSOForm,
        Thumb,
        Countdown,
        AutoRefreshToggle,
        ArticleTextPicker,
        AppVersion,
        HTML;

        public static ContentType fromString(String value) {
            for (ContentType t : values()) {
                if (t.name().equalsIgnoreCase(value)) return t;
            }
            return Unknown;
        }
    }

    /**
     * The setters turn null into "", so getPath and getSourceID never return null and callers can
     * test emptiness directly.
     */
    public static class Parameters implements Serializable {
        private String path = "";
        private String sourceID = "";

        public String getPath() { return path; }
        public void setPath(String path) { this.path = path == null ? "" : path; }
        public String getSourceID() { return sourceID; }
        public void setSourceID(String sourceID) { this.sourceID = sourceID == null ? "" : sourceID; }
    }

    /**
     * Both fields stay "" when the header has no Link child.
     */
    public static class Link implements Serializable {
        public String label = "";
        public String url = "";
    }

    public static class Header implements Serializable {
        public String title = "";
        public String description = "";
        public String iconUrl = "";
        public String internalName = "";
        public Link link = new Link();

        /**
         * internalName and link.url are ignored here, so a header that sets only those counts as
         * empty and the constructor leaves header null.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(title) && TextUtils.isEmpty(description)
                    && TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(link.label);
        }
    }

    protected CardType cardType = CardType.Unknown;
    protected ContentType contentType = ContentType.Unknown;
    protected String preset = "";
    protected String analyticsId = "";
    protected String internalName = "";
    protected Parameters parameters = new Parameters();
    /**
     * Null when the node has no Header child or only an empty one; hasCardHeader tests exactly
     * this.
     */
    protected Header header = null;
    /**
     * Keyed by each Item's Key; filled only by the XML constructor, and shared with every
     * ShadowCard built from this card.
     */
    protected HashMap<String, String> additionalCardData = new HashMap<>();
    /**
     * 0 when the value is missing or not an integer.
     */
    protected int startingColumnIndex = 0;

    protected Card() {
    }

    public Card(Node node) {
        cardType = CardType.fromString(read(node, "Type"));
        contentType = ContentType.fromString(read(node, "ContentType"));
        // Trimmed and upper-cased, so " e6 " becomes "E6" and presets compare as upper case.
        preset = read(node, "Preset").trim().toUpperCase();
        analyticsId = read(node, "AnalyticsId");
        internalName = read(node, "InternalName");
        try {
            // A missing value reads as "", which makes parseInt throw and leaves 0; " 2 " gives 2
            // after trim, "2.5" gives 0, and a negative number is kept as is.
            startingColumnIndex = Integer.parseInt(read(node, "StartingColumnIndex").trim());
        } catch (NumberFormatException e) {
            startingColumnIndex = 0;
        }

        // Without a Parameters child, path and sourceID keep their "" defaults.
        if (node.hasChildWithName("Parameters")) {
            Node p = node.getChildWithName("Parameters");
            parameters.setPath(read(p, "Path"));
            parameters.setSourceID(read(p, "SourceID"));
        }

        // The header is built aside and kept only if isEmpty says it has something to show.
        if (node.hasChildWithName("Header")) {
            Node h = node.getChildWithName("Header");
            Header parsed = new Header();
            parsed.title = read(h, "Title");
            parsed.description = read(h, "Description");
            parsed.iconUrl = read(h, "IconUrl");
            parsed.internalName = read(h, "InternalName");
            // Without a Link child the link keeps its "" label and URL.
            if (h.hasChildWithName("Link")) {
                Node l = h.getChildWithName("Link");
                parsed.link.label = read(l, "Label");
                parsed.link.url = read(l, "URL");
            }
            if (!parsed.isEmpty()) header = parsed;
        }

        if (node.hasChildWithName("AdditionalCardData")) {
            // Items with a missing or empty Key are skipped; when a key repeats, the later item's
            // value replaces the earlier one, and a missing Value is stored as "".
            for (Node item : node.getChildWithName("AdditionalCardData").getChildrenWithName("Item")) {
                String key = item.getAttributeWithName("Key");
                if (!TextUtils.isEmpty(key)) {
                    String value = item.getAttributeWithName("Value");
                    additionalCardData.put(key, value == null ? "" : value);
                }
            }
        }
    }

    /** Copy constructor used by {@link ShadowCard}. */
    protected Card(Card other) {
        // References, not copies: the parameters, header and extra data map are the same objects
        // as the source card's, so a change made through one card shows in every shadow card made
        // from it.
        cardType = other.cardType;
        contentType = other.contentType;
        preset = other.preset;
        analyticsId = other.analyticsId;
        internalName = other.internalName;
        parameters = other.parameters;
        header = other.header;
        additionalCardData = other.additionalCardData;
        startingColumnIndex = other.startingColumnIndex;
    }

    /** The attribute of that name, else the text of the child of that name, else "". */
    static String read(Node node, String name) {
        // An attribute set to "" counts as missing, so Title="" beside a <Title> child gives the
        // child's text; null child text also ends as "". Style reads its values through this too.
        String value = node.getAttributeWithName(name);
        if (TextUtils.isEmpty(value) && node.hasChildWithName(name)) {
            value = node.getTextForChild(name);
        }
        return value == null ? "" : value;
    }

    public CardType getCardType() { return cardType; }
    public ContentType getContentType() { return contentType; }
    public String getPreset() { return preset; }
    public String getAnalyticsId() { return analyticsId; }
    public String getInternalName() { return internalName; }
    public Parameters getParameters() { return parameters; }
    public Header getHeader() { return header; }
    public boolean hasCardHeader() { return header != null; }
    /**
     * The live map, shared with the card's shadow cards, not a copy.
     */
    public HashMap<String, String> getAdditionalCardData() { return additionalCardData; }
    public int getStartingColumnIndex() { return startingColumnIndex; }

    // ----- typed access to the data a ShadowCard carries -----

    private static <T> T item(ShadowCard card, Class<T> type) {
        // A null card, null data or data of another class all give null; a subclass of the
        // requested type also matches.
        if (card == null) return null;
        Object data = card.getData();
        return type.isInstance(data) ? type.cast(data) : null;
    }

    public static BoxScoreData getGameStatsItem(ShadowCard card) { return item(card, BoxScoreData.class); }
    public static TeamData getTeamStatsItem(ShadowCard card) { return item(card, TeamData.class); }
    public static ScheduleGame getScheduleItem(ShadowCard card) { return item(card, ScheduleGame.class); }
    public static ScheduleGameList getScheduleListItem(ShadowCard card) { return item(card, ScheduleGameList.class); }
    public static PlayerData getPlayerStatsItem(ShadowCard card) { return item(card, PlayerData.class); }
    public static PlayerGameStats getPlayerGameStatsItem(ShadowCard card) { return item(card, PlayerGameStats.class); }
    public static CoachBioData getCoachBioDataItem(ShadowCard card) { return item(card, CoachBioData.class); }
    public static Coach getCoachItem(ShadowCard card) { return item(card, Coach.class); }
    public static Cheerleader getCheerleaderItem(ShadowCard card) { return item(card, Cheerleader.class); }
    public static StatisticsPlayer getRosterItem(ShadowCard card) { return item(card, StatisticsPlayer.class); }
    public static VenueEvent getEventItem(ShadowCard card) { return item(card, VenueEvent.class); }
    public static MediaItem getMediaItem(ShadowCard card) { return item(card, MediaItem.class); }
    public static TopCategoriesCardItems getTopCategoriesCardItems(ShadowCard card) { return item(card, TopCategoriesCardItems.class); }
    public static ShotTrackerData getShotTrackerItem(ShadowCard card) { return item(card, ShotTrackerData.class); }
    public static GameFlowData getGameFlowItem(ShadowCard card) { return item(card, GameFlowData.class); }
    public static PushToggleItem getPushToggleItem(ShadowCard card) { return item(card, PushToggleItem.class); }
    public static ProfileData getProfileDataItem(ShadowCard card) { return item(card, ProfileData.class); }
    public static Information getAccountRepItem(ShadowCard card) { return item(card, Information.class); }
    public static TemplateResponse getJerseyTemplate(ShadowCard card) { return item(card, TemplateResponse.class); }
    public static Feedback getSurveyItem(ShadowCard card) { return item(card, Feedback.class); }
    public static MessageItem getMessageItem(ShadowCard card) { return item(card, MessageItem.class); }
    public static PromotionEntryItem getPromotionEntryItem(ShadowCard card) { return item(card, PromotionEntryItem.class); }
    public static AdData getInlineAdItem(ShadowCard card) { return item(card, AdData.class); }
    public static InfoGateData getInfoGateDataItem(ShadowCard card) { return item(card, InfoGateData.class); }

    /** The media items of a multi-item media card (e.g. A11, A14, B11); a single item is given as a list of one. */
    public static List<MediaItem> getMediaItems(ShadowCard card) {
        // Null for a null card or data, and for data that is neither a list nor a MediaItem. A
        // list keeps only its MediaItem elements in order, so a list without any gives an empty
        // list, not null.
        if (card == null || card.getData() == null) return null;
        Object data = card.getData();
        List<MediaItem> result = new ArrayList<>();
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                if (o instanceof MediaItem) result.add((MediaItem) o);
            }
        } else if (data instanceof MediaItem) {
            result.add((MediaItem) data);
        } else {
            return null;
        }
        return result;
    }
}
