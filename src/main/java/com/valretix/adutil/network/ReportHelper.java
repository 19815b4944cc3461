/*
 * Callers fill a Builder through chained setters and hand it to reportInterstitial or reportVideo
 * on the one shared instance. Both methods go through report, and they differ only in the kind
 * word put into the line.
 */
package com.valretix.adutil.network;

import com.valretix.common.utils.LogUtil;

/**
 * Reports the platforms' ad events. The report server is not part of this app: each event is
 * written as one log line.
 */
public class ReportHelper {

    private static final String TAG = "ValretixAds_ReportHelper";
    private static final ReportHelper INSTANCE = new ReportHelper();

    private ReportHelper() {
    }

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public void reportInterstitial(Builder builder) {
        report("interstitial", builder);
    }

    public void reportVideo(Builder builder) {
        report("video", builder);
    }

    private void report(String kind, Builder builder) {
        LogUtil.i(TAG, "report " + kind + ": eventType=" + builder.eventType + ", dspId=" + builder.dspId
                + ", dspVersion=" + builder.dspVersion + ", blockId=" + builder.blockId);
    }

    public static class Builder {
        /**
         * Fields start as empty strings, so an unset field shows as an empty value in the line
         * rather than null.
         */
        private String eventType = "";
        private String dspId = "";
        private String dspVersion = "";
        private String blockId = "";

        public Builder setEventType(String eventType) {
            // Each setter returns the builder itself so calls can be chained; a null argument is
            // written into the line as the word null.
            this.eventType = eventType;
            return this;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }
    }
}
