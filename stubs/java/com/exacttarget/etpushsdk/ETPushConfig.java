/*
 * Stand-in for the ExactTarget push SDK, which no registry serves: only the members that the app
 * calls. See README.md, "Stand-ins".
 */
package com.exacttarget.etpushsdk;

import android.content.Context;

/**
 * The push settings the application hands to ETPush.readyAimFire. The stand-in sends nothing, so it
 * keeps only what ETPush reads back: the context and the log level.
 */
public class ETPushConfig {
    public final Context context;
    public final int logLevel;

    private ETPushConfig(Builder b) {
        context = b.context;
        logLevel = b.logLevel;
    }

    public static class Builder {
        private final Context context;
        private int logLevel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEtAppId(String id) { return this; }
        public Builder setAccessToken(String token) { return this; }
        public Builder setGcmSenderId(String id) { return this; }
        public Builder setAnalyticsEnabled(boolean on) { return this; }
        public Builder setPiAnalyticsEnabled(boolean on) { return this; }
        public Builder setLocationEnabled(boolean on) { return this; }
        public Builder setCloudPagesEnabled(boolean on) { return this; }
        public Builder setLogLevel(int level) { logLevel = level; return this; }
        public Builder setNotificationRecipientClass(Class<?> c) { return this; }

        public ETPushConfig build() throws ETException {
            return new ETPushConfig(this);
        }
    }
}
