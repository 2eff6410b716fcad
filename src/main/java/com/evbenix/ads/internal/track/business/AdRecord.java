/*
 * Builds ad_action records field by field: Builder holds one AdRecord, and each setter writes one
 * text field into it through BusinessRecord.put and returns the builder for chaining, so build
 * hands back that same record.
 */
package com.evbenix.ads.internal.track.business;

/**
 * Impression ("1") or click ("2") of an ad of any source. A record made with the no-arg
 * constructor has no fields.
 */
public final class AdRecord extends BusinessRecord {
    public static final String CATEGORY = "ad_action";

    public AdRecord() {
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    public static class Builder {
        /**
         * The builder owns exactly one record, so build returns the same object each time, and a
         * setter called after build still changes the record already returned.
         */
        private final AdRecord record = new AdRecord();

        public Builder() {
        }

        public Builder action(String action) {
            // A null argument is skipped by put, so the field is left out; calling a setter twice
            // keeps only the last value, in the position of the first put.
            record.put("action", action);
            return this;
        }

        public Builder adSource(String adSource) {
            record.put("adSource", adSource);
            return this;
        }

        public Builder packageName(String packageName) {
            record.put("packageName", packageName);
            return this;
        }

        public Builder configVersion(String configVersion) {
            record.put("configVersion", configVersion);
            return this;
        }

        /**
         * Wall-clock time of the record in milliseconds.
         */
        public Builder timeNow() {
            record.put("time", String.valueOf(System.currentTimeMillis()));
            return this;
        }

        public Builder pageId(String pageId) {
            record.put("pageId", pageId);
            return this;
        }

        public Builder adType(String adType) {
            record.put("adType", adType);
            return this;
        }

        public Builder admobPlacementId(String admobPlacementId) {
            record.put("admobPlacementId", admobPlacementId);
            return this;
        }

        public Builder fbPlacementId(String fbPlacementId) {
            record.put("fbPlacementId", fbPlacementId);
            return this;
        }

        public Builder offerId(String offerId) {
            record.put("offerId", offerId);
            return this;
        }

        public Builder campaignId(String campaignId) {
            record.put("campaignId", campaignId);
            return this;
        }

        public Builder clickTime(long clickTime) {
            // Unlike the other setters, this takes a number and stores its decimal text, so 1500L
            // becomes "1500" and the field is always present.
            record.put("clickTime", String.valueOf(clickTime));
            return this;
        }

        public AdRecord build() {
            return record;
        }
    }
}
