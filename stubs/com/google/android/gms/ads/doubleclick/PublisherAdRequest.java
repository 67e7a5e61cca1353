// Stands in for play-services-ads' PublisherAdRequest (not served): an ad request with custom targeting.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, List<String>> customTargeting;
    private final List<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        this.customTargeting = Collections.unmodifiableMap(builder.customTargeting);
        this.testDevices = Collections.unmodifiableList(builder.testDevices);
    }

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {
        private final Map<String, List<String>> customTargeting = new LinkedHashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, new ArrayList<>(values));
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
