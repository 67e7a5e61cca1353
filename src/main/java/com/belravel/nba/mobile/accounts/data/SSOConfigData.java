/*
 * Turns a parsed XML sign-in configuration tree into plain serializable objects that the app reads
 * later. The constructor walks the Config, Accounts, Features, Promos, Workflows and Metadata
 * children of the given Node in that order and fills four public collections and three flags. Each
 * nested class parses one element type: a Workflow builds its WorkflowStepConfig steps, and each
 * step builds its buttons, text fields, opt-ins and extra data. PromoConfig builds AuthButton and
 * FormField lists, and SSOFeature lists the optional and required accounts for a feature. Three
 * enums convert between configuration strings and constants, upper-casing input before matching
 * and falling back to DEFAULT or UNKNOWN. The lookups getAuthAccount and getStepConfig return a
 * new object built from an empty Node rather than null when nothing matches.
 */
package com.belravel.nba.mobile.accounts.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every nested class here also implements Serializable with its own fixed serialVersionUID, so the
 * whole parsed tree can be stored or passed as one object; changing a field layout without
 * changing the matching serialVersionUID breaks reading previously serialized copies.
 */
public class SSOConfigData implements Serializable
{

    public static final String KEY_FEED_FM = "FEED_FM";
    public static final String KEY_HUB_2 = "STH_HUB_2";
    public static final String KEY_PICKS_GATED_OOYALA_CONFIG = "GATED_OOYALA_VIDEO";

    public static final String KEY_FORM_FIELD_ACCOUNT_HINT = "account";
    public static final String KEY_FORM_FIELD_PASSWORD_HINT = "password";
    public static final String KEY_FORM_FIELD_FIRST_HINT = "first";
    public static final String KEY_FORM_FIELD_LAST_HINT = "last";

    public static final String KEY_STEP_LOGIN    = "login";
    public static final String KEY_STEP_REGISTER = "register";
    public static final String KEY_STEP_FORGOT   = "forgot";
    public static final String KEY_PASSWORD_STEP = "password";
    public static final String KEY_PIN_STEP      = "pin";

    /**
     * SSOFeatureType.fromString compares upper-cased input against these values, so each must stay
     * fully upper case or no input could ever match it; toString returns the same values, which
     * keeps promo map keys consistent with parsed feature keys.
     */
    public static final String KEY_EXPERIENCE_FEATURE_CONFIG     = "EXPERIENCE";
    public static final String KEY_APPETIZE_FEATURE_CONFIG       = "APPETIZE";
    public static final String KEY_STH_HUB_FEATURE_CONFIG        = "STH_HUB";
    public static final String KEY_TM_MGR_FEATURE_CONFIG         = "TM_MGR";
    public static final String KEY_LOYALTY_FEATURE_CONFIG        = "LOYALTY";
    public static final String KEY_FF_LOYALTY_FEATURE_CONFIG     = "500_FRIENDS";
    public static final String KEY_PICKS_GAME_FEATURE_CONFIG     = "PICKS_GAME";
    public static final String KEY_REFRESH_FEATURE_CONFIG        = "REFRESH_TICKET";
    public static final String KEY_PROMOTIONS_WEB_FEATURE_CONFIG = "PROMOTIONS_WEB";
    public static final String KEY_SETTINGS_FEATURE_CONFIG       = "SETTINGS";
    public static final String KEY_GATED_OOYALA_VIDEO            = "GATED_OOYALA_VIDEO";
    public static final String KEY_FORTRESS_GB_FEATURE_CONFIG    = "FORTRESS_GB";
    public static final String KEY_STH_CARD_FEATURE_CONFIG       = "STH_CARD";
    public static final String KEY_AR_FEATURE_CONFIG             = "AR_FEATURE";
    public static final String KEY_TOP_CATEGORY_CARD_CONFIG      = "TOP_CATEGORY";
    public static final String KEY_IN_STADIUM_FEATURE_CONFIG     = "IN_STADIUM";
    public static final String KEY_VERITIX_FEATURE_CONFIG        = "VERITIX";
    public static final String KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG = "AUTH_LOGIN";
    public static final String KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG = "AUTH_REGISTER";

    /**
     * Layout type of a promo, read from the Type attribute of a Promo element by PromoConfig.
     */
    public enum SSOPromoType
    {
        BUTTONS,
        TICKETMASTER_PRESENCE,
        AFL,
        DEFAULT,
        WEB;

        /**
         * Matching is case-insensitive because the input is upper-cased first, so "web" and "Web"
         * both give WEB; null and any unmatched string give DEFAULT rather than throwing.
         */
        public static SSOPromoType fromString(String type) {
            if (type == null) {
                return DEFAULT;
            }
            if (type.toUpperCase().equals(AFL.name())) {
                return AFL;
            }
            if (type.toUpperCase().equals(BUTTONS.name())) {
                return DEFAULT;
            }
            if (type.toUpperCase().equals(TICKETMASTER_PRESENCE.name())) {
                return TICKETMASTER_PRESENCE;
            }
            if (type.toUpperCase().equals(WEB.name())) {
                return WEB;
            }
            return DEFAULT;
        }

        /**
         * Null, DEFAULT and BUTTONS all give "DEFAULT"; the other constants give their own names,
         * so passing the result back to fromString returns AFL, TICKETMASTER_PRESENCE or WEB
         * unchanged.
         */
        public static String toString(SSOPromoType type) {
            if (type == null || type == DEFAULT) {
                return DEFAULT.name();
            }
            switch (type) {
                case AFL:
                    return AFL.name();
                case TICKETMASTER_PRESENCE:
                    return TICKETMASTER_PRESENCE.name();
                case WEB:
                    return WEB.name();
                case BUTTONS:
                default:
                    return DEFAULT.name();
            }
        }
    }

    /**
     * These strings are case labels in WorkflowType.fromString and return values in
     * WorkflowType.toString, so they must stay compile-time constants and upper case, since
     * fromString upper-cases its input before the switch.
     */
    public static final String KEY_WORKFLOW_TYPE_YC_LOGIN = "BELRAVEL_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_YC_REGISTER = "BELRAVEL_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_TM = "TICKETMASTER";
    public static final String KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER = "TICKETMASTER_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_TICKETMASTER_LOGO_LOGIN = "TICKETMASTER_LOGO_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_FB = "FACEBOOK";
    public static final String KEY_WORKFLOW_TYPE_TWITTER = "TWITTER";
    public static final String KEY_WORKFLOW_TYPE_FF_LOGIN = "500_FRIENDS_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_FF_REGISTER = "500_FRIENDS_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_VERITIX = "VERITIX";
    public static final String KEY_WORKFLOW_TYPE_INVISION = "INVISION";
    public static final String KEY_WORKFLOW_TYPE_VERITIX2 = "VERITIX2";
    public static final String KEY_WORKFLOW_TYPE_ONESPORT = "ONESPORT";
    public static final String KEY_WORKFLOW_TYPE_CLEENG = "CLEENG";
    public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN = "SPORTSGROUND_LOGIN";
    public static final String KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER = "SPORTSGROUND_REGISTER";
    public static final String KEY_WORKFLOW_TYPE_YC_URL = "YC_URL";

    /**
     * Identifies the sign-in flow a Workflow or AuthButton belongs to; SSOConfigData keys its
     * workflows map by the string toString gives for this value.
     */
    public enum WorkflowType
    {
        BELRAVEL_LOGIN,
        BELRAVEL_REGISTER,
        TICKETMASTER,
        TICKETMASTER_REGISTER,
        FACEBOOK,
        TWITTER,
        FF_LOGIN,
        FF_REGISTER,
        ONESPORT,
        CLEENG,
        VERITIX,
        INVISION,
        VERITIX2,
        UNKNOWN,
        ANONYMOUS,
        YC_URL,
        JANRAIN_LOGIN,
        JANRAIN_REGISTER,
        SPORTSGROUND_LOGIN,
        SPORTSGROUND_REGISTER,
        GIGYA,
        TICKETMASTER_PRESENCE,
        TICKETMASTER_LOGO_LOGIN,
        SEATGEEK,
        AXS,
        TICKETMASTER_ARCHTICS, FF_LOYALTY, LINK;

        /**
         * Upper-cases the input and switches on it, so "500_friends_login" becomes
         * "500_FRIENDS_LOGIN", matches KEY_WORKFLOW_TYPE_FF_LOGIN and returns FF_LOGIN; several
         * constants are read from a string that differs from their own name. Null and any
         * unmatched string give UNKNOWN.
         */
        public static WorkflowType fromString(String string) {
            if (string == null) {
                return UNKNOWN;
            }
            switch(string.toUpperCase()) {
                case KEY_WORKFLOW_TYPE_CLEENG:
                    return CLEENG;
                case KEY_WORKFLOW_TYPE_YC_LOGIN:
                    return BELRAVEL_LOGIN;
                case KEY_WORKFLOW_TYPE_YC_REGISTER:
                    return BELRAVEL_REGISTER;
                case KEY_WORKFLOW_TYPE_YC_URL:
                    return YC_URL;
                case KEY_WORKFLOW_TYPE_TICKETMASTER_LOGO_LOGIN:
                    return TICKETMASTER_LOGO_LOGIN;
                case KEY_WORKFLOW_TYPE_ONESPORT:
                    return ONESPORT;
                case KEY_WORKFLOW_TYPE_VERITIX2:
                    return VERITIX2;
                case KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER:
                    return TICKETMASTER_REGISTER;
                case KEY_WORKFLOW_TYPE_TM:
                    return TICKETMASTER;
                case KEY_WORKFLOW_TYPE_TWITTER:
                    return TWITTER;
                case KEY_WORKFLOW_TYPE_INVISION:
                    return INVISION;
                case KEY_WORKFLOW_TYPE_FB:
                    return FACEBOOK;
                case KEY_WORKFLOW_TYPE_VERITIX:
                    return VERITIX;
                case KEY_WORKFLOW_TYPE_FF_LOGIN:
                    return FF_LOGIN;
                case KEY_WORKFLOW_TYPE_FF_REGISTER:
                    return FF_REGISTER;
                case KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN:
                    return SPORTSGROUND_LOGIN;
                case KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER:
                    return SPORTSGROUND_REGISTER;
                case "JANRAIN_LOGIN":
                    return JANRAIN_LOGIN;
                case "JANRAIN_REGISTER":
                    return JANRAIN_REGISTER;
                case "GIGYA":
                    return GIGYA;
                case "TICKETMASTER_PRESENCE":
                    return TICKETMASTER_PRESENCE;
                case "SEATGEEK":
                    return SEATGEEK;
                case "AXS":
                    return AXS;
                case "ANONYMOUS":
                    return ANONYMOUS;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Unlike the other toString helpers, this one switches on type directly, so a null
         * argument throws NullPointerException. Any constant without its own case falls to default
         * and returns "UNKNOWN", the same string as UNKNOWN itself.
         */
        public static String toString(WorkflowType type) {
            switch(type) {
                case CLEENG:
                    return KEY_WORKFLOW_TYPE_CLEENG;
                case BELRAVEL_LOGIN:
                    return KEY_WORKFLOW_TYPE_YC_LOGIN;
                case BELRAVEL_REGISTER:
                    return KEY_WORKFLOW_TYPE_YC_REGISTER;
                case TICKETMASTER_LOGO_LOGIN:
                    return KEY_WORKFLOW_TYPE_TICKETMASTER_LOGO_LOGIN;
                case TICKETMASTER:
                    return KEY_WORKFLOW_TYPE_TM;
                case ONESPORT:
                    return KEY_WORKFLOW_TYPE_ONESPORT;
                case VERITIX2:
                    return KEY_WORKFLOW_TYPE_VERITIX2;
                case TICKETMASTER_REGISTER:
                    return KEY_WORKFLOW_TYPE_TICKETMASTER_REGISTER;
                case TWITTER:
                    return KEY_WORKFLOW_TYPE_TWITTER;
                case FACEBOOK:
                    return KEY_WORKFLOW_TYPE_FB;
                case FF_LOGIN:
                    return KEY_WORKFLOW_TYPE_FF_LOGIN;
                case FF_REGISTER:
                    return KEY_WORKFLOW_TYPE_FF_REGISTER;
                case VERITIX:
                    return KEY_WORKFLOW_TYPE_VERITIX;
                case INVISION:
                    return KEY_WORKFLOW_TYPE_INVISION;
                case SPORTSGROUND_REGISTER:
                    return KEY_WORKFLOW_TYPE_SPORTSGROUND_REGISTER;
                case SPORTSGROUND_LOGIN:
                    return KEY_WORKFLOW_TYPE_SPORTSGROUND_LOGIN;
                case JANRAIN_LOGIN:
                    return "JANRAIN_LOGIN";
                case JANRAIN_REGISTER:
                    return "JANRAIN_REGISTER";
                case GIGYA:
                    return "GIGYA";
                case TICKETMASTER_PRESENCE:
                    return "TICKETMASTER_PRESENCE";
                case SEATGEEK:
                    return "SEATGEEK";
                case AXS:
                    return "AXS";
                case ANONYMOUS:
                    return "ANONYMOUS";
                case UNKNOWN:
                default:
                    return UNKNOWN.name();
            }
        }
    }

    /**
     * Both flags stay false unless the Metadata element has a Segmentation child; the constructor
     * then reads them from its Enabled and EnabledLoggedOut children.
     */
    public boolean segmentationTokenEnabled = false;
    public boolean useSegmentationTokenWhenLoggedOut = false;

    /**
     * Feature a Feature or Promo element is configured for, parsed from the element's Key
     * attribute.
     */
    public enum SSOFeatureType
    {
        EXPERIENCE,
        APPETIZE,
        SETTINGS,
        LOYALTY,
        FF_LOYALTY,
        STH_HUB,
        TM_MGR,
        PROMOTIONS_WEB,
        PICKS_GAME,
        REFRESH_TICKET,
        GATED_OOYALA,
        GATED_OOYALA_VIDEO,
        FORTRESS_GB,
        STH_CARD,
        AR_FEATURE,
        IN_SADIUM,
        STH_HUB_2,
        FEED_FM,
        STM_HUB,
        FAN_COMPASS,
        MY_FEED,
        HIGHLIGHTS,
        AUCTION,
        DCS_WEB,
        TOP_CATEGORY,
        UNKNOWN,
        AUTH_LOGIN,
        AUTH_REGISTER,
        WALLET,
        ONBOARDING;

        /**
         * Runs a chain of comparisons against the upper-cased input and returns on the first
         * match, so the order of the checks decides which constant a shared string gives. For
         * example "500_friends" becomes "500_FRIENDS", equals KEY_FF_LOYALTY_FEATURE_CONFIG and
         * returns FF_LOYALTY; null and any unmatched string give UNKNOWN.
         */
        public static SSOFeatureType fromString(String string) {
            if (string == null) {
                return UNKNOWN;
            }
            if (string.toUpperCase().equals(KEY_EXPERIENCE_FEATURE_CONFIG)) {
                return EXPERIENCE;
            }
            if (string.toUpperCase().equals(KEY_STH_HUB_FEATURE_CONFIG)) {
                return STH_HUB;
            }
            if (string.toUpperCase().equals(KEY_TM_MGR_FEATURE_CONFIG)) {
                return TM_MGR;
            }
            if (string.toUpperCase().equals(KEY_APPETIZE_FEATURE_CONFIG)) {
                return APPETIZE;
            }
            if (string.toUpperCase().equals(KEY_SETTINGS_FEATURE_CONFIG)) {
                return SETTINGS;
            }
            if (string.toUpperCase().equals(KEY_PROMOTIONS_WEB_FEATURE_CONFIG)) {
                return PROMOTIONS_WEB;
            }
            if (string.toUpperCase().equals(KEY_LOYALTY_FEATURE_CONFIG)) {
                return LOYALTY;
            }
            if (string.toUpperCase().equals(KEY_FF_LOYALTY_FEATURE_CONFIG)) {
                return FF_LOYALTY;
            }
            if (string.toUpperCase().equals(KEY_REFRESH_FEATURE_CONFIG)) {
                return REFRESH_TICKET;
            }
            if (string.toUpperCase().equals(KEY_PICKS_GAME_FEATURE_CONFIG)) {
                return PICKS_GAME;
            }
            if (string.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO)) {
                return GATED_OOYALA;
            }
            if (string.toUpperCase().equals(KEY_GATED_OOYALA_VIDEO)) {
                return GATED_OOYALA_VIDEO;
            }
            if (string.toUpperCase().equals(KEY_FORTRESS_GB_FEATURE_CONFIG)) {
                return FORTRESS_GB;
            }
            if (string.toUpperCase().equals(KEY_STH_CARD_FEATURE_CONFIG)) {
                return STH_CARD;
            }
            if (string.toUpperCase().equals(KEY_AR_FEATURE_CONFIG)) {
                return AR_FEATURE;
            }
            if (string.toUpperCase().equals(KEY_TOP_CATEGORY_CARD_CONFIG)) {
                return TOP_CATEGORY;
            }

            if (string.toUpperCase().equals("STM_HUB")) {
                return STM_HUB;
            }

            if (string.toUpperCase().equals(KEY_IN_STADIUM_FEATURE_CONFIG)) {
                return IN_SADIUM;
            }

            if (string.toUpperCase().equals(KEY_HUB_2)) {
                return STH_HUB_2;
            }
            if (string.toUpperCase().equals(KEY_FEED_FM)) {
                return FEED_FM;
            }
            if (string.toUpperCase().equals(FAN_COMPASS.name())) {
                return FAN_COMPASS;
            }
            if (string.toUpperCase().equals(MY_FEED.name())) {
                return MY_FEED;
            }
            if (string.toUpperCase().equals(HIGHLIGHTS.name())) {
                return HIGHLIGHTS;
            }
            if (string.toUpperCase().equals(AUCTION.name())) {
                return AUCTION;
            }
            if (string.toUpperCase().equals(KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG)) {
                return AUTH_LOGIN;
            }
            if (string.toUpperCase().equals(KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG)) {
                return AUTH_REGISTER;
            }
            if (string.toUpperCase().equals(DCS_WEB.name())) {
                return DCS_WEB;
            }
            if (string.toUpperCase().equals(WALLET.name())) {
                return WALLET;
            }
            if (string.toUpperCase().equals(ONBOARDING.name())) {
                return ONBOARDING;
            }
            return UNKNOWN;
        }

        /**
         * Returns the string fromString matches for each constant, so a known type survives a
         * round trip through fromString. GATED_OOYALA and GATED_OOYALA_VIDEO share one key, and
         * null or UNKNOWN give "UNKNOWN".
         */
        public static String toString(SSOFeatureType type) {
            if (type == null || type == UNKNOWN) {
                return UNKNOWN.name();
            }
            switch (type) {
                case EXPERIENCE:
                    return KEY_EXPERIENCE_FEATURE_CONFIG;
                case APPETIZE:
                    return KEY_APPETIZE_FEATURE_CONFIG;
                case STH_HUB:
                    return KEY_STH_HUB_FEATURE_CONFIG;
                case TM_MGR:
                    return KEY_TM_MGR_FEATURE_CONFIG;
                case SETTINGS:
                    return KEY_SETTINGS_FEATURE_CONFIG;
                case PROMOTIONS_WEB:
                    return KEY_PROMOTIONS_WEB_FEATURE_CONFIG;
                case LOYALTY:
                    return KEY_LOYALTY_FEATURE_CONFIG;
                case FF_LOYALTY:
                    return KEY_FF_LOYALTY_FEATURE_CONFIG;
                case REFRESH_TICKET:
                    return KEY_REFRESH_FEATURE_CONFIG;
                case PICKS_GAME:
                    return KEY_PICKS_GAME_FEATURE_CONFIG;
                case GATED_OOYALA:
                case GATED_OOYALA_VIDEO:
                    return KEY_GATED_OOYALA_VIDEO;
                case FORTRESS_GB:
                    return KEY_FORTRESS_GB_FEATURE_CONFIG;
                case STH_CARD:
                    return KEY_STH_CARD_FEATURE_CONFIG;
                case AR_FEATURE:
                    return KEY_AR_FEATURE_CONFIG;
                case STM_HUB:
                    return "STM_HUB";
                case STH_HUB_2:
                    return KEY_HUB_2;
                case FEED_FM:
                    return KEY_FEED_FM;
                case IN_SADIUM:
                    return KEY_IN_STADIUM_FEATURE_CONFIG;
                case FAN_COMPASS:
                    return FAN_COMPASS.name();
                case MY_FEED:
                    return MY_FEED.name();
                case HIGHLIGHTS:
                    return HIGHLIGHTS.name();
                case AUCTION:
                    return AUCTION.name();
                case AUTH_LOGIN:
                    return KEY_AUTH_INFO_GATE_LOGIN_FEATURE_CONFIG;
                case AUTH_REGISTER:
                    return KEY_AUTH_INFO_GATE_REGISTER_FEATURE_CONFIG;
                case DCS_WEB:
                    return DCS_WEB.name();
                case WALLET:
                    return WALLET.name();
                case ONBOARDING:
                    return ONBOARDING.name();
                case TOP_CATEGORY:
                    return KEY_TOP_CATEGORY_CARD_CONFIG;
                default:
                    return UNKNOWN.name();
            }
        }
    }

    /**
     * promos is keyed by feature key or raw Key attribute, features by the raw Key attribute as
     * written, and workflows by WorkflowType.toString. accounts keeps the document order of the
     * Account elements.
     */
    private static final long serialVersionUID = -8619156253019818293L;
    public HashMap<String, PromoConfig> promos;
    public HashMap<String, SSOFeature> features;
    public ArrayList<AuthAccount> accounts;
    public HashMap<String, Workflow> workflows;
    /**
     * Stays false unless Config has an SSOv2Disabled child, in which case it holds the negation:
     * SSOv2Disabled false gives true, and an absent element leaves the default false.
     */
    public boolean v2Enabled;

    /**
     * All four collections are created before any parsing, so they are empty rather than null when
     * a section has no children.
     */
    public SSOConfigData(Node ssoNode) {
        this.features = new HashMap<>();
        this.accounts = new ArrayList<>();
        this.promos = new HashMap<>();
        this.workflows = new HashMap<>();

        Node configNode = ssoNode.getChildWithName("Config");
        if (configNode.hasChildWithName("SSOv2Disabled")) {
            this.v2Enabled = !configNode.getBooleanChildWithName("SSOv2Disabled");
        }

        Node accountsNode = ssoNode.getChildWithName("Accounts");
        // Accounts are appended in document order, and getAuthAccount returns the first one of a
        // given type, so an earlier Account wins over a later duplicate.
        for (Node node: accountsNode.getChildrenWithName("Account")) {
            AuthAccount account = new AuthAccount(node);

            // APPLE accounts are never added, so getAuthAccount(APPLE) always falls through to its
            // empty fallback account.
            if(!account.type.equals(AuthenticationType.APPLE)){
                accounts.add(new AuthAccount(node));
            }
        }

        Node featuresNode = ssoNode.getChildWithName("Features");
        // Features are keyed by their raw Key attribute, not by a normalised type string, so a
        // lookup must use the same letter case as the configuration; a later Feature with the same
        // Key replaces the earlier one.
        for (Node node: featuresNode.getChildrenWithName("Feature")) {
            SSOFeature feature = new SSOFeature(node);
            features.put(feature.typeString, feature);
        }

        Node promosNode = ssoNode.getChildWithName("Promos");
        for (Node node: promosNode.getChildrenWithName("Promo")) {
            PromoConfig config = new PromoConfig(node);

            DLog.v("SSO", "Found promo config in file: " + config.type );

            String key = SSOFeatureType.toString(config.type);
            // A recognised feature type is stored under its canonical key, so Key "loyalty" parses
            // to LOYALTY and is stored as "LOYALTY"; an unrecognised Key such as "summer" maps to
            // UNKNOWN and is stored under "summer" as written, keeping unrelated unknown promos
            // apart instead of all sharing "UNKNOWN".
            if (config.type == SSOFeatureType.UNKNOWN) {
                promos.put(config.key, config);
            } else {
                promos.put(key, config);
            }
        }

        Node workflowsNode = ssoNode.getChildWithName("Workflows");
        // Two workflows whose types give the same toString key overwrite each other, the later one
        // winning; this includes every workflow whose WorkflowType attribute is unrecognised,
        // since all of those share "UNKNOWN".
        for (Node node: workflowsNode.getChildrenWithName("Workflow")) {
            Workflow workflow = new Workflow(node);
            workflows.put(WorkflowType.toString(workflow.type), workflow);
        }

        Node metadataNode = ssoNode.getChildWithName("Metadata");
        // Checked first so the two segmentation flags keep their false defaults when the element
        // is absent.
        if (metadataNode.hasChildWithName("Segmentation")) {
            Node segmentationNode = metadataNode.getChildWithName("Segmentation");
            this.segmentationTokenEnabled = segmentationNode.getBooleanChildWithName("Enabled");
            this.useSegmentationTokenWhenLoggedOut = segmentationNode.getBooleanChildWithName("EnabledLoggedOut");
        }
    }

    /**
     * Compares with == because AuthenticationType values are compared as constants here, and
     * returns the first match in document order. It never returns null: a miss builds a fresh
     * AuthAccount from an empty Node on every call, so changes made to that fallback are not kept.
     */
    public AuthAccount getAuthAccount(AuthenticationType type) {
        for (AuthAccount a: accounts) {
            if (a.type == type) {
                return a;
            }
        }
        return new AuthAccount(new Node());
    }

    /**
     * Counts workflows whose SkipLinkAccountsScreen attribute is false; for three workflows where
     * one sets it to true the result is 2, and an empty workflows map gives 0.
     */
    public int getNumberOfWorflowsWithLinkAccountsEnabled(){
        int skipLinkAccountsCount = 0;
        for (Workflow w: workflows.values()){
            if (!w.skipLinkAccountsScreen){
                skipLinkAccountsCount += 1;
            }
        }
        return skipLinkAccountsCount;
    }

    public static class FormField implements Serializable
    {
        public static final String FIELD_KEY_PASSWORD         = "Password";
        public static final String FIELD_KEY_CONFIRM_PASSWORD = "Confirm Password";
        public static final String FIELD_KEY_EMAIL            = "Email Address";
        public static final String FIELD_KEY_CONFIRM_EMAIL    = "Confirm Email Address";
        public static final String FIELD_KEY_ADDRESS1         = "Address1";
        public static final String FIELD_KEY_ADDRESS2         = "Address2";
        public static final String FIELD_KEY_FIRST_NAME       = "First Name";
        public static final String FIELD_KEY_LAST_NAME        = "Last Name";
        public static final String FIELD_KEY_DOB              = "DOB";
        public static final String FIELD_KEY_STATE            = "State";
        public static final String FIELD_KEY_CITY             = "City";
        public static final String FIELD_KEY_COUNTRY          = "Country";
        public static final String FIELD_KEY_GENDER           = "Gender";
        public static final String FIELD_KEY_ZIP              = "Zip";
        public static final String FIELD_KEY_PHONE            = "Phone Number";

        public String label;
        public String key;
        public String hint;
        public String profileKey;
        public String validationMessage;
        public boolean isRequired;

        private static final long serialVersionUID = -142349466580011050L;

        /**
         * The label comes from the Description attribute. Boolean.parseBoolean gives true only for
         * "true" in any letter case, so a missing or misspelt Required attribute makes the field
         * optional.
         */
        public FormField(Node n)
        {
            key = n.getAttributeWithName("Key");
            label = n.getAttributeWithName("Description");
            hint = n.getAttributeWithName("Hint");
            validationMessage = n.getAttributeWithName("ErrorMessage");
            isRequired = Boolean.parseBoolean(n.getAttributeWithName("Required"));
            profileKey = n.getAttributeWithName("ProfileKey");
        }
    }

    public static class OptIn implements Serializable
    {
        public String text;
        public String key;
        public boolean isRequired;

        private static final long serialVersionUID = -102349466580011050L;

        /**
         * Built from one OptIn element; WorkflowStepConfig keeps these in a list in document
         * order, with no map by key.
         */
        public OptIn(Node n)
        {
            key = n.getAttributeWithName("Key");
            text = n.getAttributeWithName("Text");
            isRequired = n.getBooleanAttributeWithName("Required");
        }
    }

    public static class WorkflowButton implements Serializable
    {
        public String label;
        public String key;
        public boolean hidden;
        public String ycUrl;
        public String title;

        private static final long serialVersionUID = 5596191787042355960L;

        /**
         * label and title are both read from the Title attribute, so they always hold the same
         * text.
         */
        public WorkflowButton(Node n)
        {
            label = n.getAttributeWithName("Title");
            key = n.getAttributeWithName("Key");
            hidden = n.getBooleanAttributeWithName("Hidden");
            ycUrl = n.getAttributeWithName("YCUrl");
            title = n.getAttributeWithName("Title");
        }
    }

    /**
     * Typed view of a step's Data entries; the three text colours and backgroundHintColor default
     * to white, while the other colour ints default to 0, which Android reads as fully
     * transparent.
     */
    public static class SSOConfigExtraData implements Serializable
    {
        public String successTitle;
        public String successMessage;
        public int backgroundColor;
        public int textColor = Color.WHITE;
        public int textHintColor = Color.WHITE;
        public int titleTextColor = Color.WHITE;
        public int backgroundHintColor = Color.WHITE;
        public String allowedStates;
        public String imageUrl;
        public String additionalNoteText;
        public int buttonBackgroundColor;
        public int buttonTextColor;
        public int buttonStrokeColor;
        public boolean logoutAfterRegistration = false;
        public String passwordRegex;
        public String passwordValidationMessage;
        public int minAge = 0;

        private static final long serialVersionUID = 9178162958402519072L;

        public SSOConfigExtraData(Node n) {
            // Keys are compared case-insensitively and unlisted keys are ignored; if a key appears
            // twice the later entry overwrites the earlier value.
            for (Node entry: n.getChildrenWithName("Entry")) {
                String key = entry.getAttributeWithName("Key");
                String value = entry.getAttributeWithName("Value");
                if (key.equalsIgnoreCase("congratTitle")) {
                    successTitle = value;
                } else if (key.equalsIgnoreCase("congratMessage")) {
                    successMessage = value;
                } else if (key.equalsIgnoreCase("backgroundColor")) {
                    // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known
                    // colour name and throws IllegalArgumentException otherwise; nothing here
                    // catches it, so one bad colour value aborts the whole SSOConfigData
                    // constructor.
                    backgroundColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("textColor")) {
                    textColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("textHintColor")) {
                    textHintColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("titleTextColor")) {
                    titleTextColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("backgroundHintColor")) {
                    backgroundHintColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("topImageUrl")) {
                    imageUrl = value;
                } else if (key.equalsIgnoreCase("createButtonBackgroundColor")) {
                    buttonBackgroundColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("createButtonTextColor")) {
                    buttonTextColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("createButtonBorderColor")) {
                    buttonStrokeColor = Color.parseColor(value);
                } else if (key.equalsIgnoreCase("noteText")) {
                    additionalNoteText = value;
                } else if (key.equalsIgnoreCase("logoutAfterRegistration")) {
                    // Any value other than "true" in some letter case gives false.
                    logoutAfterRegistration = Boolean.parseBoolean(value);
                } else if (key.equalsIgnoreCase("passwordRegex")) {
                    this.passwordRegex = value;
                } else if (key.equalsIgnoreCase("passwordValidationMessage")) {
                    this.passwordValidationMessage = value;
                } else if (key.equalsIgnoreCase("minAgeValidation")) {
                   // Integer.parseInt turns "18" into 18 but throws NumberFormatException for text
                   // such as "18+" or an empty value, which, uncaught, aborts the whole
                   // configuration parse.
                   this.minAge =  Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("allowedStates")) {
                    allowedStates = value;
                }
            }
        }
    }

    /**
     * One step of a workflow, such as a login or register screen, parsed from a Configuration
     * element and kept by Workflow under that element's Key attribute.
     */
    public static class WorkflowStepConfig implements Serializable
    {
        public String title;
        public String pageTitle;
        public String description;
        public String imageUrl;
        public String privacyDescription;
        public String privacyurl;
        public ArrayList<OptIn> optInList = new ArrayList<OptIn>();
        public HashMap<String, FormField> fields;
        public ArrayList<FormField> fieldList;
        public HashMap<String, WorkflowButton> buttons;
        public HashMap<String, Object> extraData;
        public Workflow parentWorkflow;
        public boolean hideForgotButton;
        public SSOConfigExtraData configExtraData;
        public String mobileBackgroundUrl, tabletBackgroundUrl;
        private static final long serialVersionUID = 9178162958432519072L;

        public WorkflowStepConfig(Node n, Workflow parentWorkflow)
        {
            // Keeps a back-reference to the owning workflow; Workflow passes itself while its own
            // constructor is still running, so its termsData is not yet set at this point.
            // Serializing a step also serializes its parent through this field.
            this.parentWorkflow = parentWorkflow;

            title = n.getTextForChild("Title");
            pageTitle = n.getTextForChild("PageTitle");
            description = n.getTextForChild("Description");
            // Picks a first image URL in priority order: ImageUrl, then BackgroundImageUrlMobile,
            // then a lower-case mobile child of BackgroundImageUrl, then the BackgroundImageUrl
            // text itself; the sized lookup at the end of the constructor may still replace it.
            if (n.hasChildWithName("ImageUrl")) {
                imageUrl = n.getTextForChild("ImageUrl");
            } else {
                if (n.hasChildWithName("BackgroundImageUrlMobile")){
                    imageUrl = n.getTextForChild("BackgroundImageUrlMobile");
                } else if (n.getChildWithName("BackgroundImageUrl").hasChildWithName("mobile")) {
                    imageUrl = n.getChildWithName("BackgroundImageUrl").getTextForChild("mobile");
                } else {
                    imageUrl = n.getTextForChild("BackgroundImageUrl");
                }
            }

            privacyDescription = n.getTextForChild("privacyDescription");
            buttons = new HashMap<String, WorkflowButton>();
            fields = new HashMap<String, FormField>();
            fieldList = new ArrayList<FormField>();
            extraData = new HashMap<String, Object>();

            Node buttonsNode = n.getChildWithName("Buttons");
            for (Node buttonNode: buttonsNode.getChildrenWithName("Button")) {
                WorkflowButton button = new WorkflowButton(buttonNode);
                // The string matches KEY_STEP_FORGOT; only the forgot button's Hidden flag is
                // copied into hideForgotButton, and if several buttons use that key the last one
                // decides.
                if(button.key.equals("forgot")) {
                    hideForgotButton = button.hidden;
                }
                // Buttons are keyed by their Key attribute, so a later button with the same key
                // replaces the earlier one in the map.
                buttons.put(button.key, button);
            }

            Node fieldsNode = n.getChildWithName("TextFields");
            // Every TextField goes into fieldList in document order, but only fields with a
            // non-empty Key go into the fields map; two fields sharing a key both stay in the list
            // while the map keeps the later one.
            for (Node fieldNode: fieldsNode.getChildrenWithName("TextField")) {
                FormField field = new FormField(fieldNode);
                fieldList.add(field);
                if (!TextUtils.isEmpty(field.key)) {
                    fields.put(field.key, field);
                }
            }

            Node optInsNode = n.getChildWithName("OptIns");
            for (Node optInNode: optInsNode.getChildrenWithName("OptIn")) {
                OptIn optIn = new OptIn(optInNode);
                optInList.add(optIn);
            }


            // configExtraData is set only when a Data child exists and otherwise stays null, so
            // readers must check it before use; the loop below reads the same entries again into
            // the untyped extraData map.
            if (n.hasChildWithName("Data") && n.getChildWithName("Data") != null) {
                configExtraData = new SSOConfigExtraData(n.getChildWithName("Data"));
            }

            Node extraDataNode = n.getChildWithName("Data");
            for (Node dNode: extraDataNode.getChildrenWithName("Entry")) {
                String key = dNode.getAttributeWithName("Key");
                String value = dNode.getAttributeWithName("Value");
                // Values equal to "true" or "false" in any letter case are stored as Boolean, so
                // "True" becomes Boolean.TRUE; anything else, including "yes" or "1", is stored as
                // the original String.
                if (value.toUpperCase().equals("TRUE") || value.toUpperCase().equals("FALSE")) {
                    extraData.put(key, value.toUpperCase().equals("TRUE"));
                } else {
                    extraData.put(key, value);
                }
            }

            // This runs last, so a non-empty Tablet or Mobile child of BackgroundImageUrl replaces
            // whatever imageUrl the ImageUrl and BackgroundImageUrlMobile branches above chose.
            // Those names are capitalised, unlike the "mobile" child checked earlier.
            String sizedImageUrl;
            // Tablet is tried first only when both flags are true: for example, an empty Tablet
            // child with Mobile set to "m.png" gives "m.png". On other devices only Mobile is
            // read.
            if (Config.isTABLET && Config.isTabletApp) {
                sizedImageUrl = n.getChildWithName("BackgroundImageUrl").getTextForChild("Tablet");
                if (TextUtils.isEmpty(sizedImageUrl)) {
                    sizedImageUrl = n.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
                }
            } else {
                sizedImageUrl = n.getChildWithName("BackgroundImageUrl").getTextForChild("Mobile");
            }
            if (!TextUtils.isEmpty(sizedImageUrl)) {
                imageUrl = sizedImageUrl;
            }
        }
    }

    /**
     * Parsed from one Workflow element; SSOConfigData stores it in workflows under
     * WorkflowType.toString of its type.
     */
    public static class Workflow implements Serializable
    {
        public WorkflowType type;
        public String flowYcUrl;
        public String featureKey;
        public boolean disableYCCredentials;
        public boolean skipLinkAccountsScreen;
        public String url;
        /**
         * Kept private so callers go through getStepConfig, which never returns null.
         */
        private HashMap<String, WorkflowStepConfig> stepConfigs;
        public TermsDialogConfigData termsData;
        private static final long serialVersionUID = 1297336280602306375L;

        /**
         * type, flowYcUrl and the attribute flags are set before the steps are built, so each
         * step's parentWorkflow already carries them during its own construction.
         */
        public Workflow(Node n)
        {
            type = WorkflowType.fromString(n.getAttributeWithName("WorkflowType"));
            flowYcUrl = n.getTextForChild("FlowYCURL");
            featureKey = n.getAttributeWithName("Feature");
            disableYCCredentials = n.getBooleanAttributeWithName("DisableBelraVelCredentials");
            skipLinkAccountsScreen = n.getBooleanAttributeWithName("SkipLinkAccountsScreen");
            stepConfigs = new HashMap<String, WorkflowStepConfig>();
            Node stepsNode = n.getChildWithName("Configurations");
            for (Node wfNode: stepsNode.getChildrenWithName("Configuration")) {
                // Steps are keyed by their Key attribute as written; a later Configuration with
                // the same key replaces the earlier one.
                stepConfigs.put(wfNode.getAttributeWithName("Key"), new WorkflowStepConfig(wfNode, this));
            }

            // termsData stays null unless an AccountDisclaimer child is present.
            if (n.hasChildWithName("AccountDisclaimer")) {
                termsData = new TermsDialogConfigData(n.getChildWithName("AccountDisclaimer"));
            }
        }

        /**
         * The lookup is exact and case-sensitive. A missing key returns a new empty step linked to
         * this workflow, created again on every miss, so edits to it are not stored in
         * stepConfigs.
         */
        public WorkflowStepConfig getStepConfig(String key) {
            if (stepConfigs.containsKey(key)) {
                return stepConfigs.get(key);
            }
            return new WorkflowStepConfig(new Node(), this);
        }
    }

    /**
     * Keeps both the parsed type and the raw typeString because any unrecognised WorkflowType
     * value collapses to UNKNOWN, and the raw string is the only record of what was written.
     * Colours stay as strings here, so a bad colour value does not throw during parsing.
     */
    public static class AuthButton implements Serializable
    {
        public WorkflowType type;
        public String buttonHeading;
        public String ycurl;
        public String label;
        public String buttonStyle;
        public String buttonType;
        public String borderColor;
        public String backgroundColor;
        public String typeString;
        public String logoUrl;
        public String textColor;

        private static final long serialVersionUID = -8519290566554415320L;

        public AuthButton(Node n)
        {
            type = WorkflowType.fromString(n.getAttributeWithName("WorkflowType"));
            typeString = n.getAttributeWithName("WorkflowType");
            label = n.getAttributeWithName("Title");
            buttonHeading = n.getAttributeWithName("Heading");
            ycurl = n.getAttributeWithName("YCUrl");
            buttonStyle = n.getAttributeWithName("Style");
            buttonType = n.getAttributeWithName("Type");
            borderColor = n.getAttributeWithName("BorderColor");
            backgroundColor = n.getAttributeWithName("BackgroundColor");
            logoUrl = n.getAttributeWithName("ButtonLogoUrl");
            textColor = n.getAttributeWithName("TextColor");
        }
    }

    public static class PromoConfig implements Serializable
    {
        /**
         * Raw Key attribute, left package-private; the SSOConfigData constructor uses it as the
         * map key when type is UNKNOWN.
         */
        String key;
        public SSOFeatureType type;
        public SSOPromoType promoType;
        public String authenticationType;
        public String title;
        public String description;
        public String pageTitle;
        public ArrayList<AuthButton> buttons;
        public HashMap<String, FormField> fields;
        public ArrayList<FormField> fieldList;
        public String imageUrl;
        public String forgotPasswordUrl;
        public String mobileBackgroundUrl, tabletBackgroundUrl;
        public HashMap<String, Object> extraData;
        private static final long serialVersionUID = 4757915987890015583L;

        public PromoConfig(Node n)
        {
            fields = new HashMap<>();
            fieldList = new ArrayList<>();
            extraData = new HashMap<>();

            type = SSOFeatureType.fromString(n.getAttributeWithName("Key"));
            key = n.getAttributeWithName("Key");
            promoType = SSOPromoType.fromString(n.getAttributeWithName("Type"));
            // promoType and authenticationType both come from the Type attribute: one as a parsed
            // enum that falls back to DEFAULT, the other as the raw string.
            authenticationType = n.getAttributeWithName("Type");
            title = n.getTextForChild("Title");
            description = n.getTextForChild("Description");
            pageTitle = n.getTextForChild("PageTitle");
            imageUrl = n.getTextForChild("ImageUrl");
            forgotPasswordUrl = n.getTextForChild("ForgotPasswordURL");

            // Each size prefers its own specific child and falls back to the shared
            // BackgroundImageUrl, so a config with only BackgroundImageUrl gives both fields the
            // same URL.
            if (n.hasChildWithName("BackgroundImageUrlMobile")) {
                mobileBackgroundUrl = n.getTextForChild("BackgroundImageUrlMobile");
            } else {
                mobileBackgroundUrl = n.getTextForChild("BackgroundImageUrl");
            }
            if (n.hasChildWithName("BackgroundImageUrlTablet")) {
                tabletBackgroundUrl = n.getTextForChild("BackgroundImageUrlTablet");
            } else {
                tabletBackgroundUrl = n.getTextForChild("BackgroundImageUrl");
            }

            buttons = new ArrayList<AuthButton>();
            Node buttonsNode = n.getChildWithName("Buttons");
            for (Node buttonNode: buttonsNode.getChildrenWithName("Button")) {
                AuthButton authButton = new AuthButton(buttonNode);

                // buttons without a type are kept; apple buttons are skipped
                if(TextUtils.isEmpty(authButton.buttonType) || (!TextUtils.isEmpty(authButton.buttonType) && !authButton.buttonType.equalsIgnoreCase("apple")))
                    buttons.add(new AuthButton(buttonNode));
            }

            // Same rule as in WorkflowStepConfig: every field is listed in order, and only those
            // with a non-empty key are mapped, the later duplicate winning.
            Node fieldsNode = n.getChildWithName("TextFields");
            for (Node fieldNode: fieldsNode.getChildrenWithName("TextField")) {
                FormField field = new FormField(fieldNode);
                fieldList.add(field);
                if (!TextUtils.isEmpty(field.key)) {
                    fields.put(field.key, field);
                }
            }

            Node extraDataNode = n.getChildWithName("Data");
            for (Node dNode: extraDataNode.getChildrenWithName("Entry")) {
                String k = dNode.getAttributeWithName("Key");
                String v= dNode.getAttributeWithName("Value");
                // Same conversion as in WorkflowStepConfig: "true" or "false" in any letter case
                // become Boolean, and all other values stay String.
                if (v.toUpperCase().equals("TRUE") || v.toUpperCase().equals("FALSE")) {
                    extraData.put(k, v.toUpperCase().equals("TRUE"));
                } else {
                    extraData.put(k, v);
                }
            }
        }
    }

    /**
     * Accounts a feature can use or needs, parsed from one Feature element; SSOConfigData keys it
     * by typeString.
     */
    public static class SSOFeature implements Serializable
    {
        public ArrayList<AuthAccount> optionalAccounts;
        public ArrayList<AuthAccount> requiredAccounts;
        public String ooyalaTokenPath;
        public SSOFeatureType type;
        public String typeString;

        private static final long serialVersionUID = -1876760232327803611L;

        public SSOFeature(Node n)
        {
            typeString = n.getAttributeWithName("Key");
            type = SSOFeatureType.fromString(typeString);

            optionalAccounts = new ArrayList<AuthAccount>();
            requiredAccounts = new ArrayList<AuthAccount>();

            // Each Login text becomes a type-only AuthAccount, so its title, description and
            // buttonLabel stay "" and its unlink texts and permissions stay null; the document
            // order of the logins is kept.
            for (Node node: n.getChildWithName("OptionalLogins").getChildrenWithName("Login")) {
                optionalAccounts.add( new AuthAccount(AuthenticationType.fromString(node.getText())));
            }
            for (Node node: n.getChildWithName("RequiredLogins").getChildrenWithName("Login")) {
                requiredAccounts.add( new AuthAccount(AuthenticationType.fromString(node.getText())));
            }

            ooyalaTokenPath = n.getTextForChild("GetOoyalaToken");
        }
    }

    public static class AuthAccount implements Serializable
    {
        public AuthenticationType type;
        /**
         * These "" defaults only survive in the type-only constructor, since the Node constructor
         * overwrites each of them.
         */
        public String title = "";
        public String description = "";
        public String buttonLabel = "";
        public String unlinkDialogTitle;
        public String unlinkDialogMessage;
        public ArrayList<String> permissions;

        private static final long serialVersionUID = 4658087261674947857L;

        /**
         * Reads each value from the text of a same-named child element, with the Type text parsed
         * through AuthenticationType.fromString.
         */
        public AuthAccount(Node n)
        {
            type = AuthenticationType.fromString(n.getTextForChild("Type"));

            title = n.getTextForChild("Title");
            description = n.getTextForChild("Description");
            buttonLabel = n.getTextForChild("ButtonTitle");

            unlinkDialogTitle = n.getTextForChild("UnlinkAlertTitle");
            unlinkDialogMessage = n.getTextForChild("UnlinkAlertMessage");

            String permissionString = n.getTextForChild("Permissions");
            // Non-empty text is split on commas by Tokenizer; empty text gives an empty list, so
            // this constructor never leaves permissions null.
            if (permissionString.length() > 0) {
                permissions = Tokenizer.tokenizeString(permissionString, ",");
            } else {
                permissions = new ArrayList<String>();
            }
        }

        /**
         * Sets only the type, leaving permissions and both unlink texts null; SSOFeature uses this
         * for its Login entries.
         */
        public AuthAccount(AuthenticationType type) {
            this.type = type;
        }
    }
}
