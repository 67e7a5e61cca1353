/*
 * Decides whether onboarding is shown and serves its pages and styles from a JSON config. init
 * builds the single instance, which loads the config kept in shared preferences and then downloads
 * a fresh one on a background thread. A good download replaces both the in-memory data and the
 * kept copy. The data field is volatile and each reader copies it to a local once, so a swap
 * during the download never mixes two configs in one call. Onboarding is pending while the config
 * has pages and its version differs from the one stored by viewedVersion.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.DLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the onboarding configuration (JSON at the config base URL + {@link #CONFIG_PATH}):
 * its version, pages and styles. The last downloaded config is kept, so it is known at once on
 * the next start; a fresh one is downloaded at each start. Onboarding is shown while the config's
 * version has not been marked viewed.
 */
public class ModernOnboardingManager implements OnboardingConfig {

    public static final String CONFIG_PATH = "onboarding.json";

    private static final String TAG = "Onboarding";
    private static final String PREFS = "modern onboarding prefs";
    private static final String PREF_CONFIG = "config";
    private static final String PREF_VIEWED_VERSION = "viewed version";
    private static final String PREF_VIEWED_PAGES = "viewed pages";

    private static ModernOnboardingManager instance;

    /** the JSON config */
    static class OnboardingData {
        String version;
        String firstPageId;
        Style primaryStyle;
        ArrayList<Style> styles;
        ArrayList<Page> pages;
    }

    private final SharedPreferences prefs;
    private volatile OnboardingData data;

    private ModernOnboardingManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        data = parse(prefs.getString(PREF_CONFIG, null));
    }

    /** reads the kept config and downloads the current one from baseUrl */
    public static synchronized void init(Context context, final String baseUrl) {
        // Each call replaces the previous instance and starts another download.
        instance = new ModernOnboardingManager(context);
        final ModernOnboardingManager manager = instance;
        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.download(baseUrl + CONFIG_PATH);
            }
        }, "onboarding-config").start();
    }

    public static synchronized ModernOnboardingManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ModernOnboardingManager.init has not been called");
        }
        return instance;
    }

    void download(String url) {
        Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                true, false, false);
        // A failed request or an unparsable body keeps the config already loaded, so the last good
        // one stays in use.
        if (c.successfulResponse()) {
            String json = new String(c.data);
            OnboardingData parsed = parse(json);
            if (parsed != null) {
                data = parsed;
                // The raw text is saved only after it has parsed, so the constructor never reloads
                // a config that failed to parse.
                prefs.edit().putString(PREF_CONFIG, json).apply();
            }
        } else {
            DLog.v(TAG, "No onboarding config (" + c.code + ")");
        }
    }

    static OnboardingData parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // Gson throws unchecked exceptions for malformed JSON; these are logged and turned
            // into null.
            return new Gson().fromJson(json, OnboardingData.class);
        } catch (RuntimeException e) {
            DLog.e(TAG, "Bad onboarding config: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean hasOnBoardingPagesToShow() {
        OnboardingData d = data;
        // E.g. config version "3" with "2" viewed shows onboarding. After viewedVersion stores
        // "3", it stops until a config with another version arrives.
        return d != null && d.pages != null && !d.pages.isEmpty()
                && !TextUtils.equals(d.version, prefs.getString(PREF_VIEWED_VERSION, null));
    }

    /** the first page (the config's firstPageId, else the first listed) */
    public Page getFirstPage() {
        OnboardingData d = data;
        if (d == null || d.pages == null || d.pages.isEmpty()) return null;
        Page first = getPage(d.firstPageId);
        // A missing or unknown firstPageId falls back to the first listed page.
        return first != null ? first : d.pages.get(0);
    }

    public int getTotalPages() {
        OnboardingData d = data;
        return d == null || d.pages == null ? 0 : d.pages.size();
    }

    public Style getPrimaryStyle() {
        OnboardingData d = data;
        return d == null ? null : d.primaryStyle;
    }

    public Page getPage(String id) {
        OnboardingData d = data;
        if (d == null || d.pages == null || id == null) return null;
        for (Page p : d.pages) {
            if (id.equals(p.id)) return p;
        }
        return null;
    }

    /** 1-based position of the page in the config */
    public int getPageNumberForPage(Page page) {
        OnboardingData d = data;
        if (d == null || d.pages == null || page == null) return 0;
        for (int i = 0; i < d.pages.size(); i++) {
            // Pages match by id, so the first page is 1 and a page not in the config gives 0.
            if (TextUtils.equals(d.pages.get(i).id, page.id)) return i + 1;
        }
        return 0;
    }

    private Style style(String id) {
        OnboardingData d = data;
        if (d != null && d.styles != null && id != null) {
            for (Style s : d.styles) {
                if (id.equals(s.id)) return s;
            }
        }
        return null;
    }

    /** the page's style, else the primary style */
    public Style getStyleForPage(Page page) {
        Style s = page == null ? null : style(page.styleId);
        // A missing or unknown style id falls back to the primary style, which may itself be null.
        return s != null ? s : getPrimaryStyle();
    }

    /** the style of the button when not selected, else its style, else the primary style */
    public Style getUnselectedStyleForButton(Button button) {
        if (button == null) return getPrimaryStyle();
        Style s = style(button.unselectedStyleId);
        if (s == null) s = style(button.styleId);
        return s != null ? s : getPrimaryStyle();
    }

    public void viewedPage(Context context, String pageId) {
        // The set returned by getStringSet must not be modified, so a copy gets the new id and is
        // written back.
        Set<String> viewed = new HashSet<>(prefs.getStringSet(PREF_VIEWED_PAGES, new HashSet<String>()));
        viewed.add(pageId);
        prefs.edit().putStringSet(PREF_VIEWED_PAGES, viewed).apply();
    }

    /** marks the config's version as seen: onboarding ends */
    public void viewedVersion(Context context) {
        OnboardingData d = data;
        // With no config loaded, an empty string is stored as the viewed version.
        prefs.edit().putString(PREF_VIEWED_VERSION, d == null ? "" : d.version).apply();
    }

}
