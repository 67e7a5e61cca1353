/*
 * Supplies marketplace data in two ways: site skins fetched through MarketPlaceManager and kept in
 * memory, and in-memory filters that split a list of offers by the category ids attached to each
 * offer's event. getLocations answers from the cached list when it holds anything, and otherwise
 * it fetches, sorts and caches the list before calling back. The two offer filters share one
 * matching rule and differ only in their id sets.
 */
package com.belrelia.sdk.core.repositories;

import com.belrelia.sdk.core.events.flashseats.OnSiteSkinsFetchedListener;
import com.belrelia.sdk.core.managers.flashseats.CacheManager;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.models.flashseats.SiteSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Repository to get information for marketplace
 */
@Deprecated
public class MarketplaceRepository {

    public interface LocationsCallback {
        void onSuccess(List<SiteSkin> siteSkins);
        void onError(Throwable e);
    }

    /**
     * Holds the last non-empty sorted fetch result; an empty fetch leaves it empty, so the next
     * getLocations call goes to the network again.
     */
    private List<SiteSkin> siteSkinsCache = new ArrayList<>();

    public void getLocations(LocationsCallback callback) {
        if(siteSkinsCache.size() > 0) {
            // The cached list is the same instance earlier callers received, so changes they made
            // to it show up here.
            callback.onSuccess(siteSkinsCache);
            return;
        }

        MarketPlaceManager.getInstance().fetchSiteSkinList(new OnSiteSkinsFetchedListener() {
            @Override
            public void onSiteSkinsSuccess(List<SiteSkin> siteSkins) {
                // Sorts the fetched list in place using SiteSkin's natural ordering, before it is
                // cached and handed out.
                Collections.sort(siteSkins);
                siteSkinsCache = siteSkins;
                callback.onSuccess(siteSkins);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public void clearOldEvents() {
        // Clears only the offers held by CacheManager; the site skin cache above is untouched.
        CacheManager.getInstance().clearOffers();
    }

    /**
     * @param allOffers offers to filter
     * @return the sports events
     */
    public List<Offer> getSportsOffers(List<Offer> allOffers) {
        List<Offer> sportsEvents = new ArrayList<>();

        ArrayList<String> sportsCategories = new ArrayList<String>() {{
            add("18");
            add("19");
            add("20");
            add("21");
            add("22");
            add("23");
            add("24");
            add("27");
            add("28");
            add("30");
            add("31");
        }};

        // A null input list yields an empty result rather than null.
        if (allOffers != null) {
            for (int i = 0; i < allOffers.size(); i++) {
                Offer offer = allOffers.get(i);
                // An offer is kept when its event's comma-separated category string, split with
                // the spaces around each comma removed, shares at least one id with the set. For
                // example, "5, 22 ,40" becomes ["5","22","40"] and matches "22". Offers with no
                // event or no category string are skipped.
                if (offer.getEvent() != null && offer.getEvent().getEventCategories() != null
                        && !Collections.disjoint(sportsCategories, Arrays.asList(offer.getEvent().getEventCategories().split("\\s*,\\s*")))) {
                    sportsEvents.add(offer);
                }
            }
        }

        return sportsEvents;
    }

    /**
     * @param allOffers offers to filter
     * @return the music events
     */
    public List<Offer> getMusicOffers(List<Offer> allOffers) {
        List<Offer> musicEvents = new ArrayList<>();

        ArrayList<String> musicCategories = new ArrayList<String>() {{
            add("25");
            add("29");
        }};

        if (allOffers != null) {
            for (int i = 0; i < allOffers.size(); i++) {
                Offer offer = allOffers.get(i);
                // Uses the same rule as the sports filter but against the two ids above, so an
                // offer whose categories read "22,25" lands in both results.
                if (offer.getEvent() != null && offer.getEvent().getEventCategories() != null
                        && !Collections.disjoint(musicCategories, Arrays.asList(offer.getEvent().getEventCategories().split("\\s*,\\s*")))) {
                    musicEvents.add(offer);
                }
            }
        }

        return musicEvents;
    }
}
