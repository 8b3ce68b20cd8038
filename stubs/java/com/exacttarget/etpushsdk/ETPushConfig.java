/*
 * Stand-in for the ExactTarget push SDK, which no registry serves: only the members that the app
 * calls. See README.md, "Stand-ins".
 */
package com.exacttarget.etpushsdk;

import android.content.Context;

/** The push settings the application hands to ETPush.readyAimFire, kept as given. */
public class ETPushConfig {
    public final Context context;
    public final String etAppId;
    public final String accessToken;
    public final String gcmSenderId;
    public final boolean analyticsEnabled;
    public final boolean piAnalyticsEnabled;
    public final boolean locationEnabled;
    public final boolean cloudPagesEnabled;
    public final int logLevel;
    public final Class<?> notificationRecipientClass;

    private ETPushConfig(Builder b) {
        context = b.context;
        etAppId = b.etAppId;
        accessToken = b.accessToken;
        gcmSenderId = b.gcmSenderId;
        analyticsEnabled = b.analyticsEnabled;
        piAnalyticsEnabled = b.piAnalyticsEnabled;
        locationEnabled = b.locationEnabled;
        cloudPagesEnabled = b.cloudPagesEnabled;
        logLevel = b.logLevel;
        notificationRecipientClass = b.notificationRecipientClass;
    }

    public static class Builder {
        private final Context context;
        private String etAppId;
        private String accessToken;
        private String gcmSenderId;
        private boolean analyticsEnabled;
        private boolean piAnalyticsEnabled;
        private boolean locationEnabled;
        private boolean cloudPagesEnabled;
        private int logLevel;
        private Class<?> notificationRecipientClass;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEtAppId(String id) { etAppId = id; return this; }
        public Builder setAccessToken(String token) { accessToken = token; return this; }
        public Builder setGcmSenderId(String id) { gcmSenderId = id; return this; }
        public Builder setAnalyticsEnabled(boolean on) { analyticsEnabled = on; return this; }
        public Builder setPiAnalyticsEnabled(boolean on) { piAnalyticsEnabled = on; return this; }
        public Builder setLocationEnabled(boolean on) { locationEnabled = on; return this; }
        public Builder setCloudPagesEnabled(boolean on) { cloudPagesEnabled = on; return this; }
        public Builder setLogLevel(int level) { logLevel = level; return this; }
        public Builder setNotificationRecipientClass(Class<?> c) { notificationRecipientClass = c; return this; }

        public ETPushConfig build() throws ETException {
            if (context == null || etAppId == null || accessToken == null) {
                throw new ETException("ETPushConfig needs a context, an app id and an access token");
            }
            return new ETPushConfig(this);
        }
    }
}
