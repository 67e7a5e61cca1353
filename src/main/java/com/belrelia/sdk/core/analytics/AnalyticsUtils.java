/*
 * Builds string maps of analytics context data, and semicolon-delimited order strings, from event,
 * order and user models. Two event overloads fill nearly the same key set, one from the Event
 * model and one from a GsonEvent whose city and venue title come from its nested venue. The
 * page-load map adds the platform from the SDK identity and the member id from the current
 * UserManager user. Every map method returns a new HashMap, which is empty rather than null when
 * the event is null. The order methods return null when the order or its first product is missing.
 */
package com.belrelia.sdk.core.analytics;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.entities.network.responses.GsonEvent;
import com.belrelia.sdk.core.entities.network.responses.GsonOrder;
import com.belrelia.sdk.core.entities.network.responses.GsonProduct;
import com.belrelia.sdk.core.managers.flashseats.user.UserManager;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.models.flashseats.User;
import com.belrelia.sdk.core.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class AnalyticsUtils {

    /**
     * Each value is stored under an eVar key and a matching prop key, so both carry the same text.
     * The start time is formatted twice from the event's local start time, once as a date only and
     * once as a date with 24-hour time.
     */
    public static Map<String, String> contextDataForEvent(Event event) {
        Map<String, String> contextData = new HashMap<>();

        if (event != null) {
            String eventName = event.getName();
            contextData.put("eVar8", eventName);
            contextData.put("prop4", eventName);

            String city = event.getCity();
            contextData.put("eVar26", city);
            contextData.put("prop24", city);

            String eventId = event.getEventId();
            contextData.put("eVar84", eventId);
            contextData.put("prop29", eventId);

            String venueName = event.getVenueName();
            contextData.put("eVar10", venueName);
            contextData.put("prop6", venueName);

            String eventOwnerId = String.format("%d", event.getEventOwnerId());
            contextData.put("eVar18", eventOwnerId);
            contextData.put("prop20", eventOwnerId);

            String date = DateUtils.stringFromDate("MM/dd/yyyy", event.getLocalStartDateTime());
            contextData.put("eVar9", date);
            contextData.put("prop5", date);

            String date2 = DateUtils.stringFromDate("MM/dd/yyyy HH:mm", event.getLocalStartDateTime());
            contextData.put("eVar23", date2);
            contextData.put("prop23", date2);

            // Composite values reuse the date-only text: with name Show, venue Arena and date text
            // D, eVar65 becomes Show:Arena:D, while prop18 swaps the first two parts to give
            // Arena:Show:D.
            String value = String.format("%s:%s:%s", eventName, venueName, date);
            contextData.put("eVar65", value);
            value = String.format("%s:%s:%s", venueName, eventName, date);
            contextData.put("prop18", value);

            // The products entry puts the event name in the second comma-separated slot and leaves
            // the rest empty, giving ",Show,,,,," for the name Show.
            String productValue = String.format(",%s,,,,,", eventName);
            contextData.put("products", productValue);
        }

        return contextData;
    }

    public static Map<String, String> contextDataForEvent(GsonEvent event) {
        Map<String, String> contextData = new HashMap<>();

        if (event != null) {

            String eventName = event.getTitle();
            contextData.put("eVar8", eventName);
            contextData.put("prop4", eventName);

            // City and venue title are read through getVenue(), unlike the Event overload, which
            // reads them from the event itself; the owner-id keys set in that overload are not
            // filled here.
            String city = event.getVenue().getCity();
            contextData.put("eVar26", city);
            contextData.put("prop24", city);

            String eventId = event.getEventId();
            contextData.put("eVar84", eventId);
            contextData.put("prop29", eventId);

            String venueName = event.getVenue().getTitle();
            contextData.put("eVar10", venueName);
            contextData.put("prop6", venueName);

            String date = DateUtils.stringFromDate("MM/dd/yyyy", event.getEventDate());
            contextData.put("eVar9", date);
            contextData.put("prop5", date);

            String date2 = DateUtils.stringFromDate("MM/dd/yyyy HH:mm", event.getEventDate());
            contextData.put("eVar23", date2);
            contextData.put("prop23", date2);

            String value = String.format("%s:%s:%s", eventName, venueName, date);
            contextData.put("eVar65", value);
            value = String.format("%s:%s:%s", venueName, eventName, date);
            contextData.put("prop18", value);

            String productValue = String.format(",%s,,,,,", eventName);
            contextData.put("products", productValue);
        }

        return contextData;
    }

    public static Map<String, String> contextDataForPageLoad(String eVar1, String eVar21) {
        Map<String, String> contextData = new HashMap<>();

        // eVar1 and eVar21 are added only when non-null, with eVar21 also copied to prop28; the
        // platform is always added.
        if (eVar1 != null) contextData.put("eVar1", eVar1);
        if (eVar21 != null) {
            contextData.put("eVar21", eVar21);
            contextData.put("prop28", eVar21);
        }

        String platform = AXSSDK.getIdentity().getIdentity().getOperatingSystem();
        contextData.put("eVar30", platform);
        contextData.put("prop30", platform);

        // The member id keys are set only when a user is present, and the id is formatted with %d.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            String memberId = String.format("%d", user.getMemberId());
            if (memberId != null) {
                contextData.put("eVar14", memberId);
                contextData.put("prop11", memberId);
            }
        }

        return contextData;
    }

    public static Map<String, String> contextDataProducts(String productValue) {
        return contextDataProducts(productValue, "", "");
    }

    /**
     * Null arguments become empty strings so the format never prints null: ("Show", null, "x")
     * yields ",Show,,x,,,". The one-argument overload passes empty strings for the last two
     * arguments.
     */
    public static Map<String, String> contextDataProducts(String productValue, String eventId, String v) {
        Map<String, String> contextData = new HashMap<>();
        if (productValue == null) productValue = "";
        if (eventId == null) eventId = "";
        if (v == null) v = "";
        String value = String.format(",%s,%s,%s,,,", productValue, eventId, v);
        contextData.put("products", value);
        return contextData;
    }

    /**
     * Only the first product's first event is read. With event id E1, count 2 and ticketing system
     * T, the result is ";E1;;event2=1;eVar94=T"; without an event the id part is dropped, giving
     * ";event2=1;eVar94=T".
     */
    public static String getOrderAnalyticsStr(GsonOrder order, int count) {
        if (order == null) return null;
        GsonProduct product = order.getFirstProduct();
        if (product == null) return null;
        GsonEvent event = product.getFirstEvent();

        if (event != null) {
            String format = ";%s;;event%d=1;eVar94=%s";
            return String.format(format, event.getEventId(), count, order.getTicketingSystem());
        }
        String format = ";event%d=1;eVar94=%s";
        return String.format(format, count, order.getTicketingSystem());
    }

    /**
     * Same as getOrderAnalyticsStr but without the trailing eVar94 part, so count 2 gives
     * ";E1;;event2=1" or ";event2=1".
     */
    public static String getOrderAnalyticsShortStr(GsonOrder order, int count) {
        if (order == null) return null;
        GsonProduct product = order.getFirstProduct();
        if (product == null) return null;
        GsonEvent event = product.getFirstEvent();

        if (event != null) {
            String format = ";%s;;event%d=1";
            return String.format(format, event.getEventId(), count);
        }
        String format = ";event%d=1";
        return String.format(format, count);
    }
}
